/*
 * Robolectric tests of the dashboard screen. Each test starts the local FMS server with the sample
 * data, sometimes edited first, signs in as demo, and launches the dashboard from the intent that
 * login starts. The toolbar search is driven through its SearchView, and the answer is read back
 * as the latest AlertDialog; picking a row opens a details dialog whose buttons open sensor, trip
 * and map views. Other tests drive drawer items through onNavigationItemSelected, the back key,
 * logout confirmation, and menu visibility set by per-user flags from the server.
 */
package com.welvavex.fmsliteholcim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvavex.fmsliteholcim.FmsTestBase;
import com.welvavex.fmsliteholcim.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardDrawerActivityTest extends FmsTestBase {

    /**
     * The activity is launched with the intent that the login screen started. The settle call lets
     * the dashboard's startup server calls answer before the test inspects it.
     */
    private static DashboardDrawerActivity dashboard(String user, String password) throws Exception {
        DashboardDrawerActivity activity = launch(DashboardDrawerActivity.class, signIn(user, password));
        settle();
        return activity;
    }

    private static Menu toolbarMenu(DashboardDrawerActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Passing true submits the query, as if the user pressed search on the toolbar's search action
     * view.
     */
    private static void search(DashboardDrawerActivity activity, String query) {
        ((SearchView) toolbarMenu(activity).findItem(R.id.action_search).getActionView()).setQuery(query, true);
    }

    /**
     * Calls the drawer listener directly with the menu item, without opening the drawer or
     * tapping.
     */
    private static void select(DashboardDrawerActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
    }

    /**
     * Finds the sample vehicle with this vehicleId, so assertions compare against the same values
     * the server was given. An unknown id fails the test with the id as its message.
     */
    private static JsonObject vehicle(JsonObject data, String vehicleId) {
        for (com.google.gson.JsonElement v : data.getAsJsonArray("vehicles")) {
            if (v.getAsJsonObject().get("vehicleId").getAsString().equals(vehicleId)) {
                return v.getAsJsonObject();
            }
        }
        throw new AssertionError(vehicleId);
    }

    /** Searches, waits for the answer and returns the result list, or null when none came. */
    private static AlertDialog searchResults(DashboardDrawerActivity activity, String query) throws Exception {
        // The shadow's record is cleared first, so any dialog found afterwards came from this
        // search. A ProgressDialog is also an AlertDialog, so one still being the latest means no
        // result list arrived; this case returns null, as does no dialog at all.
        ShadowAlertDialog.reset();
        search(activity, query);
        settle();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest instanceof ProgressDialog ? null : latest;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Picks result row i and waits for the details dialog. */
    private static Dialog pick(AlertDialog results, int i) throws Exception {
        // clickOnItem fires the list's item click for row i. The details arrive asynchronously, so
        // the wait is for a dialog that contains the vehicle number view.
        shadowOf(results).clickOnItem(i);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_vehicle_number) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void searchListsMatchesByNumberAndOpensTheDetails() throws Exception {
        JsonObject data = sampleData();
        startServer(data);
        DashboardDrawerActivity activity = dashboard("demo", "demo123");

        // The lower-case query mh12 is expected to match the upper-case MH12AB1234 and MH12CD5678,
        // in that order.
        AlertDialog results = searchResults(activity, "mh12");
        ListAdapter list = results.getListView().getAdapter();
        assertEquals(2, list.getCount());
        assertEquals("MH12AB1234", list.getItem(0).toString());
        assertEquals("MH12CD5678", list.getItem(1).toString());

        Dialog details = pick(results, 0);
        JsonObject v1 = vehicle(data, "V1");
        assertEquals("MH12AB1234", text(details, R.id.tv_vehicle_number));
        // The status, speed, time, driver, transporter and fuel are all in one text block. The
        // expected pieces are built from V1's sample fields, so they follow the data file.
        String shown = text(details, R.id.tv_last_reported);
        assertTrue(shown, shown.startsWith("Vehicle Status : Running"));
        assertTrue(shown, shown.contains("Speed : " + v1.get("speed").getAsString() + " Kmph"));
        assertTrue(shown, shown.contains("Last Reported : " + v1.get("lastLocationDatetime").getAsString()));
        assertTrue(shown, shown.contains("Driver Name : " + v1.get("driverName").getAsString()));
        assertTrue(shown, shown.contains("Transporter Name : Shree Ganesh Roadways"));
        // getAsDouble turns the fuel into a double before concatenation, so a whole number such as
        // 45 is expected as "45.0".
        assertTrue(shown, shown.contains("Fuel(Ltrs) : " + v1.get("fuel").getAsDouble()));
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_ontrip).getVisibility());

        // The sensor button opens an AlertDialog titled with the vehicle number. Its message lists
        // one reading per line and, for V1, ends with the door and AC states.
        details.findViewById(R.id.imgbtn_sensor_info).performClick();
        AlertDialog sensors = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("MH12AB1234", shadowOf(sensors).getTitle().toString());
        assertTrue(shadowOf(sensors).getMessage().toString().contains("RPM: 1450\n"));
        assertTrue(shadowOf(sensors).getMessage().toString().endsWith("\nDoor: Closed\nAC: On"));
        sensors.dismiss();

        // The on-trip image is visible for V1, and tapping it opens a trip dialog that includes
        // the LR number.
        details.findViewById(R.id.img_ontrip).performClick();
        AlertDialog trip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Trip details: ", shadowOf(trip).getTitle().toString());
        assertTrue(shadowOf(trip).getMessage().toString().contains("LR Number: LR7001\n"));
        trip.dismiss();

        // The location button closes the details dialog and starts a geo: VIEW intent built from
        // the vehicle's latitude, longitude and place label.
        details.findViewById(R.id.ib_location).performClick();
        assertFalse(details.isShowing());
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:0,0?q=18.7586,73.4062(Lonavala)", map.getDataString());
    }

    @Test
    public void detailsOfAStoppedVehicleShowStoppageHideFuelAndTripAndClose() throws Exception {
        JsonObject data = sampleData();
        // Setting V2's fuel to -1 is expected to remove the fuel line from the details entirely.
        vehicle(data, "V2").addProperty("fuel", -1);
        startServer(data);
        DashboardDrawerActivity activity = dashboard("demo", "demo123");

        Dialog details = pick(searchResults(activity, "cd5678"), 0);

        String shown = text(details, R.id.tv_last_reported);
        // For a stopped vehicle, the text is expected to begin with the status and then the
        // stoppage duration and time lines, and the on-trip icon is GONE.
        assertTrue(shown, shown.startsWith("Vehicle Status : Stopped \nStoppage Duration : 02:40"
                + " \nStoppage DateTime : 2026-12-15 08:25:00\n"));
        assertFalse(shown, shown.contains("Fuel"));
        assertEquals(View.GONE, details.findViewById(R.id.img_ontrip).getVisibility());
        details.findViewById(R.id.imgbtn_sensor_info).performClick();
        // V2's sensor list ends with Door: Open followed by a newline, with no AC line after it.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("\nDoor: Open\n"));
        details.findViewById(R.id.btn_close).performClick();
        assertFalse(details.isShowing());
    }

    @Test
    public void queriesShorterThanFourCharactersAreNotSent() throws Exception {
        startServer(sampleData());
        DashboardDrawerActivity activity = dashboard("demo", "demo123");

        // H12 has only three characters, so nothing is sent. searchResults returns null, the next
        // assertion confirms no dialog at all (not even a progress dialog), and a toast asks for
        // four characters.
        assertNull(searchResults(activity, "H12"));
        assertNull("nothing sent", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Please enter at least 4 characters", ShadowToast.getTextOfLatestToast());

        // Exactly four characters is enough, and EF90 matches from the middle of MH14EF9012.
        assertEquals("MH14EF9012", searchResults(activity, "EF90").getListView().getAdapter().getItem(0).toString());
    }

    @Test
    public void numberPatternMatchesAnywhereAmongTheUsersOwnVehiclesOnly() throws Exception {
        startServer(sampleData());
        DashboardDrawerActivity activity = dashboard("demo", "demo123");

        // The query 4gh3 spans the digit-to-letter boundary inside MH14GH3456, so a match may
        // start anywhere in the number, not only at its start.
        ListAdapter middle = searchResults(activity, "4gh3").getListView().getAdapter();
        assertEquals(1, middle.getCount());
        assertEquals("MH14GH3456", middle.getItem(0).toString());

        // For GJ05 the test expects no result list and a toast that repeats the query.
        assertNull(searchResults(activity, "GJ05"));
        assertEquals("No result found for Vehicle No. GJ05", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faqOpensInTheContentArea() throws Exception {
        startServer(sampleData());
        DashboardDrawerActivity activity = dashboard("demo", "demo123");

        // The FAQ item puts a FAQActivity fragment into the R.id.fragment container and sets the
        // title; settle lets the fragment transaction run.
        select(activity, R.id.nav_faq);
        settle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof FAQActivity);
        assertEquals("FAQ", activity.getTitle().toString());
    }

    @Test
    public void logoutAsksThenOpensSignInOnYesAndStaysOnNo() throws Exception {
        startServer(sampleData());
        DashboardDrawerActivity activity = dashboard("demo", "demo123");

        // Logout first shows a confirmation. The negative button only dismisses it: the activity
        // keeps running and starts nothing.
        select(activity, R.id.nav_logout);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to exit?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The positive button starts LoginActivity and finishes the dashboard.
        select(activity, R.id.nav_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeClosingTheDashboard() throws Exception {
        startServer(sampleData());
        DashboardDrawerActivity activity = dashboard("demo", "demo123");

        // Back does not finish the activity at once. It shows the same confirmation as logout, and
        // only the positive button finishes.
        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to exit?", shadowOf(ask).getMessage().toString());
        assertFalse(activity.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPortalAndPrivacyItemsOpenTheBrowser() throws Exception {
        startServer(sampleData());
        DashboardDrawerActivity activity = dashboard("demo", "demo123");

        // Each getNextStartedActivity call consumes one started intent, so each intent is read
        // right after its own item is selected.
        select(activity, R.id.nav_redirect_to_web_app);
        Intent portal = shadowOf(activity).getNextStartedActivity();
        select(activity, R.id.nav_privacy_policy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("https://fleet-portal.example/login.html", portal.getDataString());
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://corporate.example/privacy", privacy.getDataString());
    }

    /** Signs the demo user in with one menu and these flags and checks which items its dashboard shows. */
    private void assertMenu(String menuId, String exceptionRemark, String safetyEvent) throws Exception {
        // The first user in the data is the one these tests sign in as demo. It gets exactly one
        // menu id and both flags as strings. Menu 1 shows Create Trip and menu 2 shows Show Trip
        // List; isExceptionRemark 1 shows the intimation item, and isSafetyEventConfigured 1 shows
        // the toolbar notification bell.
        JsonObject data = sampleData();
        JsonObject demo = data.getAsJsonArray("users").get(0).getAsJsonObject();
        JsonArray menus = new JsonArray();
        menus.add(menuId);
        demo.add("menuIds", menus);
        demo.addProperty("isExceptionRemark", exceptionRemark);
        demo.addProperty("isSafetyEventConfigured", safetyEvent);
        startServer(data);
        DashboardDrawerActivity activity = dashboard("demo", "demo123");

        Menu nav = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals(menuId.equals("1"), nav.findItem(R.id.nav_create_new_trip).isVisible());
        assertEquals(menuId.equals("2"), nav.findItem(R.id.nav_show_trip_list).isVisible());
        assertEquals(exceptionRemark.equals("1"), nav.findItem(R.id.nav_intimation).isVisible());
        assertEquals(safetyEvent.equals("1"), toolbarMenu(activity).findItem(R.id.action_notification).isVisible());
    }

    @Test
    public void menuShowsShowTripsAndBellButNotCreateTripOrIntimation() throws Exception {
        // Menu 2 with exception remark off and safety events on: only Show Trip List and the bell
        // are visible.
        assertMenu("2", "0", "1");
    }

    @Test
    public void menuShowsCreateTripAndIntimationButNotShowTripsOrBell() throws Exception {
        // Menu 1 with exception remark on and safety events off: only Create Trip and intimation
        // are visible.
        assertMenu("1", "1", "0");
    }

    @Test
    public void closedDashboardLeavesNoReceiverBehind() throws Exception {
        startServer(sampleData());
        Intent intent = signIn("demo", "demo123");

        // The full lifecycle is run through to destroy, and then no receiver may remain for an
        // intent with the icon action.
        Robolectric.buildActivity(DashboardDrawerActivity.class, intent).setup().pause().stop().destroy();
        settle();

        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("icon")).isEmpty());
    }
}
