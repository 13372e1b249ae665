/*
 * Robolectric tests of the login screen against the local FMS server. They sign in through
 * FmsTestBase.signIn or through the views directly. They then check the session values that the
 * screen writes to the FMSLite_ITL_SHARED_PREF preferences, the toasts for bad input, the
 * remember-me refill on the next start, and the update dialog that appears when the server's app
 * version differs.
 */
package com.welvavex.fmsliteholcim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welvavex.fmsliteholcim.FmsTestBase;
import com.welvavex.fmsliteholcim.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends FmsTestBase {

    /**
     * Reads the same private preferences file that the login screen writes, through the shared
     * application context.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);
    }

    @Test
    public void signInStoresTheSessionAndOpensTheDashboard() throws Exception {
        startServer(sampleData());

        // For demo, the server's sample data gives client 101 and flags of 1, and both trip flags
        // are stored true. With remember-me unchecked, the stored password stays empty.
        Intent next = signIn("demo", "demo123");

        assertEquals(DashboardDrawerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getBoolean("isLoggedIn", false));
        assertEquals("101", prefs().getString("clientID", ""));
        assertEquals("1", prefs().getString("safetyEvent", ""));
        assertEquals("1", prefs().getString("preexception", ""));
        assertTrue(prefs().getBoolean("createTripFlag", false));
        assertTrue(prefs().getBoolean("displayFlag", false));
        assertEquals("", prefs().getString("password", ""));
    }

    @Test
    public void userWithoutMenusStoresBothTripFlagsOff() throws Exception {
        startServer(sampleData());

        // For solo, both createTripFlag and displayFlag must be false. The getBoolean default is
        // true, so reading false proves they were written and not merely absent.
        signIn("solo", "solo123");

        assertEquals("102", prefs().getString("clientID", ""));
        assertEquals(false, prefs().getBoolean("createTripFlag", true));
        assertEquals(false, prefs().getBoolean("displayFlag", true));
    }

    @Test
    public void wrongPasswordShowsInvalidAuthentication() throws Exception {
        startServer(sampleData());

        // No activity is started, so signIn returns null, and the toast reports the rejected
        // password.
        Intent next = signIn("demo", "wrong");

        assertNull(next);
        assertEquals("Invalid Authentication!", ShadowToast.getTextOfLatestToast());
        assertTrue(!prefs().getBoolean("isLoggedIn", false));
    }

    @Test
    public void emptyFieldShowsToastAndSendsNothing() throws Exception {
        startServer(sampleData());
        // Only the user name is filled. The click must raise a toast and start nothing, and settle
        // gives any stray request time to show that no dashboard intent appears.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("demo");

        login.findViewById(R.id.btnSignIn).performClick();
        settle();

        assertEquals("Fields can't be empty!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberMeFillsTheFieldsOnTheNextStart() throws Exception {
        startServer(sampleData());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("demo");
        ((EditText) login.findViewById(R.id.et_password)).setText("demo123");
        ((CheckBox) login.findViewById(R.id.cb_remember_me)).setChecked(true);
        login.findViewById(R.id.btnSignIn).performClick();
        // The login activity finishes only after a successful sign-in, so the remember-me values
        // are saved before a second LoginActivity reads them on creation.
        await(login::isFinishing);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals("demo", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("demo123", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_remember_me)).isChecked());
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() throws Exception {
        JsonObject data = sampleData();
        // Setting androidVersion to 2 makes the server's version differ from the app's. The check
        // runs on start, so setup alone triggers the dialog.
        data.getAsJsonObject("appVersion").addProperty("androidVersion", 2);
        startServer(data);

        Robolectric.buildActivity(LoginActivity.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available !", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void sameServerVersionShowsNoDialog() throws Exception {
        startServer(sampleData());

        // The unmodified data holds the app's own version, so after settling no dialog of any kind
        // has been shown.
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
