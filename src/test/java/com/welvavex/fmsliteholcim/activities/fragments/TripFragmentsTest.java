/*
 * Robolectric tests of two trip screens reached from the dashboard drawer: the create-trip form
 * and the trip list. Each test passes fleet data to open, which starts the server, signs in and
 * picks a drawer item. It then waits until the new fragment is resumed and no "Please Wait..."
 * dialog is showing. The form tests set fields and click create, then read the outcome from the
 * latest alert dialog. Most tests start from sampleData and change one section, such as a user's
 * locations or the trips array. The last two hold AsyncTask work in a paused executor so the
 * activity can be paused and resumed while a load is still pending.
 */
package com.welvavex.fmsliteholcim.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.welvavex.fmsliteholcim.FmsTestBase;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.DashboardDrawerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class TripFragmentsTest extends FmsTestBase {

    /**
     * Kept in a field so tests can drive the activity's lifecycle (pause and resume) after open
     * returns.
     */
    private ActivityController<DashboardDrawerActivity> controller;
    private DashboardDrawerActivity dashboard;

    /** Signs in as demo, taps a drawer item and returns the screen once its "Please Wait..." load is over. */
    private View open(JsonObject data, int navItem) throws Exception {
        startServer(data);
        // setup() takes the activity through create, start and resume, so the drawer exists as
        // soon as it returns.
        controller = Robolectric.buildActivity(DashboardDrawerActivity.class, signIn("demo", "demo123")).setup();
        dashboard = controller.get();
        NavigationView nav = (NavigationView) dashboard.findViewById(R.id.nav_view);
        // The drawer item is expected to be visible only when the signed-in user's menus include
        // it, so a missing menu fails here rather than on the click.
        assertTrue(nav.getMenu().findItem(navItem).isVisible());
        nav.getMenu().performIdentifierAction(navItem, 0);
        await(() -> {
            Fragment f = dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment);
            // The dashboard first shows its home fragment, so waiting on any fragment would return
            // too early; this also waits out the screen's own initial load.
            return f != null && !(f instanceof DashboardHomeFragment) && f.isResumed() && !loading();
        });
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
    }

    /**
     * Counts only a ProgressDialog that is still showing and whose message is exactly "Please
     * Wait...", so dismissed dialogs left in the shadow's list do not keep it true.
     */
    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()
                    && "Please Wait...".equals(String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the message right after the click without waiting, which works for the form's own
     * checks because they answer on the click itself; server answers need await(...) instead.
     */
    private static String tapCreate(View form) {
        form.findViewById(R.id.tripCreate_btn).performClick();
        return message();
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed earlier alert gives "" instead of its old text, so await loops never match a
        // stale message.
        return dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : "";
    }

    /** Fills the create form with a trip the stand-in keeps. */
    private static void fill(View form) {
        ((EditText) form.findViewById(R.id.customer_sp)).setText("Any Customer");
        ((EditText) form.findViewById(R.id.email_sp)).setText("a@b.test");
        ((Spinner) form.findViewById(R.id.locationTo_sp)).setSelection(1);
        ((EditText) form.findViewById(R.id.et_departureDate)).setText("2027-01-10 9:5:12.57");
        ((EditText) form.findViewById(R.id.tat_ed)).setText("12");
    }

    /** Holds the screens' loads back until the returned executor runs them, as a slow network would. */
    private static PausedExecutorService holdLoads() {
        // Only AsyncTasks started after this call go to the paused executor, so it is called after
        // open, once the screen's first load has finished.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        return loads;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void createdTripAppearsInTheListAsOpen() throws Exception {
        View form = open(sampleData(), R.id.nav_create_new_trip);
        AutoCompleteTextView customer = (AutoCompleteTextView) form.findViewById(R.id.customer_sp);
        customer.requestFocus();
        customer.setText("West");
        // The customer suggestions fill in asynchronously; "West" is expected to match exactly one
        // of the user's customers.
        await(() -> customer.getAdapter().getCount() == 1);
        customer.showDropDown();
        settle();
        customer.setListSelection(0);
        // Completing the customer also fills the email field with that customer's address, checked
        // just below.
        customer.performCompletion();
        assertEquals("Western Build Mart", customer.getText().toString());
        assertEquals("dispatch@westernbuild.test", text(form, R.id.email_sp));

        Spinner vehicle = (Spinner) form.findViewById(R.id.vehicle_sp);
        assertEquals(6, vehicle.getCount());
        vehicle.setSelection(1); // sorted: MH04LM2468, MH12AB1234, ...
        ((Spinner) form.findViewById(R.id.locationTo_sp)).setSelection(2);
        form.findViewById(R.id.et_departureDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 0 is January and the date becomes 2027-01-10.
        date.updateDate(2027, 0, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date dialog's callback run and open the time picker that
        // is read next.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The hour and minute (9 and 5) appear without zero padding.
        assertEquals("2027-01-10 9:5:12.57", text(form, R.id.et_departureDate));
        ((EditText) form.findViewById(R.id.tat_ed)).setText("12");

        form.findViewById(R.id.tripCreate_btn).performClick();
        // The post is answered by the server, so the test waits instead of reading the dialog at
        // once.
        await(() -> message().equals("Trip Created Successfully."));
        // After a success the form clears the customer, email and TAT fields.
        assertEquals("", customer.getText().toString());
        assertEquals("", text(form, R.id.email_sp));
        assertEquals("", text(form, R.id.tat_ed));

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_show_trip_list, 0);
        await(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof DisplayTripFragment
                && ((ListView) dashboard.findViewById(R.id.lv_trips)).getCount() == 4);
        View list = dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        // The new trip has no end date, so it joins the two open sample trips, giving 3.
        assertEquals("Open trip- 3", text(list, R.id.tv_open_trip));
        ListView trips = (ListView) list.findViewById(R.id.lv_trips);
        View row = trips.getAdapter().getView(3, null, trips);
        assertEquals("MH12AB1234", text(row, R.id.tv_vehicle_number));
        assertEquals("Pune Plant -> Nashik Hub", text(row, R.id.tv_route));
        // createTrip leaves actualEndDate null and tripList sends "N/A" in its place, which the
        // row shows as the end.
        assertEquals("End: N/A", text(row, R.id.tv_end_date));
    }

    @Test
    public void tripListShowsTotalsAndNarrowsByVehicle() throws Exception {
        View screen = open(sampleData(), R.id.nav_show_trip_list);
        ListView trips = (ListView) screen.findViewById(R.id.lv_trips);

        assertEquals(3, trips.getCount());
        assertEquals("Open trip- 2", text(screen, R.id.tv_open_trip));
        assertEquals("Close trip- 1", text(screen, R.id.tv_close_trip));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_notrip).getVisibility());

        ((EditText) screen.findViewById(R.id.et_vehicle)).setText("jk78");
        assertEquals(1, trips.getCount());
        View row = trips.getAdapter().getView(0, null, trips);
        assertEquals("MH43JK7890", text(row, R.id.tv_vehicle_number));
        assertEquals("End: 2026-12-15 10:30:00", text(row, R.id.tv_end_date));

        ((EditText) screen.findViewById(R.id.et_vehicle)).setText("");
        // Clearing the filter restores the full list of three.
        assertEquals(3, trips.getCount());
    }

    @Test
    public void formChecksRunInOrderWithTheirMessages() throws Exception {
        JsonObject data = sampleData();
        JsonObject blank = new JsonObject();
        blank.addProperty("vehicleId", "V9");
        blank.addProperty("vehicleNumber", "");
        blank.addProperty("transporterId", "T1");
        // An empty vehicle number sorts ahead of every other in vehicleNumbers, so the vehicle
        // spinner's first, default entry is blank.
        data.getAsJsonArray("vehicles").add(blank);
        View form = open(data, R.id.nav_create_new_trip);

        // Each click fixes one field, so each message shows that the checks stop at the first
        // failure, in this order.
        assertEquals("Please insert Customer Name.", tapCreate(form));
        ((EditText) form.findViewById(R.id.customer_sp)).setText("Any Customer");
        assertEquals("Please insert valid Email Id.", tapCreate(form));
        ((EditText) form.findViewById(R.id.email_sp)).setText("a@b.test c@d.test");
        // Addresses are separated by "$"; a space-separated pair is refused.
        assertEquals("Please insert valid Email Id.", tapCreate(form));
        ((EditText) form.findViewById(R.id.email_sp)).setText("a@b.test$c@d");
        // Each "$"-separated part is checked, and "c@d" has no domain suffix.
        assertEquals("Please insert valid Email Id.", tapCreate(form));
        ((EditText) form.findViewById(R.id.email_sp)).setText("a@b.test$c@d.test");
        assertEquals("Please Select Vehicle Number", tapCreate(form));
        ((Spinner) form.findViewById(R.id.vehicle_sp)).setSelection(1);
        // At its default the destination gives the same place as the source, which the form
        // refuses before any post.
        assertEquals("Source and Destination location must be different.", tapCreate(form));
        ((Spinner) form.findViewById(R.id.locationTo_sp)).setSelection(1);
        assertEquals("Please Select Departure Date.", tapCreate(form));
        ((EditText) form.findViewById(R.id.et_departureDate)).setText("2027-01-10 9:5:12.57");
        assertEquals("Please Insert TAT number.", tapCreate(form));
        ((EditText) form.findViewById(R.id.tat_ed)).setText("12h");
        // A letter in the TAT is refused, while "12.5" below is accepted.
        assertEquals("Please Insert Valid TAT number.", tapCreate(form));
        ((EditText) form.findViewById(R.id.tat_ed)).setText("12.5");
        form.findViewById(R.id.tripCreate_btn).performClick();
        await(() -> message().equals("Trip Created Successfully."));
    }

    @Test
    public void serverRefusalKeepsTheFormAndSaysSo() throws Exception {
        JsonObject data = sampleData();
        JsonArray locations = new JsonArray();
        locations.add("Pune Plant");
        // Both locations share a name, so the posted source and destination are equal, and
        // FleetData.createTrip answers such a post with "0".
        locations.add("Pune Plant");
        data.getAsJsonArray("users").get(0).getAsJsonObject().add("locations", locations);
        View form = open(data, R.id.nav_create_new_trip);
        ((EditText) form.findViewById(R.id.customer_sp)).setText("Any Customer");
        ((EditText) form.findViewById(R.id.email_sp)).setText("a@b.test");
        ((Spinner) form.findViewById(R.id.locationTo_sp)).setSelection(1);
        ((EditText) form.findViewById(R.id.et_departureDate)).setText("2027-01-10 9:5:12.57");
        ((EditText) form.findViewById(R.id.tat_ed)).setText("12");

        form.findViewById(R.id.tripCreate_btn).performClick();
        await(() -> message().equals("Trip not created. Please try after some time."));
        // A refused trip leaves the form filled, unlike the success case.
        assertEquals("Any Customer", text(form, R.id.customer_sp));
    }

    @Test
    public void userWithoutLocationsIsAskedToFillTheForm() throws Exception {
        JsonObject data = sampleData();
        // With no locations the location spinners have nothing to select, so the form asks for
        // completion after customer and email are set.
        data.getAsJsonArray("users").get(0).getAsJsonObject().add("locations", new JsonArray());
        View form = open(data, R.id.nav_create_new_trip);
        ((EditText) form.findViewById(R.id.customer_sp)).setText("Any Customer");
        ((EditText) form.findViewById(R.id.email_sp)).setText("a@b.test");

        assertEquals("Please fill complete form.", tapCreate(form));
    }

    @Test
    public void emailValidationChecksEveryDollarSeparatedAddress() {
        CreateTripFragment fragment = new CreateTripFragment();
        assertTrue(fragment.emailValidation("a.b@c.test$d_e@f-g.org"));
        assertFalse(fragment.emailValidation("a@b.org$c@d"));
        // Each of these fails: a one-letter suffix, a long suffix, a missing suffix after "$", and
        // a space in the local part.
        assertFalse(fragment.emailValidation("a@b.c"));
        assertFalse(fragment.emailValidation("a@b.example"));
        assertFalse(fragment.emailValidation("a b@c.org"));
    }

    @Test
    public void endDatesShorterThanFiveCharactersCountAsOpen() throws Exception {
        JsonObject data = sampleData();
        JsonObject trip = data.getAsJsonArray("trips").get(2).getAsJsonObject().deepCopy();
        // A one-character end date ("-") is counted as open, so open rises from 2 to 3 while close
        // stays at 1.
        trip.addProperty("actualEndDate", "-");
        data.getAsJsonArray("trips").add(trip);
        View screen = open(data, R.id.nav_show_trip_list);

        assertEquals("Open trip- 3", text(screen, R.id.tv_open_trip));
        assertEquals("Close trip- 1", text(screen, R.id.tv_close_trip));
    }

    @Test
    public void userWithoutTripsSeesTheNoTripText() throws Exception {
        JsonObject data = sampleData();
        data.add("trips", new JsonArray());
        View screen = open(data, R.id.nav_show_trip_list);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_notrip).getVisibility());
        // An empty trips array still updates the counters, here to zero.
        assertEquals("Open trip- 0", text(screen, R.id.tv_open_trip));
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_trips)).getCount());
    }

    @Test
    public void answerOtherThanOneOrZeroSaysTheServerIsNotResponding() throws Exception {
        JsonObject data = sampleData();
        data.add("trips", JsonNull.INSTANCE); // the stand-in then answers the post with a failure message
        View form = open(data, R.id.nav_create_new_trip);
        fill(form);

        form.findViewById(R.id.tripCreate_btn).performClick();
        await(() -> message().equals("Server not Responding.Please Try after some time."));
    }

    @Test
    public void pauseAndResumeDuringATripPostLeaveNoWaitDialog() throws Exception {
        View form = open(sampleData(), R.id.nav_create_new_trip);
        fill(form);
        PausedExecutorService loads = holdLoads();

        form.findViewById(R.id.tripCreate_btn).performClick();
        // The post is held in the paused executor, so the pause and resume happen while the trip
        // is still being sent.
        controller.pause().resume();
        loads.runAll();
        // Once the held work runs, the success message must show and no wait dialog may remain
        // from the pause and resume.
        await(() -> message().equals("Trip Created Successfully.") && !loading());
    }

    @Test
    public void resumingAgainWhileTheTripListLoadsLeavesNoWaitDialog() throws Exception {
        open(sampleData(), R.id.nav_show_trip_list);
        PausedExecutorService loads = holdLoads();

        // Two resume cycles while the held list load is pending must not leave a wait dialog
        // behind after it runs.
        controller.pause().resume().pause().resume();
        loads.runAll();
        await(() -> !loading());
    }
}
