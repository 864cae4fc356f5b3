/*
 * Checks how a customer finds salons: the home list around a simulated GPS fix, with paging, name
 * and place search, the filter and style screens, the map, favourites, and the salon page's tabs
 * and reviews. Salons are built through the backend's HTTP paths with a name, phone, website,
 * address and optional services and photos. The assertions then read screen text and the backend's
 * Store. Screens opened for a result are started by hand from the recorded intent, and their
 * result is handed back with receiveResult, so each test sets the order of hand-offs between
 * activities.
 */
package com.zalnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;

import com.zalnoro.backend.Backend;
import com.zalnoro.business.adapters.PlacesAutoCompleteAdapter;
import com.zalnoro.customer.activities.SalonDetailActivity;
import com.zalnoro.customer.activities.SingleSalonShowMapActivity;
import com.zalnoro.customer.adapters.CustomerServiceAdapter;
import com.zalnoro.customer.fragments.NearBySalonMapFragment;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CustomerFindingTest {

    @Before
    public void setUp() {
        // Each test starts from a reset backend, so counts of list rows and Store entries cover
        // only its own salons.
        Ui.freshBackend();
    }

    @Test
    public void homeListsNearbySalonsAndLoadsTheNextPageOnScroll() {
        // Eleven salons, each 0.01° further north than the last, so Salon 1 is the nearest.
        for (int i = 1; i <= 11; i++) {
            salon(2, "Salon " + i, 37.9755 + i * 0.01, 23.7348);
        }
        String token = customer("ann@example.com");
        Ui.post("customer/add-review", "access_token", token, "fk_ud_id", salonId("Salon 1"), "ur_rating", "4.0", "ur_review", "Good");

        Activity dashboard = signInNear("ann@example.com", 37.9755, 23.7348);
        RecyclerView list = dashboard.findViewById(R.id.mRecyclerView);
        // The first page holds ten salons.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 10);
        Ui.settle();
        View first = list.getChildAt(0);
        assertEquals("Salon 1", text(first, R.id.textViewSalonName));
        // 0.01° of latitude is about 1.11 km, about 0.69 miles.
        assertEquals("0.69 miles away from your location.", text(first, R.id.tetViewKm));
        // The single 4.0 review shows as "4".
        assertEquals("4", text(first, R.id.textViewRating));

        // Scrolling far past the end asks for the next page, which brings in the eleventh salon.
        list.scrollBy(0, 100000);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 11);

        // turned, the dashboard keeps one home screen
        var turned = org.robolectric.Robolectric.buildActivity(com.zalnoro.customer.activities.CustomerDashboardActivity.class).setup().recreate();
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.mHolder).count());
    }

    @Test
    public void searchByNameAndPlaceRefreshesTheList() {
        // Only Rose Studio has a service ("Ladies cut", category "1"). Blue Barbers has none.
        service(salon(2, "Rose Studio", 37.9755, 23.7348), "1", "Ladies cut", "25");
        salon(2, "Blue Barbers", 37.9760, 23.7350);
        customer("ann@example.com");
        // Signs in away from both salons; both are still expected in the list.
        Activity dashboard = signInNear("ann@example.com", 38.0, 23.8);
        RecyclerView home = dashboard.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> home.getAdapter().getItemCount() == 2);

        dashboard.findViewById(R.id.search_saloon).performClick();
        // The request intent is kept so the search result can be handed back for it.
        Intent request = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        Activity search = Ui.start(request);
        Ui.type(search, R.id.search_looking_for, "rose");
        RecyclerView names = search.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> names.getAdapter().getItemCount() == 1);
        Ui.settle();
        assertEquals("Rose Studio", text(names.getChildAt(0), R.id.textViewSalonName));
        assertEquals("Ladies cut", text(names.getChildAt(0), R.id.textViewSalonService));
        // offline, a further letter leaves no old row to tap
        android.net.NetworkInfo online = Ui.network(null);
        Ui.type(search, R.id.search_looking_for, "roses");
        Ui.settle();
        // Zero children means the earlier "rose" row was dropped instead of left to tap.
        assertEquals(0, names.getChildCount());
        Ui.network(online);
        Ui.type(search, R.id.search_looking_for, "rose");
        Ui.waitFor(() -> names.getAdapter().getItemCount() == 1);
        Ui.settle();
        names.getChildAt(0).performClick();
        Ui.settle();
        // Tapping a result copies the salon name into the search field.
        assertEquals("Rose Studio", Ui.text(search, R.id.search_looking_for));

        // Picking a place finishes the search screen.
        pickPlace(search, R.id.search_where_to, "Syntagma");
        Ui.waitFor(search::isFinishing);
        shadowOf(dashboard).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Ui.waitFor(() -> home.getAdapter().getItemCount() == 1);
        Ui.settle();
        assertEquals("Rose Studio", text(home.getChildAt(0), R.id.textViewSalonName));
        assertEquals("0 miles away from your location.", text(home.getChildAt(0), R.id.tetViewKm));
        // The dashboard's search field shows the name and the place's city joined by " | ".
        assertEquals("Rose Studio | Athens", Ui.text(dashboard, R.id.search_saloon));
    }

    @Test
    public void filterByTypeGenderPriceAndPlaceRefreshesTheList() {
        // All four salons sit at one point. Sam Cuts is the only one of type 3 with category "2"
        // at price 15. Lena Nails differs in category, Rose Studio in type and Top Cuts in price,
        // so the filter must apply all three to leave a single salon.
        service(salon(3, "Sam Cuts", 37.9768, 23.7281), "2", "Fade", "15");
        service(salon(3, "Lena Nails", 37.9768, 23.7281), "5", "Manicure", "15");
        service(salon(2, "Rose Studio", 37.9768, 23.7281), "2", "Fade", "15");
        service(salon(3, "Top Cuts", 37.9768, 23.7281), "2", "Fade", "150");
        customer("ann@example.com");
        Activity dashboard = signInNear("ann@example.com", 38.5, 23.8);
        RecyclerView home = dashboard.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> home.getAdapter().getItemCount() == 4);

        dashboard.findViewById(R.id.filter_option).performClick();
        Intent request = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        Activity filter = Ui.start(request);
        Ui.click(filter, R.id.textViewStylists);
        Ui.click(filter, R.id.imageMale);
        // Two taps on plus raise the price level to "$$".
        Ui.click(filter, R.id.relativePlus);
        Ui.click(filter, R.id.relativePlus);
        assertEquals("$$", Ui.text(filter, R.id.textViewDollar));
        Ui.click(filter, R.id.locationHolder);
        // The location chooser is itself opened for a result from the filter screen.
        Intent placeRequest = shadowOf(filter).getNextStartedActivityForResult().intent;
        Activity place = Ui.start(placeRequest);
        pickPlace(place, R.id.autoCompleteTextView, "Ermou");
        Ui.waitFor(place::isFinishing);
        shadowOf(filter).receiveResult(placeRequest, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        assertEquals("Athens", Ui.text(filter, R.id.textViewAddress));
        Ui.click(filter, R.id.textViewSaveFilter);
        // Saving finishes the filter screen; its result is forwarded to the dashboard.
        shadowOf(dashboard).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        Ui.waitFor(() -> home.getAdapter().getItemCount() == 1);
        Ui.settle();
        assertEquals("Sam Cuts", text(home.getChildAt(0), R.id.textViewSalonName));
        assertEquals("0 miles away from your location.", text(home.getChildAt(0), R.id.tetViewKm));
    }

    @Test
    public void pickingAStyleTypeFiltersTheHomeList() {
        service(salon(2, "Rose Studio", 37.9755, 23.7348), "5", "Manicure", "20");
        service(salon(2, "Blue Barbers", 37.9760, 23.7350), "2", "Fade", "15");
        customer("ann@example.com");
        Activity dashboard = signInNear("ann@example.com", 37.9755, 23.7348);
        RecyclerView home = dashboard.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> home.getAdapter().getItemCount() == 2);

        Ui.click(dashboard, R.id.styleListBTN);
        Intent request = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        Activity styles = Ui.start(request);
        RecyclerView types = styles.findViewById(R.id.recyclerViewStyleList);
        // Eight style types, with "Nails" at index 4.
        Ui.waitFor(() -> types.getAdapter().getItemCount() == 8);
        Ui.settle();
        View nails = types.getChildAt(4);
        assertEquals("Nails", text(nails, R.id.textViewStyleName));
        nails.performClick();
        // Picking a style finishes the screen at once.
        assertTrue(styles.isFinishing());
        shadowOf(dashboard).receiveResult(request, shadowOf(styles).getResultCode(), shadowOf(styles).getResultIntent());

        Ui.waitFor(() -> home.getAdapter().getItemCount() == 1);
        Ui.settle();
        assertEquals("Rose Studio", text(home.getChildAt(0), R.id.textViewSalonName));
        // The chosen style's name replaces the text of the dashboard's search field.
        assertEquals("Nails", Ui.text(dashboard, R.id.search_saloon));

        // a search by place then lists every type again, and a refused session is said so
        searchPlace(dashboard);
        // Searching by place alone drops the style filter, so both salons are listed again.
        Ui.waitFor(() -> home.getAdapter().getItemCount() == 2);
        // With every session token cleared, the next request is refused and the http_401_error
        // message is toasted.
        Backend.store().tokens.clear();
        searchPlace(dashboard);
        Ui.waitFor(() -> dashboard.getString(R.string.http_401_error).equals(Ui.toast()));
    }

    @Test
    public void mapShowsAMarkerPerSalonAndRowLocationShowsTheSalon() {
        salon(2, "Rose Studio", 37.9755, 23.7348);
        salon(3, "Sam Cuts", 37.9855, 23.7348);
        customer("ann@example.com");
        Activity dashboard = signInNear("ann@example.com", 37.9755, 23.7348);
        RecyclerView home = dashboard.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> home.getAdapter().getItemCount() == 2);
        Ui.settle();

        // Row 1 is Sam Cuts. Its location icon opens the single-salon map.
        home.getChildAt(1).findViewById(R.id.menu_location).performClick();
        Activity single = Ui.next(dashboard);
        assertTrue(single instanceof SingleSalonShowMapActivity);
        Ui.settle();
        assertEquals("Sam Cuts", Ui.text(single, R.id.textViewSalonName));
        // Reads the private mMap field to check that the camera is centred on the salon's
        // coordinates.
        LatLng shown = ReflectionHelpers.<GoogleMap>getField(single, "mMap").getCameraPosition().target;
        assertEquals(37.9855, shown.latitude, 1e-9);
        assertEquals(23.7348, shown.longitude, 1e-9);

        Ui.click(dashboard, R.id.map_option);
        // The map option puts a NearBySalonMapFragment in the container.
        Fragment map = ((FragmentActivity) dashboard).getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(map instanceof NearBySalonMapFragment);
        ViewGroup markers = (ViewGroup) map.getChildFragmentManager().findFragmentById(R.id.map).getView();
        // The map fragment's view is expected to hold one child per salon. Child 1 selects Sam
        // Cuts.
        Ui.waitFor(() -> markers.getChildCount() == 2);
        markers.getChildAt(1).performClick();
        assertEquals("Sam Cuts", Ui.text(dashboard, R.id.textViewSalonName));
        // 0.01° of latitude away is about 0.69 miles, shown rounded to "0.7".
        assertEquals("0.7 miles away", Ui.text(dashboard, R.id.textViewKmaway));
        // The right arrow on the selected salon's card opens its salon page.
        Ui.click(dashboard, R.id.imageViewRight);
        Activity detail = Ui.next(dashboard);
        assertTrue(detail instanceof SalonDetailActivity);
        assertEquals("Sam Cuts", Ui.text(detail, R.id.toolbar_title));

        // back from the map shows the home header again
        dashboard.onBackPressed();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.home_header).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.map_header).getVisibility());
    }

    @Test
    public void bookmarkingPutsASalonInFavouritesAndUnbookmarkingTakesItOut() {
        salon(2, "Rose Studio", 37.9755, 23.7348);
        customer("ann@example.com");
        Activity dashboard = signInNear("ann@example.com", 37.9755, 23.7348);
        RecyclerView home = dashboard.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> home.getAdapter().getItemCount() == 1);
        Ui.settle();

        home.getChildAt(0).findViewById(R.id.imageViewFav).performClick();
        // Ann is the only type-4 user, so her favourites are read straight from the Store.
        Ui.waitFor(() -> !Backend.store().users.values().stream().filter(u -> u.type == 4).findFirst().get().favourites.isEmpty());
        // Opening favourites through the drawer menu swaps the screen, and the new list is looked
        // up again.
        RecyclerView favourites = openDrawerItem(dashboard, R.id.nav_my_favourites);
        Ui.waitFor(() -> favourites.getAdapter().getItemCount() == 1);
        Ui.settle();
        assertEquals("Rose Studio", text(favourites.getChildAt(0), R.id.textViewSalonName));

        RecyclerView home2 = openDrawerItem(dashboard, R.id.nav_home);
        Ui.waitFor(() -> home2.getAdapter().getItemCount() == 1);
        Ui.settle();
        // A second tap on the heart removes the salon, and the favourites screen then shows its
        // no-record view.
        home2.getChildAt(0).findViewById(R.id.imageViewFav).performClick();
        Ui.waitFor(() -> Backend.store().users.values().stream().filter(u -> u.type == 4).findFirst().get().favourites.isEmpty());
        RecyclerView none = openDrawerItem(dashboard, R.id.nav_my_favourites);
        Ui.waitFor(() -> none.getRootView().findViewById(R.id.textViewNoRecordFound).isShown());
        assertEquals(0, none.getAdapter().getItemCount());
    }

    @Test
    public void salonPageShowsServicesLocationReviewsDetailsCallAndPhotos() {
        String rose = salon(2, "Rose Studio", 37.9755, 23.7348);
        service(rose, "5", "Manicure", "20");
        // Only Monday is set, written without spaces. It is expected as "09:00 AM-06:00 PM", and
        // Tuesday's row stays hidden.
        Ui.post("user/update-business-hours", "access_token", rose, "ubh_business_time",
                "{\"Monday\":{\"time\":\"09:00AM-06:00PM\",\"flag\":\"1\"}}");
        // Two photos are uploaded, so the gallery below should have two pages.
        photos(rose, 2);
        String bob = Ui.account(4, "Bob", "bob@example.com", "secret1").get("access_token").getAsString();
        // Bob's review is the one the reviews tab should list.
        Ui.post("customer/add-review", "access_token", bob, "fk_ud_id", salonId("Rose Studio"), "ur_rating", "5.0", "ur_review", "Great");
        customer("ann@example.com");
        Activity detail = openSalonPage("ann@example.com");
        assertEquals("Rose Studio", Ui.text(detail, R.id.toolbar_title));

        RecyclerView services = detail.findViewById(R.id.recyclerViewServices);
        Ui.waitFor(() -> services.getChildCount() == 1);
        assertEquals("Manicure", text(services.getChildAt(0), R.id.textViewSubCatName));
        assertEquals("20", text(services.getChildAt(0), R.id.textViewPrice));
        CustomerServiceAdapter menu = (CustomerServiceAdapter) services.getAdapter();
        // The header is created and bound by hand. Category "5" gives the "Nails" header.
        CustomerServiceAdapter.HeaderHolder header = menu.onCreateHeaderViewHolder(services);
        menu.onBindHeaderViewHolder(header, 0);
        assertEquals("Nails", text(header.itemView, R.id.textViewServiceHeaderName));

        Ui.click(detail, R.id.locationLayout);
        Ui.waitFor(() -> Ui.text(detail, R.id.textViewAddress).equals(" 1 Main St Athens"));
        Fragment location = ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("SalonDetailLocationFragment");
        // One child in the map fragment's view: the salon's single marker.
        assertEquals(1, ((ViewGroup) location.getChildFragmentManager().findFragmentById(R.id.mapFragment).getView()).getChildCount());

        Ui.click(detail, R.id.reviewsLayout);
        RecyclerView reviews = detail.findViewById(R.id.reviewsRecyclerView);
        Ui.waitFor(() -> reviews.getChildCount() == 1);
        assertEquals("Bob", text(reviews.getChildAt(0), R.id.textViewName));
        assertEquals("Great", text(reviews.getChildAt(0), R.id.textViewDescription));

        Ui.click(detail, R.id.detailLayout);
        Ui.waitFor(() -> Ui.text(detail, R.id.textViewAbout).equals("About Rose Studio"));
        assertEquals("5550100", Ui.text(detail, R.id.textViewPhone));
        assertEquals("www.example.com", Ui.text(detail, R.id.textViewWebsite));
        assertEquals("09:00 AM-06:00 PM", Ui.text(detail, R.id.textViewMon));
        assertTrue(detail.findViewById(R.id.linearMon).isShown());
        assertFalse(detail.findViewById(R.id.linearTues).isShown());

        Ui.click(detail, R.id.callLayout);
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("5550100", ((TextView) call.findViewById(R.id.moNumber)).getText().toString());
        call.findViewById(R.id.callDialog).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());

        Ui.click(detail, R.id.imageViewSalonDetail);
        ViewPager gallery = ShadowDialog.getLatestDialog().findViewById(R.id.viewpager);
        assertEquals(2, gallery.getAdapter().getCount());

        // a picture the salon has since taken down: saving or sharing it ends with the spinner gone
        Backend.store().uploads.clear();
        Ui.saveAndShareEndWithoutSpinner(((ViewGroup) gallery.getParent()).getChildAt(2)); // the dialog's own button, over the pages'
        // each tab survives the page being re-created, and the services tab shows its salon's again
        ActivityController<SalonDetailActivity> again = Robolectric.buildActivity(SalonDetailActivity.class, detail.getIntent()).setup();
        // Each tab is selected and the page recreated in turn. The loop ends on the services tab,
        // whose list must come back with the one service.
        for (int tab : new int[]{R.id.locationLayout, R.id.reviewsLayout, R.id.detailLayout, R.id.servicesLayout}) {
            Ui.click(again.get(), tab);
            again.recreate();
            Ui.settle();
        }
        RecyclerView restored = again.get().findViewById(R.id.recyclerViewServices);
        Ui.waitFor(() -> restored.getChildCount() == 1);
    }

    @Test
    public void submittedReviewShowsOnTheReviewsTab() {
        salon(2, "Rose Studio", 37.9755, 23.7348);
        customer("ann@example.com");
        Activity detail = openSalonPage("ann@example.com");
        Ui.click(detail, R.id.reviewsLayout);
        // With no reviews yet, the tab shows its no-record view.
        Ui.waitFor(() -> detail.findViewById(R.id.textViewNoRecordFound).isShown());

        Ui.click(detail, R.id.right_button);
        Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity review = Ui.start(request);
        // A rating of 4 is stored and shown as "4.0".
        Ui.click(review, R.id.textViewRating4);
        Ui.type(review, R.id.editTextReview, "Lovely place");
        Ui.click(review, R.id.titleRightTextView);
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // OK on the success dialog finishes the review screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertTrue(review.isFinishing());
        shadowOf(detail).receiveResult(request, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());

        // The list is looked up again on each poll, since the tab may rebuild its view after the
        // result arrives.
        RecyclerView reviews = Ui.waitFor(() -> {
            RecyclerView shown = detail.findViewById(R.id.reviewsRecyclerView);
            return shown.getChildCount() == 1 ? shown : null;
        });
        assertEquals("Ann", text(reviews.getChildAt(0), R.id.textViewName));
        assertEquals("4.0", text(reviews.getChildAt(0), R.id.textViewRating));
        assertEquals("Lovely place", text(reviews.getChildAt(0), R.id.textViewDescription));
    }

    @Test
    public void reviewNeedsTextAndARating() {
        salon(2, "Rose Studio", 37.9755, 23.7348);
        customer("ann@example.com");
        Activity detail = openSalonPage("ann@example.com");
        Ui.click(detail, R.id.right_button);
        Activity review = Ui.next(detail);

        // Submitting with no text brings up the feedback alert. Submitting text without a rating
        // brings up the rating alert. Neither stores a review.
        Ui.click(review, R.id.titleRightTextView);
        assertEquals(review.getString(R.string.reviews_rating_feedback), Ui.alert());
        Ui.type(review, R.id.editTextReview, "Lovely place");
        Ui.click(review, R.id.titleRightTextView);
        assertEquals(review.getString(R.string.reviews_rating_), Ui.alert());
        assertTrue(Backend.store().reviews.isEmpty());
    }

    @Test
    public void salonWithoutAddressPhoneOrRatingShowsNotAvailable() {
        // A type-3 account with only a name: no address, phone or reviews.
        Ui.account(3, "Bare Cuts", "bare@example.com", "secret1");
        customer("ann@example.com");
        Activity dashboard = signInNear("ann@example.com", 37.9755, 23.7348);
        RecyclerView home = dashboard.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> home.getChildCount() == 1);
        // With no location and no rating, both the distance and the rating read "N/A".
        assertEquals("N/A", text(home.getChildAt(0), R.id.tetViewKm));
        assertEquals("N/A", text(home.getChildAt(0), R.id.textViewRating));

        home.getChildAt(0).findViewById(R.id.front_layout).performClick();
        Activity detail = Ui.next(dashboard);
        Ui.click(detail, R.id.callLayout);
        Dialog call = ShadowDialog.getLatestDialog();
        // With no number, the call dialog shows the no_data_call message and offers only OK.
        assertEquals(detail.getString(R.string.no_data_call), ((TextView) call.findViewById(R.id.moNumber)).getText().toString());
        assertTrue(call.findViewById(R.id.linearOk).isShown());
        assertFalse(call.findViewById(R.id.linearCall).isShown());
    }

    @Test
    public void searchWithNoMatchSaysSo() {
        salon(2, "Rose Studio", 37.9755, 23.7348);
        customer("ann@example.com");
        Activity dashboard = signInNear("ann@example.com", 37.9755, 23.7348);
        RecyclerView home = dashboard.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> home.getAdapter().getItemCount() == 1);

        dashboard.findViewById(R.id.search_saloon).performClick();
        Intent request = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        Activity search = Ui.start(request);
        // "zzz" matches no salon name, so the search screen shows its no-record view.
        Ui.type(search, R.id.search_looking_for, "zzz");
        Ui.settle();
        assertTrue(search.findViewById(R.id.textViewNoRecord).isShown());
        pickPlace(search, R.id.search_where_to, "Syntagma");
        shadowOf(dashboard).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The dashboard applies the unmatched name together with the place and ends up with an
        // empty list and its message.
        Ui.waitFor(() -> dashboard.findViewById(R.id.textViewNoRecordFound).isShown());
        assertEquals(0, home.getAdapter().getItemCount());
        assertEquals("Results not found.  Please filter your search", Ui.text(dashboard, R.id.textViewNoRecordFound));
    }

    /** Signs in near the salons and opens the first salon of the home list. */
    private static Activity openSalonPage(String email) {
        // Signs in at the point where these tests put their salons.
        Activity dashboard = signInNear(email, 37.9755, 23.7348);
        RecyclerView home = dashboard.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> home.getChildCount() > 0);
        home.getChildAt(0).findViewById(R.id.front_layout).performClick();
        Activity detail = Ui.next(dashboard);
        Ui.settle();
        return detail;
    }

    /** Uploads pictures to the salon's album, as the business photos screen sends them. */
    private static void photos(String token, int count) {
        // One form part carries the token, then one album_image part per picture.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access_token", token);
        for (int i = 0; i < count; i++) {
            body.addFormDataPart("album_image", "photo" + i + ".png",
                    RequestBody.create(MediaType.parse("image/png"), new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        }
        // Posts to the backend on the loopback address, at the port Backend exposes.
        Request request = new Request.Builder().url("http://127.0.0.1:" + Backend.PORT + "/user/add-album-image")
                .post(body.build()).build();
        // try-with-resources closes the response. An IOException becomes an AssertionError, which
        // fails the test without a throws clause.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"success\":\"true\""));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Searches the home list by a place alone, as the search screen returns it. */
    private static void searchPlace(Activity dashboard) {
        dashboard.findViewById(R.id.search_saloon).performClick();
        Intent request = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        Activity search = Ui.start(request);
        pickPlace(search, R.id.search_where_to, "Syntagma");
        shadowOf(dashboard).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** Picks a drawer item and returns the list of the screen it shows. */
    private static RecyclerView openDrawerItem(Activity dashboard, int item) {
        NavigationView drawer = dashboard.findViewById(R.id.nvView);
        // performIdentifierAction runs the item's handler as a tap would. Settling lets the
        // fragment switch finish.
        drawer.getMenu().performIdentifierAction(item, 0);
        Ui.settle();
        // The new screen's list shares the mRecyclerView id.
        return dashboard.findViewById(R.id.mRecyclerView);
    }

    /** Types into a place field, waits for the Places stand-in's suggestions and picks the first. */
    private static void pickPlace(Activity activity, int id, String input) {
        AutoCompleteTextView field = activity.findViewById(id);
        // Setting the text starts the adapter's filtering. The wait ends once it holds at least
        // one address.
        field.setText(input);
        PlacesAutoCompleteAdapter adapter = (PlacesAutoCompleteAdapter) field.getAdapter();
        Ui.waitFor(() -> adapter.getListOfAddress() != null && !adapter.getListOfAddress().isEmpty());
        // Calls the listener with position 0 and null views, as a tap on the first suggestion
        // would.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Ui.settle();
    }

    private static void service(String token, String category, String name, String price) {
        Ui.post("user/update-business-category", "access_token", token, "add_sc_id", category);
        // A 30-minute service with empty description, note and padding.
        Ui.post("user/add-user-business-category", "access_token", token, "sc_id", category, "uss_name", name,
                "uss_duration", "00:30", "fk_pt_id", "1", "uss_price", price, "uss_description", "", "uss_customer_note", "",
                "uss_padding_time", "");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String customer(String email) {
        // Every customer made here is named Ann and has type 4.
        return Ui.account(4, "Ann", email, "secret1").get("access_token").getAsString();
    }

    /** A salon set up through the stand-in's own paths, as the business screens send them. */
    private static String salon(int type, String name, double lat, double lng) {
        String email = name.toLowerCase().replace(' ', '.') + "@example.com";
        String token = Ui.account(type, name, email, "secret1").get("access_token").getAsString();
        // Every salon gets the phone 5550100, a website and an "About <name>" text, all asserted
        // on the salon page.
        Ui.post("user/update-general-info", "access_token", token, "business_name", name, "contact_number", "5550100",
                "website_url", "www.example.com", "about", "About " + name);
        // The address lies in the city of Athens. ua_lang carries the longitude.
        Ui.post("user/update-location-address", "access_token", token, "ua_address", "1 Main St", "ua_address2", "",
                "ua_city", "Athens", "ua_zipcode", "10563", "ua_lat", String.valueOf(lat), "ua_lang", String.valueOf(lng));
        return token;
    }

    private static String salonId(String name) {
        // Picks the first salon user whose display name matches; the tests give every salon a
        // distinct name.
        return Backend.store().users.values().stream().filter(u -> u.isSalon() && u.displayName().equals(name))
                .findFirst().get().id;
    }

    private static Activity signInNear(String email, double lat, double lng) {
        // A GPS fix stamped with the current time is fed to the LocationManager before sign-in, so
        // the dashboard finds it when it asks for a location.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        return Ui.signIn(email, "secret1");
    }
}
