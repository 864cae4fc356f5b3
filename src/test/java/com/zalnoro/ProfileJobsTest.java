/*
 * Checks the settings screen reached from each dashboard's drawer and the screens it opens:
 * personal info, password and email changes, contact invites, the privacy and terms pages, and
 * account deletion. Each test starts from a reset backend, gets a signed-in dashboard from
 * dashboard, opens settings, and follows one button. Validation messages are read through Ui.alert
 * or Ui.toast. Saved changes are checked both in the backend store and by signing in again through
 * account/login. Contacts answers the contacts authority with a fixed four-row list.
 */
package com.zalnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zalnoro.backend.Backend;
import com.zalnoro.backend.Store;
import com.zalnoro.business.activities.BusinessDashboardActivity;
import com.zalnoro.common.activities.ChangeEmailActivity;
import com.zalnoro.common.activities.ChangePasswordActivity;
import com.zalnoro.common.activities.InviteContactsActivity;
import com.zalnoro.common.activities.LoginActivity;
import com.zalnoro.common.activities.PersonalInfoActivity;
import com.zalnoro.common.activities.PrivacyTermsActivity;
import com.zalnoro.customer.activities.CustomerDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Issue 10: the settings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Every account here is created with this password, except the staff account, which signs in
     * with its mailed code.
     */
    private static final String PASSWORD = "secret1";

    @Before
    public void setUp() {
        Ui.freshBackend();
    }

    @Test
    public void settingsFromEachDashboardOpenEachScreen() {
        // Each settings button is paired with the activity it must start; privacy and terms both
        // open the same activity.
        Object[][] items = {
                {R.id.textViewPersonalInfo, PersonalInfoActivity.class},
                {R.id.textViewChangePassword, ChangePasswordActivity.class},
                {R.id.textViewChangeEmail, ChangeEmailActivity.class},
                {R.id.textViewInviteContacts, InviteContactsActivity.class},
                {R.id.textViewPrivacyPolicy, PrivacyTermsActivity.class},
                {R.id.textViewTerms, PrivacyTermsActivity.class},
        };
        // All four account types are checked, each on a new dashboard; the backend is not reset
        // between them, which works because each type signs in under its own email.
        for (int type : new int[]{2, 3, 4, 5}) {
            Activity dashboard = dashboard(type);
            settings(dashboard);
            for (Object[] item : items) {
                Ui.click(dashboard, (Integer) item[0]);
                // getNextStartedActivity consumes the recorded intent, so each click is matched
                // with the start it caused.
                Intent started = shadowOf(dashboard).getNextStartedActivity();
                assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void personalInfoLoadsEditsAndSavesAndTheDrawerShowsTheNewName() {
        Ui.account(4, "User 4", "user4@mail.example", PASSWORD);
        // Sign-in is done by hand here instead of through Ui.signIn, so the dashboard's controller
        // is kept for pausing, stopping and later restarting it.
        LoginActivity login = Ui.launch(LoginActivity.class);
        Ui.type(login, R.id.editTextEmailAddress, "user4@mail.example");
        Ui.type(login, R.id.editTextPassword, PASSWORD);
        Ui.click(login, R.id.relativeSignIn);
        Intent toDashboard = Ui.waitFor(() -> shadowOf(login).getNextStartedActivity());
        ActivityController<CustomerDashboardActivity> controller = Robolectric.buildActivity(CustomerDashboardActivity.class, toDashboard).setup();
        Activity dashboard = controller.get();
        settings(dashboard);
        Ui.click(dashboard, R.id.textViewPersonalInfo);
        // The dashboard is paused and stopped while the info screen is in front, so the later
        // restart goes through its restart and resume path.
        controller.pause().stop();
        Activity info = Ui.next(dashboard);
        Ui.waitFor(() -> Ui.text(info, R.id.editTextEmail).equals("user4@mail.example"));
        assertEquals("User 4", Ui.text(info, R.id.editTextName));

        // An empty name is refused with the personal_infoname_txt alert.
        Ui.type(info, R.id.editTextName, "");
        Ui.click(info, R.id.rightTextView);
        assertEquals(info.getString(R.string.personal_infoname_txt), Ui.alert());

        Ui.type(info, R.id.editTextName, "dora Lee");
        Ui.type(info, R.id.editTextNumber, "555 0101");
        Ui.type(info, R.id.editTextAboutMe, "Curly hair");
        Ui.click(info, R.id.rightTextView);
        Ui.waitFor(() -> "Profile Updated Successful".equals(Ui.alert()));
        // The store holds the three typed values exactly as entered.
        Store.User user = Backend.store().userByEmail("user4@mail.example");
        assertEquals("dora Lee", user.name);
        assertEquals("555 0101", user.phone);
        assertEquals("Curly hair", user.about);

        Ui.click(info, R.id.leftButton);
        // After the info screen closes, the restarted dashboard must refresh its drawer header;
        // the name saved in lower case is shown with its first letter capitalised.
        controller.restart().start().resume();
        NavigationView navigation = dashboard.findViewById(R.id.nvView);
        assertEquals("Dora Lee", ((TextView) navigation.getHeaderView(0).findViewById(R.id.mUserName)).getText().toString());
    }

    @Test
    public void changePasswordChecksTheFieldsSavesAndSignsOut() {
        Activity dashboard = dashboard(2);
        settings(dashboard);
        Ui.click(dashboard, R.id.textViewChangePassword);
        Activity change = Ui.next(dashboard);
        // Each row is old, new and confirm password plus the expected alert. Each row is valid up
        // to the field it breaks: a blank old password, a blank new one, a confirmation of only a
        // space (which counts as empty), a four-letter new password that is too short, then a
        // mismatch.
        String[][] cases = {
                {"", "newpass1", "newpass1", change.getString(R.string.change_pass_old_pass)},
                {PASSWORD, "", "newpass1", change.getString(R.string.change_pass_new_pass)},
                {PASSWORD, "newpass1", " ", change.getString(R.string.change_pass_confirm_pass)},
                {PASSWORD, "new1", "new1", change.getString(R.string.val_sign_up_password_length)},
                {PASSWORD, "newpass1", "newpass2", change.getString(R.string.change_pass_same_pass)},
        };
        for (String[] c : cases) {
            Ui.type(change, R.id.editTextOldPass, c[0]);
            Ui.type(change, R.id.editTextNewPass, c[1]);
            Ui.type(change, R.id.editTextConfirmPass, c[2]);
            Ui.click(change, R.id.relativeChangePass);
            assertEquals(c[3], Ui.alert());
        }

        // Fields that pass every local check but carry a wrong old password reach the server,
        // whose refusal comes back as a toast.
        Ui.type(change, R.id.editTextOldPass, "not-my-password");
        Ui.type(change, R.id.editTextNewPass, "newpass1");
        Ui.type(change, R.id.editTextConfirmPass, "newpass1");
        Ui.click(change, R.id.relativeChangePass);
        Ui.waitFor(() -> "Your old password is not correct.".equals(Ui.toast()));

        // Only the old field is retyped; the new and confirm fields still hold newpass1.
        Ui.type(change, R.id.editTextOldPass, PASSWORD);
        Ui.click(change, R.id.relativeChangePass);
        // The success dialog follows the server reply, so it is waited for and found by its OK
        // button.
        Dialog done = Ui.waitFor(() -> dialogWith(R.id.button_ok));
        assertEquals(change.getString(R.string.password_change_successfully),
                ((TextView) done.findViewById(R.id.tv_messages)).getText().toString());
        done.findViewById(R.id.button_ok).performClick();
        assertEquals(LoginActivity.class, Ui.next(change).getClass());

        // The old password is now refused by account/login, and the new one signs in to the
        // business dashboard, as this type 2 account should.
        assertEquals("false", Ui.post("account/login", "ud_email", "user2@mail.example", "ud_password", PASSWORD).get("success").getAsString());
        assertEquals(BusinessDashboardActivity.class, Ui.signIn("user2@mail.example", "newpass1").getClass());
    }

    @Test
    public void changeNameAndEmailLoadsChecksAndSaves() {
        // A second account owns the taken email, so the server's already-registered reply can be
        // triggered.
        Ui.account(4, "Other", "taken@mail.example", PASSWORD);
        Activity dashboard = dashboard(3);
        settings(dashboard);
        Ui.click(dashboard, R.id.textViewChangeEmail);
        Activity change = Ui.next(dashboard);
        Ui.waitFor(() -> Ui.text(change, R.id.editTextEmailAddress).equals("user3@mail.example"));
        assertEquals("User 3", Ui.text(change, R.id.editTextName));

        // A name of only a space counts as empty, and an address with no domain after the last
        // part is refused as invalid, while a full address is accepted further down.
        String[][] cases = {
                {" ", "user3@mail.example", change.getString(R.string.val_sign_up_name)},
                {"Eve", "", change.getString(R.string.val_sign_up_email)},
                {"Eve", "eve@mail", change.getString(R.string.val_sign_up_email_valid)},
        };
        for (String[] c : cases) {
            Ui.type(change, R.id.editTextName, c[0]);
            Ui.type(change, R.id.editTextEmailAddress, c[1]);
            Ui.click(change, R.id.relativeChangePass);
            assertEquals(c[2], Ui.alert());
        }

        // The name field still holds the name typed in the last case.
        Ui.type(change, R.id.editTextEmailAddress, "taken@mail.example");
        Ui.click(change, R.id.relativeChangePass);
        Ui.waitFor(() -> "This e-mail address is already registered.".equals(Ui.toast()));

        Ui.type(change, R.id.editTextEmailAddress, "eve@mail.example");
        Ui.click(change, R.id.relativeChangePass);
        Ui.waitFor(() -> "General info updated".equals(Ui.toast()));
        // The account is found under its new email with the new name, and the old email no longer
        // resolves to any user.
        Store.User user = Backend.store().userByEmail("eve@mail.example");
        assertEquals("Eve", user.name);
        assertNull(Backend.store().userByEmail("user3@mail.example"));
    }

    @Test
    public void inviteContactsListsTheDevicesContactsOnceFiltersAndHandsAnSms() {
        // The provider is registered and READ_CONTACTS granted before the screen opens, so the
        // screen reads the fixed rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity dashboard = dashboard(4);
        settings(dashboard);
        Ui.click(dashboard, R.id.textViewInviteContacts);
        Activity invite = Ui.next(dashboard);
        RecyclerView list = invite.findViewById(R.id.recyclerViewInviteContacts);
        // The provider returns four rows with one name repeated, but three rows are shown, so a
        // repeated name is listed only once.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Anna Bell", rowText(list, 0));
        assertEquals("Ben Cole", rowText(list, 1));
        assertEquals("Carla Dunn", rowText(list, 2));

        // The filter ignores case: the lower-case query matches the capital C of the second
        // contact's surname and neither of the other names.
        Ui.type(invite, R.id.editTextSearchContact, "co");
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Ben Cole", rowText(list, 0));

        // Tapping the row hands off an sms: view intent with that contact's number in address and
        // the invite text in sms_body.
        list.getChildAt(0).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        assertEquals("555 0102", sms.getStringExtra("address"));
        assertEquals(invite.getString(R.string.mail_message), sms.getStringExtra("sms_body"));
    }

    @Test
    public void privacyPolicyAndTermsOpenTheirPagesWithTheirTitles() {
        Activity dashboard = dashboard(4);
        settings(dashboard);
        Object[][] pages = {
                {R.id.textViewPrivacyPolicy, "Privacy Policy", "https://www.salon-app.example/privacy-policy.html"},
                {R.id.textViewTerms, "Terms of Use", "https://www.salon-app.example/terms-of-use.html"},
        };
        for (Object[] page : pages) {
            Ui.click(dashboard, (Integer) page[0]);
            Activity screen = Ui.next(dashboard);
            assertEquals(page[1], Ui.text(screen, R.id.toolbar_title));
            // Each page must show its own title in the toolbar and have loaded its own address in
            // the WebView.
            assertEquals(page[2], shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void deleteAccountAfterTheQuestionRemovesItAndReturnsToSignIn() {
        Activity dashboard = dashboard(4);
        // The id is read before deletion so the store can be checked by id as well as by email.
        String id = Backend.store().userByEmail("user4@mail.example").id;
        settings(dashboard);
        Ui.click(dashboard, R.id.textViewDeleteAccount);
        Dialog question = dialogWith(R.id.deleteAcTextView);
        question.findViewById(R.id.deleteAcTextView).performClick();
        assertEquals(LoginActivity.class, Ui.next(dashboard).getClass());
        // The user is gone both by id and by email, and signing in with the old credentials now
        // fails.
        assertNull(Backend.store().users.get(id));
        assertNull(Backend.store().userByEmail("user4@mail.example"));
        assertEquals("false", Ui.post("account/login", "ud_email", "user4@mail.example", "ud_password", PASSWORD).get("success").getAsString());
    }

    /** The device's contacts: three people, one of them twice. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The rows come in this order, with the first name repeated under a different number,
            // so the screen's handling of repeated names can be checked.
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"Anna Bell", "555 0101"});
            cursor.addRow(new Object[]{"Ben Cole", "555 0102"});
            cursor.addRow(new Object[]{"Anna Bell", "555 0199"});
            cursor.addRow(new Object[]{"Carla Dunn", "555 0103"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    /** An account of the type (5: a business's staff) signed in through the app; its dashboard. */
    private static Activity dashboard(int type) {
        // The email is built from the type, so type 3 signs in as user3 at the shared domain,
        // which the tests rely on.
        String email = "user" + type + "@mail.example";
        String password = PASSWORD;
        // A staff account is not made with Ui.account: a type 2 owner adds it through
        // user/add-new-staff, and its password is the code the backend mailed to the staff
        // address.
        if (type == 5) {
            String token = Ui.account(2, "Boss", "boss@mail.example", PASSWORD).get("access_token").getAsString();
            Ui.post("user/add-new-staff", "access_token", token, "staff_name", "User 5", "staff_email", email, "staff_desc", "");
            password = Backend.mailedCode(email);
        } else {
            Ui.account(type, "User " + type, email, PASSWORD);
        }
        return Ui.signIn(email, password);
    }

    /** Opens the settings from the dashboard's drawer (acted on 300 ms after the tap). */
    private static void settings(Activity dashboard) {
        NavigationView navigation = dashboard.findViewById(R.id.nvView);
        // performIdentifierAction selects the item as a tap would; the main looper is then run 400
        // ms ahead, past the 300 ms delay before the drawer acts.
        navigation.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Ui.settle();
        // If no fragment has the tag SettingFragment, the check throws NullPointerException
        // instead of failing the assertion.
        assertTrue(((FragmentActivity) dashboard).getSupportFragmentManager().findFragmentByTag("SettingFragment").isVisible());
    }

    private static String rowText(RecyclerView list, int position) {
        // The list is measured and laid out at 1000 by 2000 pixels so its children exist; the
        // position counts attached children, not adapter positions.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(position).findViewById(R.id.contactNameTextView)).getText().toString();
    }

    /** The latest dialog on screen that holds the view, or null. */
    private static Dialog dialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The scan runs from the most recently shown dialog backwards and skips dismissed ones, so
        // an older dialog holding the same view id is never returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }
}
