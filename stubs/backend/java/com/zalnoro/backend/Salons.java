/*
 * Serves salon setup and customer browsing routes, all reading and writing the shared in-memory
 * Store. Owner routes go through r.owner() and staff routes through staff(), which checks the
 * member belongs to the caller's business. Salon search filters every salon user, sorts by
 * haversine miles from the caller, and pages ten at a time.
 */
package com.zalnoro.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalnoro.backend.Backend.Fail;
import com.zalnoro.backend.Backend.Req;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static com.zalnoro.backend.Backend.map;

/**
 * Part of the backend stand-in: what a salon (business or individual) sets up and customers look
 * at: categories, services, opening hours, staff with their services and hours, customers and
 * notes, the salon search, details, reviews and favourites.
 */
final class Salons {

    private Salons() {
    }

    static void register(Backend b) {
        b.route("user/business-category", r -> {
            Store.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (Store.Category c : r.store.categories) {
                list.add(map("sc_id", c.id, "sc_name", c.name, "sc_image", r.base + "images/" + c.image,
                        "sc_gender", c.gender, "is_selected", u.categories.contains(c.id) ? "1" : "0"));
            }
            return list;
        });
        b.route("user/update-business-category", r -> {
            Store.User u = r.owner();
            List<String> ids = Arrays.asList(r.str("add_sc_id").split("\\s*,\\s*"));
            u.categories.clear();
            for (Store.Category c : r.store.categories) {
                if (ids.contains(c.id)) {
                    u.categories.add(c.id);
                }
            }
            return "true";
        });
        b.route("user/user-business-category", r -> menu(r.store, r.owner(), s -> service(s)));
        b.route("customer/user-business-category", r -> menu(r.store, r.salonById("fk_ud_id"), s -> service(s)));
        b.route("user/get-user-business-category", r -> service(ownService(r)));
        b.route("customer/service-detail", r -> {
            r.user();
            Store.Service s = r.store.services.get(r.str("uss_id"));
            if (s == null) {
                throw new Fail("Service not found.");
            }
            return service(s);
        });
        b.route("user/add-user-business-category", r -> {
            Store.Service s = new Store.Service();
            s.id = r.store.nextId();
            s.salonId = r.owner().id;
            s.dsId = r.str("fk_ds_id");
            editService(r, s);
            r.store.services.put(s.id, s);
            return service(s);
        });
        b.route("user/update-user-business-category", r -> {
            editService(r, ownService(r));
            return "true";
        });
        b.route("user/delete-user-business-category", r -> {
            Store.Service s = ownService(r);
            r.store.services.remove(s.id);
            for (Store.User u : r.store.users.values()) {
                u.staffServices.remove(s.id);
            }
            return "true";
        });
        b.route("user/staffs-salon-service-list", r -> {
            Store.User salon = r.salon();
            List<Object> list = new ArrayList<>();
            for (Store.Service s : r.store.services.values()) {
                if (s.salonId.equals(salon.id)) {
                    list.add(map("uss_id", s.id, "uss_name", s.name, "sc_name", r.store.category(s.scId).name));
                }
            }
            return list;
        });
        b.route("user/get-business-hours", r -> hours(r.owner()));
        b.route("user/update-business-hours", Salons::updateHours);
        b.route("user/get-staff-list", r -> {
            Store.User salon = r.salon();
            List<Object> list = new ArrayList<>();
            for (Store.User s : r.store.users.values()) {
                if (s.type == 5 && s.salonId.equals(salon.id)) {
                    list.add(map("staff_id", s.id, "staff_name", s.name, "staff_image", s.profileImage));
                }
            }
            return list;
        });
        b.route("user/add-new-staff", Salons::addStaff);
        b.route("user/get-staff-details", r -> {
            Store.User s = staff(r);
            return map("staff_id", s.id, "staff_name", s.name, "staff_email", s.email, "staff_desc", s.staffDesc,
                    "staff_image", s.profileImage);
        });
        b.route("user/update-staff", r -> {
            Store.User s = staff(r);
            s.name = r.need("staff_name", "Please enter the first name.");
            s.staffDesc = r.str("staff_desc");
            Store.Upload image = r.filesByName.get("staff_image");
            if (image != null) {
                s.profileImage = r.keep(image).url;
            }
            return "true";
        });
        b.route("user/delete-staff", r -> {
            r.store.removeUser(staff(r));
            return "true";
        });
        b.route("user/get-staff-categories", r -> {
            Store.User salon = r.owner();
            Set<String> chosen = r.str("staff_id").isEmpty() ? Set.of() : staff(r).staffServices;
            return menu(r.store, salon, s -> {
                Map<String, Object> m = service(s);
                m.put("is_selected", chosen.contains(s.id) ? "1" : "0");
                return m;
            });
        });
        b.route("user/update-staff-categories", r -> {
            Store.User s = staff(r);
            List<String> ids = Arrays.asList(r.str("fk_uss_id").split("\\s*,\\s*"));
            s.staffServices.clear();
            for (Store.Service service : r.store.services.values()) {
                if (service.salonId.equals(s.salonId) && ids.contains(service.id)) {
                    s.staffServices.add(service.id);
                }
            }
            return "true";
        });
        b.route("user/get-staff-business-hours", r -> {
            Store.User s = staff(r);
            List<Object> list = new ArrayList<>();
            for (String day : Store.DAYS) {
                List<int[]> ranges = s.staffHours.get(day);
                if (ranges != null) {
                    List<Object> times = new ArrayList<>();
                    for (int[] t : ranges) {
                        times.add(map("sbh_open_time", Store.clock(t[0]), "sbh_close_time", Store.clock(t[1])));
                    }
                    list.add(map("sbh_day", day, "sbh_business_time", times));
                }
            }
            return list;
        });
        b.route("user/update-staff-business-hours", r -> {
            Store.User s = staff(r);
            for (Map.Entry<String, JsonElement> e : json(r, "staff_business_time").entrySet()) {
                String time = e.getValue().getAsJsonObject().has("time") ? e.getValue().getAsJsonObject().get("time").getAsString() : "";
                List<int[]> ranges = ranges(time);
                if (ranges.isEmpty()) {
                    s.staffHours.remove(day(e.getKey()));
                } else {
                    s.staffHours.put(day(e.getKey()), ranges);
                }
            }
            return "true";
        });
        b.route("user/customer-list", Salons::customers);
        b.route("user/get-note-list", r -> {
            Store.User salon = r.salon();
            String customerId = r.need("fk_customer_id", "Customer not found.");
            List<Object> list = new ArrayList<>();
            for (Store.Note n : r.store.notes.values()) {
                if (n.salonId.equals(salon.id) && n.customerId.equals(customerId)) {
                    Store.Service s = r.store.services.get(n.serviceId);
                    Store.User author = r.store.users.get(n.authorId);
                    list.add(map("note_id", n.id, "service_id", n.serviceId, "service_name", s == null ? "" : s.name,
                            "staff_name", author == null ? "" : author.name, "note", n.text));
                }
            }
            return list;
        });
        b.route("user/add-note", r -> {
            Store.User salon = r.salon();
            Store.Note n = new Store.Note();
            n.id = r.store.nextId();
            n.salonId = salon.id;
            n.authorId = r.user().id;
            n.customerId = r.need("fk_customer_id", "Customer not found.");
            if (!r.store.users.containsKey(n.customerId)) {
                throw new Fail("Customer not found.");
            }
            editNote(r, n);
            r.store.notes.put(n.id, n);
            return map("note_id", n.id);
        });
        b.route("user/update-note", r -> {
            editNote(r, note(r));
            return "true";
        });
        b.route("user/delete-note", r -> {
            r.store.notes.remove(note(r).id);
            return "true";
        });
        b.route("customer/salon-list", Salons::salonList);
        b.route("customer/salon-names", r -> {
            r.user();
            String name = r.str("name").toLowerCase();
            List<Object> list = new ArrayList<>();
            for (Store.User s : r.store.users.values()) {
                List<String> names = new ArrayList<>();
                for (Store.Service service : r.store.services.values()) {
                    if (service.salonId.equals(s.id)) {
                        names.add(service.name);
                    }
                }
                if (s.isSalon() && !name.isEmpty() && (s.displayName().toLowerCase().contains(name)
                        || names.stream().anyMatch(n -> n.toLowerCase().contains(name)))) {
                    list.add(map("name", s.displayName(), "services", String.join(", ", names)));
                }
            }
            return list;
        });
        b.route("customer/salon-address", r -> {
            r.user();
            return Accounts.location(r.salonById("fk_ud_id"));
        });
        b.route("customer/salon-details", r -> {
            r.user();
            Store.User s = r.salonById("ud_id");
            Map<String, Object> hours = new LinkedHashMap<>();
            for (Map.Entry<String, Store.Day> e : s.hours.entrySet()) {
                List<int[]> ranges = e.getValue().ranges;
                if (e.getValue().open && !ranges.isEmpty()) {
                    hours.put(e.getKey(), map("ubh_open_time", Store.clock(ranges.get(0)[0]),
                            "ubh_close_time", Store.clock(ranges.get(ranges.size() - 1)[1])));
                }
            }
            return map("about", s.about, "contact_number", s.phone, "email", s.email, "website_url", s.website,
                    "hours", hours);
        });
        b.route("customer/add-review", r -> {
            Store.User u = r.user();
            Store.User salon = r.salonById("fk_ud_id");
            double rating;
            try {
                rating = Double.parseDouble(r.str("ur_rating"));
            } catch (NumberFormatException e) {
                rating = 0;
            }
            if (rating < 1 || rating > 5) {
                throw new Fail("Please choose a rating.");
            }
            r.store.reviews.removeIf(v -> v.salonId.equals(salon.id) && v.customerId.equals(u.id));
            Store.Review v = new Store.Review();
            v.salonId = salon.id;
            v.customerId = u.id;
            v.rating = String.valueOf(rating);
            v.text = r.str("ur_review");
            r.store.reviews.add(v);
            return "true";
        });
        b.route("customer/get-reviews", r -> {
            r.user();
            Store.User salon = r.salonById("fk_ud_id");
            List<Object> list = new ArrayList<>();
            for (Store.Review v : r.store.reviews) {
                Store.User author = r.store.users.get(v.customerId);
                if (v.salonId.equals(salon.id) && author != null) {
                    list.add(map("ud_id", author.id, "ud_name", author.name, "ur_rating", v.rating,
                            "ur_review", v.text, "cp_profile_image", author.profileImage));
                }
            }
            return list;
        });
        b.route("customer/add-favourite", r -> {
            r.user().favourites.add(r.salonById("fk_ud_id").id);
            return "true";
        });
        b.route("customer/remove-favourite", r -> {
            r.user().favourites.remove(r.str("fk_ud_id"));
            return "true";
        });
        b.route("customer/get-favourite-list", r -> {
            Store.User u = r.user();
            List<Object> items = new ArrayList<>();
            for (String id : u.favourites) {
                Store.User s = r.store.users.get(id);
                items.add(map("ud_id", s.id, "fk_ut_id", String.valueOf(s.type), "profile_image", s.profileImage,
                        "album_images", r.store.albumUrls(s), "business_name", s.displayName(), "description", s.about,
                        "rating", r.store.rating(s.id), "contact_number", s.phone, "is_favourite", "1"));
            }
            return items.isEmpty() ? items : map("items", items);
        });
    }

    static Map<String, Object> service(Store.Service s) {
        return map("uss_id", s.id, "ds_id", s.dsId, "sc_id", s.scId, "uss_name", s.name, "uss_price", s.price,
                "fk_pt_id", s.priceType, "uss_duration", s.duration, "uss_padding_time", s.padding,
                "uss_description", s.description, "uss_customer_note", s.note);
    }

    /** The salon's chosen categories, each with its services as row() describes them. */
    private static List<Object> menu(Store store, Store.User salon, Function<Store.Service, Map<String, Object>> row) {
        List<Object> list = new ArrayList<>();
        for (Store.Category c : store.categories) {
            if (salon.categories.contains(c.id)) {
                List<Object> rows = new ArrayList<>();
                for (Store.Service s : store.services.values()) {
                    if (s.salonId.equals(salon.id) && s.scId.equals(c.id)) {
                        rows.add(row.apply(s));
                    }
                }
                list.add(map("sc_id", c.id, "usc_id", c.id, "sc_name", c.name, "subcategory", rows));
            }
        }
        return list;
    }

    private static Store.Service ownService(Req r) {
        Store.User salon = r.owner();
        Store.Service s = r.store.services.get(r.str("uss_id"));
        if (s == null || !s.salonId.equals(salon.id)) {
            throw new Fail("Service not found.");
        }
        return s;
    }

    private static void editService(Req r, Store.Service s) {
        String scId = r.str("sc_id");
        if (r.store.category(scId) == null) {
            throw new Fail("Please choose a category.");
        }
        String name = r.need("uss_name", "Please enter the service name.");
        String duration = r.need("uss_duration", "Please choose the duration.");
        if (Store.duration(duration) <= 0) {
            throw new Fail("Please choose the duration.");
        }
        String priceType = r.str("fk_pt_id").isEmpty() ? "1" : r.str("fk_pt_id");
        String price = r.str("uss_price");
        if (!price.isEmpty()) {
            try {
                Double.parseDouble(price);
            } catch (NumberFormatException e) {
                throw new Fail("Please enter a valid price.");
            }
        }
        s.scId = scId;
        s.name = name;
        s.duration = duration;
        s.priceType = priceType;
        s.price = priceType.equals("1") || priceType.equals("3") ? price : "";
        s.padding = r.str("uss_padding_time");
        s.description = r.str("uss_description");
        s.note = r.str("uss_customer_note");
    }

    private static List<Object> hours(Store.User salon) {
        List<Object> list = new ArrayList<>();
        for (String day : Store.DAYS) {
            Store.Day d = salon.hours.get(day);
            if (d != null) {
                List<Object> times = new ArrayList<>();
                for (int[] t : d.ranges) {
                    times.add(map("ubh_open_time", Store.clock(t[0]), "ubh_close_time", Store.clock(t[1])));
                }
                if (times.isEmpty()) {
                    times.add(map("ubh_open_time", "", "ubh_close_time", ""));
                }
                list.add(map("ubh_day", day, "ubh_full_day_open", d.open ? "1" : "0", "ubh_business_time", times));
            }
        }
        return list;
    }

    /** {"Monday":{"time":"09:00AM-06:00PM","flag":"1"}}: sets the day's hours ("-" keeps them) and whether it is open. */
    private static Object updateHours(Req r) {
        Store.User salon = r.owner();
        for (Map.Entry<String, JsonElement> e : json(r, "ubh_business_time").entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            String time = o.has("time") ? o.get("time").getAsString().trim() : "";
            List<int[]> ranges = time.isEmpty() || time.equals("-") ? null : ranges(time);
            Store.Day d = salon.hours.computeIfAbsent(day(e.getKey()), k -> new Store.Day());
            if (ranges != null) {
                d.ranges = ranges;
            }
            if (o.has("flag")) {
                d.open = o.get("flag").getAsString().equals("1");
            }
        }
        return "true";
    }

    private static JsonObject json(Req r, String field) {
        try {
            return JsonParser.parseString(r.need(field, "Please choose the hours.")).getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof Fail) {
                throw e;
            }
            throw new Fail("Please choose the hours.");
        }
    }

    private static String day(String name) {
        String day = Store.day(name);
        if (day == null) {
            throw new Fail("Unknown day " + name + ".");
        }
        return day;
    }

    private static List<int[]> ranges(String time) {
        List<int[]> ranges = Store.ranges(time);
        if (ranges == null) {
            throw new Fail("Please choose a closing time after the opening time.");
        }
        return ranges;
    }

    /** A business adds staff: a staff account (type 5) with a password e-mailed to them. */
    private static Object addStaff(Req r) {
        Store.User salon = r.owner();
        String name = r.need("staff_name", "Please enter the first name.");
        String email = r.need("staff_email", "Please enter the e-mail address.");
        if (r.store.userByEmail(email) != null) {
            throw new Fail("This e-mail address is already registered.");
        }
        String password = String.format("%08d", new SecureRandom().nextInt(100_000_000));
        Store.User s = Accounts.newUser(r.store, 5, name, email, password);
        s.salonId = salon.id;
        s.staffDesc = r.str("staff_desc");
        r.store.mail.put(email.toLowerCase(), password);
        return s.id;
    }

    /** The staff member named by staff_id, who must belong to the caller's business. */
    private static Store.User staff(Req r) {
        Store.User salon = r.owner();
        Store.User s = r.store.users.get(r.str("staff_id"));
        if (s == null || s.type != 5 || !s.salonId.equals(salon.id)) {
            throw new Fail("Staff member not found.");
        }
        return s;
    }

    /** Customers who booked at the caller's salon; for a staff member, those who booked with them. */
    private static Object customers(Req r) {
        Store.User u = r.user();
        Store.User salon = r.salon();
        Set<String> ids = new LinkedHashSet<>();
        for (Store.Booking b : r.store.bookings.values()) {
            if (b.salonId.equals(salon.id) && (u.type != 5 || u.id.equals(b.staffId))) {
                ids.add(b.customerId);
            }
        }
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            Store.User c = r.store.users.get(id);
            if (c != null) {
                list.add(map("customer_id", c.id, "customer_name", c.name, "phone", c.phone, "about", c.about,
                        "address", c.address, "address2", c.address2, "city", c.city, "zipcode", c.zipcode,
                        "customer_image", c.profileImage));
            }
        }
        return map("thread", list);
    }

    private static Store.Note note(Req r) {
        Store.User salon = r.salon();
        Store.Note n = r.store.notes.get(r.str("note_id"));
        if (n == null || !n.salonId.equals(salon.id)) {
            throw new Fail("Note not found.");
        }
        return n;
    }

    private static void editNote(Req r, Store.Note n) {
        String text = r.need("note", "Please enter the note.");
        Store.Service s = r.store.services.get(r.str("fk_uss_id"));
        if (s == null || !s.salonId.equals(n.salonId)) {
            throw new Fail("Please choose a service.");
        }
        n.serviceId = s.id;
        n.text = text;
    }

    /**
     * Salons nearest first, 10 a page, filtered by name, type (fk_ut_id 2/3), category (sc_id),
     * gender (a category for "1" men or "0" women; "2" serves both) and price range ("10-99").
     */
    private static Object salonList(Req r) {
        Store.User u = r.user();
        String name = r.str("name").toLowerCase();
        String type = r.str("fk_ut_id");
        String category = r.str("sc_id");
        String gender = r.str("gender");
        String[] price = r.str("price").split("-");
        double lat = number(r.str("ua_lat"));
        double lng = number(r.str("ua_lang"));
        List<Store.User> found = new ArrayList<>();
        Map<String, Double> distance = new LinkedHashMap<>();
        for (Store.User s : r.store.users.values()) {
            if (!s.isSalon() || !s.displayName().toLowerCase().contains(name)
                    || (!type.isEmpty() && !type.equals(String.valueOf(s.type)))
                    || (!category.isEmpty() && !s.categories.contains(category))
                    || (!gender.isEmpty() && s.categories.stream().map(r.store::category)
                    .noneMatch(c -> c.gender.equals(gender) || c.gender.equals("2")))
                    || (price.length == 2 && r.store.services.values().stream().noneMatch(v -> v.salonId.equals(s.id)
                    && !v.price.isEmpty() && number(v.price) >= number(price[0]) && number(v.price) <= number(price[1])))) {
                continue;
            }
            found.add(s);
            double salonLat = number(s.lat);
            double salonLng = number(s.lng);
            if (!Double.isNaN(lat) && !Double.isNaN(lng) && !Double.isNaN(salonLat) && !Double.isNaN(salonLng)) {
                distance.put(s.id, miles(lat, lng, salonLat, salonLng));
            }
        }
        found.sort(Comparator.comparingDouble(s -> distance.getOrDefault(s.id, Double.MAX_VALUE)));
        int perPage = 10;
        int page = r.page();
        List<Object> items = new ArrayList<>();
        for (Store.User s : found.subList(Math.min(found.size(), (page - 1) * perPage), Math.min(found.size(), page * perPage))) {
            Double miles = distance.get(s.id);
            items.add(map("ud_id", s.id, "fk_ut_id", String.valueOf(s.type), "business_name", s.displayName(),
                    "description", s.about, "profile_image", s.profileImage, "album_image", r.store.albumUrls(s),
                    "rating", r.store.rating(s.id), "contact_number", s.phone,
                    "is_favourite", u.favourites.contains(s.id) ? "1" : "0",
                    "distance", miles == null ? "" : String.format(java.util.Locale.US, "%.2f", miles),
                    "latitude", s.lat, "longitude", s.lng));
        }
        return map("_meta", map("totalCount", found.size(), "pageCount", (found.size() + perPage - 1) / perPage,
                "currentPage", page, "perPage", perPage), "items", items);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
