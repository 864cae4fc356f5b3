/*
 * Robolectric tests that build data on a fresh backend, sign in through the UI, and check what an
 * individual salon owner and a staff member see. Each test first creates salons, services, staff,
 * accounts, bookings and messages through static helpers shared with BusinessCustomersTest and Ui.
 * It then signs in and waits on RecyclerView adapters, because screens load their data after
 * opening. The data must exist before sign-in, since the dashboards fetch it when they open. The
 * private helpers at the end find a calendar day cell by searching the view tree for its text.
 */
package com.zalnoro;

import static com.zalnoro.BusinessCustomersTest.book;
import static com.zalnoro.BusinessCustomersTest.nav;
import static com.zalnoro.BusinessCustomersTest.openToday;
import static com.zalnoro.BusinessCustomersTest.row;
import static com.zalnoro.BusinessCustomersTest.salon;
import static com.zalnoro.BusinessCustomersTest.salonId;
import static com.zalnoro.BusinessCustomersTest.service;
import static com.zalnoro.BusinessCustomersTest.staff;
import static com.zalnoro.BusinessCustomersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.backend.Backend;
import com.zalnoro.business.activities.BusinessCategoriesActivity;
import com.zalnoro.business.activities.BusinessPhotosActivity;
import com.zalnoro.business.activities.BusinessServicesActivity;
import com.zalnoro.business.activities.CustomerDetailActivity;
import com.zalnoro.business.activities.GeneralInfoActivity;
import com.zalnoro.business.activities.LocationAddressActivity;
import com.zalnoro.business.activities.SalonScheduleActivity;
import com.zalnoro.business.staff.activities.StaffDashboardActivity;
import com.zalnoro.common.fragments.SettingFragment;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.individual.activities.CustomerListActivity;
import com.zalnoro.individual.activities.IndividualDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class IndividualAndStaffTest {

    @Before
    public void setUp() {
        // Each test then starts with only the data it creates, which the exact item counts
        // asserted below depend on.
        Ui.freshBackend();
    }

    @Test
    public void individualSeesBookingsMessagesSettingsAndReachesItsBusinessScreens() {
        String nina = salon(3, "Nina Cuts", "nina@example.com");
        String cut = service(nina, "Haircut");
        openToday(nina);
        // The account call returns JSON whose access_token lets later backend calls act as Bob.
        String bob = Ui.account(4, "Bob", "bob@example.com", "secret1").get("access_token").getAsString();
        book(bob, salonId("nina@example.com"), cut, "", "10:00 AM", "10:30 AM");
        Ui.post("user/send-message", "access_token", bob, "fk_to_ud_id", salonId("nina@example.com"),
                "fk_mt_id", "1", "m_message", "See you at ten");

        Activity dashboard = Ui.signIn("nina@example.com", "secret1");
        assertTrue(dashboard instanceof IndividualDashboardActivity);
        RecyclerView today = dashboard.findViewById(R.id.recyclerViewTodayBooking);
        // Polling is needed because the adapter fills after the screen opens, so asserting the
        // count at once would race the load.
        Ui.waitFor(() -> today.getAdapter().getItemCount() == 1);
        assertEquals("Bob", text(row(today, 0), R.id.textViewCustomerName));

        nav(dashboard, R.id.nav_booking);
        RecyclerView bookings = dashboard.findViewById(R.id.recyclerViewBooking);
        Ui.waitFor(() -> bookings.getAdapter().getItemCount() == 1);
        // On this screen the textViewStaff cell shows the customer, Bob, not a staff member.
        assertEquals("Bob", text(row(bookings, 0), R.id.textViewStaff));
        assertEquals("10:00 AM to 10:30 AM", text(row(bookings, 0), R.id.textViewTime));

        nav(dashboard, R.id.nav_message);
        RecyclerView inbox = dashboard.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> inbox.getAdapter().getItemCount() == 1);
        assertEquals("See you at ten", text(row(inbox, 0), R.id.textViewMessage));

        nav(dashboard, R.id.nav_settings);
        assertTrue(((AppCompatActivity) dashboard).getSupportFragmentManager().findFragmentById(R.id.mHolder) instanceof SettingFragment);

        nav(dashboard, R.id.nav_my_business);
        int[] options = {R.id.opt_customer, R.id.opt_business_categories, R.id.opt_general_info, R.id.opt_location,
                R.id.opt_opening_hrs, R.id.opt_photos, R.id.opt_services};
        Class<?>[] screens = {CustomerListActivity.class, BusinessCategoriesActivity.class, GeneralInfoActivity.class,
                LocationAddressActivity.class, SalonScheduleActivity.class, BusinessPhotosActivity.class,
                BusinessServicesActivity.class};
        // Each options entry is paired with the screens entry at the same index, so both arrays
        // must stay the same length and in the same order. getNextStartedActivity consumes the
        // intent, so each click is checked on its own.
        for (int i = 0; i < options.length; i++) {
            Ui.click(dashboard, options[i]);
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the customer list, at index 0, is checked for the COMING_FROM extra marking an
            // individual caller.
            if (i == 0) {
                assertEquals(IntentKeys.COMING_FROM_INDIVIDUAL.getKey(), started.getStringExtra(IntentKeys.COMING_FROM.getKey()));
            }
        }
        // This option swaps the settings fragment into mHolder instead of starting an activity.
        Ui.click(dashboard, R.id.opt_setting);
        assertTrue(((AppCompatActivity) dashboard).getSupportFragmentManager().findFragmentById(R.id.mHolder) instanceof SettingFragment);

        // A separate activity is recreated while showing settings, to check that restoring state
        // leaves exactly one child in mHolder, not a duplicate, and keeps the Settings title.
        ActivityController<IndividualDashboardActivity> turned = Robolectric.buildActivity(IndividualDashboardActivity.class).setup();
        nav(turned.get(), R.id.nav_settings);
        turned.recreate();
        Ui.settle();
        assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.mHolder)).getChildCount());
        assertEquals("Settings", Ui.text(turned.get(), R.id.toolbar_title));
    }

    @Test
    public void staffMemberSeesOwnBookingsByDayAndOwnCustomers() {
        String owner = salon(2, "Main Salon", "main@example.com");
        String cut = service(owner, "Haircut");
        String ann = staff(owner, "Ann", "ann@example.com", cut);
        String tom = staff(owner, "Tom", "tom@example.com", cut);
        String bob = Ui.account(4, "Bob", "bob@example.com", "secret1").get("access_token").getAsString();
        String eve = Ui.account(4, "Eve", "eve@example.com", "secret1").get("access_token").getAsString();
        // This picks the 15th of this month, or the 16th when today is the 15th. The date is then
        // always in the current month and never today, so its day number appears in the calendar.
        // For example, on the 15th it gives the 16th.
        LocalDate other = LocalDate.now().withDayOfMonth(LocalDate.now().getDayOfMonth() == 15 ? 16 : 15);
        book(bob, salonId("main@example.com"), cut, ann, "10:00 AM", "10:30 AM");
        book(bob, salonId("main@example.com"), cut, ann, other, "11:00 AM", "11:30 AM");
        // Tom's booking with Eve must not show for Ann. It checks that the staff screens filter by
        // the signed-in member.
        book(eve, salonId("main@example.com"), cut, tom, "10:00 AM", "10:30 AM");

        // Staff sign in with the mailed code in place of a password.
        Activity dashboard = Ui.signIn("ann@example.com", Backend.mailedCode("ann@example.com"));
        assertTrue(dashboard instanceof StaffDashboardActivity);
        RecyclerView bookings = dashboard.findViewById(R.id.recyclerViewBooking);
        // Only one row is expected: Ann's 10:00 booking today. Her booking on the other day and
        // Tom's booking are left out.
        Ui.waitFor(() -> bookings.getAdapter().getItemCount() == 1);
        assertEquals("Ann", text(row(bookings, 0), R.id.textViewStaff));
        assertEquals("Haircut", text(row(bookings, 0), R.id.textViewServiceName));
        assertEquals("10:00 AM to 10:30 AM", text(row(bookings, 0), R.id.textViewTime));

        // The wait is on the time text rather than the count, because the list holds one row both
        // before and after switching days.
        dayInCalendar(dashboard, String.valueOf(other.getDayOfMonth())).performClick();
        Ui.waitFor(() -> "11:00 AM to 11:30 AM".equals(text(row(bookings, 0), R.id.textViewTime)));
        assertEquals(1, bookings.getAdapter().getItemCount());

        nav(dashboard, R.id.nav_customers);
        RecyclerView customers = dashboard.findViewById(R.id.businessCategoriesRecyclerView);
        // Bob appears once although he has two bookings with Ann, and Eve is absent because she
        // only booked Tom.
        Ui.waitFor(() -> customers.getAdapter().getItemCount() == 1);
        assertEquals("Bob", text(row(customers, 0), R.id.textViewStaffName));
        row(customers, 0).performClick();
        Activity detail = Ui.next(dashboard);
        assertTrue(detail instanceof CustomerDetailActivity);
        Ui.settle();
        assertEquals("Bob", Ui.text(detail, R.id.customerNameTextView));
        // The add-note section is visible when the detail screen is opened from the staff customer
        // list.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relativeAddNote).getVisibility());
    }

    // --- helpers ---

    /** The calendar's cell showing the day number. */
    private static View dayInCalendar(Activity activity, String day) {
        // The whole calendar subtree is searched, and the first matching cell wins.
        View found = find(activity.findViewById(R.id.mCalendar), day);
        if (found == null) {
            throw new AssertionError("no day " + day);
        }
        return found;
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose full text equals
     * the given string. It returns null when nothing matches, including for a leaf view that is
     * not a TextView.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
}
