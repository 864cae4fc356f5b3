package com.zalnoro.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the backend's database: everything the server keeps, in memory. Only the
 * categories come from a data file (categories.json); the rest starts empty and is made through
 * the app. Tests read it through Backend.store().
 */
public class Store {

    public static final List<String> DAYS = Arrays.asList(
            "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday");

    /** An account: customer (4), business (2), individual (3) or a business's staff (5). */
    public static class User {
        public String id, email, password, name, gender = "", businessName = "";
        public int type;
        public String deviceId = "", deviceType = "", created, updated;
        public String profileImage = "", phone = "", about = "", website = "";
        public String address = "", address2 = "", city = "", zipcode = "", lat = "", lng = "";
        /** Staff only: the business that added them, and what the business wrote about them. */
        public String salonId = "", staffDesc = "";
        public final Set<String> categories = new LinkedHashSet<>();
        public final Map<String, Day> hours = new LinkedHashMap<>();
        public final Map<String, List<int[]>> staffHours = new LinkedHashMap<>();
        public final Set<String> staffServices = new LinkedHashSet<>();
        public final List<Upload> album = new ArrayList<>();
        public final Set<String> favourites = new LinkedHashSet<>();
        public final Map<String, String> settings = new LinkedHashMap<>();

        public boolean isSalon() {
            return type == 2 || type == 3;
        }

        /** The name others see: the business name of a salon, else the person's name. */
        public String displayName() {
            return isSalon() && !businessName.isEmpty() ? businessName : name;
        }
    }

    /** One weekday of a salon's opening hours: open or closed, and its time ranges. */
    public static class Day {
        public boolean open = true;
        public List<int[]> ranges = new ArrayList<>();
    }

    public static class Category {
        public String id, name, image, gender;
    }

    public static class Service {
        public String id, salonId, scId, dsId = "", name, duration, priceType, price, padding;
        public String description, note;
    }

    public static class Booking {
        public String id, customerId, salonId, staffId, serviceId, serviceName, price, duration;
        public String date;
        public int start, end, padding;
        public boolean cancelled;
    }

    public static class Review {
        public String salonId, customerId, rating, text;
    }

    public static class Note {
        public String id, salonId, customerId, serviceId, authorId, text;
    }

    /** A conversation between two users; cleared holds, per user, the last message id they deleted. */
    public static class Chat {
        public String id, userA, userB;
        public final Map<String, Integer> cleared = new HashMap<>();
    }

    public static class Message {
        public String id, chatId, from, to, type, text, attachment;
        public LocalDateTime time;
        public boolean read;
    }

    /** An uploaded file, served back at its url. */
    public static class Upload {
        public String id, contentType, url;
        public byte[] bytes;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** access_token to user id. */
    public final Map<String, String> tokens = new HashMap<>();
    /** What was last e-mailed to an address (lower case): a verification code or a staff password. */
    public final Map<String, String> mail = new HashMap<>();
    public final Map<String, Service> services = new LinkedHashMap<>();
    public final Map<String, Booking> bookings = new LinkedHashMap<>();
    public final List<Review> reviews = new ArrayList<>();
    public final Map<String, Note> notes = new LinkedHashMap<>();
    public final Map<String, Chat> chats = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<String, Upload> uploads = new HashMap<>();
    public final List<Category> categories = new ArrayList<>();
    private int lastId;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/categories.json")) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("categories")) {
                JsonObject o = e.getAsJsonObject();
                Category c = new Category();
                c.id = o.get("sc_id").getAsString();
                c.name = o.get("sc_name").getAsString();
                c.image = o.get("sc_image").getAsString();
                c.gender = o.get("sc_gender").getAsString();
                categories.add(c);
            }
        } catch (Exception e) {
            throw new IllegalStateException("categories.json is not on the classpath", e);
        }
    }

    synchronized void clear() {
        users.clear();
        tokens.clear();
        mail.clear();
        services.clear();
        bookings.clear();
        reviews.clear();
        notes.clear();
        chats.clear();
        messages.clear();
        uploads.clear();
        lastId = 0;
    }

    String nextId() {
        return String.valueOf(++lastId);
    }

    public User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    public Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Removes an account with its sessions; a business takes its staff and services with it. */
    void removeUser(User u) {
        users.remove(u.id);
        tokens.values().removeIf(id -> id.equals(u.id));
        services.values().removeIf(s -> s.salonId.equals(u.id));
        for (User other : new ArrayList<>(users.values())) {
            other.favourites.remove(u.id);
            if (other.type == 5 && other.salonId.equals(u.id)) {
                removeUser(other);
            }
        }
    }

    /** The average rating of a salon with one decimal, or "" when nobody has rated it. */
    public String rating(String salonId) {
        double sum = 0;
        int n = 0;
        for (Review r : reviews) {
            if (r.salonId.equals(salonId)) {
                sum += Double.parseDouble(r.rating);
                n++;
            }
        }
        return n == 0 ? "" : String.format(java.util.Locale.US, "%.1f", sum / n);
    }

    /** The salon's album urls, never empty: the profile picture (maybe "") stands in for none. */
    public List<String> albumUrls(User salon) {
        List<String> urls = new ArrayList<>();
        for (Upload p : salon.album) {
            urls.add(p.url);
        }
        if (urls.isEmpty()) {
            urls.add(salon.profileImage);
        }
        return urls;
    }

    /** Weekday name ("Mon", "monday") to its full name, or null. */
    static String day(String s) {
        String t = s == null ? "" : s.trim();
        for (String d : DAYS) {
            if (t.length() >= 3 && d.regionMatches(true, 0, t, 0, 3)) {
                return d;
            }
        }
        return null;
    }

    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*([AaPp])?\\.?[Mm]?\\.?");

    /** "09:30 AM", "9:30PM" or "21:30" to minutes of the day, or -1. */
    static int minutes(String s) {
        Matcher m = TIME.matcher(s == null ? "" : s.trim());
        if (!m.matches()) {
            return -1;
        }
        int h = Integer.parseInt(m.group(1));
        int min = Integer.parseInt(m.group(2));
        if (m.group(3) != null) {
            if (h < 1 || h > 12) {
                return -1;
            }
            h = h % 12 + (m.group(3).equalsIgnoreCase("p") ? 12 : 0);
        }
        return h > 24 || min > 59 ? -1 : h * 60 + min;
    }

    /** Minutes of the day to "09:30 AM". */
    static String clock(int minutes) {
        int h = minutes / 60 % 24;
        return String.format(java.util.Locale.US, "%02d:%02d %s", h % 12 == 0 ? 12 : h % 12, minutes % 60, h < 12 ? "AM" : "PM");
    }

    /** "09:00 AM-01:00 PM,02:00 PM - 06:00 PM" to ranges; null when one does not parse or ends before it starts. */
    static List<int[]> ranges(String s) {
        List<int[]> list = new ArrayList<>();
        for (String part : s.split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            String[] ends = part.split("-");
            if (ends.length != 2) {
                return null;
            }
            int open = minutes(ends[0]);
            int close = minutes(ends[1]);
            if (open < 0 || close <= open) {
                return null;
            }
            list.add(new int[]{open, close});
        }
        list.sort((a, b) -> a[0] - b[0]);
        return list;
    }

    /** "01:30" to 90; leading digits of anything else ("15 min") as minutes; 0 when none. */
    static int duration(String s) {
        String t = s == null ? "" : s.trim();
        Matcher m = Pattern.compile("(\\d+):(\\d+)").matcher(t);
        if (m.matches()) {
            return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
        }
        m = Pattern.compile("(\\d+).*").matcher(t);
        return m.matches() ? Integer.parseInt(m.group(1)) : 0;
    }
}
