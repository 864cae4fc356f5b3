/*
 * Robolectric tests that drive the business-side screens and check both what the views show and
 * the records that Backend.store() holds. Each test seeds accounts, services, staff hours and
 * bookings by posting to named endpoints. It then signs in and works the screens with clicks,
 * typed text, dialog buttons and synthetic touch events. salon() fills the instance fields that
 * book, bookWith and staff read, so it runs before them. The static helpers at the bottom flatten
 * row text (rows, texts), read and tap sticky headers (headers, tapHeader), turn wheel pickers
 * (spin, setTime, pick) and find dialog views.
 */
package com.zalnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.zalnoro.backend.Backend;
import com.zalnoro.backend.Store;
import com.zalnoro.business.activities.BusinessAddNewServiceActivity;
import com.zalnoro.business.activities.BusinessDashboardActivity;
import com.zalnoro.business.activities.NewScheduleActivity;
import com.zalnoro.business.activities.SalonScheduleSetHoursActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zalnoro.business.adapters.BusinessStaffAdapter;
import com.zalnoro.business.adapters.StickyHeaderDecoration;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.business.beans.BusinessStaffBean;
import com.zalnoro.swipelayout.SwipeRevealLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Robolectric runs every test in a simulated Android environment, so activities, dialogs, popups
 * and toasts are built and inspected in the JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {

    /**
     * The owner's credentials serve both for creating the account and for signing in, so the two
     * uses must stay identical.
     */
    private static final String OWNER = "owner@salon.test";
    private static final String PASSWORD = "secret1";
    /**
     * JSON keyed by full English weekday names, each day holding the same range with spaces before
     * AM and PM. Posted as staff hours, it makes every staff member work all seven days, which is
     * why the schedule test finds Tuesday already holding 09:00 AM-05:00 PM.
     */
    private static final String WEEK = "{\"Monday\":{\"time\":\"09:00 AM-05:00 PM\"},\"Tuesday\":{\"time\":\"09:00 AM-05:00 PM\"},"
            + "\"Wednesday\":{\"time\":\"09:00 AM-05:00 PM\"},\"Thursday\":{\"time\":\"09:00 AM-05:00 PM\"},"
            + "\"Friday\":{\"time\":\"09:00 AM-05:00 PM\"},\"Saturday\":{\"time\":\"09:00 AM-05:00 PM\"},"
            + "\"Sunday\":{\"time\":\"09:00 AM-05:00 PM\"}}";

    /**
     * These four hold values only after salon() has run, or after the individual test fills the
     * first three itself. JUnit builds a new instance for each test, so nothing carries over
     * between tests.
     */
    private String ownerToken;
    private String salonId;
    private String serviceId;
    private String staffId;

    /**
     * JUnit calls this before every test method, so each test starts from its own freshBackend
     * call.
     */
    @Before
    public void setUp() {
        Ui.freshBackend();
    }

    @Test
    public void dashboardListsTodaysBookings() {
        // The next two lines give Bea a booking today at 10:00 AM and add Dan with a booking at
        // 11:00 AM. Deleting Dan then leaves his booking without a staff member, so the list holds
        // one row with a staff name and one without.
        salon();
        book(LocalDate.now().toString(), "10:00 AM", "10:30 AM");
        String dan = staff("Dan Staff", "dan@salon.test");
        bookWith(dan, LocalDate.now().toString(), "11:00 AM", "11:30 AM");
        Ui.post("user/delete-staff", "access_token", ownerToken, "staff_id", dan);

        Activity dashboard = Ui.signIn(OWNER, PASSWORD);
        assertTrue(dashboard instanceof BusinessDashboardActivity);
        RecyclerView list = dashboard.findViewById(R.id.recyclerViewTodayBooking);
        // The lambda yields null while the list is empty and the joined row text once rows appear.
        String rows = Ui.waitFor(() -> rows(list).isEmpty() ? null : rows(list));
        assertTrue(rows, rows.contains("Cora Client") && rows.contains("Haircut") && rows.contains("by Bea Staff")
                && rows.contains("10:00 AM - 10:30 AM"));
        // the row that showed Bea's booking, recycled for the one without a staff member
        View bea = list.getChildAt(rows(list).startsWith("Cora Client Haircut by") ? 0 : 1);
        // Because 1 - position swaps 0 and 1, Bea's view holder is bound to the other booking.
        // This relies on the list holding exactly two rows.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(bea), 1 - list.getChildAdapterPosition(bea));
        assertFalse(texts(bea), texts(bea).contains("Bea Staff"));

        // turned, the screen keeps one page; a drawer pick just before it is left is no crash
        ActivityController<BusinessDashboardActivity> turned = Robolectric.buildActivity(BusinessDashboardActivity.class, dashboard.getIntent()).setup().recreate();
        // After recreate, the holder is expected to contain exactly one child view, not one per
        // creation.
        assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.mHolder)).getChildCount());
        NavigationView navigation = turned.get().findViewById(R.id.nvView);
        // The drawer item is picked and the activity paused and stopped before anything settles.
        // The test passes if the work left pending by that pick runs without throwing.
        turned.get().onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_my_business));
        turned.pause().stop();
        Ui.settle();
    }

    @Test
    public void bookingsByDayAndByStaffMember() {
        // The day two days ahead holds both bookings, and today holds none, which is why the
        // no-bookings view shows first.
        salon();
        String dan = staff("Dan Staff", "dan@salon.test");
        LocalDate day = LocalDate.now().plusDays(2);
        book(day.toString(), "10:00 AM", "10:30 AM");
        bookWith(dan, day.toString(), "11:00 AM", "11:30 AM");

        BusinessDashboardActivity dashboard = (BusinessDashboardActivity) Ui.signIn(OWNER, PASSWORD);
        RecyclerView bookings = openBookings(dashboard);
        assertTrue(dashboard.findViewById(R.id.textViewNoBookings).isShown());
        pickDay(dashboard, day);
        // The wait ends only once Dan's row has appeared, so both bookings for the picked day are
        // listed.
        String rows = Ui.waitFor(() -> rows(bookings).contains("Dan Staff") ? rows(bookings) : null);
        assertTrue(rows, rows.contains("Bea Staff") && rows.contains("10:00 AM to 10:30 AM") && rows.contains("11:00 AM to 11:30 AM"));

        // A tap on the toolbar title opens the staff list used to filter the bookings.
        dashboard.getmToolbarTitle().performClick();
        RecyclerView staffList = dashboard.findViewById(R.id.recyclerViewStaffList);
        Ui.waitFor(() -> rows(staffList).contains("Dan Staff"));
        clickRow(staffList, "Dan Staff");
        // Choosing Dan should filter out Bea's booking. The exact-text check then shows that only
        // Dan's row is left and that it carries the status label.
        Ui.waitFor(() -> !rows(bookings).contains("Bea Staff"));
        assertEquals("Dan Staff Haircut 11:00 AM to 11:30 AM Completed", rows(bookings));
        assertEquals("Dan Staff", dashboard.getmToolbarTitle().getText().toString());
        // The empty text means no staff rows are shown any more once a member has been chosen.
        assertEquals("", rows(staffList));

        // the bookings screen survives the dashboard being re-created
        ActivityController<BusinessDashboardActivity> again = Robolectric.buildActivity(BusinessDashboardActivity.class, dashboard.getIntent()).setup();
        // The bookings screen is opened on a second dashboard built from the same intent, and that
        // dashboard is then recreated. The test passes if the re-creation does not throw.
        openBookings(again.get());
        again.recreate();
        Ui.settle();
    }

    @Test
    public void futureBookingIsRescheduledThenCancelled() {
        salon();
        LocalDate day = LocalDate.now().plusDays(2);
        // The store keeps the booking under this um_id, which the later checks read directly.
        String umId = book(day.toString(), "10:00 AM", "10:30 AM");

        BusinessDashboardActivity dashboard = (BusinessDashboardActivity) Ui.signIn(OWNER, PASSWORD);
        RecyclerView bookings = openBookings(dashboard);
        pickDay(dashboard, day);
        Ui.waitFor(() -> rows(bookings).contains("Bea Staff"));
        clickRow(bookings, "Bea Staff");
        // The tap on the booking row shows a dialog, and its reschedule entry starts the meeting
        // screen read below.
        dialogView(R.id.textViewReschedule).performClick();

        Activity meeting = Ui.next(dashboard);
        RecyclerView staff = meeting.findViewById(R.id.recyclerViewStaff);
        Ui.waitFor(() -> rows(staff).contains("Bea Staff"));
        clickRow(staff, "Bea Staff");
        RecyclerView slots = meeting.findViewById(R.id.recyclerViewStaffTime);
        Ui.waitFor(() -> rows(slots).contains("02:00 PM"));
        // The trailing dash matches the slot that starts at 02:00 PM rather than one that ends
        // there.
        clickRow(slots, "02:00 PM-");
        Ui.click(meeting, R.id.textViewConfirm);
        // Start and end are kept as minutes since midnight: 14 * 60 = 840 is 02:00 PM, and 870 is
        // 02:30 PM, so the 30-minute length is kept and the date is unchanged.
        Ui.waitFor(() -> Backend.store().bookings.get(umId).start == 14 * 60);
        assertEquals(14 * 60 + 30, Backend.store().bookings.get(umId).end);
        assertEquals(day.toString(), Backend.store().bookings.get(umId).date);

        // Picking the day again makes the list show the moved booking before it is cancelled.
        pickDay(dashboard, day);
        Ui.waitFor(() -> rows(bookings).contains("02:00 PM to 02:30 PM"));
        clickRow(bookings, "Bea Staff");
        dialogView(R.id.textViewCancelBooking).performClick();
        Ui.waitFor(() -> Backend.store().bookings.get(umId).cancelled);
    }

    @Test
    public void individualReschedulesIntoItsFreeHours() {
        // Type 3 is the account type used for this individual business. Unlike salon(), this setup
        // adds no staff member.
        JsonObject individual = Ui.account(3, "Ivy Cuts", OWNER, PASSWORD);
        ownerToken = individual.get("access_token").getAsString();
        salonId = individual.get("ud_id").getAsString();
        Ui.post("user/update-business-category", "access_token", ownerToken, "add_sc_id", "1");
        serviceId = Ui.post("user/add-user-business-category", "access_token", ownerToken, "sc_id", "1",
                "uss_name", "Haircut", "uss_duration", "00:30", "fk_pt_id", "1", "uss_price", "20")
                .getAsJsonObject("data").get("uss_id").getAsString();
        LocalDate day = LocalDate.now().plusDays(2);
        // The weekday is named as the hours JSON expects it; for example, a day falling on a
        // Friday gives "Friday".
        String weekday = day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        // Only that one weekday gets hours, and this JSON uses a time form without spaces plus a
        // flag of "1", unlike WEEK.
        Ui.post("user/update-business-hours", "access_token", ownerToken, "ubh_business_time",
                "{\"" + weekday + "\":{\"time\":\"09:00AM-05:00PM\",\"flag\":\"1\"}}");
        // The empty staff id books the service with no staff member.
        String umId = bookWith("", day.toString(), "10:00 AM", "10:30 AM");

        Activity dashboard = Ui.signIn(OWNER, PASSWORD);
        RecyclerView bookings = openBookings(dashboard);
        pickDay(dashboard, day);
        Ui.waitFor(() -> rows(bookings).contains("Cora Client"));
        clickRow(bookings, "Cora Client");
        dialogView(R.id.textViewReschedule).performClick();

        Activity meeting = Ui.next(dashboard);
        // With no staff, the staff picker is expected to stay hidden.
        assertFalse(meeting.findViewById(R.id.holder_select_staff).isShown());
        RecyclerView slots = meeting.findViewById(R.id.recyclerViewStaffTime);
        Ui.waitFor(() -> rows(slots).contains("02:00 PM"));
        // The booking's own 10:00 AM slot is expected to be missing from the offered times.
        assertFalse(rows(slots).contains("10:00 AM-"));
        clickRow(slots, "02:00 PM-");
        Ui.click(meeting, R.id.textViewConfirm);
        Ui.waitFor(() -> Backend.store().bookings.get(umId).start == 14 * 60);
    }

    @Test
    public void chosenCategoriesAreSavedAndGroupTheServices() {
        Ui.account(2, "Ana Salon", OWNER, PASSWORD);
        BusinessDashboardActivity dashboard = (BusinessDashboardActivity) Ui.signIn(OWNER, PASSWORD);
        Activity categories = myBusiness(dashboard, R.id.opt_business_categories);
        RecyclerView list = categories.findViewById(R.id.businessCategoriesRecyclerView);
        Ui.waitFor(() -> rows(list).contains("Barber"));
        // Haircut and Barber are tapped in that order. The saved list then reads "[1, 2]", and the
        // services screen groups its items under those two headers.
        clickRow(list, "Haircut");
        clickRow(list, "Barber");
        Ui.click(categories, R.id.rightTextView);
        // The right-hand button saves, and the screen finishing marks that the save has completed.
        Ui.waitFor(categories::isFinishing);
        assertEquals("[1, 2]", Backend.store().userByEmail(OWNER).categories.toString());

        Activity services = myBusiness(dashboard, R.id.opt_services);
        RecyclerView serviceList = services.findViewById(R.id.recyclerViewServices);
        Ui.waitFor(() -> serviceList.getAdapter().getItemCount() == 2);
        assertEquals("[Haircut, Barber]", headers(serviceList).toString());
    }

    @Test
    public void serviceIsAddedEditedAndDeleted() {
        JsonObject owner = Ui.account(2, "Ana Salon", OWNER, PASSWORD);
        // The account is given category 2 only, which the services list heads with "Barber".
        Ui.post("user/update-business-category", "access_token", owner.get("access_token").getAsString(), "add_sc_id", "2");
        BusinessDashboardActivity dashboard = (BusinessDashboardActivity) Ui.signIn(OWNER, PASSWORD);
        Activity services = myBusiness(dashboard, R.id.opt_services);
        RecyclerView list = services.findViewById(R.id.recyclerViewServices);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 1);
        tapHeader(list, "Barber");

        Activity add = Ui.next(services);
        Ui.type(add, R.id.editTextServiceName, "Fade");
        Ui.click(add, R.id.duration);
        // Turning the hours wheel and the minutes wheel one row each is expected to give the 01:30
        // checked below.
        pick(R.id.picker_hrs, 1, R.id.picker_min, 1);
        Ui.click(add, R.id.price_type);
        // Two rows on the price-type wheel are expected to store price type 3, which the edit
        // screen later shows as "Starts At".
        pick(R.id.picker_price_type, 2);
        Ui.type(add, R.id.editTextPrice, "25");
        Ui.click(add, R.id.padding_time);
        // The padding field reuses the picker_price_type wheel id inside its own popup. Two rows
        // there are expected to store a padding of 10.
        pick(R.id.picker_price_type, 2);
        Ui.type(add, R.id.editTextDes, "Short sides");
        Ui.click(add, R.id.textViewSave);
        dialogView(R.id.button_ok).performClick();
        Store.Service service = Ui.waitFor(() -> Backend.store().services.values().stream().findFirst().orElse(null));
        // All the stored fields are joined into one string so that a single assertion reports
        // every mismatch at once.
        assertEquals("2 Fade 01:30 3 25 10 Short sides", service.scId + " " + service.name + " " + service.duration + " "
                + service.priceType + " " + service.price + " " + service.padding + " " + service.description);

        // After the OK dialog, the add screen starts the refreshed services list.
        Activity listed = Ui.next(add);
        RecyclerView services2 = listed.findViewById(R.id.recyclerViewServices);
        Ui.waitFor(() -> rows(services2).contains("Fade"));
        assertEquals("Fade $ 25 01:30 hour", rows(services2));
        assertEquals("[Barber]", headers(services2).toString());

        clickRow(services2, "Fade");
        Activity edit = Ui.next(listed);
        Ui.waitFor(() -> Ui.text(edit, R.id.editTextDes).equals("Short sides"));
        assertEquals("Starts At", Ui.text(edit, R.id.price_type));
        Ui.type(edit, R.id.editTextServiceName, "Skin Fade");
        Ui.click(edit, R.id.textViewSave);
        // The edit keeps the duration it loaded, so only the name changes in the store.
        Ui.waitFor(() -> service.name.equals("Skin Fade"));
        assertEquals("01:30", service.duration);

        Activity again = myBusiness(dashboard, R.id.opt_services);
        RecyclerView services3 = again.findViewById(R.id.recyclerViewServices);
        Ui.waitFor(() -> rows(services3).contains("Skin Fade"));
        // The right-hand button puts the list into the mode whose rows show the minus control
        // tapped below.
        Ui.click(again, R.id.rightTextView);
        // The list is laid out first so that getChildAt(0) exists.
        rows(services3);
        services3.getChildAt(0).findViewById(R.id.editTextEditMinus).performClick();
        dialogView(R.id.rlOk).performClick();
        Ui.waitFor(() -> Backend.store().services.isEmpty());
        Ui.waitFor(() -> services3.getAdapter().getItemCount() == 0);

        // a listed service with no uss id yet opens to be added, online or not, and saves once online
        Intent child = new Intent().putExtra(IntentKeys.COMING_FROM.getKey(), "ChildData")
                .putExtra(IntentKeys.SC_ID.getKey(), "2").putExtra(IntentKeys.SERVICE_SUB_CAT_NAME.getKey(), "Beard Trim");
        // A copy of the intent is used here so that the intent given to the offline launch stays
        // unchanged. This first screen is only created and then finished.
        Ui.launch(BusinessAddNewServiceActivity.class, new Intent(child)).finish();
        // As with the turned hours screen later, this screen is created offline and only used
        // after the network info is handed back.
        NetworkInfo network = Ui.network(null);
        Activity offline = Ui.launch(BusinessAddNewServiceActivity.class, child);
        Ui.network(network);
        Ui.click(offline, R.id.duration);
        pick(R.id.picker_hrs, 1);
        Ui.click(offline, R.id.textViewSave);
        Store.Service added = Ui.waitFor(() -> Backend.store().services.values().stream().findFirst().orElse(null));
        // The scId and name come from the intent extras, so the "ChildData" path adds a new
        // service even though no uss id was passed.
        assertEquals("2 Beard Trim", added.scId + " " + added.name);
    }

    @Test
    public void staffMemberIsAddedWithPhotoAndServicesEditedAndDeleted() throws Exception {
        salon();
        // Deleting Bea leaves the staff list empty. The Trim service, given an empty price, is
        // what the services screen later shows without a price.
        Ui.post("user/delete-staff", "access_token", ownerToken, "staff_id", staffId);
        Ui.post("user/add-user-business-category", "access_token", ownerToken, "sc_id", "1", "uss_name", "Trim",
                "uss_duration", "00:30", "fk_pt_id", "1", "uss_price", "");
        BusinessDashboardActivity dashboard = (BusinessDashboardActivity) Ui.signIn(OWNER, PASSWORD);
        Activity staffList = myBusiness(dashboard, R.id.opt_staff);
        Ui.waitFor(() -> staffList.findViewById(R.id.textViewNoRecordFound).isShown());
        assertEquals("Add", Ui.text(staffList, R.id.rightTextView));
        Ui.click(staffList, R.id.rightTextView);

        Activity details = Ui.next(staffList);
        Ui.type(details, R.id.editTextFirstName, "Eve");
        Ui.type(details, R.id.editTextLastName, "Stone");
        Ui.type(details, R.id.editTextEmail, "eve@salon.test");
        Ui.type(details, R.id.editTextDescription, "Colourist");
        Ui.click(details, R.id.imageViewPhoto);
        // A resolvable camera activity and mounted external storage are set up so that the
        // take-photo choice can start a capture intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(details.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialogView(R.id.linearTakePhoto).performClick();
        // The capture intent asks the camera to write to the EXTRA_OUTPUT Uri.
        Intent capture = shadowOf(details).getNextStartedActivityForResult().intent;
        // what the camera saved at the asked Uri
        shadowOf(details.getContentResolver()).registerInputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new ByteArrayInputStream(jpeg()));
        // RESULT_OK arrives with no data intent because the picture is read from the registered
        // Uri rather than from the result.
        shadowOf(details).receiveResult(capture, Activity.RESULT_OK, null);
        crop(details);
        Ui.click(details, R.id.tetViewSave);
        // Saving shows a dialog whose OK button must be tapped before the store is checked.
        dialogView(R.id.button_ok).performClick();
        Store.User eve = Ui.waitFor(() -> Backend.store().userByEmail("eve@salon.test"));
        // Type 5 is the type checked for staff users; the staff-form test counts type 5 users to
        // find the staff members.
        assertEquals("Eve Stone Colourist 5", eve.name + " " + eve.staffDesc + " " + eve.type);
        // The photo is waited for separately because the store's profile image can still be empty
        // just after the user record appears.
        Ui.waitFor(() -> !eve.profileImage.isEmpty());

        Ui.click(details, R.id.linearStaffDetailService);
        Activity services = Ui.next(details);
        RecyclerView serviceList = services.findViewById(R.id.recyclerViewSelectServices);
        Ui.waitFor(() -> rows(serviceList).contains("Trim"));
        clickRow(serviceList, "Haircut");
        // the Haircut row, recycled for Trim, which has no price
        View haircut = serviceList.getChildAt(texts(serviceList.getChildAt(0)).contains("Haircut") ? 0 : 1);
        // As in the dashboard test, 1 - position binds the Haircut holder to the other row, so an
        // empty price text shows that a price is not left over from Haircut.
        serviceList.getAdapter().bindViewHolder(serviceList.getChildViewHolder(haircut), 1 - serviceList.getChildAdapterPosition(haircut));
        assertEquals("", ((TextView) haircut.findViewById(R.id.textViewPrice)).getText().toString());
        Ui.click(services, R.id.rightTextView);
        // serviceId is Haircut's id from salon(), so the chosen Haircut service reaches the staff
        // record.
        Ui.waitFor(() -> eve.staffServices.contains(serviceId));
        Ui.click(details, R.id.leftButton);
        // The back button's result code is handed to the staff list, as the framework would do
        // when the details screen closes.
        shadowOf(staffList).receiveResult(new Intent(details, details.getClass()), shadowOf(details).getResultCode(), null);
        RecyclerView list = staffList.findViewById(R.id.businessCategoriesRecyclerView);
        // The row text includes the "Delete" label along with the name.
        Ui.waitFor(() -> rows(list).equals("Delete Eve Stone"));
        RecyclerView plain = new RecyclerView(staffList);
        plain.setLayoutManager(new LinearLayoutManager(staffList));
        // A separate adapter on a fresh RecyclerView, fed one bean with a lowercase name, is
        // checked to report a tap at position 0. The expected row text "Eve stone" has its first
        // letter capitalised.
        BusinessStaffAdapter plainAdapter = new BusinessStaffAdapter(staffList, new ArrayList<>(List.of(new BusinessStaffBean("", "eve stone", "9"))));
        List<Integer> tapped = new ArrayList<>();
        plainAdapter.setOnCardItemClickListener(new BusinessStaffAdapter.CustomItemClickListener() {
            public void onCardItemClick(View v, int position, ArrayList<BusinessStaffBean> staff) { tapped.add(position); }
            public void onCardItemDeleteClick(View v, int position) { }
        });
        plain.setAdapter(plainAdapter);
        clickRow(plain, "Eve stone");
        assertEquals("[0]", tapped.toString());

        // The name is changed directly in the store while the list still shows "Eve Stone";
        // clickRow matches it because it tests containment. The check after saving expects this
        // stored name to be kept.
        eve.name = "Eve Stone Grey";
        clickRow(list, "Eve Stone");
        Activity edit = Ui.next(staffList);
        Ui.waitFor(() -> Ui.text(edit, R.id.editTextDescription).equals("Colourist"));
        String photo = eve.profileImage;
        // The gallery choice needs READ_EXTERNAL_STORAGE, so the permission is granted before the
        // photo view is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Ui.click(edit, R.id.imageViewPhoto);
        dialogView(R.id.linearTakePhotoGallery).performClick();
        Intent library = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, library.getAction());
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg());
        // The picked file's Uri comes back as the result data, unlike the camera path, which
        // returns no data.
        shadowOf(edit).receiveResult(library, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(edit);
        Ui.type(edit, R.id.editTextDescription, "Colour and cuts");
        Ui.click(edit, R.id.tetViewSave);
        Ui.waitFor(() -> eve.staffDesc.equals("Colour and cuts"));
        assertEquals("Eve Stone Grey", eve.name);
        // A new crop and upload are expected to replace the stored image path.
        assertNotEquals(photo, eve.profileImage);
        Ui.waitFor(() -> "The staff member has been updated.".equals(Ui.alert()));

        // The staff list is laid out so that row 0 and its swipe layout exist; the layout is then
        // opened without animation to reach the delete button.
        rows(list);
        ((SwipeRevealLayout) list.getChildAt(0).findViewById(R.id.swipeLayout)).open(false);
        list.getChildAt(0).findViewById(R.id.relativeDelete).performClick();
        dialogView(R.id.deleteAcTextView).performClick();
        Ui.waitFor(() -> Backend.store().userByEmail("eve@salon.test") == null);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void staffWorkingHoursAreAddedByDayAndRemoved() {
        salon();
        // Bea gets hours on Monday only, with every other day given an empty time.
        Ui.post("user/update-staff-business-hours", "access_token", ownerToken, "staff_id", staffId,
                "staff_business_time", "{\"Monday\":{\"time\":\"09:00 AM-01:00 PM\"},\"Tuesday\":{\"time\":\"\"},"
                        + "\"Wednesday\":{\"time\":\"\"},\"Thursday\":{\"time\":\"\"},\"Friday\":{\"time\":\"\"},"
                        + "\"Saturday\":{\"time\":\"\"},\"Sunday\":{\"time\":\"\"}}");
        // The hours screen is expected to open on Monday, so Monday's range is the first row text
        // read.
        Activity hours = workingHours();
        Ui.waitFor(() -> hours.findViewById(R.id.recyclerViewWorkingDays) != null
                && rows(hours.findViewById(R.id.recyclerViewWorkingDays)).equals("09:00 AM-01:00 PM"));
        ActivityController<? extends Activity> turned = Robolectric.buildActivity(hours.getClass(), hours.getIntent()).setup();
        Ui.waitFor(() -> turned.get().findViewById(R.id.recyclerViewWorkingDays) != null);
        // On recreate, the rows can only come from what the screen kept itself.
        NetworkInfo online = Ui.network(null); // turned while offline, so the hours are not fetched again
        turned.recreate();
        assertEquals("09:00 AM-01:00 PM", rows(turned.get().findViewById(R.id.recyclerViewWorkingDays)));
        Ui.network(online);

        Ui.click(hours, R.id.textViewTues);
        // Tuesday has no ranges yet, so the list is empty and the right-hand button reads "Add".
        assertEquals("", rows(hours.findViewById(R.id.recyclerViewWorkingDays)));
        assertEquals("Add", Ui.text(hours, R.id.rightTextView));
        for (String[] range : new String[][]{{"10:00 AM", "12:30 PM"}, {"02:00 PM", "05:00 PM"}}) {
            Ui.click(hours, R.id.rightTextView);
            NewScheduleActivity schedule = (NewScheduleActivity) Ui.next(hours);
            assertEquals("Tuesday", Ui.text(schedule, R.id.textViewDay));
            addRange(schedule, range[0], range[1]);
            Ui.click(schedule, R.id.rightTextView);
            dialogView(R.id.button_ok).performClick();
            // The schedule screen's result code and intent are passed back to the hours screen by
            // hand.
            shadowOf(hours).receiveResult(schedule.getIntent(), shadowOf(schedule).getResultCode(), shadowOf(schedule).getResultIntent());
            Ui.waitFor(() -> rows(hours.findViewById(R.id.recyclerViewWorkingDays)).contains(range[0]));
        }
        assertEquals("10:00 AM-12:30 PM\n02:00 PM-05:00 PM", rows(hours.findViewById(R.id.recyclerViewWorkingDays)));
        // The store keeps each day's ranges as a list of two-value arrays, where index 0 is the
        // start in minutes.
        assertEquals(2, Backend.store().users.get(staffId).staffHours.get("Tuesday").size());
        assertEquals(1, Backend.store().users.get(staffId).staffHours.get("Monday").size());

        Ui.click(hours, R.id.textViewEdit);
        RecyclerView tuesday = hours.findViewById(R.id.recyclerViewWorkingDays);
        rows(tuesday);
        // Removing the first row deletes 10:00 AM-12:30 PM. This leaves the 02:00 PM range, whose
        // start is 14 * 60 = 840.
        tuesday.getChildAt(0).findViewById(R.id.editTextEditMinus).performClick();
        Ui.waitFor(() -> Backend.store().users.get(staffId).staffHours.get("Tuesday").size() == 1);
        Ui.waitFor(() -> rows(hours.findViewById(R.id.recyclerViewWorkingDays)).equals("02:00 PM-05:00 PM"));
        assertEquals(14 * 60, Backend.store().users.get(staffId).staffHours.get("Tuesday").get(0)[0]);

        // removed elsewhere meanwhile: each refused removal leaves the slot, shown and tappable
        Ui.post("user/delete-staff", "access_token", ownerToken, "staff_id", staffId);
        Ui.click(hours, R.id.textViewEdit);
        for (int i = 0; i < 2; i++) {
            // The toast record is cleared on each pass, so the wait matches the toast from this
            // removal and not the previous one.
            ShadowToast.reset();
            RecyclerView day = hours.findViewById(R.id.recyclerViewWorkingDays);
            rows(day);
            day.getChildAt(0).findViewById(R.id.editTextEditMinus).performClick();
            Ui.waitFor(() -> "Staff member not found.".equals(Ui.toast()));
        }
        // After both refused removals, the range is still listed.
        assertEquals("02:00 PM-05:00 PM", rows(hours.findViewById(R.id.recyclerViewWorkingDays)));
    }

    @Test
    public void openingHoursAreSetAndADayClosedAsCustomersSee() {
        Ui.account(2, "Ana Salon", OWNER, PASSWORD);
        BusinessDashboardActivity dashboard = (BusinessDashboardActivity) Ui.signIn(OWNER, PASSWORD);
        Activity schedule = myBusiness(dashboard, R.id.opt_opening_hrs);
        // Monday and Tuesday get 09:00 AM-06:00 PM in turn. Each save returns to a schedule screen
        // that replaces the one held in the variable.
        for (String day : new String[]{"Monday", "Tuesday"}) {
            RecyclerView week = schedule.findViewById(R.id.recyclerViewSalonSchedule);
            Ui.waitFor(() -> week.getAdapter().getItemCount() == 7);
            tapHeader(week, day);
            SalonScheduleSetHoursActivity setHours = (SalonScheduleSetHoursActivity) Ui.next(schedule);
            assertEquals(day, Ui.text(setHours, R.id.selectedDayTextView));
            // The wheels are turned from the time the screen shows. For example, 09:00 AM to 06:00
            // PM turns the hour back 3 rows, leaves the minutes alone and moves the meridian wheel
            // 1 row.
            setTime(setHours, setHours.getFromTime(), "09:00 AM", R.id.from_picker_hour, R.id.from_picker_minute, R.id.from_picker_meridian);
            setTime(setHours, setHours.getToTime(), "06:00 PM", R.id.to_picker_hour, R.id.to_picker_minute, R.id.to_picker_meridian);
            Ui.click(setHours, R.id.rightTextView);
            schedule = Ui.next(setHours);
        }
        RecyclerView week = schedule.findViewById(R.id.recyclerViewSalonSchedule);
        Ui.waitFor(() -> rows(week).startsWith("09:00 AM-06:00 PM\n09:00 AM-06:00 PM"));
        tapHeader(week, "Thursday");
        SalonScheduleSetHoursActivity thursday = (SalonScheduleSetHoursActivity) Ui.next(schedule);
        setTime(thursday, thursday.getFromTime(), "07:00 PM", R.id.from_picker_hour, R.id.from_picker_minute, R.id.from_picker_meridian);
        setTime(thursday, thursday.getToTime(), "09:00 AM", R.id.to_picker_hour, R.id.to_picker_minute, R.id.to_picker_meridian);
        Ui.click(thursday, R.id.rightTextView);
        // The inverted Thursday range is refused, so the saved hours keep only the two days set
        // above.
        Ui.waitFor(() -> "Please choose a closing time after the opening time.".equals(Ui.toast()));
        assertEquals("[Monday, Tuesday]", Backend.store().userByEmail(OWNER).hours.keySet().toString());
        // All seven days still show as headers, whether or not they have hours saved.
        assertEquals("[Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday]", headers(week).toString());
        Switch tuesday = week.getChildAt(1).findViewById(R.id.switchButton);
        assertTrue(tuesday.isChecked());
        // Turning Tuesday's switch off is expected to mark it closed in the store while leaving
        // Monday open.
        tuesday.performClick();
        Ui.waitFor(() -> !Backend.store().userByEmail(OWNER).hours.get("Tuesday").open);
        Ui.waitFor(() -> !((Switch) week.getChildAt(1).findViewById(R.id.switchButton)).isChecked());
        assertTrue(Backend.store().userByEmail(OWNER).hours.get("Monday").open);
        // Wednesday's hidden row, recycled for Monday
        week.getAdapter().bindViewHolder(week.getChildViewHolder(week.getChildAt(2)), 0);
        // The recycled row should now show Monday's hours rather than stay blank.
        assertEquals("09:00 AM-06:00 PM", texts(week.getChildAt(2)).trim());

        // Type 4 is the customer account type that the booking helper also uses.
        Ui.account(4, "Cora Client", "cora@mail.test", PASSWORD);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // A location with the current time is given to the location manager for the customer home
        // screen to use.
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
        Activity home = Ui.signIn("cora@mail.test", PASSWORD);
        RecyclerView salons = home.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> salons.getChildCount() > 0);
        salons.getChildAt(0).findViewById(R.id.front_layout).performClick();
        Activity salon = Ui.next(home);
        Ui.click(salon, R.id.detailLayout);
        Ui.waitFor(() -> Ui.text(salon, R.id.textViewMon).equals("09:00 AM-06:00 PM"));
        assertTrue(salon.findViewById(R.id.linearMon).isShown());
        // Monday's row shows its hours and closed Tuesday's row stays hidden, matching the switch
        // the owner turned off.
        assertFalse(salon.findViewById(R.id.linearTues).isShown());
    }

    @Test
    public void serviceFormNeedsNameAndDurationAndTheServerRefusesNoTime() {
        JsonObject owner = Ui.account(2, "Ana Salon", OWNER, PASSWORD);
        Ui.post("user/update-business-category", "access_token", owner.get("access_token").getAsString(), "add_sc_id", "2");
        BusinessDashboardActivity dashboard = (BusinessDashboardActivity) Ui.signIn(OWNER, PASSWORD);
        Activity services = myBusiness(dashboard, R.id.opt_services);
        RecyclerView list = services.findViewById(R.id.recyclerViewServices);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 1);
        tapHeader(list, "Barber");
        Activity add = Ui.next(services);

        // The checks run in order: first the name, then whether a duration has been chosen.
        Ui.click(add, R.id.textViewSave);
        assertEquals("Please enter the service name.", Ui.alert());
        Ui.type(add, R.id.editTextServiceName, "Fade");
        Ui.click(add, R.id.textViewSave);
        assertEquals("Please select the service duration.", Ui.alert());
        Ui.click(add, R.id.duration);
        // With no wheels given, pick only taps Done, which sets the duration to 00:00.
        pick();
        assertEquals("00:00", Ui.text(add, R.id.duration));
        Ui.click(add, R.id.textViewSave);
        // Passing the form's checks with 00:00 leads to the server's refusal, and no service is
        // stored.
        Ui.waitFor(() -> "Please choose the duration.".equals(Ui.toast()));
        assertTrue(Backend.store().services.isEmpty());
    }

    @Test
    public void staffFormNeedsNameAndEmailAndTheServerRefusesATakenEmail() {
        salon();
        BusinessDashboardActivity dashboard = (BusinessDashboardActivity) Ui.signIn(OWNER, PASSWORD);
        Activity staffList = myBusiness(dashboard, R.id.opt_staff);
        Ui.click(staffList, R.id.rightTextView);
        Activity details = Ui.next(staffList);

        Ui.click(details, R.id.tetViewSave);
        assertEquals("Please enter the first name.", Ui.alert());
        Ui.type(details, R.id.editTextFirstName, "Eve");
        Ui.click(details, R.id.tetViewSave);
        assertEquals("Please enter your email address.", Ui.alert());
        // "bea@" passes the empty check but fails the format check.
        Ui.type(details, R.id.editTextEmail, "bea@");
        Ui.click(details, R.id.tetViewSave);
        assertEquals("Please enter a valid email address.", Ui.alert());
        Ui.type(details, R.id.editTextEmail, "bea@salon.test");
        Ui.click(details, R.id.tetViewSave);
        Ui.waitFor(() -> "This e-mail address is already registered.".equals(Ui.toast()));
        // The count of type 5 users staying at one shows the refused staff member was not added.
        assertEquals(1, Backend.store().users.values().stream().filter(u -> u.type == 5).count());
    }

    @Test
    public void onlyFutureBookingsStillOnOfferRescheduleOrCancel() {
        salon();
        String today = LocalDate.now().toString();
        LocalDate day = LocalDate.now().plusDays(2);
        book(today, "10:00 AM", "10:30 AM");
        String umId = bookWith(staffId, day.toString(), "11:00 AM", "11:30 AM");
        // The tokens map is searched for the entry whose user id is the booking's customer id,
        // which gives that customer's token; get() throws if no entry matches.
        String customer = Backend.store().tokens.entrySet().stream()
                .filter(e -> e.getValue().equals(Backend.store().bookings.get(umId).customerId)).findFirst().get().getKey();
        Ui.post("customer/cancel-meeting", "access_token", customer, "um_id", umId);

        BusinessDashboardActivity dashboard = (BusinessDashboardActivity) Ui.signIn(OWNER, PASSWORD);
        RecyclerView bookings = openBookings(dashboard);
        // Today's booking is the one expected to show "Completed" when the list opens.
        Ui.waitFor(() -> rows(bookings).contains("Completed"));
        clickRow(bookings, "Bea Staff");
        // The booking is today rather than after today, so the tap gives this toast instead of the
        // dialog.
        assertEquals("Only bookings after today can be rescheduled or cancelled.", Ui.toast());
        pickDay(dashboard, day);
        Ui.waitFor(() -> rows(bookings).equals("Bea Staff Haircut 11:00 AM to 11:30 AM Cancelled"));
        clickRow(bookings, "Cancelled");
        // This is checked at once, without waiting, so a dialog that opened late would not be
        // caught here.
        assertNull(showingDialogView(R.id.textViewReschedule));
    }

    @Test
    public void scheduleRefusesARepeatedRangeAndTheServerAnInvertedOne() {
        salon();
        Activity hours = workingHours();
        Ui.waitFor(() -> hours.findViewById(R.id.recyclerViewWorkingDays) != null);
        Ui.click(hours, R.id.textViewTues);
        Ui.click(hours, R.id.rightTextView);
        NewScheduleActivity schedule = (NewScheduleActivity) Ui.next(hours);
        RecyclerView ranges = schedule.findViewById(R.id.recyclerViewNewSchedule);
        // Tuesday's existing range from WEEK is listed first when the schedule screen opens.
        Ui.waitFor(() -> rows(ranges).equals("Delete 09:00 AM-05:00 PM"));
        addRange(schedule, "09:00 AM", "05:00 PM");
        // Adding a range that is already listed is stopped on the screen, with a dialog message.
        assertEquals("Please select some other time", ((TextView) dialogView(R.id.tv_messages)).getText().toString());
        dialogView(R.id.button_ok).performClick();
        assertEquals("Delete 09:00 AM-05:00 PM", rows(ranges));

        // The inverted range passes the screen's own check and is added to the list. Only saving
        // it brings the server's refusal.
        addRange(schedule, "08:00 PM", "06:00 PM");
        Ui.click(schedule, R.id.rightTextView);
        Ui.waitFor(() -> "Please choose a closing time after the opening time.".equals(Ui.toast()));
        // The stored Tuesday still holds the single range starting at 9 * 60 = 540, which is 09:00
        // AM.
        assertEquals(9 * 60, Backend.store().users.get(staffId).staffHours.get("Tuesday").get(0)[0]);
        assertEquals(1, Backend.store().users.get(staffId).staffHours.get("Tuesday").size());
        // Row 1 holds the refused range and row 0 the stored one. Opening row 1's swipe layout and
        // tapping its menu removes the refused range, leaving only the stored one.
        rows(ranges);
        ((SwipeRevealLayout) ranges.getChildAt(1)).open(false);
        ranges.getChildAt(1).findViewById(R.id.swipe_menu_layout).performClick();
        assertEquals("Delete 09:00 AM-05:00 PM", rows(ranges));
    }

    /** A business with category 1, a 30-minute service in it, and a staff member who does it every day 09:00 AM-05:00 PM. */
    private void salon() {
        // The order matters: the category must be added before its service, and the staff member
        // must exist before the service and hours are assigned.
        JsonObject owner = Ui.account(2, "Ana Salon", OWNER, PASSWORD);
        ownerToken = owner.get("access_token").getAsString();
        salonId = owner.get("ud_id").getAsString();
        Ui.post("user/update-business-category", "access_token", ownerToken, "add_sc_id", "1");
        serviceId = Ui.post("user/add-user-business-category", "access_token", ownerToken, "sc_id", "1",
                "uss_name", "Haircut", "uss_duration", "00:30", "fk_pt_id", "1", "uss_price", "20")
                .getAsJsonObject("data").get("uss_id").getAsString();
        // The new staff member's id comes back as the "data" value itself.
        staffId = Ui.post("user/add-new-staff", "access_token", ownerToken, "staff_name", "Bea Staff",
                "staff_email", "bea@salon.test", "staff_desc", "").get("data").getAsString();
        Ui.post("user/update-staff-categories", "access_token", ownerToken, "staff_id", staffId, "fk_uss_id", serviceId);
        Ui.post("user/update-staff-business-hours", "access_token", ownerToken, "staff_id", staffId, "staff_business_time", WEEK);
    }

    /** Another staff member who does the service every day. */
    private String staff(String name, String email) {
        // This needs salon() first, because it reads ownerToken and serviceId.
        String id = Ui.post("user/add-new-staff", "access_token", ownerToken, "staff_name", name,
                "staff_email", email, "staff_desc", "").get("data").getAsString();
        Ui.post("user/update-staff-categories", "access_token", ownerToken, "staff_id", id, "fk_uss_id", serviceId);
        Ui.post("user/update-staff-business-hours", "access_token", ownerToken, "staff_id", id, "staff_business_time", WEEK);
        return id;
    }

    /** A customer books the service with the first staff member, as PaymentActivity sends it; returns the um_id. */
    private String book(String date, String start, String end) {
        return bookWith(staffId, date, start, end);
    }

    private String bookWith(String staff, String date, String start, String end) {
        JsonObject account = Ui.account(4, "Cora Client", "cora" + Backend.store().bookings.size() + "@mail.test", PASSWORD);
        String token = account.get("access_token").getAsString();
        JsonObject answer = Ui.post("customer/add-meetings", "access_token", token, "fk_staff_id", staff, "fk_ud_id", salonId,
                "fk_uss_id", serviceId, "date", date, "start_time", start, "end_time", end);
        // The whole answer is used as the failure message, so a refused booking shows the server's
        // reply.
        assertEquals(answer.toString(), "true", answer.get("success").getAsString());
        return answer.getAsJsonObject("data").get("um_id").getAsString();
    }

    /** Opens a row of the drawer's My Business screen and returns the screen it starts. */
    private static Activity myBusiness(BusinessDashboardActivity dashboard, int row) {
        NavigationView navigation = dashboard.findViewById(R.id.nvView);
        dashboard.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_my_business));
        // The lambda is null until the My Business row exists, so the click below finds the view.
        Ui.waitFor(() -> dashboard.findViewById(row));
        Ui.click(dashboard, row);
        return Ui.next(dashboard);
    }

    /** The sticky headers the list draws, top to bottom. */
    private static List<String> headers(RecyclerView list) {
        // Laying out the list and drawing it onto a 1080 by 4000 bitmap gives the decoration a
        // drawing pass before it is asked which header lies under a point.
        rows(list);
        list.draw(new Canvas(Bitmap.createBitmap(1080, 4000, Bitmap.Config.ARGB_8888)));
        // The StickyHeaderDecoration must be the decoration at index 1, otherwise this cast
        // throws.
        StickyHeaderDecoration decor = (StickyHeaderDecoration) list.getItemDecorationAt(1);
        List<String> names = new ArrayList<>();
        // Every pixel row at x = 10 is scanned, and a name is kept only when it differs from the
        // last one kept. A header 100 pixels tall is therefore listed once, and a name appearing
        // again after a different header is listed again.
        for (int y = 0; y < 4000; y++) {
            View header = decor.findHeaderViewUnder(10, y);
            String name = header == null ? null : ((TextView) header.findViewById(R.id.textViewServiceHeaderName)).getText().toString();
            if (name != null && (names.isEmpty() || !names.get(names.size() - 1).equals(name))) {
                names.add(name);
            }
        }
        return names;
    }

    /** Taps the sticky header with that name. */
    private static void tapHeader(RecyclerView list, String name) {
        // This runs headers() first so that the list is laid out and drawn before any header is
        // looked up.
        headers(list);
        StickyHeaderDecoration decor = (StickyHeaderDecoration) list.getItemDecorationAt(1);
        for (int y = 0; y < 4000; y++) {
            View header = decor.findHeaderViewUnder(10, y);
            if (header != null && texts(header).contains(name)) {
                long t = SystemClock.uptimeMillis();
                // A DOWN and an UP 50 ms apart at the same point make a tap; it goes to the first
                // pixel row whose header text contains the name.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
                Ui.settle();
                return;
            }
        }
        throw new AssertionError("no header " + name);
    }

    /** In the picker shown last, turns each wheel (id, rows) on by that many rows, as a drag does, then taps Done. */
    private static void pick(int... wheelsAndRows) {
        // The popup shown last is used, so this must follow the tap that opened the picker.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The ints come in pairs of wheel id and rows; an odd count throws on the missing rows
        // value.
        for (int i = 0; i < wheelsAndRows.length; i += 2) {
            spin(popup.getContentView().findViewById(wheelsAndRows[i]), wheelsAndRows[i + 1]);
        }
        popup.getContentView().findViewById(R.id.btn_done).performClick();
        Ui.settle();
    }

    /** Turns a picker wheel on (or back, when negative) by that many rows, as a drag does. */
    private static void spin(View wheel, int rows) {
        if (rows == 0) {
            return;
        }
        // One row is taken as 18sp times 2.2. If 18sp were 18 px, a row would be (int) 39.6 = 39
        // px, and 2 rows would drag from y = 1000 up to y = 922.
        int row = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics()) * 2.2f);
        int distance = rows * row;
        long t = SystemClock.uptimeMillis();
        // The drag starts low at y = 1000 so that a drag upward has room; a negative rows count
        // drags downward instead.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 1000 - distance, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 1000 - distance, 0));
    }

    /** Turns the schedule's from or to wheels (hour, minute, AM/PM) from the time they show to the given "hh:mm AM". */
    private static void setTime(Activity schedule, String shown, String time, int hourWheel, int minuteWheel, int meridianWheel) {
        // Both strings must be in "hh:mm AM" form, because the hour is read from characters 0-2
        // and the minutes from 3-5. The minute difference is used as a row count as it stands.
        spin(schedule.findViewById(hourWheel), Integer.parseInt(time.substring(0, 2)) - Integer.parseInt(shown.substring(0, 2)));
        spin(schedule.findViewById(minuteWheel), Integer.parseInt(time.substring(3, 5)) - Integer.parseInt(shown.substring(3, 5)));
        // The meridian difference is 1 for AM to PM, -1 for PM to AM and 0 otherwise.
        spin(schedule.findViewById(meridianWheel), (time.endsWith("PM") ? 1 : 0) - (shown.endsWith("PM") ? 1 : 0));
    }

    /** On the schedule screen, sets the range with the wheels and taps add. */
    private static void addRange(NewScheduleActivity schedule, String from, String to) {
        setTime(schedule, schedule.getFromTime(), from, R.id.from_picker_hour, R.id.from_picker_minute, R.id.from_picker_meridian);
        setTime(schedule, schedule.getToTime(), to, R.id.to_picker_hour, R.id.to_picker_minute, R.id.to_picker_meridian);
        // The assertion confirms the wheels landed on the requested times before add is tapped.
        assertEquals(from + "-" + to, schedule.getFromTime() + "-" + schedule.getToTime());
        Ui.click(schedule, R.id.textViewSave);
    }

    /** A small picture, as a camera or the media library holds it. */
    private static byte[] jpeg() throws IOException {
        // This makes a 40 by 30 RGB image encoded as JPEG bytes; both the camera and gallery paths
        // use these bytes.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Runs the cropper the screen started and hands its result back. */
    private static void crop(Activity screen) {
        // The cropper must be the next activity the screen started for a result, so this follows
        // the delivery of the picture.
        Intent cropIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A real CropImageActivity is built from that intent, and its result code and intent are
        // handed back as the cropper's answer.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        shadowOf(screen).receiveResult(cropIntent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Ui.settle();
    }

    /** Signs the owner in and opens the working hours of the first staff member (Bea Staff). */
    private static Activity workingHours() {
        BusinessDashboardActivity dashboard = (BusinessDashboardActivity) Ui.signIn(OWNER, PASSWORD);
        Activity staffList = myBusiness(dashboard, R.id.opt_staff);
        RecyclerView staff = staffList.findViewById(R.id.businessCategoriesRecyclerView);
        Ui.waitFor(() -> rows(staff).contains("Bea Staff"));
        clickRow(staff, "Bea Staff");
        Activity details = Ui.next(staffList);
        // The working-time section is waited for before its hours entry is tapped.
        Ui.waitFor(() -> details.findViewById(R.id.linearWorkingTime).isShown());
        Ui.click(details, R.id.linearStaffDetailWorkingHours);
        return Ui.next(details);
    }

    /** Opens the drawer's bookings entry of a business or individual dashboard and returns the bookings list. */
    private static RecyclerView openBookings(Activity dashboard) {
        // The dashboard is cast to the listener interface, so any dashboard activity that
        // implements it works here; any other class throws.
        NavigationView navigation = dashboard.findViewById(R.id.nvView);
        ((NavigationView.OnNavigationItemSelectedListener) dashboard).onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_booking));
        Ui.waitFor(() -> dashboard.findViewById(R.id.recyclerViewBooking));
        Ui.settle();
        return dashboard.findViewById(R.id.recyclerViewBooking);
    }

    /** Taps the day in the screen's calendar, going to the next month first if the calendar shows another. */
    private static void pickDay(Activity activity, LocalDate day) {
        ViewGroup calendar = activity.findViewById(R.id.mCalendar);
        // The month header is formatted as "MMMM yyyy" in the default locale. If it is missing,
        // ">" is tapped once, which only covers a day in the next month.
        if (find(calendar, day.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault()))) == null) {
            find(calendar, ">").performClick();
        }
        // The day number is matched by exact text, and the first match in view order is tapped.
        find(calendar, String.valueOf(day.getDayOfMonth())).performClick();
        Ui.settle();
    }

    /**
     * Searches the views depth first in child order and returns the first TextView whose whole
     * text equals the given text, or null if none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the first row whose text holds the given text (a swipe row on its front layout). */
    private static void clickRow(RecyclerView list, String text) {
        // Laying the list out first makes its child views exist before they are read.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // Swipe rows are clicked on their front layout; other rows are clicked as a whole.
                View front = list.getChildAt(i).findViewById(R.id.frontLayout);
                (front != null ? front : list.getChildAt(i)).performClick();
                Ui.settle();
                return;
            }
        }
        // The failure message lists the rows that are actually shown.
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** A view of the latest showing dialog that has it, once one shows. */
    private static View dialogView(int id) {
        return Ui.waitFor(() -> showingDialogView(id));
    }

    private static View showingDialogView(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are walked from newest to oldest, and ones no longer showing are skipped, so a
        // closed dialog's views are never returned.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The text of every row the list shows, rows split by newlines. */
    private static String rows(RecyclerView list) {
        // Measuring and laying out at an exact 1080 by 4000 size makes the list create child views
        // for the rows that fit. A row beyond 4000 px would not appear in the text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            text.append(texts(list.getChildAt(i)).trim()).append('\n');
        }
        return text.toString().trim();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Only visible TextViews count, each followed by a space. Switches and buttons are
            // TextViews too, so their labels join the row text.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder text = new StringBuilder();
        // A ViewGroup that is not visible contributes nothing, so none of its children's text is
        // included.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
