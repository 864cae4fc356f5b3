/*
 * Walks a customer through booking under Robolectric, using the real screens against a freshly
 * reset local backend whose in-memory Store the assertions read directly. Each test first builds a
 * salon through the same HTTP posts the business screens send. It then signs a customer in and
 * moves through the dashboard, the salon's service page, the meeting screen with its calendar,
 * staff row and time slots, and payment. Helpers find bound list rows, wait for asynchronous loads
 * and dialogs, and turn day numbers into the date strings and times the Store and calendar hold.
 * DeviceCalendar keeps whatever the reminder step writes to the device calendar so it can be
 * checked afterwards.
 */
package com.zalnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.zalnoro.backend.Backend;
import com.zalnoro.backend.Store;
import com.zalnoro.customer.activities.CustomerDashboardActivity;
import com.zalnoro.customer.adapters.CustomerBookingAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A fixed screen size keeps the layout the same on every run, and with it which rows are bound
 * without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CustomerBookingTest {

    /**
     * Seven weekday names in order; week() splits them to write one JSON entry per day.
     */
    private static final String DAYS = "Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday";

    @Before
    public void setUp() {
        // Every test resets the backend first. Later lookups that take the first service, the
        // first booking or the first user of a type rely on only this test's data being present.
        Ui.freshBackend();
    }

    @Test
    public void customerBooksAServiceWithAStaffMemberAndGetsAReminder() {
        // The salon has one service of 1 h with 15 min padding at $30, and one staff member who
        // works 9 to 1. The meeting screen therefore offers 4 h / 30 min = 8 slots.
        businessSalon("Hair Hall");
        Ui.account(4, "Cara", "cara@example.com", "secret1");
        // Registers DeviceCalendar under the calendar authority before the reminder writes to it.
        // Its onCreate empties the shared event and reminder lists.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);

        Activity book = serviceScreen("cara@example.com");
        // These values come from service(token): price "30", duration "01:00" shown as "01:00
        // Hour", and padding "15" shown as "15 min".
        assertEquals("$ 30", Ui.text(book, R.id.textViewPrice));
        assertEquals("01:00 Hour", Ui.text(book, R.id.textViewHour));
        assertEquals("15 min", Ui.text(book, R.id.textViewPaddingTime));
        assertEquals("Wash, cut and dry", Ui.text(book, R.id.textViewDescriptions));
        Ui.click(book, R.id.relativeBook);
        Activity meeting = Ui.next(book);
        // Taps the 15th of the month on screen, the same day that dayOfMonth(15) and millis(15, …)
        // compute.
        tapDay(meeting, "15");
        row(meeting.findViewById(R.id.recyclerViewStaff), 0).performClick();
        // Slots are listed only once both a day and a staff member are chosen. Waiting for exactly
        // eight confirms the half-hour steps over the staff's 9-to-1 hours.
        RecyclerView times = slots(meeting, 8);
        ImageView picked = row(meeting.findViewById(R.id.recyclerViewStaff), 0).findViewById(R.id.staff_image);
        // Comparing constant states checks that the picked staff row now shows the staff_selected
        // image resource.
        assertEquals(meeting.getDrawable(R.mipmap.staff_selected).getConstantState(), picked.getDrawable().getConstantState());
        // Keeps the device locale so it can be put back once the payment screen is open.
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("el", "GR")); // a phone in Greek, with its own AM/PM text
        row(times, 0).performClick();
        Ui.settle();
        // A one-hour service covers two half-hour slots, so tapping 9:00 turns both the 9:00 row
        // and the 9:30 row green.
        assertEquals(green(), time(times, 0).getCurrentTextColor());
        assertEquals(green(), time(times, 1).getCurrentTextColor());
        Ui.click(meeting, R.id.textViewConfirm);

        // The slot was picked under a Greek locale, yet the payment screen must show English AM/PM
        // times. The times handed on must not follow the device language.
        Activity payment = Ui.next(meeting);
        Locale.setDefault(device);
        assertEquals("09:00 AM", Ui.text(payment, R.id.textViewStartTime));
        assertEquals("10:00 AM", Ui.text(payment, R.id.textViewEndTime));
        Ui.click(payment, R.id.relativePayCash);
        // Accepts the confirmation and answers yes to the reminder question, which then asks for
        // calendar permission.
        confirmBooking(true);
        // the calendar is allowed when the reminder asks for it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Replays the permission request with both results 0 (PackageManager.PERMISSION_GRANTED),
        // as if the user allowed it.
        payment.onRequestPermissionsResult(shadowOf(payment).getLastRequestedPermission().requestCode,
                shadowOf(payment).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        Ui.settle();

        // The Store keeps start and end as minutes after midnight: 09:00 is 9 × 60 = 540 and 10:00
        // is 600.
        Store.Booking booking = Backend.store().bookings.values().iterator().next();
        assertEquals(dayOfMonth(15) + " 540-600 " + staffId(), booking.date + " " + booking.start + "-" + booking.end + " " + booking.staffId);
        // Exactly one event is expected. It must run from 9:00 to 10:00 local time on the 15th and
        // have one reminder attached.
        assertEquals(1, DeviceCalendar.events.size());
        ContentValues event = DeviceCalendar.events.get(0);
        assertTrue(event.getAsString(CalendarContract.Events.TITLE).endsWith(" Haircut"));
        assertEquals(millis(15, 9), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(millis(15, 10), (long) event.getAsLong(CalendarContract.Events.DTEND));
        assertEquals(1, DeviceCalendar.reminders.size());

        // the next customer sees those slots, and the padding after them, booked
        Ui.account(4, "Dana", "dana@example.com", "secret1");
        Activity danaBook = serviceScreen("dana@example.com");
        Ui.click(danaBook, R.id.relativeBook);
        Activity next = Ui.next(danaBook);
        tapDay(next, "15");
        row(next.findViewById(R.id.recyclerViewStaff), 0).performClick();
        // Cara's 9:00–10:00 booking plus 15 min padding runs to 10:15. So the 9:00, 9:30 and 10:00
        // slots show as booked, and 10:30 stays black.
        RecyclerView taken = slots(next, 8);
        int booked = RuntimeEnvironment.getApplication().getColor(R.color.colorPrimary);
        assertEquals(booked, time(taken, 0).getCurrentTextColor());
        assertEquals(booked, time(taken, 1).getCurrentTextColor());
        assertEquals(booked, time(taken, 2).getCurrentTextColor());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.black), time(taken, 3).getCurrentTextColor());
    }

    @Test
    public void customerBooksAnIndividualFromFavouritesWithoutAStaffStep() {
        // An individual's salon has no staff step.
        individualSalon("Ivy Cuts");
        Ui.account(4, "Cara", "cara@example.com", "secret1");
        Activity dashboard = Ui.signIn("cara@example.com", "secret1");
        RecyclerView home = dashboard.findViewById(R.id.mRecyclerView);
        // Tapping the heart on the first row stores the salon in Cara's favourites. The Store is
        // polled before the favourites screen is opened.
        Ui.waitFor(() -> home.getAdapter().getItemCount() > 0);
        row(home, 0).findViewById(R.id.imageViewFav).performClick();
        Ui.waitFor(() -> !Backend.store().userByEmail("cara@example.com").favourites.isEmpty());
        NavigationView nav = dashboard.findViewById(R.id.nvView);
        ((CustomerDashboardActivity) dashboard).onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_my_favourites));
        Ui.settle();
        // The favourites screen reuses the mRecyclerView id, so the view is looked up again after
        // the switch.
        RecyclerView favourites = dashboard.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> favourites.getAdapter().getItemCount() > 0);
        row(favourites, 0).performClick();
        Activity book = service(Ui.next(dashboard));
        Ui.click(book, R.id.relativeBook);
        Activity meeting = Ui.next(book);
        // With no staff to choose, slots appear after a day alone.
        assertEquals(View.GONE, meeting.findViewById(R.id.holder_select_staff).getVisibility());
        tapDay(meeting, "15");
        RecyclerView times = slots(meeting, 8);
        // Row 2 is 9:00 + 2 × 30 min = 10:00, stored as 600–660.
        row(times, 2).performClick();
        Ui.settle();
        Ui.click(meeting, R.id.textViewConfirm);
        Activity payment = Ui.next(meeting);
        Ui.click(payment, R.id.relativePayCash);
        // Answering no skips the calendar, which is why this test registers no calendar provider.
        confirmBooking(false);

        assertEquals(CustomerDashboardActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        Store.Booking booking = Backend.store().bookings.values().iterator().next();
        // Booked without staff, the staff id is stored empty, so the expected string ends in a
        // space.
        assertEquals(dayOfMonth(15) + " 600-660 ", booking.date + " " + booking.start + "-" + booking.end + " " + booking.staffId);
    }

    @Test
    public void slotRulesAndARefusedBooking() {
        businessSalon("Hair Hall");
        // Dana's token is used to book directly over HTTP, with the fields the payment screen
        // posts.
        String dana = Ui.account(4, "Dana", "dana@example.com", "secret1").get("access_token").getAsString();
        Ui.account(4, "Cara", "cara@example.com", "secret1");
        // an hour and a half, over three slots, with the middle one of 9:30 to 11:00 taken
        Backend.store().services.values().iterator().next().duration = "01:30";
        // The salon is the one type-2 user that businessSalon created.
        Store.User salon = Backend.store().users.values().stream().filter(u -> u.type == 2).findFirst().get();
        // Dana's 10:00–10:15 booking holds the 10:00 slot, and with 15 min padding it reaches
        // 10:30.
        Ui.post("customer/add-meetings", "access_token", dana, "fk_staff_id", staffId(), "fk_ud_id", salon.id,
                "fk_uss_id", Backend.store().services.keySet().iterator().next(), "date", dayOfMonth(15),
                "start_time", "10:00 AM", "end_time", "10:15 AM");
        Activity book = serviceScreen("cara@example.com");
        Ui.click(book, R.id.relativeBook);
        Activity meeting = Ui.next(book);

        // no day, then no time chosen yet
        Ui.click(meeting, R.id.textViewConfirm);
        // Ui.alert gives the message of the alert now showing.
        assertEquals(meeting.getString(R.string.add_meeting_date), Ui.alert());
        tapDay(meeting, "15");
        row(meeting.findViewById(R.id.recyclerViewStaff), 0).performClick();
        RecyclerView times = slots(meeting, 8);
        Ui.click(meeting, R.id.textViewConfirm);
        assertEquals(meeting.getString(R.string.add_meeting_start_time), Ui.alert());
        // the service from the last half-hour slot does not fit the working day, nor one over a booked slot
        row(times, 7).performClick();
        Ui.settle();
        assertFalse(meeting.findViewById(R.id.textViewConfirm).isEnabled());
        // Row 1 is 9:30. Ninety minutes from there run to 11:00 across Dana's 10:00 slot.
        row(times, 1).performClick();
        Ui.settle();
        assertFalse(meeting.findViewById(R.id.textViewConfirm).isEnabled());
        // Row 4 is 11:00. It ends at 12:30, clear of Dana's booking and its padding and inside
        // working hours.
        row(times, 4).performClick();
        Ui.settle();
        assertTrue(meeting.findViewById(R.id.textViewConfirm).isEnabled());
        // a time picked on one day is not booked on another
        tapDay(meeting, "16");
        Ui.click(meeting, R.id.textViewConfirm);
        // String.valueOf turns "no activity started" into "null", so the check passes both when
        // nothing starts and when something other than payment starts.
        assertFalse(String.valueOf(shadowOf(meeting).getNextStartedActivity()).contains("PaymentActivity"));
        tapDay(meeting, "15");
        // Back on the 15th, both the staff member and the slot must be picked again.
        row(meeting.findViewById(R.id.recyclerViewStaff), 0).performClick();
        row(slots(meeting, 8), 4).performClick();
        Ui.settle();
        Ui.click(meeting, R.id.textViewConfirm);
        Activity payment = Ui.next(meeting);

        // someone else takes that time before Cara pays
        Ui.post("customer/add-meetings", "access_token", dana, "fk_staff_id", staffId(), "fk_ud_id", salon.id,
                "fk_uss_id", Backend.store().services.keySet().iterator().next(), "date", dayOfMonth(15),
                "start_time", "11:00 AM", "end_time", "12:00 PM");
        Ui.click(payment, R.id.relativePayCash);
        Ui.waitFor(() -> "This time is already booked.".equals(Ui.toast()));
        // Cara's booking is refused, so only Dana's two bookings remain.
        assertEquals(2, Backend.store().bookings.size());

        // Sam leaves: his hours asked for again are refused, and the old ones are not left to tap
        Backend.store().users.remove(staffId());
        row(meeting.findViewById(R.id.recyclerViewStaff), 0).performClick();
        Ui.waitFor(() -> "Staff member not found.".equals(Ui.toast()));
        org.junit.Assert.assertNull(times.findViewHolderForAdapterPosition(0));
    }

    @Test
    public void customerSeesCallsSharesAndCancelsABooking() {
        // businessSalon returns the salon's access token, used here to give it a phone number.
        String salon = businessSalon("Hair Hall");
        Ui.post("user/update-general-info", "access_token", salon, "contact_number", "5550100");
        // bookFor also creates Cara's account.
        bookFor("cara@example.com", 15, "09:00 AM", "10:00 AM");
        Activity dashboard = Ui.signIn("cara@example.com", "secret1");
        RecyclerView list = myBookings(dashboard);
        CustomerBookingAdapter adapter = (CustomerBookingAdapter) list.getAdapter();
        // The section header is created and bound by hand. It shows the booking's date in the
        // longDate(15) form.
        CustomerBookingAdapter.HeaderHolder header = adapter.onCreateHeaderViewHolder(list);
        adapter.onBindHeaderViewHolder(header, 0);
        assertEquals(longDate(15), ((TextView) header.itemView.findViewById(R.id.textViewBookingHeaderName)).getText().toString());
        View row = row(list, 0);
        assertEquals("Hair Hall", text(row, R.id.salonName));
        assertEquals("09:00 AM - 10:00 AM", text(row, R.id.bookingTime));
        assertEquals(dashboard.getString(R.string.booking_confirmed), text(row, R.id.bookingStatus));

        row.performClick();
        // peek leaves the request queued. The later getNextStartedActivityForResult takes the same
        // intent, which receiveResult needs.
        Activity details = Ui.start(shadowOf(dashboard).peekNextStartedActivityForResult().intent);
        Ui.waitFor(() -> !Ui.text(details, R.id.textViewSalonName).isEmpty());
        assertEquals("Sam", Ui.text(details, R.id.staffNameTextView));
        // Price and service duration from service(token).
        assertEquals("$30 - 01:00", Ui.text(details, R.id.priceHourTextView));

        Ui.click(details, R.id.callTextView);
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("5550100", ((TextView) call.findViewById(R.id.moNumber)).getText().toString());
        call.findViewById(R.id.callDialog).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        // The dial intent carries the number set through update-general-info.
        assertEquals(Intent.ACTION_DIAL + " tel:5550100", dial.getAction() + " " + dial.getData());

        Ui.click(details, R.id.textViewShare);
        ShadowDialog.getLatestDialog().findViewById(R.id.linearMail).performClick();
        // The mail option starts a chooser, and the mail intent sits inside it as EXTRA_INTENT.
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(details.getString(R.string.mail_message), mail.getStringExtra(Intent.EXTRA_TEXT));

        Ui.click(details, R.id.cancelBookingTextView);
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.cancel_booking_dialog), ((TextView) question.findViewById(R.id.headerTextView)).getText().toString());
        question.findViewById(R.id.deleteAcTextView).performClick();
        // Confirming in the cancel dialog finishes the details screen and flags the booking
        // cancelled in the Store.
        Ui.waitFor(details::isFinishing);
        assertTrue(Backend.store().bookings.values().iterator().next().cancelled);
        // Hands the dashboard result code 2001 for the details request. The list row is then
        // expected to show the cancel status.
        shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivityForResult().intent, 2001, null);
        Ui.waitFor(() -> dashboard.getString(R.string.cancel).equals(text(row(list, 0), R.id.bookingStatus)));
        Ui.settle();
        // A cancelled booking stays in the list; it is not removed.
        assertEquals(1, list.getAdapter().getItemCount());

        // a cancelled booking offers neither cancel nor reschedule
        row(list, 0).performClick();
        Activity cancelled = Ui.start(shadowOf(dashboard).getNextStartedActivityForResult().intent);
        assertEquals(View.GONE, cancelled.findViewById(R.id.cancelBookingTextView).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.recheduleTextView).getVisibility());
    }

    @Test
    public void customerReschedulesABooking() {
        businessSalon("Hair Hall");
        bookFor("cara@example.com", 15, "09:00 AM", "10:00 AM");
        // Sam no longer works on the booking's weekday, the day the screen first asks about
        Backend.store().users.get(staffId()).staffHours.remove(Store.DAYS.get(java.time.LocalDate.parse(dayOfMonth(15)).getDayOfWeek().getValue() - 1));
        Activity dashboard = Ui.signIn("cara@example.com", "secret1");
        row(myBookings(dashboard), 0).performClick();
        Activity details = Ui.start(shadowOf(dashboard).getNextStartedActivityForResult().intent);
        Ui.waitFor(() -> !Ui.text(details, R.id.textViewSalonName).isEmpty());
        Ui.click(details, R.id.recheduleTextView);
        Activity meeting = Ui.next(details);
        // Rescheduling opens on the booking's own day. With no hours on that weekday, the
        // not-available message appears.
        Ui.waitFor(() -> meeting.findViewById(R.id.textViewStaffNotAvailable).getVisibility() == View.VISIBLE);
        tapDay(meeting, "16");
        row(meeting.findViewById(R.id.recyclerViewStaff), 0).performClick();
        // Row 4 on the 16th is 11:00, stored as 660–720.
        row(slots(meeting, 8), 4).performClick();
        Ui.settle();
        Ui.click(meeting, R.id.textViewConfirm);
        Dialog done = dialogWith(R.id.tv_messages);
        assertEquals("Booking Rescheduled successfully", ((TextView) done.findViewById(R.id.tv_messages)).getText().toString());
        done.findViewById(R.id.button_ok).performClick();
        assertEquals(CustomerDashboardActivity.class.getName(), shadowOf(meeting).getNextStartedActivity().getComponent().getClassName());

        Store.Booking booking = Backend.store().bookings.values().iterator().next();
        assertEquals(dayOfMonth(16) + " 660-720", booking.date + " " + booking.start + "-" + booking.end);
        // Rescheduling moves the existing booking instead of adding a second one.
        assertEquals(1, Backend.store().bookings.size());
    }

    // --- helpers ---

    /** The confirmation, then the reminder question answered yes or no. */
    private static void confirmBooking(boolean reminder) {
        // The payment post answers asynchronously, so this waits for the confirmation dialog to
        // appear.
        Dialog done = dialogWith(R.id.tv_messages);
        assertEquals("Your Booking has been confirmed", ((TextView) done.findViewById(R.id.tv_messages)).getText().toString());
        done.findViewById(R.id.button_ok).performClick();
        // Settling lets the reminder AlertDialog appear before getLatestDialog reads it.
        Ui.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(reminder ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.settle();
    }

    /** The dialog on screen once it is one that holds this view. */
    private static Dialog dialogWith(int id) {
        // Polls until the newest dialog is both showing and holds the given view, then returns it.
        // Older or closed dialogs from earlier steps are passed over.
        return Ui.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
        });
    }

    /** Signs in, opens the first salon of the home list and its first service; returns the service screen. */
    static Activity serviceScreen(String email) {
        Activity dashboard = Ui.signIn(email, "secret1");
        RecyclerView list = dashboard.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Tapping the row's front_layout opens the salon page.
        row(list, 0).findViewById(R.id.front_layout).performClick();
        return service(Ui.next(dashboard));
    }

    /** The salon page's first service. */
    private static Activity service(Activity salon) {
        RecyclerView services = salon.findViewById(R.id.recyclerViewServices);
        Ui.waitFor(() -> services.getAdapter().getItemCount() > 0);
        row(services, 0).findViewById(R.id.relativeChild).performClick();
        Activity book = Ui.next(salon);
        // A filled-in customer note shows that the service page has finished loading its details.
        Ui.waitFor(() -> !Ui.text(book, R.id.textViewNote).isEmpty());
        return book;
    }

    /** A booking of the salon's service with its staff member, made as the app's payment screen sends it. */
    private static void bookFor(String email, int day, String start, String end) {
        // Creates the customer account on each call, so each email is used only once.
        String token = Ui.account(4, "Cara", email, "secret1").get("access_token").getAsString();
        Store.User salon = Backend.store().users.values().stream().filter(u -> u.type == 2).findFirst().get();
        Ui.post("customer/add-meetings", "access_token", token, "fk_staff_id", staffId(), "fk_ud_id", salon.id,
                "fk_uss_id", Backend.store().services.keySet().iterator().next(), "date", dayOfMonth(day),
                "start_time", start, "end_time", end);
    }

    private static RecyclerView myBookings(Activity dashboard) {
        NavigationView nav = dashboard.findViewById(R.id.nvView);
        ((CustomerDashboardActivity) dashboard).onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_my_booking));
        RecyclerView list = Ui.waitFor(() -> {
            // The fragment is null until it is attached, and its view is null until created.
            // Either case yields null so the wait goes on.
            Fragment f = ((CustomerDashboardActivity) dashboard).getSupportFragmentManager().findFragmentByTag("CustomerBookingFragment");
            return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.mRecyclerView);
        });
        Ui.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String longDate(int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        // English month names in any device locale; for example, day 15 gives "15," followed by
        // the month name, a space and the year.
        return new java.text.SimpleDateFormat("dd,MMMM yyyy", Locale.ENGLISH).format(c.getTime());
    }

    static View row(RecyclerView list, int position) {
        // Scrolls only when the row is not bound yet, then waits for its holder to be bound and
        // returns the row's view.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
        }
        return Ui.waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    private static RecyclerView slots(Activity meeting, int count) {
        RecyclerView times = meeting.findViewById(R.id.recyclerViewStaffTime);
        // Waits for the exact count, since a stale or partly loaded list would have another size.
        Ui.waitFor(() -> times.getAdapter().getItemCount() == count);
        return times;
    }

    private static TextView time(RecyclerView times, int position) {
        return row(times, position).findViewById(R.id.time);
    }

    private static int green() {
        // The colour picked slots take.
        return RuntimeEnvironment.getApplication().getColor(R.color.green);
    }

    private static String staffId() {
        // The first user of type 5. These tests create at most one, through businessSalon.
        return Backend.store().users.values().stream().filter(u -> u.type == 5).findFirst().get().id;
    }

    private static long millis(int day, int hour) {
        // Uses the current month and year with the given day and hour, and zero minutes, seconds
        // and milliseconds. This matches the DTSTART and DTEND the app writes.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static void tapDay(Activity activity, String day) {
        // The calendar's day cells are found by their text alone. A missing day fails the
        // assertion instead of throwing on click.
        View found = find(activity.findViewById(R.id.mCalendar), day);
        assertNotNull(found);
        found.performClick();
        Ui.settle();
    }

    private static View find(View view, String text) {
        // Depth-first search: returns the first TextView, in child order, whose text equals the
        // given text, or null if none does.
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

    static String dayOfMonth(int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        // %tF formats year-month-day with dashes. Locale.US keeps the digits ASCII for the
        // backend.
        return String.format(Locale.US, "%tF", c);
    }

    /** A business salon with one service (1 h, 15 min padding, $30) and one staff member doing it, 9 to 1 every day. */
    static String businessSalon(String name) {
        String email = name.toLowerCase().replace(' ', '.') + "@example.com";
        String token = Ui.account(2, name, email, "secret1").get("access_token").getAsString();
        String service = service(token);
        // The business is open 9 to 6 with each day flagged, but the staff works 9 to 1. The eight
        // slots follow the staff's hours.
        Ui.post("user/update-business-hours", "access_token", token, "ubh_business_time", week("09:00 AM-06:00 PM", true));
        // The new staff member's id comes back as the "data" string.
        String staff = Ui.post("user/add-new-staff", "access_token", token, "staff_name", "Sam", "staff_email", "sam." + email,
                "staff_desc", "Barber").get("data").getAsString();
        // Links the staff member to the service, so he is listed for it.
        Ui.post("user/update-staff-categories", "access_token", token, "staff_id", staff, "fk_uss_id", service);
        Ui.post("user/update-staff-business-hours", "access_token", token, "staff_id", staff,
                "staff_business_time", week("09:00 AM-01:00 PM", false));
        return token;
    }

    /** An individual's salon with the same service, open 9 to 1 every day. */
    static String individualSalon(String name) {
        String email = name.toLowerCase().replace(' ', '.') + "@example.com";
        String token = Ui.account(3, name, email, "secret1").get("access_token").getAsString();
        service(token);
        Ui.post("user/update-business-hours", "access_token", token, "ubh_business_time", week("09:00 AM-01:00 PM", true));
        return token;
    }

    private static String service(String token) {
        // Adds category "1" to the business before creating a service in it. The new service's
        // uss_id is read from the "data" object.
        Ui.post("user/update-business-category", "access_token", token, "add_sc_id", "1");
        return Ui.post("user/add-user-business-category", "access_token", token, "sc_id", "1", "uss_name", "Classic cut",
                "uss_duration", "01:00", "fk_pt_id", "1", "uss_price", "30", "uss_description", "Wash, cut and dry",
                "uss_customer_note", "Come ten minutes early", "uss_padding_time", "15")
                .getAsJsonObject("data").get("uss_id").getAsString();
    }

    private static String week(String time, boolean flag) {
        List<String> days = new ArrayList<>();
        for (String day : DAYS.split(",")) {
            // For example, week("09:00 AM-01:00 PM", false) gives {"Monday":{"time":"09:00
            // AM-01:00 PM"},…}. With true, each day also gets ,"flag":"1".
            days.add("\"" + day + "\":{\"time\":\"" + time + "\"" + (flag ? ",\"flag\":\"1\"" : "") + "}");
        }
        return "{" + String.join(",", days) + "}";
    }

    /** The device's calendar: one calendar; events and reminders inserted are kept. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Static so the assertions can read what the provider instance stored. The lists are
         * cleared only in onCreate.
         */
        static final List<ContentValues> events = new ArrayList<>();
        static final List<ContentValues> reminders = new ArrayList<>();

        @Override
        public boolean onCreate() {
            events.clear();
            reminders.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A single _ID column. Only paths under /calendars get one row with id 1, so a
            // calendar lookup finds exactly one calendar; any other query comes back empty.
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            if (uri.getPath().startsWith("/calendars")) {
                cursor.addRow(new Object[]{1L});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Paths under /events go to events; every other insert counts as a reminder.
            List<ContentValues> table = uri.getPath().startsWith("/events") ? events : reminders;
            table.add(values);
            // The returned id is the new size of the list, so the first event gets 1.
            return ContentUris.withAppendedId(uri, table.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
