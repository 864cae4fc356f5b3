/*
 * Serves the booking routes from the shared in-memory Store. Availability splits working ranges
 * into 30-minute slots and checks them against active bookings, each stretched by its padding.
 * book() checks a request, then creates a booking or moves the one named by um_id. booking()
 * admits the booking's customer or its salon side, and cancel() only sets a flag.
 */
package com.zalnoro.backend;

import com.zalnoro.backend.Backend.Fail;
import com.zalnoro.backend.Backend.Req;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.zalnoro.backend.Backend.map;

/**
 * Part of the backend stand-in: bookings. Free and booked 30-minute slots come from a staff
 * member's working hours (business) or the salon's opening hours (individual) and the bookings
 * already made; a booking takes its service's padding time after it.
 */
final class Bookings {

    static final int SLOT = 30;
    private static final DateTimeFormatter LONG_DATE = DateTimeFormatter.ofPattern("dd,MMMM yyyy", Locale.ENGLISH);

    private Bookings() {
    }

    static void register(Backend b) {
        b.route("customer/get-booking-staff-list", r -> {
            r.user();
            Store.User salon = r.salonById("fk_ud_id");
            Store.Service service = service(r, salon, "uss_id");
            LocalDate date = date(r.str("date"));
            List<Object> list = new ArrayList<>();
            for (Store.User s : r.store.users.values()) {
                if (s.type == 5 && s.salonId.equals(salon.id) && s.staffServices.contains(service.id)
                        && (date == null || !work(salon, s, date).isEmpty())) {
                    list.add(map("staff_id", s.id, "staff_name", s.name, "staff_image", s.profileImage));
                }
            }
            return list;
        });
        b.route("customer/get-booking-staff-hours", r -> {
            r.user();
            Store.User staff = r.store.users.get(r.str("staff_id"));
            if (staff == null || staff.type != 5) {
                throw new Fail("Staff member not found.");
            }
            LocalDate date = date(r.str("date"));
            List<Object> all = new ArrayList<>();
            List<Object> booked = new ArrayList<>();
            if (date != null) {
                List<int[]> taken = taken(r.store, staff.salonId, staff.id, date, null);
                for (int[] slot : slots(work(r.store.users.get(staff.salonId), staff, date))) {
                    Map<String, Object> m = map("start_time", Store.clock(slot[0]), "end_time", Store.clock(slot[1]));
                    all.add(m);
                    if (overlaps(taken, slot[0], slot[1])) {
                        booked.add(m);
                    }
                }
            }
            return map("business_hours", all, "booked_time", booked);
        });
        b.route("customer/get-booking-barber-hours", r -> {
            r.user();
            Store.User salon = r.salonById("fk_ud_id");
            LocalDate date = date(r.str("date"));
            List<Object> free = new ArrayList<>();
            if (date != null) {
                List<int[]> taken = taken(r.store, salon.id, null, date, null);
                for (int[] slot : slots(work(salon, null, date))) {
                    if (!overlaps(taken, slot[0], slot[1])) {
                        free.add(map("start_time", Store.clock(slot[0]), "end_time", Store.clock(slot[1])));
                    }
                }
            }
            return free.isEmpty() ? free : map("business_hours", free, "booked_time", new ArrayList<>());
        });
        b.route("customer/add-meetings", Bookings::book);
        b.route("user/my-bookings", Bookings::myBookings);
        b.route("user/booking-details", r -> {
            Store.Booking k = booking(r, true, true);
            Store.User salon = r.store.users.get(k.salonId);
            Map<String, Object> m = row(r.store, k);
            m.put("booking_date", date(k).format(LONG_DATE));
            m.put("contact", salon == null ? "" : salon.phone);
            m.put("fk_ut_id", salon == null ? "" : String.valueOf(salon.type));
            m.put("address", salon == null ? "" : Accounts.address(salon));
            return m;
        });
        b.route("customer/cancel-meeting", r -> cancel(booking(r, true, false)));
        b.route("user/cancel-meeting", r -> cancel(booking(r, false, true)));
    }

    /** A date "yyyy-MM-dd", or null when blank or in another form. */
    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalDate date(Store.Booking k) {
        return LocalDate.parse(k.date);
    }

    private static Store.Service service(Req r, Store.User salon, String field) {
        Store.Service s = r.store.services.get(r.str(field));
        if (s == null || !s.salonId.equals(salon.id)) {
            throw new Fail("Service not found.");
        }
        return s;
    }

    /** The working ranges on that date: the staff member's hours, or an individual's opening hours; none on a closed day. */
    private static List<int[]> work(Store.User salon, Store.User staff, LocalDate date) {
        String day = Store.DAYS.get(date.getDayOfWeek().getValue() - 1);
        Store.Day opening = salon == null ? null : salon.hours.get(day);
        if (salon == null || (opening != null && !opening.open)) {
            return List.of();
        }
        if (staff != null) {
            return staff.staffHours.getOrDefault(day, List.of());
        }
        return opening == null ? List.of() : opening.ranges;
    }

    private static List<int[]> slots(List<int[]> ranges) {
        List<int[]> slots = new ArrayList<>();
        for (int[] range : ranges) {
            for (int t = range[0]; t + SLOT <= range[1]; t += SLOT) {
                slots.add(new int[]{t, t + SLOT});
            }
        }
        return slots;
    }

    /** What active bookings hold on that date, padding included: a staff member's, or an individual salon's. */
    private static List<int[]> taken(Store store, String salonId, String staffId, LocalDate date, String except) {
        List<int[]> taken = new ArrayList<>();
        for (Store.Booking k : store.bookings.values()) {
            if (!k.cancelled && k.salonId.equals(salonId) && k.date.equals(date.toString()) && !k.id.equals(except)
                    && (staffId == null || staffId.equals(k.staffId))) {
                taken.add(new int[]{k.start, k.end + k.padding});
            }
        }
        return taken;
    }

    private static boolean overlaps(List<int[]> taken, int start, int end) {
        for (int[] t : taken) {
            if (start < t[1] && t[0] < end) {
                return true;
            }
        }
        return false;
    }

    /** A new booking, or with um_id the same booking moved to another date, time or staff member. */
    private static Object book(Req r) {
        Store.User u = r.user();
        Store.Booking k = r.str("um_id").isEmpty() ? null : booking(r, true, true);
        if (k != null && k.cancelled) {
            throw new Fail("This booking is cancelled.");
        }
        Store.User salon = k == null ? r.salonById("fk_ud_id") : r.store.users.get(k.salonId);
        Store.Service service = service(r, salon, "fk_uss_id");
        LocalDate date = date(r.str("date"));
        int start = Store.minutes(r.str("start_time"));
        int end = Store.minutes(r.str("end_time"));
        if (date == null) {
            throw new Fail("Please select a date.");
        }
        if (start < 0 || end <= start) {
            throw new Fail("Please select a time.");
        }
        Store.User staff = null;
        if (salon.type == 2) {
            staff = r.store.users.get(r.str("fk_staff_id"));
            if (staff == null || staff.type != 5 || !staff.salonId.equals(salon.id)
                    || !staff.staffServices.contains(service.id)) {
                throw new Fail("Please select a staff member.");
            }
        }
        int padding = Store.duration(service.padding);
        if (work(salon, staff, date).stream().noneMatch(w -> w[0] <= start && end <= w[1])) {
            throw new Fail("This time is not available.");
        }
        if (overlaps(taken(r.store, salon.id, staff == null ? null : staff.id, date, k == null ? null : k.id), start, end + padding)) {
            throw new Fail("This time is already booked.");
        }
        if (k == null) {
            k = new Store.Booking();
            k.id = r.store.nextId();
            k.customerId = u.id;
            k.salonId = salon.id;
            r.store.bookings.put(k.id, k);
        }
        k.staffId = staff == null ? "" : staff.id;
        k.serviceId = service.id;
        k.serviceName = service.name;
        k.price = service.price;
        k.duration = service.duration;
        k.padding = padding;
        k.date = date.toString();
        k.start = start;
        k.end = end;
        return map("um_id", k.id);
    }

    /** The booking named by um_id, if the caller is its customer (byCustomer) or works at its salon (bySalon). */
    private static Store.Booking booking(Req r, boolean byCustomer, boolean bySalon) {
        Store.User u = r.user();
        Store.Booking k = r.store.bookings.get(r.str("um_id"));
        boolean salonSide = k != null && (u.id.equals(k.salonId) || (u.type == 5 && u.salonId.equals(k.salonId)));
        if (k == null || !((byCustomer && u.id.equals(k.customerId)) || (bySalon && salonSide))) {
            throw new Fail("Booking not found.");
        }
        return k;
    }

    private static Object cancel(Store.Booking k) {
        if (k.cancelled) {
            throw new Fail("This booking is already cancelled.");
        }
        k.cancelled = true;
        return "true";
    }

    /** A customer's bookings by date, latest first; a salon's or staff member's for one date (default today). */
    private static Object myBookings(Req r) {
        Store.User u = r.user();
        List<Store.Booking> list = new ArrayList<>();
        if (u.type == 4) {
            for (Store.Booking k : r.store.bookings.values()) {
                if (k.customerId.equals(u.id)) {
                    list.add(k);
                }
            }
            list.sort(Comparator.comparing((Store.Booking k) -> k.date).reversed().thenComparingInt(k -> k.start));
        } else {
            Store.User salon = r.salon();
            LocalDate date = date(r.str("date"));
            String day = (date == null ? LocalDate.now() : date).toString();
            String staffId = u.type == 5 ? u.id : r.str("staff_id");
            for (Store.Booking k : r.store.bookings.values()) {
                if (k.salonId.equals(salon.id) && k.date.equals(day) && (staffId.isEmpty() || staffId.equals(k.staffId))) {
                    list.add(k);
                }
            }
            list.sort(Comparator.comparingInt(k -> k.start));
        }
        Map<String, List<Object>> byDate = new LinkedHashMap<>();
        for (Store.Booking k : list) {
            byDate.computeIfAbsent(k.date, d -> new ArrayList<>()).add(row(r.store, k));
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byDate.entrySet()) {
            LocalDate d = LocalDate.parse(e.getKey());
            data.add(map("date", d.format(LONG_DATE), "day", Store.DAYS.get(d.getDayOfWeek().getValue() - 1),
                    "booking", e.getValue()));
        }
        return data;
    }

    private static Map<String, Object> row(Store store, Store.Booking k) {
        Store.User customer = store.users.get(k.customerId);
        Store.User salon = store.users.get(k.salonId);
        Store.User staff = store.users.get(k.staffId);
        String time = Store.clock(k.start) + " - " + Store.clock(k.end);
        String cancelled = k.cancelled ? "1" : "0";
        return map("um_id", k.id, "fk_customer_id", k.customerId, "customer_name", customer == null ? "" : customer.name,
                "uss_id", k.serviceId, "service", k.serviceName, "service_name", k.serviceName,
                "service_duration", k.duration, "duration", k.duration, "price", k.price,
                "staff_id", k.staffId, "staff_name", staff == null ? "" : staff.name,
                "ud_id", k.salonId, "salon_name", salon == null ? "" : salon.displayName(),
                "image", salon == null ? "" : salon.profileImage,
                "day", Store.DAYS.get(date(k).getDayOfWeek().getValue() - 1), "booking_date", k.date,
                "booking_time", time, "start_time", Store.clock(k.start), "end_time", Store.clock(k.end),
                "is_cancelled", cancelled, "cancelled", cancelled);
    }
}
