/*
 * Robolectric tests of signing in, signing up and signing out, driven through the real activities
 * with the Ui helpers (type, click, next, waitFor) after a Ui.freshBackend call in setUp. Each
 * test checks both the screen reached and the state in Backend.store(), such as the stored user
 * and the tokens map from access token to user id. Staff accounts are made by a business through
 * staff(), and the code mailed to the staff address then serves as their password. assertSession
 * ties the token saved in StylizePreference to the signed-in user's id, while drawer and
 * dialogWith reach the sign-out confirmation.
 */
package com.zalnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.zalnoro.backend.Backend;
import com.zalnoro.backend.Store;
import com.zalnoro.business.activities.BusinessDashboardActivity;
import com.zalnoro.business.staff.activities.StaffDashboardActivity;
import com.zalnoro.common.activities.CodeVerificationActivity;
import com.zalnoro.common.activities.LoginActivity;
import com.zalnoro.common.activities.SignUpSelectUserActivity;
import com.zalnoro.customer.activities.CustomerDashboardActivity;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
import com.zalnoro.individual.activities.IndividualDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Issue 10: sign in, sign up, sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Shared by every account the tests create.
     */
    private static final String PASSWORD = "secret1";

    @Before
    public void setUp() {
        Ui.freshBackend();
    }

    @Test
    public void signInOpensTheDashboardOfEachAccountTypeAndKeepsTheSession() {
        // Each case pairs the account type given to Ui.account with the dashboard that sign-in
        // must open: 2 business, 3 individual, 4 customer.
        Object[][] cases = {
                {2, BusinessDashboardActivity.class},
                {3, IndividualDashboardActivity.class},
                {4, CustomerDashboardActivity.class},
        };
        for (Object[] c : cases) {
            // The type goes into the local part, so each case gets its own account, such as user3
            // for type 3.
            String email = "user" + c[0] + "@mail.example";
            Ui.account((Integer) c[0], "User " + c[0], email, PASSWORD);
            Activity dashboard = Ui.signIn(email, PASSWORD);
            assertEquals(c[1], dashboard.getClass());
            assertSession(dashboard, email);
        }
        String staffEmail = staff();
        // A staff member signs in with the code mailed when the business added them, not with
        // PASSWORD.
        Activity dashboard = Ui.signIn(staffEmail, Backend.mailedCode(staffEmail));
        assertEquals(StaffDashboardActivity.class, dashboard.getClass());
        assertSession(dashboard, staffEmail);
    }

    @Test
    public void signInChecksTheFieldsFirstAndShowsTheServersRefusal() {
        Ui.account(4, "Ann", "ann@mail.example", PASSWORD);
        // Counting sessions before the invalid attempts lets the test prove none of them reached
        // the server and created a token.
        int sessions = Backend.store().tokens.size();
        LoginActivity login = Ui.launch(LoginActivity.class);
        // Each row holds the e-mail, the password and the alert expected: empty e-mail, e-mail
        // without a full domain, a password of one space, then a password failing the length
        // check.
        String[][] cases = {
                {"", PASSWORD, login.getString(R.string.val_sign_up_email)},
                {"ann@mail", PASSWORD, login.getString(R.string.val_sign_up_email_valid)},
                {"ann@mail.example", " ", login.getString(R.string.val_sign_up_password)},
                {"ann@mail.example", "  abc12 ", login.getString(R.string.val_sign_up_password_length)},
        };
        for (String[] c : cases) {
            Ui.type(login, R.id.editTextEmailAddress, c[0]);
            Ui.type(login, R.id.editTextPassword, c[1]);
            Ui.click(login, R.id.relativeSignIn);
            assertEquals(c[2], Ui.alert());
        }
        assertEquals(sessions, Backend.store().tokens.size());

        // The e-mail field still holds the valid address of the last case, so only the password
        // changes to reach the server.
        Ui.type(login, R.id.editTextPassword, "wrong-password");
        Ui.click(login, R.id.relativeSignIn);
        // The refusal arrives later as a toast, so it is polled; afterwards no activity has
        // started and the login screen stays open.
        Ui.waitFor(() -> "Invalid e-mail address or password.".equals(Ui.toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void facebookButtonStartsTheSdksLoginAndACancelledResultIsShown() {
        LoginActivity login = Ui.launch(LoginActivity.class);
        Ui.click(login, R.id.textViewFacebook);
        // The click starts the SDK's login activity for a result; the test answers it as cancelled
        // and expects the toast "Cancel".
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(login).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("Cancel", Ui.toast());
    }

    @Test
    public void signUpWithTheMailedCodeCreatesTheAccountAndOpensItsDashboard() {
        LoginActivity login = Ui.launch(LoginActivity.class);
        Ui.click(login, R.id.linearSignUpNow);
        Activity select = Ui.next(login);
        assertEquals(SignUpSelectUserActivity.class, select.getClass());
        // The individual type also takes a business name, which the stored user must carry, with
        // type 3.
        Ui.click(select, R.id.radioIndividual);
        Ui.type(select, R.id.editTextName, "Bea");
        Ui.type(select, R.id.editTextBusinessName, "Bea Cuts");
        Ui.type(select, R.id.editTextEmailAddress, "bea@mail.example");
        Ui.type(select, R.id.editTextPassword, PASSWORD);
        Ui.click(select, R.id.radioFemale);
        Ui.click(select, R.id.relativeSignUp);
        Activity verify = Ui.next(select);
        assertEquals(CodeVerificationActivity.class, verify.getClass());
        // The code is read from what Backend recorded as mailed, polled because it is recorded
        // some time after the click.
        String code = Ui.waitFor(() -> Backend.mailedCode("bea@mail.example"));

        Ui.type(verify, R.id.editTextCode, code);
        Ui.click(verify, R.id.relativeSubmit);
        Activity dashboard = Ui.next(verify);
        assertEquals(IndividualDashboardActivity.class, dashboard.getClass());
        Store.User user = Backend.store().userByEmail("bea@mail.example");
        assertEquals(3, user.type);
        assertEquals("Bea Cuts", user.businessName);
        // The stored password must match what was typed.
        assertEquals(PASSWORD, user.password);
        assertSession(dashboard, "bea@mail.example");
    }

    @Test
    public void wrongCodeIsRefusedAndResendMailsANewOne() {
        LoginActivity login = Ui.launch(LoginActivity.class);
        Ui.click(login, R.id.linearSignUpNow);
        Activity select = Ui.next(login);
        Ui.click(select, R.id.radioCustomer);
        Ui.type(select, R.id.editTextName, "Cy");
        Ui.type(select, R.id.editTextEmailAddress, "cy@mail.example");
        Ui.type(select, R.id.editTextPassword, PASSWORD);
        Ui.click(select, R.id.radioMale);
        Ui.click(select, R.id.relativeSignUp);
        Activity verify = Ui.next(select);
        String first = Ui.waitFor(() -> Backend.mailedCode("cy@mail.example"));
        Ui.waitFor(() -> "Verification Code send on your e-mail address.".equals(Ui.toast()));

        // Picks a code certain to differ from the mailed one: 0001 if that was 0000, otherwise
        // 0000.
        Ui.type(verify, R.id.editTextCode, first.equals("0000") ? "0001" : "0000");
        Ui.click(verify, R.id.relativeSubmit);
        assertEquals("Verification code is not valid", Ui.toast());
        assertNull(shadowOf(verify).getNextStartedActivity());

        // Clearing the recorded mail keeps mailedCode from returning the first code again, so the
        // wait below ends on the resent one.
        Backend.store().mail.clear();
        Ui.click(verify, R.id.textViewResendCode);
        String second = Ui.waitFor(() -> Backend.mailedCode("cy@mail.example"));
        Ui.type(verify, R.id.editTextCode, second);
        Ui.click(verify, R.id.relativeSubmit);
        assertEquals(CustomerDashboardActivity.class, Ui.next(verify).getClass());
        assertEquals(4, Backend.store().userByEmail("cy@mail.example").type);
    }

    @Test
    public void signOutFromEachDashboardAsksThenEndsTheSession() {
        // Types 2 to 4 get ordinary accounts; type 5 is a staff member made through staff() and
        // signed in with its mailed code.
        for (int type : new int[]{2, 3, 4, 5}) {
            String email = "out" + type + "@mail.example";
            String password = PASSWORD;
            if (type == 5) {
                email = staff();
                password = Backend.mailedCode(email);
            } else {
                Ui.account(type, "Out " + type, email, PASSWORD);
            }
            Activity dashboard = Ui.signIn(email, password);
            // The token is kept so that after sign-out the server can be shown to refuse it.
            String token = new StylizePreference(dashboard).getString(PreferenceKeys.ACCESS_TOKEN);

            drawer(dashboard, R.id.nav_logout);
            // Sign-out asks first in a dialog, and deleteAcTextView confirms it.
            Dialog question = dialogWith(R.id.deleteAcTextView);
            question.findViewById(R.id.deleteAcTextView).performClick();
            Activity login = Ui.next(dashboard);
            assertEquals(LoginActivity.class, login.getClass());
            assertTrue(dashboard.isFinishing());
            // Sign-out leaves an empty string as the saved token.
            assertEquals("", new StylizePreference(dashboard).getString(PreferenceKeys.ACCESS_TOKEN));
            // The old token sent to get-settings must now give success false, so the session ended
            // on the server as well.
            assertEquals("false", Ui.post("user/get-settings", "access_token", token).get("success").getAsString());
        }
    }

    /** A business adds a staff member; the staff's password is mailed. Returns the staff's e-mail. */
    private static String staff() {
        // nanoTime keeps the business and staff addresses unique when staff() runs more than once
        // in a test.
        String token = Ui.account(2, "Boss", "boss" + System.nanoTime() + "@mail.example", PASSWORD).get("access_token").getAsString();
        String email = "staff" + System.nanoTime() + "@mail.example";
        JsonObject answer = Ui.post("user/add-new-staff", "access_token", token, "staff_name", "Sam", "staff_email", email, "staff_desc", "");
        assertEquals("true", answer.get("success").getAsString());
        return email;
    }

    private static void assertSession(Activity activity, String email) {
        String token = new StylizePreference(activity).getString(PreferenceKeys.ACCESS_TOKEN);
        // The tokens map gives the user id behind the saved token, which must be the id of the
        // user with that e-mail.
        assertEquals(Backend.store().userByEmail(email).id, Backend.store().tokens.get(token));
    }

    /** Taps a drawer entry; the dashboards act on it 300 ms later. */
    private static void drawer(Activity dashboard, int itemId) {
        NavigationView navigation = dashboard.findViewById(R.id.nvView);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        // Advancing the main looper 400 ms covers that delay, and Ui.settle then lets the work it
        // starts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Ui.settle();
    }

    /** The latest dialog on screen that holds the view. */
    private static Dialog dialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching from the newest dialog back and skipping dismissed ones keeps an older dialog
        // holding the same view from being picked.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog on screen holds the view");
    }
}
