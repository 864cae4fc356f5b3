/*
 * Robolectric tests of a business owner's screens: the customer list and notes, general info and
 * profile picture, location search and the photo album, each checked on screen and in
 * Backend.store(). The static helpers build server data with Ui.post, so a test sets up salons,
 * services, staff, hours and bookings without walking those screens and then drives only the
 * screens under test. Other helpers answer for outside apps: pick and takePhoto reply to the
 * library or camera intent, crop runs the real cropper activity on the result, and returnResult
 * hands a finished child's result to its parent, since no real activity stack does it here.
 */
package com.zalnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zalnoro.backend.Backend;
import com.zalnoro.backend.Store;
import com.zalnoro.business.activities.GeneralInfoActivity;
import com.zalnoro.business.activities.LocationAddressActivity;
import com.zalnoro.business.adapters.PlacesAutoCompleteAdapter;
import com.zalnoro.business.staff.activities.AddPreferenceActivity;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
import com.zalnoro.individual.activities.IndividualDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BusinessCustomersTest {

    @Before
    public void setUp() {
        Ui.freshBackend();
    }

    @Test
    public void customerWhoBookedIsListedAndNotesAreAddedEditedAndDeleted() throws Exception {
        // Type 3 makes a salon whose owner signs in to the individual dashboard; two services give
        // the note screens a choice of two.
        String salon = salon(3, "Nina Cuts", "nina@example.com");
        String cut = service(salon, "Haircut");
        String beard = service(salon, "Beard trim");
        openToday(salon);
        // The customer's phone and address are set with the customer's own token so the detail
        // screen has them to show.
        String customer = Ui.account(4, "Bob", "bob@example.com", "secret1").get("access_token").getAsString();
        Ui.post("customer/update-personal-info", "access_token", customer, "name", "Bob", "email", "bob@example.com",
                "phone_num", "5550111", "about", "");
        Ui.post("user/update-location-address", "access_token", customer, "ua_address", "2 Side St", "ua_city", "Athens",
                "ua_zipcode", "10563");
        // The booking ties the customer to the salon, which is what lists them for the owner; the
        // staff id is empty, as no staff member is chosen.
        book(customer, salonId("nina@example.com"), cut, "", "10:00 AM", "10:30 AM");
        // A 400×300 PNG is stored as an upload and the customer's profileImage points at it on
        // Backend's port, so the detail screen loads a real image whose width can be checked after
        // saving.
        Store.Upload portrait = new Store.Upload();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        portrait.id = "portrait";
        portrait.contentType = "image/png";
        portrait.bytes = png.toByteArray();
        Backend.store().uploads.put(portrait.id, portrait);
        Backend.store().userByEmail("bob@example.com").profileImage = "http://127.0.0.1:" + Backend.PORT + "/uploads/portrait.png";

        IndividualDashboardActivity dashboard = (IndividualDashboardActivity) Ui.signIn("nina@example.com", "secret1");
        nav(dashboard, R.id.nav_my_business);
        Ui.click(dashboard, R.id.opt_customer);
        Activity list = Ui.next(dashboard);
        RecyclerView customers = list.findViewById(R.id.businessCategoriesRecyclerView);
        // The list loads later; waiting for exactly one row also shows no other account is listed.
        Ui.waitFor(() -> customers.getAdapter().getItemCount() == 1);
        assertEquals("Bob", text(row(customers, 0), R.id.textViewStaffName));

        row(customers, 0).performClick();
        Activity detail = Ui.next(list);
        Ui.settle();
        assertEquals("Bob", Ui.text(detail, R.id.customerNameTextView));
        assertEquals("5550111", Ui.text(detail, R.id.textViewPhone));
        assertEquals("2 Side St Athens 10563", Ui.text(detail, R.id.textViewCityAddress));
        ByteArrayOutputStream saved = new ByteArrayOutputStream(); // the picture saved to the library, full size
        // The content resolver hands out this stream for the item URI ending in /1 under external
        // images, so the bytes the save action writes can be decoded.
        shadowOf(detail.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        Ui.click(detail, R.id.customerImageView);
        // Tapping the picture opens a dialog; linearShareDialog opens the share choices, and
        // textViewCamera there saves the image.
        ShadowDialog.getLatestDialog().findViewById(R.id.linearShareDialog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewCamera).performClick();
        Ui.waitFor(() -> "Image saved to your photos".equals(Ui.toast()));
        // The decoded width matches the 400 px of the upload.
        assertEquals(400, ImageIO.read(new ByteArrayInputStream(saved.toByteArray())).getWidth());
        Backend.store().uploads.clear(); // the picture since taken down: saving or sharing it ends with the spinner gone
        Ui.click(detail, R.id.customerImageView);
        Ui.saveAndShareEndWithoutSpinner(ShadowDialog.getLatestDialog().findViewById(R.id.linearShareDialog));

        Ui.click(detail, R.id.textViewAdd);
        Activity add = Ui.next(detail);
        RecyclerView services = add.findViewById(R.id.recyclerViewServices);
        // The add-note screen lists the salon's two services; tapping row 0 picks the haircut.
        Ui.waitFor(() -> services.getAdapter().getItemCount() == 2);
        row(services, 0).performClick();
        Ui.type(add, R.id.editTextNote, "short on the sides");
        Ui.click(add, R.id.rightTextView);
        // The add screen finishes itself after saving, and its result is handed to the detail
        // screen, which then shows the new note.
        returnResult(detail, add);
        RecyclerView notes = detail.findViewById(R.id.recyclerViewNoteList);
        Ui.waitFor(() -> notes.getAdapter().getItemCount() == 1);
        assertEquals("Haircut", text(row(notes, 0), R.id.textViewServiceName));
        // The note was typed in lower case and shows capitalized in the list, while the store
        // keeps it as typed, as the edit below shows.
        assertEquals("Short on the sides", text(row(notes, 0), R.id.textViewNote));

        // Tapping frontLayout, the row's front part, opens the edit screen.
        row(notes, 0).findViewById(R.id.frontLayout).performClick();
        Activity edit = Ui.next(detail);
        RecyclerView editServices = edit.findViewById(R.id.recyclerViewServices);
        Ui.waitFor(() -> editServices.getAdapter().getItemCount() == 2);
        // The edit screen is filled with the stored text, not the capitalized form shown in the
        // list.
        assertEquals("short on the sides", Ui.text(edit, R.id.editTextNote));
        // Row 1 is the second service, the beard trim.
        row(editServices, 1).performClick();
        Ui.type(edit, R.id.editTextNote, "keeps a full beard");
        Ui.click(edit, R.id.rightTextView);
        Ui.waitFor(edit::isFinishing);
        synchronized (Backend.store()) { // the reload is answered late: no stale row is left to tap
            returnResult(detail, edit);
            // Inside the block, no child views shows the old rows were dropped as soon as the
            // result arrived, before any new data.
            assertEquals(0, notes.getChildCount());
        }
        Ui.waitFor(() -> notes.getAdapter().getItemCount() == 1);
        Ui.waitFor(() -> "Beard trim".equals(text(row(notes, 0), R.id.textViewServiceName)));
        // Only one note exists, so the first value of the notes map is the edited one, now tied to
        // the beard trim.
        Store.Note note = Backend.store().notes.values().iterator().next();
        assertEquals(beard, note.serviceId);
        assertEquals("keeps a full beard", note.text);

        // The delete view is clicked directly, then the confirmation dialog's deleteNoteTextView.
        row(notes, 0).findViewById(R.id.relativeDelete).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.deleteNoteTextView).performClick();
        Ui.waitFor(() -> notes.getAdapter().getItemCount() == 0);
        assertTrue(Backend.store().notes.isEmpty());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.textViewNoteText).getVisibility());
    }

    @Test
    public void generalInfoLoadsSavesAndTheProfilePictureIsSetAndRemoved() throws Exception {
        String salon = salon(2, "Old Name", "owner@example.com");
        // Phone and about are set on the server first, so the screen's first load can be seen
        // filling the fields.
        Ui.post("user/update-general-info", "access_token", salon, "contact_number", "5550100", "about", "Since 1990");
        Activity dashboard = Ui.signIn("owner@example.com", "secret1");
        nav(dashboard, R.id.nav_my_business);
        Ui.click(dashboard, R.id.opt_general_info);
        Activity info = Ui.next(dashboard);
        // The phone field is waited on as the sign the load has arrived before the other fields
        // are read.
        Ui.waitFor(() -> Ui.text(info, R.id.editTextPhone).equals("5550100"));
        assertEquals("Old Name", Ui.text(info, R.id.editTextBusinessName));
        assertEquals("Since 1990", Ui.text(info, R.id.editTextAbout));

        // Library path: linearLibrary starts an ACTION_PICK intent that pick answers with a 40×30
        // PNG, after which the cropper runs and the result is uploaded.
        Ui.click(info, R.id.imageViewProfile);
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLibrary).performClick();
        pick(info, Uri.fromFile(picture("library.png")));
        Store.User owner = Backend.store().userByEmail("owner@example.com");
        // profileImage was empty before, so any value means the picture was saved; the preference
        // must hold the same URL.
        Ui.waitFor(() -> !owner.profileImage.isEmpty());
        assertEquals(owner.profileImage, new StylizePreference(info).getString(PreferenceKeys.UD_PRFILE_IMAGE_URL));

        String first = owner.profileImage;
        Ui.click(info, R.id.imageViewProfile);
        // Registered before linearSnap is tapped, so the capture intent resolves to a camera app.
        cameraInstalled();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearSnap).performClick();
        takePhoto(info);
        // The camera path must leave a URL different from the library one kept in first.
        Ui.waitFor(() -> !owner.profileImage.equals(first));

        Ui.click(info, R.id.imageViewProfile);
        // Removing the photo empties both the server's profileImage and the saved preference.
        ShadowDialog.getLatestDialog().findViewById(R.id.linearRemovePhoto).performClick();
        Ui.waitFor(() -> owner.profileImage.isEmpty());
        assertEquals("", new StylizePreference(info).getString(PreferenceKeys.UD_PRFILE_IMAGE_URL));

        // Only the name and website are changed; the phone must survive the save unchanged.
        Ui.type(info, R.id.editTextBusinessName, "New Name");
        Ui.type(info, R.id.editTextWebsite, "www.new.example.com");
        Ui.click(info, R.id.rightTextView);
        Ui.waitFor(() -> owner.businessName.equals("New Name"));
        assertEquals("www.new.example.com", owner.website);
        assertEquals("5550100", owner.phone);
        // Confirming the success dialog finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void aPlacePickedAndSavedShowsOnTheSalonsLocationTab() {
        salon(2, "Corner Salon", "corner@example.com");
        Activity dashboard = Ui.signIn("corner@example.com", "secret1");
        nav(dashboard, R.id.nav_my_business);
        Ui.click(dashboard, R.id.opt_location);
        Activity location = Ui.next(dashboard);
        Ui.settle();
        Ui.click(location, R.id.editTextAddress);
        Activity search = Ui.next(location);
        AutoCompleteTextView field = search.findViewById(R.id.autoCompleteTextView);
        field.requestFocus();
        // Setting text on the focused field starts filtering in PlacesAutoCompleteAdapter.
        field.setText("Syntagma");
        // The suggestions arrive after the first filtering. On a device the list then opens by
        // itself; here the window has no focus, so it is opened and tapped as the view would.
        Ui.waitFor(() -> ((PlacesAutoCompleteAdapter) field.getAdapter()).getListOfAddress() != null
                && field.getAdapter().getCount() > 0);
        field.showDropDown();
        // mPopup is the AutoCompleteTextView's private ListPopupWindow, read by reflection to
        // reach its ListView.
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        // The list is measured and laid out by hand at 480×800 so that row 0 exists as a child
        // view to click.
        suggestions.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        suggestions.layout(0, 0, 480, 800);
        // performItemClick on row 0 chooses the first suggestion as a tap would.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        // The search screen finishes with the chosen place, and the location screen fills street,
        // city and postcode from it.
        returnResult(location, search);
        assertEquals("Pl. Syntagmatos", Ui.text(location, R.id.editTextAddress));
        assertEquals("Athens", Ui.text(location, R.id.editTextCity));
        assertEquals("105 63", Ui.text(location, R.id.editTextZipcode));
        Ui.type(location, R.id.editTextAddress2, "2nd floor");
        Ui.click(location, R.id.rightTextView);
        Store.User salon = Backend.store().userByEmail("corner@example.com");
        Ui.waitFor(() -> salon.address.equals("Pl. Syntagmatos"));
        // The place's coordinates are stored as strings; salonPage later puts the customer at this
        // same point.
        assertEquals("37.9755", salon.lat);
        assertEquals("23.7348", salon.lng);

        Activity page = salonPage("Corner Salon");
        Ui.click(page, R.id.locationLayout);
        Ui.waitFor(() -> Ui.text(page, R.id.textViewAddress).contains("Athens"));
        // The address customers see is the second address line, then the street and city; the
        // postcode is left out.
        assertEquals("2nd floor Pl. Syntagmatos Athens", Ui.text(page, R.id.textViewAddress));
    }

    @Test
    public void aLibraryPhotoIsAddedShownDeletedAndCustomersSeeTheAlbum() throws Exception {
        salon(2, "Photo Salon", "photo@example.com");
        Activity dashboard = Ui.signIn("photo@example.com", "secret1");
        nav(dashboard, R.id.nav_my_business);
        Ui.click(dashboard, R.id.opt_photos);
        Activity photos = Ui.next(dashboard);
        Ui.settle();
        // Before any upload the empty-state text is shown.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.textViewNoRecordFound).getVisibility());
        RecyclerView grid = photos.findViewById(R.id.recyclerViewPhotos);
        // Each pass opens the add dialog, picks from the library and waits for one more grid item,
        // so the two uploads never overlap.
        for (String name : new String[]{"one.png", "two.png"}) {
            Ui.click(photos, R.id.rightTextView);
            ShadowDialog.getLatestDialog().findViewById(R.id.textViewPhotoLibrary).performClick();
            // The count is read before picking because the wait compares against it.
            int before = grid.getAdapter().getItemCount();
            pick(photos, Uri.fromFile(picture(name)));
            Ui.waitFor(() -> grid.getAdapter().getItemCount() == before + 1);
        }
        assertEquals(View.GONE, photos.findViewById(R.id.textViewNoRecordFound).getVisibility());
        Store.User salon = Backend.store().userByEmail("photo@example.com");
        // The second upload's URL is kept to show that deleting grid row 0 removes the first
        // upload and leaves this one.
        String kept = salon.album.get(1).url;

        row(grid, 0).findViewById(R.id.imageViewPhoto).performClick();
        // Tapping a photo asks for confirmation, and rlOk confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlOk).performClick();
        Ui.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, salon.album.size());
        assertEquals(kept, salon.album.get(0).url);

        Activity page = salonPage("Photo Salon");
        // On the customer's view of the salon page, the gallery dialog's pager must hold only the
        // remaining photo.
        Ui.click(page, R.id.imageViewSalonDetail);
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void theOwnerSeesCustomersWhoBookedAndTheirNotesReadOnly() {
        String owner = salon(2, "Main Salon", "main@example.com");
        String cut = service(owner, "Haircut");
        // The staff member offers the haircut, and the booking with them is what lists the
        // customer for the owner.
        String staffId = staff(owner, "Ann", "ann@example.com", cut);
        String bob = Ui.account(4, "Bob", "bob@example.com", "secret1").get("access_token").getAsString();
        // A second customer with no booking, who must not appear in the list.
        Ui.account(4, "Eve", "eve@example.com", "secret1");
        book(bob, salonId("main@example.com"), cut, staffId, "10:00 AM", "10:30 AM");
        // The staff member logs in directly, with the code mailed at creation as password, to
        // write a note as staff.
        String ann = Ui.post("account/login", "ud_email", "ann@example.com",
                "ud_password", Backend.mailedCode("ann@example.com")).getAsJsonObject("data").get("access_token").getAsString();
        // fk_customer_id takes the customer's user id from the store, and fk_uss_id the service
        // id.
        Ui.post("user/add-note", "access_token", ann, "fk_customer_id", salonId("bob@example.com"), "fk_uss_id", cut,
                "note", "likes it short");

        Activity dashboard = Ui.signIn("main@example.com", "secret1");
        nav(dashboard, R.id.nav_my_business);
        Ui.click(dashboard, R.id.opt_customer);
        Activity list = Ui.next(dashboard);
        RecyclerView customers = list.findViewById(R.id.businessCategoriesRecyclerView);
        Ui.waitFor(() -> customers.getAdapter().getItemCount() == 1);
        assertEquals("Bob", text(row(customers, 0), R.id.textViewStaffName));
        row(customers, 0).performClick();
        Activity detail = Ui.next(list);
        RecyclerView notes = detail.findViewById(R.id.recyclerViewNoteList);
        Ui.waitFor(() -> notes.getAdapter().getItemCount() == 1);
        assertEquals("Likes it short", text(row(notes, 0), R.id.textViewNote));
        // The owner sees a staff member's note but gets no add-note control, and tapping the note
        // starts no edit screen.
        assertEquals(View.GONE, detail.findViewById(R.id.relativeAddNote).getVisibility());
        row(notes, 0).findViewById(R.id.frontLayout).performClick();
        Ui.settle();
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void missingFieldsAreRefusedAndAStaleNoteIsReportedByTheServer() {
        String nina = salon(3, "Nina Cuts", "nina@example.com");
        String cut = service(nina, "Haircut");
        Ui.account(4, "Bob", "bob@example.com", "secret1");
        String bobId = salonId("bob@example.com");
        // The note is made with Ui.post so its id can be passed to the edit screen.
        String noteId = Ui.post("user/add-note", "access_token", nina, "fk_customer_id", bobId, "fk_uss_id", cut,
                "note", "likes it short").getAsJsonObject("data").get("note_id").getAsString();
        // Signing in leaves the salon's access token in preferences, so the screens launched
        // directly below act as this salon.
        Ui.signIn("nina@example.com", "secret1");

        // The extras open the screen in add mode for this customer without going through the
        // customer screens.
        Activity add = Ui.launch(AddPreferenceActivity.class, new Intent()
                .putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_STAFF_LISTING_ADD.getKey())
                .putExtra(IntentKeys.CUSTOMER_ID.getKey(), bobId));
        RecyclerView services = add.findViewById(R.id.recyclerViewServices);
        Ui.waitFor(() -> services.getAdapter().getItemCount() == 1);
        Ui.type(add, R.id.editTextNote, "a note");
        // With a note but no service, the service check fails first; after a service is picked, a
        // note of one space is refused.
        Ui.click(add, R.id.rightTextView);
        assertEquals("Please choose a service.", Ui.alert());
        row(services, 0).performClick();
        Ui.type(add, R.id.editTextNote, " ");
        Ui.click(add, R.id.rightTextView);
        assertEquals("Please enter a note.", Ui.alert());

        // Update mode takes the note's id, text and service from the intent extras.
        Activity edit = Ui.launch(AddPreferenceActivity.class, new Intent()
                .putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_STAFF_NOTE_UPDATE.getKey())
                .putExtra(IntentKeys.CUSTOMER_ID.getKey(), bobId)
                .putExtra(IntentKeys.CUSTOMER_NOTE_ID.getKey(), noteId)
                .putExtra(IntentKeys.CUSTOMER_NOTE.getKey(), "likes it short")
                .putExtra(IntentKeys.SERVICE_ID.getKey(), cut)
                .putExtra(IntentKeys.SERVICE_NAME.getKey(), "Haircut"));
        Ui.settle();
        // The note is deleted on the server after the screen opened, so saving hits a missing
        // note; the server's message shows as a toast and the screen stays open.
        Ui.post("user/delete-note", "access_token", nina, "note_id", noteId);
        Ui.type(edit, R.id.editTextNote, "likes it shorter");
        Ui.click(edit, R.id.rightTextView);
        Ui.waitFor(() -> "Note not found.".equals(Ui.toast()));
        assertFalse(edit.isFinishing());

        Activity info = Ui.launch(GeneralInfoActivity.class);
        Ui.waitFor(() -> Ui.text(info, R.id.editTextBusinessName).equals("Nina Cuts"));
        // An empty business name is refused with an alert, and the stored name stays.
        Ui.type(info, R.id.editTextBusinessName, "");
        Ui.click(info, R.id.rightTextView);
        assertEquals("Please enter the business name.", Ui.alert());
        assertEquals("Nina Cuts", Backend.store().userByEmail("nina@example.com").businessName);

        Activity location = Ui.launch(LocationAddressActivity.class);
        Ui.settle();
        // Saving with no address chosen is refused with an alert.
        Ui.click(location, R.id.rightTextView);
        assertEquals("Please choose an address.", Ui.alert());
    }

    // --- helpers ---

    /** A salon account made through the stand-in, with category 1 chosen. */
    static String salon(int type, String name, String email) {
        // Returns the access token, not the user id; salonId gives the id.
        String token = Ui.account(type, name, email, "secret1").get("access_token").getAsString();
        Ui.post("user/update-business-category", "access_token", token, "add_sc_id", "1");
        return token;
    }

    /** A 30-minute service of category 1, as BusinessAddNewServiceActivity sends it; returns its id. */
    static String service(String token, String name) {
        // The duration is sent as HH:MM, 00:30 for 30 minutes, with price 20 and the optional
        // fields empty; the new id comes back as uss_id inside data.
        JsonObject data = Ui.post("user/add-user-business-category", "access_token", token, "sc_id", "1", "uss_name", name,
                "uss_duration", "00:30", "fk_pt_id", "1", "uss_price", "20", "uss_description", "", "uss_customer_note", "",
                "uss_padding_time", "").getAsJsonObject("data");
        return data.get("uss_id").getAsString();
    }

    /**
     * A staff member added by the business as StaffDetailsActivity sends it, offering the service
     * and working every day 9 to 5; returns the staff id.
     */
    static String staff(String owner, String name, String email, String serviceId) {
        // add-new-staff answers with the new staff id as the data string.
        String id = Ui.post("user/add-new-staff", "access_token", owner, "staff_name", name, "staff_email", email,
                "staff_desc", "").get("data").getAsString();
        Ui.post("user/update-staff-categories", "access_token", owner, "staff_id", id, "fk_uss_id", serviceId);
        StringBuilder week = new StringBuilder();
        for (String day : new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
            // Builds the week as one JSON object keyed by day name, a brace before the first day
            // and commas between, such as {"Monday":{"time":"09:00 AM-05:00 PM"},...}, closed by
            // the brace appended below.
            week.append(week.length() == 0 ? "{" : ",").append('"').append(day).append("\":{\"time\":\"09:00 AM-05:00 PM\"}");
        }
        Ui.post("user/update-staff-business-hours", "access_token", owner, "staff_id", id,
                "staff_business_time", week.append('}').toString());
        return id;
    }

    /** Opens the salon today from 9 to 6, as SalonScheduleSetHoursActivity sends it. */
    static void openToday(String token) {
        // Today's weekday in full English, such as Tuesday, keys the hours JSON.
        String day = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        Ui.post("user/update-business-hours", "access_token", token,
                "ubh_business_time", "{\"" + day + "\":{\"time\":\"09:00AM-06:00PM\",\"flag\":\"1\"}}");
    }

    /** A booking, for today unless a date is given, with the fields PaymentActivity sends. */
    static void book(String customer, String salonId, String serviceId, String staffId, String start, String end) {
        // The date defaults to today, the same day openToday opens.
        book(customer, salonId, serviceId, staffId, LocalDate.now(), start, end);
    }

    static void book(String customer, String salonId, String serviceId, String staffId, LocalDate date, String start, String end) {
        JsonObject answer = Ui.post("customer/add-meetings", "access_token", customer, "fk_staff_id", staffId,
                "fk_ud_id", salonId, "fk_uss_id", serviceId, "date", date.toString(),
                "start_time", start, "end_time", end);
        // The whole answer is the assertion message, so a refused booking shows the server's
        // reason.
        assertEquals(answer.toString(), "true", answer.get("success").getAsString());
    }

    static String salonId(String email) {
        // The user id from the store, used where endpoints want an id rather than a token; despite
        // the name, it also serves for customers.
        return Backend.store().userByEmail(email).id;
    }

    /** Picks a drawer item as the user would, and waits for the dashboard's delayed swap. */
    static void nav(Activity dashboard, int item) {
        NavigationView navigation = dashboard.findViewById(R.id.nvView);
        ((NavigationView.OnNavigationItemSelectedListener) dashboard)
                .onNavigationItemSelected(navigation.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Ui.settle();
    }

    /** The row view at a position, laying the list out first. */
    static View row(RecyclerView list, int position) {
        // Measuring and laying out at 480×800 makes the RecyclerView bind rows; without it there
        // is no view holder and findViewHolderForAdapterPosition returns null. Only positions that
        // fit in those 800 px can be reached.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A small picture file, as the device's library or camera would hold it. */
    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 40×30 solid blue PNG written into the app's cache directory at full quality.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The library answers the screen's pick with the picture; the cropper then runs on it. */
    static void pick(Activity screen, Uri picture) {
        // Takes the next activity the screen started for a result, checks it is a library pick and
        // answers RESULT_OK with the file URI as data.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        crop(screen);
    }

    /** The camera writes a picture where the screen asked it to; the cropper then runs on it. */
    static void takePhoto(Activity screen) throws Exception {
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names its output URI; the file is made under the Stylize folder of
        // the app's external pictures directory, named by the URI's last path segment.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File written = new File(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Stylize"),
                output.getLastPathSegment());
        // Files.copy throws if that file already exists.
        Files.copy(picture("camera.png").toPath(), written.toPath());
        // Robolectric on this JDK cannot open the FileProvider's file descriptor, so the resolver
        // serves the file the camera wrote under the same content URI.
        shadowOf(screen.getContentResolver()).registerInputStream(output, new FileInputStream(written));
        // The capture answers with no data intent; the screen reads the picture from the URI it
        // supplied.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        crop(screen);
    }

    /** The device has a camera app that answers ACTION_IMAGE_CAPTURE. */
    static void cameraInstalled() {
        // Any package and activity name will do for the package manager to report an app for the
        // capture action.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    static void crop(Activity screen) {
        // The screen has started the cropper; it is built with that intent and run through setup,
        // and the result code and data it ends with go back to the screen.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Ui.settle();
    }

    /** A customer near Athens signs in and opens the salon from the home list. */
    static Activity salonPage(String salonName) {
        Ui.account(4, "Cat", "cat@example.com", "secret1");
        // The same point the location test stores for the chosen place.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.9755);
        here.setLongitude(23.7348);
        here.setTime(System.currentTimeMillis());
        // The simulated GPS fix is set before sign-in, so it already exists when the home screen
        // opens.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
        Activity home = Ui.signIn("cat@example.com", "secret1");
        RecyclerView salons = home.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> salons.getAdapter().getItemCount() > 0);
        // Scans the listed salons by name and opens the first match through its front_layout.
        for (int i = 0; i < salons.getAdapter().getItemCount(); i++) {
            View row = row(salons, i);
            if (salonName.equals(text(row, R.id.textViewSalonName))) {
                row.findViewById(R.id.front_layout).performClick();
                Activity page = Ui.next(home);
                Ui.settle();
                return page;
            }
        }
        throw new AssertionError(salonName + " is not listed");
    }

    /** Hands the result that `child` finished with back to `parent`, as Android would. */
    static void returnResult(Activity parent, Activity child) {
        // Waits until the child has finished, so its result code and data are final, then delivers
        // them with the child's own intent as the request.
        Ui.waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Ui.settle();
    }
}
