/*
 * Drives the chat screens end to end under Robolectric, with the backend reset through
 * Ui.freshBackend before each test. Accounts are created and messages posted directly through Ui
 * helpers; then the app is signed into and its lists and rows are checked. The tests cover a
 * customer-to-salon exchange, inbox search and thread deletion, photo messages from the album
 * picker and from the camera, and paging of older messages. The helpers send and inbox wait on
 * adapter counts rather than sleeping. DeviceMedia answers the media store authority from a static
 * photo list, so the album screens read a known set of photos.
 */
package com.zalnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.zalnoro.backend.Backend;
import com.zalnoro.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MessagesTest {

    @Before
    public void setUp() {
        // Each test starts from a reset backend, so the accounts and messages it creates begin
        // from a known state.
        Ui.freshBackend();
    }

    @Test
    public void customerWritesToASalonAndReadsItsReply() {
        // Two accounts are created: a type 2 account that the customer later finds in the salon
        // list, and the type 4 account that signs in.
        Ui.account(2, "Hair Hall", "hall@example.com", "secret1");
        Ui.account(4, "Cara", "cara@example.com", "secret1");

        Activity dashboard = Ui.signIn("cara@example.com", "secret1");
        RecyclerView salons = dashboard.findViewById(R.id.mRecyclerView);
        // The salon list fills asynchronously, so the test waits for a first row before tapping
        // that row's message item.
        Ui.waitFor(() -> salons.getAdapter().getItemCount() > 0);
        CustomerBookingTest.row(salons, 0).findViewById(R.id.menu_message).performClick();
        Activity chat = Ui.next(dashboard);
        assertEquals("Hair Hall", Ui.text(chat, R.id.toolbar_title));
        send(chat, "Do you have time on Friday?");
        // The only message in the thread is the sender's own, so it is row 0 and is shown in the
        // right-hand text view.
        assertEquals("Do you have time on Friday?", text(CustomerBookingTest.row(chat.findViewById(R.id.recyclerViewConversation), 0), R.id.textViewRight));

        Activity salon = Ui.signIn("hall@example.com", "secret1");
        // inbox opens the Messages item on the salon's dashboard and waits for the new thread to
        // appear.
        RecyclerView inbox = inbox(salon);
        assertEquals("Cara", text(CustomerBookingTest.row(inbox, 0), R.id.textViewName));
        CustomerBookingTest.row(inbox, 0).findViewById(R.id.frontLayout).performClick();
        Activity salonChat = Ui.next(salon);
        RecyclerView thread = salonChat.findViewById(R.id.recyclerViewConversation);
        Ui.waitFor(() -> thread.getAdapter().getItemCount() == 1);
        // On the receiving side the same message shows in the left-hand view, so the side depends
        // on whether the signed-in account sent the message.
        assertEquals("Do you have time on Friday?", text(CustomerBookingTest.row(thread, 0), R.id.textViewLeft));
        send(salonChat, "Yes, at ten.");

        // A third sign-in as the customer: the inbox row for the salon now carries the reply text
        // as its message.
        RecyclerView customerInbox = inbox(Ui.signIn("cara@example.com", "secret1"));
        View row = CustomerBookingTest.row(customerInbox, 0);
        assertEquals("Hair Hall", text(row, R.id.textViewName));
        assertEquals("Yes, at ten.", text(row, R.id.textViewMessage));
    }

    @Test
    public void inboxSearchNarrowsAndAThreadFoundIsDeletedAfterTheQuestion() {
        // Both business accounts keep their access tokens, and the customer's ud_id is the
        // recipient of the two posts below, so the customer's inbox starts with two threads.
        String hall = Ui.account(2, "Hair Hall", "hall@example.com", "secret1").get("access_token").getAsString();
        String ivy = Ui.account(3, "Ivy Cuts", "ivy@example.com", "secret1").get("access_token").getAsString();
        JsonObject caraAccount = Ui.account(4, "Cara", "cara@example.com", "secret1");
        String cara = caraAccount.get("ud_id").getAsString();
        Ui.post("user/send-message", "access_token", hall, "fk_to_ud_id", cara, "fk_mt_id", "1", "m_message", "Welcome");
        Ui.post("user/send-message", "access_token", ivy, "fk_to_ud_id", cara, "fk_mt_id", "1", "m_message", "Hello");

        Activity dashboard = Ui.signIn("cara@example.com", "secret1");
        RecyclerView inbox = inbox(dashboard);
        Ui.waitFor(() -> inbox.getAdapter().getItemCount() == 2);
        EditText search = dashboard.findViewById(R.id.editTextSearchContact);
        // The lower-case query still matches the capitalised business name, so the search ignores
        // case.
        search.setText("ivy");
        Ui.waitFor(() -> inbox.getAdapter().getItemCount() == 1);
        assertEquals("Ivy Cuts", text(CustomerBookingTest.row(inbox, 0), R.id.textViewName));
        search.setText("hall");
        Ui.waitFor(() -> inbox.getAdapter().getItemCount() == 1);

        View hallRow = CustomerBookingTest.row(inbox, 0);
        assertEquals("Hair Hall", text(hallRow, R.id.textViewName));
        // The first delete tap is answered with the stay button, and the count staying at one
        // proves nothing was removed; the same row is tapped again and the delete is confirmed.
        hallRow.findViewById(R.id.relativeDelete).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.noStayTextView).performClick();
        Ui.settle();
        assertEquals(1, inbox.getAdapter().getItemCount());
        hallRow.findViewById(R.id.relativeDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteAcTextView).performClick();
        Ui.waitFor(() -> inbox.getAdapter().getItemCount() == 0);
        // Clearing the search after the deletion brings back only the other thread.
        search.setText("");
        Ui.waitFor(() -> inbox.getAdapter().getItemCount() == 1);
        assertEquals("Ivy Cuts", text(CustomerBookingTest.row(inbox, 0), R.id.textViewName));
        // The backend inbox also holds one thread, so the delete reached the server and was not
        // only a change to the list.
        assertEquals(1, Ui.post("user/get-inbox", "access_token", caraAccount.get("access_token").getAsString())
                .getAsJsonArray("data").size());
    }

    @Test
    public void photosFromTheAlbumsAndTheCameraAreSentAndShown() throws Exception {
        Ui.account(2, "Hair Hall", "hall@example.com", "secret1");
        Ui.account(4, "Cara", "cara@example.com", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        // Camera and storage permissions are granted up front, so the app's permission checks pass
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the jpg extension with the MIME map so a type can be found for the photo file.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        // One temporary directory serves as both the external storage and the public storage
        // directory, so the album photo and the camera output sit in one tree the test can read.
        Path storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        File photo = new File(storage.toFile(), "DCIM/Camera/beach.jpg");
        // Writes a real JPEG under DCIM/Camera so the app reads actual image bytes from disk.
        jpeg(photo);
        // The static list is cleared before the provider is registered under the media store
        // authority, so the only photo served is this one, in the album named Camera.
        DeviceMedia.photos.clear();
        DeviceMedia.photos.add(new Object[]{photo.getAbsolutePath(), "Camera", "1700000000"});
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // A resolve info is registered for the image-capture intent so the app finds an activity
        // to handle it; nothing runs there, and the test plays the camera's part by hand further
        // down.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        packages.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        Activity dashboard = Ui.signIn("cara@example.com", "secret1");
        RecyclerView salons = dashboard.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> salons.getAdapter().getItemCount() > 0);
        CustomerBookingTest.row(salons, 0).findViewById(R.id.menu_message).performClick();
        Activity chat = Ui.next(dashboard);
        RecyclerView thread = chat.findViewById(R.id.recyclerViewConversation);

        // from the albums
        Ui.click(chat, R.id.imageViewAttachedImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewPhotoLibrary).performClick();
        // The album picker is started for a result; the test builds that activity itself from the
        // captured intent.
        Intent albumsIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity albums = Ui.start(albumsIntent);
        RecyclerView albumList = albums.findViewById(R.id.mRecyclerView);
        // The adapter can be attached late, so the test waits both for it to exist and for its
        // single album row.
        Ui.waitFor(() -> albumList.getAdapter() != null && albumList.getAdapter().getItemCount() == 1);
        View album = CustomerBookingTest.row(albumList, 0);
        assertEquals("Camera", text(album, R.id.album_name));
        // The album row is opened with a dispatched down-and-up touch at its centre (see tap).
        tap(albumList, album);
        Intent photosIntent = shadowOf(albums).getNextStartedActivityForResult().intent;
        Activity photos = Ui.start(photosIntent);
        RecyclerView grid = photos.findViewById(R.id.mRecyclerView);
        Ui.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        CustomerBookingTest.row(grid, 0).findViewById(R.id.imageViewPhoto).performClick();
        // Results are handed back by hand: the photo grid's result goes to the album screen, which
        // then finishes, and the album screen's result goes to the chat.
        shadowOf(albums).receiveResult(photosIntent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        assertTrue(albums.isFinishing());
        shadowOf(chat).receiveResult(albumsIntent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        Ui.waitFor(() -> thread.getAdapter().getItemCount() == 1);
        // The sent photo is the first message, and its right-hand image is visible.
        assertEquals(View.VISIBLE, CustomerBookingTest.row(thread, 0).findViewById(R.id.imageViewRight).getVisibility());

        // from the camera
        Ui.click(chat, R.id.imageViewAttachedImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewTakePic).performClick();
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The capture intent carries the output address in EXTRA_OUTPUT; its last path segment is
        // the file name the app expects to read.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the picture into the file behind that address, in the folder the app made
        try (Stream<Path> folders = Files.list(storage.resolve(Environment.DIRECTORY_PICTURES))) {
            // findFirst takes the folder the app created under Pictures in the temporary storage,
            // and the JPEG is copied there under the expected file name.
            Files.copy(photo.toPath(), folders.findFirst().get().resolve(output.getLastPathSegment()));
        }
        // The result is RESULT_OK with an empty intent, so the app has to pick the picture up from
        // the output file, not from returned data.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Ui.waitFor(() -> thread.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, CustomerBookingTest.row(thread, 1).findViewById(R.id.imageViewRight).getVisibility());

        List<Store.Message> sent = Backend.store().messages;
        assertEquals(2, sent.size());
        for (Store.Message m : sent) {
            assertEquals("2", m.type);
            // The upload key is the attachment's file name without folder or extension: the greedy
            // first pattern strips everything up to the last slash and the second strips from the
            // first dot, so a/b/x1.jpg gives x1. The stored bytes must equal the JPEG on disk.
            Store.Upload upload = Backend.store().uploads.get(m.attachment.replaceFirst(".*/", "").replaceFirst("\\..*", ""));
            assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), upload.bytes));
        }

        // pictures since taken down: saving or sharing one ends with the spinner gone
        Backend.store().uploads.clear();
        CustomerBookingTest.row(thread, 0).findViewById(R.id.imageViewRight).performClick();
        Ui.saveAndShareEndWithoutSpinner(ShadowDialog.getLatestDialog().findViewById(R.id.linearShareDialog));
    }

    @Test
    public void olderMessagesLoadPageByPageWhenScrolledToTheTop() {
        String hall = Ui.account(2, "Hair Hall", "hall@example.com", "secret1").get("access_token").getAsString();
        String cara = Ui.account(4, "Cara", "cara@example.com", "secret1").get("ud_id").getAsString();
        // The first load shows 20 messages, so 25 posts need a second, partial page of 5 older
        // ones.
        for (int i = 1; i <= 25; i++) {
            Ui.post("user/send-message", "access_token", hall, "fk_to_ud_id", cara, "fk_mt_id", "1", "m_message", "Message " + i);
        }
        Activity dashboard = Ui.signIn("cara@example.com", "secret1");
        CustomerBookingTest.row(inbox(dashboard), 0).findViewById(R.id.frontLayout).performClick();
        Activity chat = Ui.next(dashboard);
        RecyclerView thread = chat.findViewById(R.id.recyclerViewConversation);
        Ui.waitFor(() -> thread.getAdapter().getItemCount() == 20);
        // The first page holds the newest twenty, Message 6 to Message 25, with the oldest at the
        // top.
        assertEquals("Message 25", text(CustomerBookingTest.row(thread, 19), R.id.textViewLeft));

        // offline at the top, then back online: the older page is still asked for
        android.net.NetworkInfo online = Ui.network(null);
        thread.scrollBy(0, -100000);
        Ui.settle();
        // Reaching the top while offline loads nothing, so the first row is still Message 6.
        assertEquals("Message 6", text(CustomerBookingTest.row(thread, 0), R.id.textViewLeft));
        Ui.network(online);
        // The list is scrolled away and back to the top so that a new reach-the-top event happens
        // while online; the five older messages are then added above, making 25.
        thread.scrollBy(0, 100000);
        Ui.settle();
        thread.scrollBy(0, -100000);
        Ui.waitFor(() -> thread.getAdapter().getItemCount() == 25);
        assertEquals("Message 1", text(CustomerBookingTest.row(thread, 0), R.id.textViewLeft));
        assertEquals("Message 25", text(CustomerBookingTest.row(thread, 24), R.id.textViewLeft));
    }

    // --- helpers ---

    private static void send(Activity chat, String message) {
        Ui.type(chat, R.id.editTextMessage, message);
        RecyclerView thread = chat.findViewById(R.id.recyclerViewConversation);
        // The row count is taken before tapping send, and the wait is for exactly one more row, so
        // callers can read row positions only after the message is in the thread.
        int before = thread.getAdapter().getItemCount();
        Ui.click(chat, R.id.imageViewMessageSend);
        Ui.waitFor(() -> thread.getAdapter().getItemCount() == before + 1);
    }

    /** Opens the dashboard's Messages item and returns its inbox list once it has rows. */
    static RecyclerView inbox(Activity dashboard) {
        NavigationView nav = dashboard.findViewById(R.id.nvView);
        ((NavigationView.OnNavigationItemSelectedListener) dashboard).onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_message));
        // The lambda yields null until the fragment tagged CustomerMessagesFragment exists and has
        // a view, and waitFor keeps polling until it yields the list.
        RecyclerView list = Ui.waitFor(() -> {
            Fragment f = ((FragmentActivity) dashboard).getSupportFragmentManager().findFragmentByTag("CustomerMessagesFragment");
            return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.mRecyclerView);
        });
        Ui.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** A finger tap on a row of the list. */
    private static void tap(RecyclerView list, View row) {
        // getLeft and getTop are relative to the list, so the centre of the row is already in the
        // list's coordinates, as dispatchTouchEvent needs.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so the pair forms a tap and
        // not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Ui.settle();
    }


    /** A real JPEG picture on the device's storage. */
    private static void jpeg(File file) throws Exception {
        // Parent folders are created first because ImageIO.write does not create them; the 40 by
        // 30 image has a filled left half and is encoded as JPEG.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, 20, 30);
        ImageIO.write(image, "jpg", file);
    }

    /** The device's media store: the photos it holds; like recent Android's, it refuses a GROUP BY in a selection. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static so the test can fill it before Robolectric creates the provider; each row is a
         * path, an album name and a modification value, in the order of the three columns query
         * returns.
         */
        static final List<Object[]> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
            MatrixCursor cursor = new MatrixCursor(columns);
            // Any selection that contains GROUP BY is refused before rows are read, so an app
            // query that groups albums through the selection fails here.
            if (selection != null && selection.contains("GROUP BY")) {
                throw new IllegalArgumentException("Invalid token GROUP");
            }
            for (Object[] photo : photos) {
                // When selection arguments are given, the first is taken as the album name;
                // without them every photo matches.
                boolean inAlbum = selectionArgs == null || photo[1].equals(selectionArgs[0]);
                // Only URIs whose path starts with /external return rows; any other path gets an
                // empty cursor.
                if (uri.getPath().startsWith("/external") && inAlbum) {
                    cursor.addRow(photo);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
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

    private static String text(View row, int id) {
        // The id must name a TextView inside the row; any other view type throws
        // ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
