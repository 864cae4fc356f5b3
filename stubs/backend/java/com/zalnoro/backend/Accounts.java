package com.zalnoro.backend;

import com.zalnoro.backend.Backend.Fail;
import com.zalnoro.backend.Backend.Req;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import static com.zalnoro.backend.Backend.map;

/**
 * Part of the backend stand-in: accounts (sign-up with an e-mailed code, login, logout, delete),
 * settings, personal and general info, location address, profile picture and photo album.
 */
final class Accounts {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Accounts() {
    }

    static void register(Backend b) {
        b.route("account/verify", Accounts::verify);
        b.route("account/signup", Accounts::signUp);
        b.route("account/login", Accounts::login);
        b.route("account/logout", r -> {
            r.user();
            r.store.tokens.remove(r.str("access_token"));
            return "true";
        });
        b.route("account/delete-account", r -> {
            r.store.removeUser(r.user());
            return "true";
        });
        b.route("user/change-password", Accounts::changePassword);
        b.route("user/get-settings", Accounts::settings);
        b.route("user/update-settings", Accounts::updateSettings);
        b.route("customer/get-personal-info", r -> {
            Store.User u = r.user();
            return map("name", u.name, "email", u.email, "phone_num", u.phone, "about", u.about, "address", address(u));
        });
        b.route("customer/update-personal-info", Accounts::updatePersonalInfo);
        b.route("user/get-general-info", r -> {
            Store.User u = r.user();
            return map("business_name", u.businessName, "ud_name", u.name, "ud_email", u.email,
                    "contact_number", u.phone, "website_url", u.website, "about", u.about, "description", u.about,
                    "ud_profile_Image", u.profileImage);
        });
        b.route("user/update-general-info", Accounts::updateGeneralInfo);
        b.route("user/get-location-address", r -> location(r.user()));
        b.route("user/update-location-address", Accounts::updateLocation);
        b.route("user/get-profile-image", r -> map("ud_profile_Image", r.user().profileImage));
        b.route("user/update-profile-image", r -> {
            Store.User u = r.user();
            if (r.files.isEmpty()) {
                throw new Fail("Please choose a picture.");
            }
            u.profileImage = r.keep(r.files.get(0)).url;
            return map("ud_profile_Image", u.profileImage);
        });
        b.route("user/delete-profile-image", r -> {
            r.user().profileImage = "";
            return "true";
        });
        b.route("user/get-album-images", r -> album(r.owner()));
        b.route("user/add-album-image", r -> {
            Store.User u = r.owner();
            if (r.files.isEmpty()) {
                throw new Fail("Please choose a picture.");
            }
            for (Store.Upload f : r.files) {
                u.album.add(r.keep(f));
            }
            return album(u);
        });
        b.route("user/delete-album-images", r -> {
            List<String> ids = Arrays.asList(r.need("image_id", "Please choose a picture.").split("\\s*,\\s*"));
            r.owner().album.removeIf(p -> ids.contains(p.id));
            return "true";
        });
    }

    private static String email(Req r, String field, Store.User self) {
        String email = r.need(field, "Please enter your e-mail address.");
        if (!EMAIL.matcher(email).matches()) {
            throw new Fail("Please enter a valid e-mail address.");
        }
        Store.User other = r.store.userByEmail(email);
        if (other != null && other != self) {
            throw new Fail("This e-mail address is already registered.");
        }
        return email;
    }

    /** Mails the code the app made to the address; sign-up then needs it. */
    private static Object verify(Req r) {
        r.need("ud_name", "Please enter your name.");
        String email = email(r, "ud_email", null);
        r.store.mail.put(email.toLowerCase(), r.need("ud_verify_code", "Verification code is missing."));
        return "true";
    }

    private static Object signUp(Req r) {
        int type = r.num("fk_ut_id");
        if (type != 2 && type != 3 && type != 4) {
            throw new Fail("Please choose an account type.");
        }
        String name = r.need("ud_name", "Please enter your name.");
        String email = email(r, "ud_email", null);
        String password = r.need("ud_password", "Please enter a password.");
        if (!r.store.mail.containsKey(email.toLowerCase())) {
            throw new Fail("Please verify your e-mail address first.");
        }
        Store.User u = newUser(r.store, type, name, email, password);
        u.gender = r.str("ud_gender");
        u.deviceId = r.str("ud_device_id");
        u.deviceType = r.str("ud_device_type");
        if (u.isSalon()) {
            u.businessName = r.str("business_name").isEmpty() ? name : r.str("business_name");
        }
        return account(r.store, u);
    }

    static Store.User newUser(Store store, int type, String name, String email, String password) {
        Store.User u = new Store.User();
        u.id = store.nextId();
        u.type = type;
        u.name = name;
        u.email = email;
        u.password = password;
        u.created = LocalDateTime.now().format(STAMP);
        u.updated = u.created;
        store.users.put(u.id, u);
        return u;
    }

    /** Opens a session and describes the account the way login and sign-up answer. */
    private static Object account(Store store, Store.User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, u.id);
        return map("ud_id", u.id, "fk_ut_id", String.valueOf(u.type), "ud_name", u.name, "ud_email", u.email,
                "ud_password", "", "ud_gender", u.gender, "tw_id", "", "fb_id", "", "ud_enabled", "1", "ud_deleted", "0",
                "ud_created_date", u.created, "ud_update_date", u.updated, "ud_profile_Image", u.profileImage,
                "business_name", u.businessName, "access_token", token);
    }

    private static Object login(Req r) {
        String email = r.need("ud_email", "Please enter your e-mail address.");
        String password = r.need("ud_password", "Please enter your password.");
        Store.User u = r.store.userByEmail(email);
        if (u == null || !u.password.equals(password)) {
            throw new Fail("Invalid e-mail address or password.");
        }
        return account(r.store, u);
    }

    private static Object changePassword(Req r) {
        Store.User u = r.user();
        String old = r.need("ud_old_password", "Please enter your old password.");
        String password = r.need("ud_password", "Please enter a new password.");
        if (!u.password.equals(old)) {
            throw new Fail("Your old password is not correct.");
        }
        u.password = password;
        return "true";
    }

    private static Object settings(Req r) {
        Store.User u = r.user();
        Map<String, Object> data = map("ud_name", u.name, "ud_email", u.email);
        data.putAll(u.settings);
        return data;
    }

    /** Name and e-mail; any other field sent is kept as a setting. */
    private static Object updateSettings(Req r) {
        Store.User u = r.user();
        String name = r.need("ud_name", "Please enter your name.");
        u.email = email(r, "ud_email", u);
        u.name = name;
        for (Map.Entry<String, String> e : r.fields.entrySet()) {
            if (!List.of("access_token", "ud_name", "ud_email").contains(e.getKey())) {
                u.settings.put(e.getKey(), e.getValue());
            }
        }
        return "true";
    }

    private static Object updatePersonalInfo(Req r) {
        Store.User u = r.user();
        String name = r.need("name", "Please enter your name.");
        u.email = email(r, "email", u);
        u.name = name;
        u.phone = r.str("phone_num");
        u.about = r.str("about");
        return "true";
    }

    private static Object updateGeneralInfo(Req r) {
        Store.User u = r.user();
        if (r.has("business_name")) {
            u.businessName = r.need("business_name", "Please enter the business name.");
        }
        if (r.has("ud_name")) {
            u.name = r.need("ud_name", "Please enter your name.");
        }
        if (r.has("contact_number")) {
            u.phone = r.str("contact_number");
        }
        if (r.has("website_url")) {
            u.website = r.str("website_url");
        }
        if (r.has("about") || r.has("description")) {
            u.about = r.has("about") ? r.str("about") : r.str("description");
        }
        return "true";
    }

    static Map<String, Object> location(Store.User u) {
        return map("ua_address", u.address, "ua_address2", u.address2, "ua_city", u.city, "ua_zipcode", u.zipcode,
                "ua_lat", u.lat, "ua_lang", u.lng);
    }

    /** The address on one line, its parts that are set joined by ", ". */
    static String address(Store.User u) {
        List<String> parts = new ArrayList<>();
        for (String p : new String[]{u.address2, u.address, u.city, u.zipcode}) {
            if (!p.isEmpty()) {
                parts.add(p);
            }
        }
        return String.join(", ", parts);
    }

    private static Object updateLocation(Req r) {
        Store.User u = r.user();
        for (String field : new String[]{"ua_lat", "ua_lang"}) {
            if (!r.str(field).isEmpty()) {
                try {
                    Double.parseDouble(r.str(field));
                } catch (NumberFormatException e) {
                    throw new Fail("Please choose the location again.");
                }
            }
        }
        u.address = r.has("ua_address") ? r.str("ua_address") : u.address;
        u.address2 = r.has("ua_address2") ? r.str("ua_address2") : u.address2;
        u.city = r.has("ua_city") ? r.str("ua_city") : u.city;
        u.zipcode = r.has("ua_zipcode") ? r.str("ua_zipcode") : u.zipcode;
        u.lat = r.has("ua_lat") ? r.str("ua_lat") : u.lat;
        u.lng = r.has("ua_lang") ? r.str("ua_lang") : u.lng;
        return "true";
    }

    private static Object album(Store.User u) {
        List<Object> list = new ArrayList<>();
        for (Store.Upload p : u.album) {
            list.add(map("image_id", p.id, "image", p.url));
        }
        return list;
    }
}
