/*
 * Checks the dashboard's vehicle count tiles, pie charts and transporter picker for the demo and
 * solo users. Each test signs in, builds DashboardDrawerActivity and waits through awaitTotal
 * until the all-vehicles tile shows the expected total. Picking a transporter reloads the counts
 * for it and stores its id in shared preferences. Other tests swap server answers with
 * answerEveryCallWith to see the loading dialog close on empty data, or remake the view or the
 * activity to see the counts come back.
 */
package com.welvavex.fmsliteholcim.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.welvavex.fmsliteholcim.FmsTestBase;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.DashboardDrawerActivity;
import com.welvavex.fmsliteholcim.activities.custom_view.PieView;
import com.welvavex.fmsliteholcim.activities.custom_view.SearchableSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DashboardFragmentTest extends FmsTestBase {

    /**
     * Set by each test; text, pie and awaitTotal all read from it.
     */
    private DashboardDrawerActivity dashboard;

    /**
     * Signs in and opens the dashboard; waits until the tiles show this total. The window is shown
     * before the fragments start, so the stand-in's instant answer comes after the first layout, as
     * a phone's network answer does (the view pager adds the count fragment in that layout).
     */
    private void openDashboard(String user, String password, String total) throws Exception {
        startServer(sampleData());
        dashboard = Robolectric.buildActivity(DashboardDrawerActivity.class, signIn(user, password))
                .create().visible().start().postCreate(null).resume().get();
        awaitTotal(total);
    }

    private void awaitTotal(String total) throws InterruptedException {
        // The tile may not exist until the view pager adds the count fragment, so null is checked
        // before its text.
        await(() -> dashboard.findViewById(R.id.txtAllVehCount) != null && total.equals(text(R.id.txtAllVehCount)));
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    /** The pie's inner text and percentage, as "count/percent". */
    private String pie(int id) {
        PieView pie = dashboard.findViewById(id);
        // The int cast truncates: 2 of 6 is 33.33 giving 33, 1 of 6 is 16.67 giving 16, 1 of 2
        // gives 50, and an empty pie reads 0/0.
        return pie.getInnerText() + "/" + (int) pie.getPercentage();
    }

    @Test
    public void dashboardShowsTheCountsOfAllTheUsersTransporters() throws Exception {
        openDashboard("demo", "demo123", "6");

        SearchableSpinner picker = dashboard.findViewById(R.id.sp_transporters);
        assertEquals(View.VISIBLE, picker.getVisibility());
        SpinnerAdapter entries = picker.getAdapter();
        // All Transporters plus two transporters for the demo user.
        assertEquals(3, entries.getCount());
        assertEquals("All Transporters", entries.getItem(0).toString());
        assertEquals("Total Vehicles : 6", ((Button) dashboard.findViewById(R.id.btn_all_vehicle_count)).getText().toString());
        // Moving, idle and nrd add up to 5 of 6, so one vehicle counts only toward the total.
        assertEquals("2 2 1", text(R.id.txtmoVehCount) + " " + text(R.id.txtidVehCount) + " " + text(R.id.txtnVehCount));
        // Pies 0, 2 and 3 hold two vehicles each; pies 1 and 4 hold one.
        assertEquals("2/33", pie(R.id.animated_pie_view_0));
        assertEquals("1/16", pie(R.id.animated_pie_view_1));
        assertEquals("2/33", pie(R.id.animated_pie_view_2));
        assertEquals("2/33", pie(R.id.animated_pie_view_3));
        assertEquals("1/16", pie(R.id.animated_pie_view_4));
    }

    @Test
    public void pickingATransporterReloadsItsCountsAndStoresIt() throws Exception {
        openDashboard("demo", "demo123", "6");
        SearchableSpinner picker = dashboard.findViewById(R.id.sp_transporters);

        // Position 2 is T2, with two vehicles.
        picker.setSelection(2);
        awaitTotal("2");

        assertEquals("1/50", pie(R.id.animated_pie_view_0));
        assertEquals("0/0", pie(R.id.animated_pie_view_1));
        assertEquals("1/50", pie(R.id.animated_pie_view_2));
        assertEquals("1/50", pie(R.id.animated_pie_view_3));
        assertEquals("0/0", pie(R.id.animated_pie_view_4));
        // The chosen transporter's id is kept under usergroup.
        assertEquals("T2", prefs().getString("usergroup", ""));

        picker.setSelection(0);
        awaitTotal("6");
        // All Transporters is stored as -1.
        assertEquals("-1", prefs().getString("usergroup", ""));
    }

    @Test
    public void singleTransporterHidesThePickerAndLoadsAtOnce() throws Exception {
        openDashboard("solo", "solo123", "2");

        // With a single transporter the picker is hidden and the counts load without any pick.
        assertEquals(View.GONE, dashboard.findViewById(R.id.sp_transporters).getVisibility());
        assertEquals("1/50", pie(R.id.animated_pie_view_2));
        assertEquals("1/50", pie(R.id.animated_pie_view_3));
    }

    @Test
    public void zeroCountPieOpensNothing() throws Exception {
        openDashboard("solo", "solo123", "2");

        dashboard.findViewById(R.id.animated_pie_view_4).performClick();
        dashboard.findViewById(R.id.animated_pie_view_1).performClick();
        dashboard.findViewById(R.id.animated_pie_view_0).performClick();

        // None of the three pie clicks starts an activity.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void countsAnswerWithNoDataClosesTheLoadingDialog() throws Exception {
        openDashboard("demo", "demo123", "6");
        SearchableSpinner picker = dashboard.findViewById(R.id.sp_transporters);

        // A success answer with null data still closes the dialog, empties the pies and stores the
        // pick.
        answerEveryCallWith("{\"status\":\"success\",\"data\":null}");
        picker.setSelection(2);
        await(() -> "T2".equals(prefs().getString("usergroup", "")) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0/0", pie(R.id.animated_pie_view_2));

        // An empty-string data field must close the dialog as well.
        answerEveryCallWith("{\"status\":\"success\",\"data\":\"\"}");
        picker.setSelection(1);
        await(() -> "T1".equals(prefs().getString("usergroup", "")) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void transportersAnswerWithEmptyDataLeavesTheDashboardOpen() throws Exception {
        startServer(sampleData());
        Intent signedIn = signIn("solo", "solo123");
        // Set after sign-in, so only the dashboard's own calls get the empty answer.
        answerEveryCallWith("{\"status\":\"success\",\"data\":\"\"}");
        dashboard = Robolectric.buildActivity(DashboardDrawerActivity.class, signedIn)
                .create().visible().start().postCreate(null).resume().get();
        // Lets the answer be handled before checking the dialog.
        settle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void countsReachTheTilesAfterTheDashboardViewIsMadeAgain() throws Exception {
        openDashboard("solo", "solo123", "2");
        FragmentManager fragments = dashboard.getSupportFragmentManager();
        Fragment home = fragments.findFragmentById(R.id.fragment);

        // Detaching and attaching makes the view again, as a rotation does; the pager keeps its fragments.
        fragments.beginTransaction().detach(home).commitNow();
        fragments.beginTransaction().attach(home).commitNow();

        // Counts reach the tiles of the remade view.
        awaitTotal("2");
    }

    private static android.content.SharedPreferences prefs() {
        // The preferences file in which the app keeps usergroup.
        return RuntimeEnvironment.getApplication().getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);
    }

    @Test
    public void turnedDashboardShowsTheCountsAgain() throws Exception {
        startServer(sampleData());
        ActivityController<DashboardDrawerActivity> screen = Robolectric
                .buildActivity(DashboardDrawerActivity.class, signIn("solo", "solo123")).create().visible().start().postCreate(null).resume();
        dashboard = screen.get();
        awaitTotal("2");

        // Remakes the activity as a rotation does; settle lets the new one start its loads before
        // waiting.
        dashboard = screen.recreate().get();
        settle();
        awaitTotal("2");
    }
}
