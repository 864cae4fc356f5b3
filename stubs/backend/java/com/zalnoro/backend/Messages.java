/*
 * Keeps one chat per pair of user ids, with messages in the Store list. Each user's cleared entry
 * hides messages whose numeric id is not above it. The inbox lists chats by latest message, and
 * the conversation gives 20 a page, newest first, marking the caller's incoming messages read.
 */
package com.zalnoro.backend;

import com.zalnoro.backend.Backend.Fail;
import com.zalnoro.backend.Backend.Req;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zalnoro.backend.Backend.map;

/**
 * Part of the backend stand-in: conversations between two users (a customer and a salon, or any
 * two accounts), with text or image messages, the inbox, paging and deleting a thread.
 */
final class Messages {

    private static final int PER_PAGE = 20;

    private Messages() {
    }

    static void register(Backend b) {
        b.route("user/get-inbox", Messages::inbox);
        b.route("user/delete-thread", r -> {
            Store.User u = r.user();
            Store.Chat chat = r.store.chats.get(r.str("thread_id"));
            if (chat == null || !(u.id.equals(chat.userA) || u.id.equals(chat.userB))) {
                throw new Fail("Conversation not found.");
            }
            List<Store.Message> shown = shown(r.store, chat, u);
            chat.cleared.put(u.id, shown.isEmpty() ? chat.cleared.getOrDefault(u.id, 0)
                    : Integer.parseInt(shown.get(shown.size() - 1).id));
            return "true";
        });
        b.route("user/get-conversation", Messages::conversation);
        b.route("user/send-message", Messages::send);
    }

    private static Store.Chat chat(Store store, String a, String b, boolean create) {
        for (Store.Chat c : store.chats.values()) {
            if ((c.userA.equals(a) && c.userB.equals(b)) || (c.userA.equals(b) && c.userB.equals(a))) {
                return c;
            }
        }
        if (!create) {
            return null;
        }
        Store.Chat c = new Store.Chat();
        c.id = store.nextId();
        c.userA = a;
        c.userB = b;
        store.chats.put(c.id, c);
        return c;
    }

    /** The chat's messages this user has not deleted, oldest first. */
    private static List<Store.Message> shown(Store store, Store.Chat chat, Store.User u) {
        int cleared = chat.cleared.getOrDefault(u.id, 0);
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message m : store.messages) {
            if (m.chatId.equals(chat.id) && Integer.parseInt(m.id) > cleared) {
                list.add(m);
            }
        }
        return list;
    }

    /** A server time in the caller's time_zone, "yyyy-MM-dd HH:mm:ss". */
    private static String when(Req r, LocalDateTime time) {
        ZoneId zone;
        try {
            zone = ZoneId.of(r.str("time_zone"));
        } catch (RuntimeException e) {
            zone = ZoneOffset.UTC;
        }
        return time.atOffset(ZoneOffset.UTC).atZoneSameInstant(zone).format(Accounts.STAMP);
    }

    private static Object inbox(Req r) {
        Store.User u = r.user();
        List<Object[]> rows = new ArrayList<>();
        for (Store.Chat chat : r.store.chats.values()) {
            Store.User other = r.store.users.get(u.id.equals(chat.userA) ? chat.userB : chat.userA);
            List<Store.Message> shown = shown(r.store, chat, u);
            if (!(u.id.equals(chat.userA) || u.id.equals(chat.userB)) || other == null || shown.isEmpty()) {
                continue;
            }
            Store.Message last = shown.get(shown.size() - 1);
            long unread = shown.stream().filter(m -> m.to.equals(u.id) && !m.read).count();
            rows.add(new Object[]{last.time, map("thread_id", chat.id, "to_id", other.id, "receiver_id", other.id,
                    "name", other.displayName(), "profile_image", other.profileImage,
                    "message", last.text.isEmpty() && !last.attachment.isEmpty() ? "Image" : last.text,
                    "last_message_date", when(r, last.time), "mr_to_read", String.valueOf(unread))});
        }
        rows.sort((x, y) -> ((LocalDateTime) y[0]).compareTo((LocalDateTime) x[0]));
        List<Object> data = new ArrayList<>();
        for (Object[] row : rows) {
            data.add(row[1]);
        }
        return data;
    }

    /** Newest first, 20 a page; reading marks the messages to the caller as read. */
    private static Object conversation(Req r) {
        Store.User u = r.user();
        Store.User other = r.store.users.get(r.str("fk_to_ud_id"));
        if (other == null) {
            throw new Fail("User not found.");
        }
        Store.Chat chat = chat(r.store, u.id, other.id, false);
        List<Store.Message> shown = chat == null ? new ArrayList<>() : shown(r.store, chat, u);
        int total = shown.size();
        int page = r.page();
        List<Object> rows = new ArrayList<>();
        for (int i = total - 1 - (page - 1) * PER_PAGE; i >= 0 && i > total - 1 - page * PER_PAGE; i--) {
            Store.Message m = shown.get(i);
            if (m.to.equals(u.id)) {
                m.read = true;
            }
            rows.add(message(r, m));
        }
        return map("_meta", map("totalCount", total, "pageCount", (total + PER_PAGE - 1) / PER_PAGE,
                "currentPage", page, "perPage", PER_PAGE), "thread", rows);
    }

    private static Object send(Req r) {
        Store.User u = r.user();
        Store.User other = r.store.users.get(r.str("fk_to_ud_id"));
        if (other == null || other == u) {
            throw new Fail("User not found.");
        }
        Store.Message m = new Store.Message();
        m.type = r.str("fk_mt_id").equals("2") ? "2" : "1";
        m.text = r.str("m_message");
        m.attachment = "";
        Store.Upload file = r.filesByName.getOrDefault("attachment", r.files.isEmpty() ? null : r.files.get(0));
        if (m.type.equals("2")) {
            if (file == null) {
                throw new Fail("Please choose a picture.");
            }
            m.attachment = r.keep(file).url;
        } else if (m.text.isEmpty()) {
            throw new Fail("Please enter a message.");
        }
        m.id = r.store.nextId();
        m.chatId = chat(r.store, u.id, other.id, true).id;
        m.from = u.id;
        m.to = other.id;
        m.time = LocalDateTime.now(ZoneOffset.UTC);
        r.store.messages.add(m);
        return message(r, m);
    }

    private static Map<String, Object> message(Req r, Store.Message m) {
        Store.User from = r.store.users.get(m.from);
        Store.User to = r.store.users.get(m.to);
        return map("m_id", m.id, "fk_mt_id", m.type, "m_message", m.text, "attachment", m.attachment,
                "fk_from_ud_id", m.from, "fk_to_ud_id", m.to, "from_name", from == null ? "" : from.displayName(),
                "to_name", to == null ? "" : to.displayName(), "date", when(r, m.time));
    }
}
