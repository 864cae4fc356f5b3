/*
 * Checks that the app's launcher entry opens the sign-in screen. It asks the package manager which
 * activity answers a MAIN/LAUNCHER intent limited to this package and compares its class name. It
 * then launches that screen, confirms the application object is MyApplication, and checks that the
 * email, password and sign-in views are shown.
 */
package com.zalnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zalnoro.common.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherActivityStartsAndShowsItsFields() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zalnoro");
        // get(0) throws if no activity matches the launcher intent, so a missing launcher entry
        // fails here, before the name comparison.
        String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(LoginActivity.class.getName(), name);
        Activity login = Ui.launch(LoginActivity.class, launcher);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(login.findViewById(R.id.editTextEmailAddress).isShown());
        assertTrue(login.findViewById(R.id.editTextPassword).isShown());
        assertTrue(login.findViewById(R.id.relativeSignIn).isShown());
    }
}
