/*
 * Checks, without any server, that the activity the package's launch intent names shows the
 * sign-up form, with each control visible and on screen and the submit button reading SUBMIT.
 */
package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignUpFormTest {

    @Test
    public void launcherShowsSignUpForm() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is read from the launch intent, so the test follows whichever activity the
        // manifest makes the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int id : new int[]{R.id.name, R.id.mobile, R.id.dob, R.id.gender, R.id.button_text, R.id.checkbox, R.id.button}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
            // isShown also needs every parent to be visible and the view to be attached, which the
            // visibility check above does not cover.
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals("SUBMIT", ((Button) activity.findViewById(R.id.button)).getText().toString());
    }
}
