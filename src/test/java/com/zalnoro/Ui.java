package com.zalnoro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalnoro.backend.Backend;
import com.zalnoro.common.activities.LoginActivity;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.Supplier;

/** What the job tests share: the backend stand-in, waiting for the app, and acting as a user. */
public final class Ui {

    private Ui() {
    }

    /**
     * Starts the backend stand-in (once per run) with no accounts or data. FileProvider keeps the
     * storage roots it first saw for the whole JVM, while each test has its own storage: a device's
     * process would start without them, so they are forgotten too.
     */
    public static void freshBackend() {
        Backend.start();
        Backend.reset();
        // The field is private to FileProvider and found by name, so this depends on that name in
        // the androidx version in use.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Runs the main looper until the condition holds (Retrofit and Glide answer from other threads),
     * and a little longer, so that an answer the server has just given reaches the screen too.
     */
    public static <T> T waitFor(Supplier<T> condition) {
        // Gives up after 500 rounds, each 10 ms of looper time plus 10 ms of real sleep, so at
        // least about 5 seconds. Any value but null or Boolean.FALSE ends the wait and is
        // returned.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                // Five more rounds let an answer already on its way from another thread reach the
                // screen.
                for (int j = 0; j < 5; j++) {
                    sleep();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                }
                return value;
            }
            // idleFor only moves the looper's clock; the real sleep is what gives the other
            // threads time to answer.
            sleep();
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** Lets the app finish what it is doing for a short while. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set, so later sleeps return at once and the loops still end
            // by their counts.
            Thread.currentThread().interrupt();
        }
    }

    public static <A extends Activity> A launch(Class<A> type) {
        return launch(type, new Intent());
    }

    public static <A extends Activity> A launch(Class<A> type, Intent intent) {
        // The component's package is always com.zalnoro, whatever package the activity class is
        // in.
        intent.setClassName("com.zalnoro", type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that `from` starts next, created as Android would; waits for it to be started. */
    public static Activity next(Activity from) {
        // Robolectric hands each started intent out once, so a second call waits for a later
        // start.
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            // Only an explicit intent works here; without a component, getComponent() is null and
            // this throws.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Unlike click, this does not settle, so text watchers' posted work runs at the next wait.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with a clear assertion, rather than a NullPointerException, when the id is not in
        // the current layout.
        assertNotNull(view);
        view.performClick();
        settle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sets the device's network, null for none, and returns the one it had, to be given back. */
    public static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo had = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(info);
        return had;
    }

    /** Saves, then shares to Instagram, a picture through its dialog's share bar; each ends with the spinner gone. */
    public static void saveAndShareEndWithoutSpinner(View share) {
        for (int way : new int[]{R.id.textViewCamera, R.id.textViewInsta}) {
            share.performClick();
            ShadowDialog.getLatestDialog().findViewById(way).performClick();
            // Each way opens its own dialog from the share bar and waits until the latest dialog
            // is hidden before the next way starts.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** The message of the latest AlertDialog, or null. */
    public static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is not an AlertDialog.
        return dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage().toString() : null;
    }

    /**
     * Makes an account at the backend stand-in the way the app's sign-up does (the mailed code, then
     * the sign-up call) and returns the server's answer's data. Types: 2 business, 3 individual,
     * 4 customer.
     */
    public static JsonObject account(int type, String name, String email, String password) {
        // The verify call must come before sign-up, as in the app.
        post("account/verify", "ud_name", name, "ud_email", email, "ud_verify_code", "1234");
        return post("account/signup", "fk_ut_id", String.valueOf(type), "ud_name", name, "ud_email", email,
                "ud_password", password, "business_name", name).getAsJsonObject("data");
    }

    /** A multipart POST to the backend stand-in, as the app's Retrofit calls send it. */
    public static JsonObject post(String path, String... fields) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Fields go as name, value pairs; an odd count throws on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            body.addFormDataPart(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:" + Backend.PORT + "/" + path).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Only IOException becomes an AssertionError; a body that is not a JSON object throws
            // from Gson as it stands.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in from the launcher screen and returns the dashboard it leads to. */
    public static Activity signIn(String email, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.editTextEmailAddress, email);
        type(login, R.id.editTextPassword, password);
        click(login, R.id.relativeSignIn);
        return next(login);
    }
}
