package com.zalnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.zalnoro.backend.Backend;
import com.zalnoro.backend.Store;
import com.zalnoro.business.activities.BusinessDashboardActivity;
import com.zalnoro.business.adapters.StickyHeaderDecoration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {

    private static final String OWNER = "owner@salon.test";
    private static final String PASSWORD = "secret1";
    private static final String WEEK = "{\"Monday\":{\"time\":\"09:00 AM-05:00 PM\"},\"Tuesday\":{\"time\":\"09:00 AM-05:00 PM\"},"
            + "\"Wednesday\":{\"time\":\"09:00 AM-05:00 PM\"},\"Thursday\":{\"time\":\"09:00 AM-05:00 PM\"},"
            + "\"Friday\":{\"time\":\"09:00 AM-05:00 PM\"},\"Saturday\":{\"time\":\"09:00 AM-05:00 PM\"},"
            + "\"Sunday\":{\"time\":\"09:00 AM-05:00 PM\"}}";

    private String ownerToken;
    private String salonId;
    private String serviceId;
    private String staffId;

    @Before
    public void setUp() {
        Ui.freshBackend();
    }

    @Test
    public void dashboardListsTodaysBookings() {
        salon();
        book(LocalDate.now().toString(), "10:00 AM", "10:30 AM");

        Activity dashboard = Ui.signIn(OWNER, PASSWORD);
        assertTrue(dashboard instanceof BusinessDashboardActivity);
        RecyclerView list = dashboard.findViewById(R.id.recyclerViewTodayBooking);
        String rows = Ui.waitFor(() -> rows(list).isEmpty() ? null : rows(list));
        assertTrue(rows, rows.contains("Cora Client") && rows.contains("Haircut") && rows.contains("by Bea Staff")
                && rows.contains("10:00 AM - 10:30 AM"));
    }

    @Test
    public void bookingsByDayAndByStaffMember() {
        salon();
        String dan = staff("Dan Staff", "dan@salon.test");
        LocalDate day = LocalDate.now().plusDays(2);
        book(day.toString(), "10:00 AM", "10:30 AM");
        bookWith(dan, day.toString(), "11:00 AM", "11:30 AM");

        BusinessDashboardActivity dashboard = (BusinessDashboardActivity) Ui.signIn(OWNER, PASSWORD);
        RecyclerView bookings = openBookings(dashboard);
        assertTrue(dashboard.findViewById(R.id.textViewNoBookings).isShown());
        pickDay(dashboard, day);
        String rows = Ui.waitFor(() -> rows(bookings).contains("Dan Staff") ? rows(bookings) : null);
        assertTrue(rows, rows.contains("Bea Staff") && rows.contains("10:00 AM to 10:30 AM") && rows.contains("11:00 AM to 11:30 AM"));

        dashboard.getmToolbarTitle().performClick();
        RecyclerView staffList = dashboard.findViewById(R.id.recyclerViewStaffList);
        Ui.waitFor(() -> rows(staffList).contains("Dan Staff"));
        clickRow(staffList, "Dan Staff");
        Ui.waitFor(() -> !rows(bookings).contains("Bea Staff"));
        assertEquals("Dan Staff Haircut 11:00 AM to 11:30 AM Completed", rows(bookings));
        assertEquals("Dan Staff", dashboard.getmToolbarTitle().getText().toString());
        assertEquals("", rows(staffList));
    }

    @Test
    public void futureBookingIsRescheduledThenCancelled() {
        salon();
        LocalDate day = LocalDate.now().plusDays(2);
        String umId = book(day.toString(), "10:00 AM", "10:30 AM");

        BusinessDashboardActivity dashboard = (BusinessDashboardActivity) Ui.signIn(OWNER, PASSWORD);
        RecyclerView bookings = openBookings(dashboard);
        pickDay(dashboard, day);
        Ui.waitFor(() -> rows(bookings).contains("Bea Staff"));
        clickRow(bookings, "Bea Staff");
        dialogView(R.id.textViewReschedule).performClick();

        Activity meeting = Ui.next(dashboard);
        RecyclerView staff = meeting.findViewById(R.id.recyclerViewStaff);
        Ui.waitFor(() -> rows(staff).contains("Bea Staff"));
        clickRow(staff, "Bea Staff");
        RecyclerView slots = meeting.findViewById(R.id.recyclerViewStaffTime);
        Ui.waitFor(() -> rows(slots).contains("02:00 PM"));
        clickRow(slots, "02:00 PM-");
        Ui.click(meeting, R.id.textViewConfirm);
        Ui.waitFor(() -> Backend.store().bookings.get(umId).start == 14 * 60);
        assertEquals(14 * 60 + 30, Backend.store().bookings.get(umId).end);
        assertEquals(day.toString(), Backend.store().bookings.get(umId).date);

        pickDay(dashboard, day);
        Ui.waitFor(() -> rows(bookings).contains("02:00 PM to 02:30 PM"));
        clickRow(bookings, "Bea Staff");
        dialogView(R.id.textViewCancelBooking).performClick();
        Ui.waitFor(() -> Backend.store().bookings.get(umId).cancelled);
    }

    @Test
    public void chosenCategoriesAreSavedAndGroupTheServices() {
        Ui.account(2, "Ana Salon", OWNER, PASSWORD);
        BusinessDashboardActivity dashboard = (BusinessDashboardActivity) Ui.signIn(OWNER, PASSWORD);
        Activity categories = myBusiness(dashboard, R.id.opt_business_categories);
        RecyclerView list = categories.findViewById(R.id.businessCategoriesRecyclerView);
        Ui.waitFor(() -> rows(list).contains("Barber"));
        clickRow(list, "Haircut");
        clickRow(list, "Barber");
        Ui.click(categories, R.id.rightTextView);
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
        Ui.post("user/update-business-category", "access_token", owner.get("access_token").getAsString(), "add_sc_id", "2");
        BusinessDashboardActivity dashboard = (BusinessDashboardActivity) Ui.signIn(OWNER, PASSWORD);
        Activity services = myBusiness(dashboard, R.id.opt_services);
        RecyclerView list = services.findViewById(R.id.recyclerViewServices);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 1);
        tapHeader(list, "Barber");

        Activity add = Ui.next(services);
        Ui.type(add, R.id.editTextServiceName, "Fade");
        Ui.click(add, R.id.duration);
        pick(R.id.picker_hrs, 1, R.id.picker_min, 1);
        Ui.click(add, R.id.price_type);
        pick(R.id.picker_price_type, 2);
        Ui.type(add, R.id.editTextPrice, "25");
        Ui.click(add, R.id.padding_time);
        pick(R.id.picker_price_type, 2);
        Ui.type(add, R.id.editTextDes, "Short sides");
        Ui.click(add, R.id.textViewSave);
        dialogView(R.id.button_ok).performClick();
        Store.Service service = Ui.waitFor(() -> Backend.store().services.values().stream().findFirst().orElse(null));
        assertEquals("2 Fade 01:30 3 25 10 Short sides", service.scId + " " + service.name + " " + service.duration + " "
                + service.priceType + " " + service.price + " " + service.padding + " " + service.description);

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
        Ui.waitFor(() -> service.name.equals("Skin Fade"));
        assertEquals("01:30", service.duration);

        Activity again = myBusiness(dashboard, R.id.opt_services);
        RecyclerView services3 = again.findViewById(R.id.recyclerViewServices);
        Ui.waitFor(() -> rows(services3).contains("Skin Fade"));
        Ui.click(again, R.id.rightTextView);
        rows(services3);
        services3.getChildAt(0).findViewById(R.id.editTextEditMinus).performClick();
        dialogView(R.id.rlOk).performClick();
        Ui.waitFor(() -> Backend.store().services.isEmpty());
        Ui.waitFor(() -> services3.getAdapter().getItemCount() == 0);
    }

    /** A business with category 1, a 30-minute service in it, and a staff member who does it every day 09:00 AM-05:00 PM. */
    private void salon() {
        JsonObject owner = Ui.account(2, "Ana Salon", OWNER, PASSWORD);
        ownerToken = owner.get("access_token").getAsString();
        salonId = owner.get("ud_id").getAsString();
        Ui.post("user/update-business-category", "access_token", ownerToken, "add_sc_id", "1");
        serviceId = Ui.post("user/add-user-business-category", "access_token", ownerToken, "sc_id", "1",
                "uss_name", "Haircut", "uss_duration", "00:30", "fk_pt_id", "1", "uss_price", "20")
                .getAsJsonObject("data").get("uss_id").getAsString();
        staffId = Ui.post("user/add-new-staff", "access_token", ownerToken, "staff_name", "Bea Staff",
                "staff_email", "bea@salon.test", "staff_desc", "").get("data").getAsString();
        Ui.post("user/update-staff-categories", "access_token", ownerToken, "staff_id", staffId, "fk_uss_id", serviceId);
        Ui.post("user/update-staff-business-hours", "access_token", ownerToken, "staff_id", staffId, "staff_business_time", WEEK);
    }

    /** Another staff member who does the service every day. */
    private String staff(String name, String email) {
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
        JsonObject account = Ui.account(4, "Cora Client", "cora" + staff + "@mail.test", PASSWORD);
        String token = account.get("access_token").getAsString();
        JsonObject answer = Ui.post("customer/add-meetings", "access_token", token, "fk_staff_id", staff, "fk_ud_id", salonId,
                "fk_uss_id", serviceId, "date", date, "start_time", start, "end_time", end);
        assertEquals(answer.toString(), "true", answer.get("success").getAsString());
        return answer.getAsJsonObject("data").get("um_id").getAsString();
    }

    /** Opens a row of the drawer's My Business screen and returns the screen it starts. */
    private static Activity myBusiness(BusinessDashboardActivity dashboard, int row) {
        NavigationView navigation = dashboard.findViewById(R.id.nvView);
        dashboard.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_my_business));
        Ui.waitFor(() -> dashboard.findViewById(row));
        Ui.click(dashboard, row);
        return Ui.next(dashboard);
    }

    /** The sticky headers the list draws, top to bottom. */
    private static List<String> headers(RecyclerView list) {
        rows(list);
        list.draw(new Canvas(Bitmap.createBitmap(1080, 4000, Bitmap.Config.ARGB_8888)));
        StickyHeaderDecoration decor = (StickyHeaderDecoration) list.getItemDecorationAt(1);
        List<String> names = new ArrayList<>();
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
        headers(list);
        StickyHeaderDecoration decor = (StickyHeaderDecoration) list.getItemDecorationAt(1);
        for (int y = 0; y < 4000; y++) {
            View header = decor.findHeaderViewUnder(10, y);
            if (header != null && texts(header).contains(name)) {
                long t = SystemClock.uptimeMillis();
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
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = 0; i < wheelsAndRows.length; i += 2) {
            View wheel = popup.getContentView().findViewById(wheelsAndRows[i]);
            int row = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics()) * 2.2f);
            int distance = wheelsAndRows[i + 1] * row;
            long t = SystemClock.uptimeMillis();
            wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
            wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 500 - distance, 0));
            wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 500 - distance, 0));
        }
        popup.getContentView().findViewById(R.id.btn_done).performClick();
        Ui.settle();
    }

    /** Opens the drawer's bookings entry and returns the bookings list. */
    private static RecyclerView openBookings(BusinessDashboardActivity dashboard) {
        NavigationView navigation = dashboard.findViewById(R.id.nvView);
        dashboard.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_booking));
        Ui.waitFor(() -> dashboard.findViewById(R.id.recyclerViewBooking));
        Ui.settle();
        return dashboard.findViewById(R.id.recyclerViewBooking);
    }

    /** Taps the day in the screen's calendar, going to the next month first if the day is in it. */
    private static void pickDay(Activity activity, LocalDate day) {
        ViewGroup calendar = activity.findViewById(R.id.mCalendar);
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            find(calendar, ">").performClick();
        }
        find(calendar, String.valueOf(day.getDayOfMonth())).performClick();
        Ui.settle();
    }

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

    /** Taps the first row whose text holds the given text. */
    private static void clickRow(RecyclerView list, String text) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                Ui.settle();
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** A view of the latest shown dialog that has it. */
    private static View dialogView(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no dialog shows that view");
    }

    /** The text of every row the list shows, rows split by newlines. */
    private static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            text.append(texts(list.getChildAt(i))).append('\n');
        }
        return text.toString().trim();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
