/*
 * Robolectric tests for the reports screen. Its report spinner offers a distance card at index 0
 * and a safety summary list at index 1. Each test first fills instance arrays with GPS trail
 * points, safety events and trips. openReports then seeds them into the server, opens the screen
 * and picks the report. Runs go through the vehicle spinner's search dialog, the date fields and
 * the generate button, and they wait for the progress dialog to close. Expected kilometres come
 * from km, because every point lies on the equator. Summary rows are read after forcing a layout
 * of the list.
 */
package com.welvavex.fmsliteholcim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvavex.fmsliteholcim.FmsTestBase;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.adapters.ListViewAdapter;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReportActivityTest extends FmsTestBase {

    /**
     * JUnit makes a new instance for each test, so these start empty every time. They must be
     * filled before openReports hands them to the server.
     */
    private final JsonArray trail = new JsonArray(), events = new JsonArray(), trips = new JsonArray();
    private ActivityController<ReportActivity> controller;

    /** km between two points on the equator one degree of longitude apart, as the report prints it. */
    private static String km(int degrees) {
        // Arc length on a sphere of radius 6371 km. For 1 degree, 0.0174533 rad × 6371 = 111.19.
        // For 2 degrees it is 222.39. Locale.ROOT keeps a dot as the decimal mark whatever the
        // default locale.
        return String.format(Locale.ROOT, "%.2f", Math.toRadians(degrees) * 6371.0);
    }

    /**
     * Latitude is always 0, so the distance between two points depends only on their longitude
     * difference, in whole degrees. Speed goes out as a string.
     */
    private void point(String vehicleId, String dateTime, int longitude, int speed) {
        JsonObject p = new JsonObject();
        p.addProperty("vehicleId", vehicleId);
        p.addProperty("dateTime", dateTime);
        p.addProperty("latitude", 0.0);
        p.addProperty("longitude", (double) longitude);
        p.addProperty("speed", "" + speed);
        trail.add(p);
    }

    private void event(String vehicleId, String code, String dateTime) {
        JsonObject e = new JsonObject();
        e.addProperty("vehicleId", vehicleId);
        e.addProperty("eventName", code);
        e.addProperty("dateTime", dateTime);
        events.add(e);
    }

    /**
     * Source, destination and POD type are fixed, which is why every expected row shows the same
     * route and "(ePOD)".
     */
    private void trip(String doNumber, String vehicleNumber, String departure, String end) {
        JsonObject t = new JsonObject();
        t.addProperty("doNumber", doNumber);
        t.addProperty("vehicleNumber", vehicleNumber);
        t.addProperty("sourceLocation", "Pune Plant");
        t.addProperty("destinationLocation", "Mumbai Depot");
        t.addProperty("departureTime", departure);
        t.addProperty("actualEndDate", end);
        t.addProperty("podType", "ePOD");
        trips.add(t);
    }

    /** Signs in, opens Reports (from the drawer, or straight) and waits for the vehicles to fill the spinner. */
    private ReportActivity openReports(boolean viaDrawer, int report) throws Exception {
        JsonObject data = sampleData();
        data.add("trail", trail);
        data.add("safetyEvents", events);
        data.add("trips", trips);
        // The arrays are attached before the server starts, so points added after this call are
        // not part of the test's data.
        startServer(data);
        Intent dashboardIntent = signIn("demo", "demo123");
        Intent reportIntent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        if (viaDrawer) {
            DashboardDrawerActivity dashboard = launch(DashboardDrawerActivity.class, dashboardIntent);
            ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_reports, 0);
            reportIntent = shadowOf(dashboard).getNextStartedActivity();
        }
        controller = Robolectric.buildActivity(ReportActivity.class, reportIntent).setup();
        ReportActivity reports = controller.get();
        await(() -> vehicleSpinner(reports) != null && vehicleSpinner(reports).getCount() > 0);
        ((Spinner) reports.findViewById(R.id.spin_reports)).setSelection(report);
        // Waits for the view of the chosen report: the card for 0, the list for 1. It also waits
        // until the vehicle spinner is filled again, because the swap may rebuild it.
        await(() -> reports.findViewById(report == 0 ? R.id.dataCard : R.id.rvSafetySummaryReport) != null
                && vehicleSpinner(reports).getCount() > 0);
        return reports;
    }

    private static Spinner vehicleSpinner(ReportActivity reports) {
        return reports.findViewById(R.id.spin_vehicles);
    }

    /** Picks the vehicle by typing in the searchable spinner's dialog, sets the dates and taps the button. */
    private static void runReport(ReportActivity reports, String vehicle, String from, String to) throws Exception {
        startReport(reports, vehicle, from, to);
        // Returns once the latest dialog is no longer a showing ProgressDialog, meaning the
        // report's answer, or its refusal, has arrived.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The same, without waiting for the answer. */
    private static void startReport(ReportActivity reports, String vehicle, String from, String to) {
        vehicleSpinner(reports).performClick();
        // Relies on the search dialog's layout: inside the custom frame, the first child holds the
        // search box at index 0 and the result list at index 1.
        ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) box.getChildAt(0)).setText(vehicle);
        ListView list = (ListView) box.getChildAt(1);
        // The dialog's ListView is never laid out in Robolectric, so its items are populated by
        // hand before they are counted and clicked.
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        ((TextView) reports.findViewById(R.id.txtStartDate)).setText(from);
        ((TextView) reports.findViewById(R.id.txtEndDate)).setText(to);
        // Clears earlier toasts, so a test reads only the toast from this run.
        ShadowToast.reset();
        reports.findViewById(R.id.btnGenrateReport).performClick();
    }

    /** Asks for a report of a range with no data and leaves the screen before the answer arrives. */
    private void leaveBeforeTheAnswer(int report, String toast) throws Exception {
        // The date range holds no data, and the screen is destroyed before the answer arrives. The
        // distance report then gives "Something went wrong! Please try again", while the summary
        // gives "No Data Found".
        startReport(openReports(false, report), "ab12", "2026-12-17", "2026-12-18");
        controller.pause().stop().destroy();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of a report row's views, joined with "|". */
    private static String row(ReportActivity reports, int position, int... ids) {
        RecyclerView list = reports.findViewById(R.id.rvSafetySummaryReport);
        // Measuring and laying out at a fixed 1000 by 4000 makes the layout manager create item
        // views. Without this, findViewByPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        View item = list.getLayoutManager().findViewByPosition(position);
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // "|" goes only between texts, never before the first one.
            out.append(out.length() > 0 ? "|" : "").append(text(item, id));
        }
        return out.toString();
    }

    @Test
    public void distanceReportShowsTheVehiclesDriverAndKilometres() throws Exception {
        // Two points one degree apart give 111.19 km on the card.
        point("V1", "2026-12-15 08:00:00", 0, 40);
        point("V1", "2026-12-15 09:00:00", 1, 40);
        ReportActivity reports = openReports(true, 0);

        runReport(reports, "ab12", "2026-12-15", "2026-12-15");

        View card = reports.findViewById(R.id.dataCard);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("MH12AB1234", text(card, R.id.txtVehicleNumber));
        assertEquals(": Ramesh Patil", text(card, R.id.txtDrivername));
        assertEquals(": " + km(1) + " KMS", text(card, R.id.txtDistance));
    }

    @Test
    public void safetySummaryListsTheVehiclesTripWithItsCounts() throws Exception {
        // Trip window from 08:00 to 10:00. An interval counts as running or stoppage by the speed
        // at its start point: 08:00 at 40 runs 60 min, 09:00 at 0 stops 30 min, 09:30 at 30 runs
        // 30 min. That gives Running 01:30 and Stoppage 00:30, over a distance of km(2). Both
        // events fall inside the window.
        trip("DO1", "MH12AB1234", "2026-12-15 08:00:00", "2026-12-15 10:00:00");
        point("V1", "2026-12-15 08:00:00", 0, 40);
        point("V1", "2026-12-15 09:00:00", 1, 0);
        point("V1", "2026-12-15 09:30:00", 1, 30);
        point("V1", "2026-12-15 10:00:00", 2, 30);
        event("V1", "HA", "2026-12-15 08:30:00");
        event("V1", "OVSD", "2026-12-15 09:45:00");
        ReportActivity reports = openReports(false, 1);

        runReport(reports, "ab12", "2026-12-15", "2026-12-15");

        RecyclerView list = reports.findViewById(R.id.rvSafetySummaryReport);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("DO No: DO1|Vehicle: MH12AB1234|Transporter: Shree Ganesh Roadways|Driver: Ramesh Patil|"
                + "Pune Plant -> Mumbai Depot|Dispatch: 2026-12-15 08:00:00\nPOD: 2026-12-15 10:00:00 (ePOD)|Distance: " + km(2)
                + "|Running: 01:30  Stoppage: 00:30|HA: 1  HB: 0  HM: 0  CD: 0  OVSD: 1\nGeoFence OVSD: 0  Off Route: 0",
                row(reports, 0, R.id.tv_do_number, R.id.tv_vehicle_number, R.id.tv_transporter, R.id.tv_driver_name,
                        R.id.tv_route, R.id.tv_dates, R.id.tv_distance, R.id.tv_times, R.id.tv_event_counts));
    }

    @Test
    public void reversedRangeIsRefusedOnBothReports() throws Exception {
        ReportActivity reports = openReports(false, 0);

        // The end date is before the start date.
        runReport(reports, "ab12", "2026-12-15", "2026-12-14");

        assertEquals("Please Select Proper Date Range.", ShadowToast.getTextOfLatestToast());
        // Neither the card nor the no-data text shows; the refusal comes before any request.
        assertEquals(View.GONE, reports.findViewById(R.id.dataCard).getVisibility());
        assertEquals(View.GONE, reports.findViewById(R.id.txtNoData).getVisibility());

        ((Spinner) reports.findViewById(R.id.spin_reports)).setSelection(1);
        await(() -> reports.findViewById(R.id.rvSafetySummaryReport) != null && vehicleSpinner(reports).getCount() > 0);
        runReport(reports, "ab12", "2026-12-15", "2026-12-14");

        assertEquals("Please Select Proper Date Range.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reports.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void distanceCoversTheFirstDaysStartToTheLastDaysEndAndShowsNoDataOutside() throws Exception {
        // The points one second before and one second after the report day must be left out; only
        // the 00:00:00 and 23:59:59 points count. The result is 0 to 1 degree, or km(1), where
        // including the outer points would add 5 and 3 more degrees.
        point("V1", "2026-12-14 23:59:59", -5, 40);
        point("V1", "2026-12-15 00:00:00", 0, 40);
        point("V1", "2026-12-15 23:59:59", 1, 40);
        point("V1", "2026-12-16 00:00:00", 4, 40);
        ReportActivity reports = openReports(false, 0);

        runReport(reports, "ab12", "2026-12-15", "2026-12-15");
        assertEquals(": " + km(1) + " KMS", text(reports.findViewById(R.id.dataCard), R.id.txtDistance));

        // A range with no points shows the no-data text and hides the card.
        runReport(reports, "ab12", "2026-12-17", "2026-12-18");
        assertEquals(View.VISIBLE, reports.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(View.GONE, reports.findViewById(R.id.dataCard).getVisibility());
    }

    @Test
    public void summaryRowsCountEachTripsOwnWindowAndNoTripShowsNoData() throws Exception {
        // For the chosen vehicle, only trips departing on the report day become rows. DO1 and DO3
        // are kept, even though DO3 ends after midnight. DO2 belongs to another vehicle and DO4
        // departs the next day.
        trip("DO1", "MH12AB1234", "2026-12-15 08:00:00", "2026-12-15 09:00:00");
        trip("DO2", "MH43JK7890", "2026-12-15 08:00:00", "2026-12-15 09:00:00");
        trip("DO3", "MH12AB1234", "2026-12-15 23:00:00", "2026-12-16 00:30:00");
        trip("DO4", "MH12AB1234", "2026-12-16 00:00:00", "2026-12-16 02:00:00");
        point("V1", "2026-12-15 08:00:00", 0, 40);
        point("V1", "2026-12-15 09:00:00", 1, 0);
        point("V1", "2026-12-15 23:00:00", 5, 0);
        point("V1", "2026-12-16 00:00:00", 7, 0);
        // The HA at 12:00 falls outside every trip window and is counted nowhere. The HB at 00:15
        // on the next day falls inside DO3's window, so DO3 shows HB: 1.
        event("V1", "HA", "2026-12-15 08:30:00");
        event("V1", "HA", "2026-12-15 12:00:00");
        event("V1", "HB", "2026-12-16 00:15:00");
        ReportActivity reports = openReports(false, 1);

        runReport(reports, "ab12", "2026-12-15", "2026-12-15");

        assertEquals(2, ((RecyclerView) reports.findViewById(R.id.rvSafetySummaryReport)).getAdapter().getItemCount());
        int[] shown = {R.id.tv_do_number, R.id.tv_distance, R.id.tv_times, R.id.tv_event_counts};
        assertEquals("DO No: DO1|Distance: " + km(1) + "|Running: 01:00  Stoppage: 00:00|HA: 1  HB: 0  HM: 0  CD: 0  OVSD: 0"
                + "\nGeoFence OVSD: 0  Off Route: 0", row(reports, 0, shown));
        // DO3 runs from 23:00 to 00:30: 5 to 7 degrees gives km(2). The 23:00 point has speed 0,
        // so its hour counts as Stoppage 01:00.
        assertEquals("DO No: DO3|Distance: " + km(2) + "|Running: 00:00  Stoppage: 01:00|HA: 0  HB: 1  HM: 0  CD: 0  OVSD: 0"
                + "\nGeoFence OVSD: 0  Off Route: 0", row(reports, 1, shown));

        // No trips in this range, so the list is hidden in favour of the no-data text and a toast.
        runReport(reports, "ab12", "2026-12-17", "2026-12-18");
        assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, reports.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(View.GONE, reports.findViewById(R.id.rvSafetySummaryReport).getVisibility());
    }

    @Test
    public void refusedVehicleListClosesTheSpinnerWithAMessage() throws Exception {
        startServer(sampleData());
        // Stores the client id straight into shared preferences, with no sign-in, so the screen
        // sends "999" and has its vehicle list refused.
        RuntimeEnvironment.getApplication().getSharedPreferences("FMSLite_ITL_SHARED_PREF", 0).edit()
                .putString("clientID", "999").commit();

        Robolectric.buildActivity(ReportActivity.class).setup();
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Something went wrong! Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vehiclesArrivingAfterTheScreenIsLeftAreThereOnReturn() throws Exception {
        startServer(sampleData());
        signIn("demo", "demo123");

        // The screen is stopped before its vehicle list arrives. The test waits for the loading
        // dialog to close, then resumes the screen and expects the vehicles to be in the spinner.
        ActivityController<ReportActivity> screen = Robolectric.buildActivity(ReportActivity.class).create().start().resume().pause().stop();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        screen.start().resume();

        await(() -> vehicleSpinner(screen.get()) != null && vehicleSpinner(screen.get()).getCount() > 0);
    }

    @Test
    public void vehicleFilterEmptiesOnTextThatMatchesNoVehicle() throws Exception {
        ReportActivity reports = openReports(false, 0);
        ListViewAdapter vehicles = (ListViewAdapter) vehicleSpinner(reports).getAdapter();
        // Starts at -1, so the first wait cannot pass before the filter has published a count.
        AtomicInteger shown = new AtomicInteger(-1);
        vehicles.setFilterListeners(shown::set);

        Filter filter = vehicles.getFilter();
        // Filtering runs asynchronously and posts its result, so each count is awaited before the
        // adapter is checked.
        filter.filter("ab12");
        await(() -> shown.get() == 1);
        assertEquals(1, vehicles.getCount());
        filter.filter("zz99");
        await(() -> shown.get() == 0);
        assertEquals(0, vehicles.getCount());
    }

    @Test
    public void distanceReportAnsweredAfterTheScreenIsLeftStillShowsItsToast() throws Exception {
        leaveBeforeTheAnswer(0, "Something went wrong! Please try again");
    }

    @Test
    public void safetySummaryAnsweredAfterTheScreenIsLeftStillShowsItsToast() throws Exception {
        leaveBeforeTheAnswer(1, "No Data Found");
    }

    @Test
    public void refusedDistanceReportClosesItsDialog() throws Exception {
        ReportActivity reports = openReports(false, 0);
        // The server is restarted with no vehicles after the list has loaded, so the report for
        // the chosen vehicle is refused.
        server.stop();
        JsonObject data = sampleData();
        data.add("vehicles", new JsonArray()); // the vehicle has left the fleet since the list loaded
        startServer(data);

        runReport(reports, "ab12", "2026-12-15", "2026-12-15");
        assertEquals(View.GONE, reports.findViewById(R.id.dataCard).getVisibility());
    }
}
