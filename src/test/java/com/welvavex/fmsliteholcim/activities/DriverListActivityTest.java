/*
 * Robolectric tests of the vehicle list screen that is reached from the dashboard. The local FMS
 * server runs the sample data, demo signs in, and the dashboard is waited on until its
 * all-vehicles tile reads 6. Tapping a pie slice, tile or button starts a DriverListActivity
 * intent, which the tests launch themselves and wait on until its adapter has rows. Row views are
 * built straight from the adapter, to read vehicle numbers, press row buttons and check how a
 * reused row is filled for another vehicle.
 */
package com.welvavex.fmsliteholcim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvavex.fmsliteholcim.FmsTestBase;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.custom_view.SearchableSpinner;
import com.welvavex.fmsliteholcim.entity.VehicleTrackingDetails;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DriverListActivityTest extends FmsTestBase {

    /**
     * Set by openDashboard; both awaitTotal and tap read it.
     */
    private DashboardDrawerActivity dashboard;

    private void openDashboard() throws Exception {
        startServer(sampleData());
        dashboard = launch(DashboardDrawerActivity.class, signIn("demo", "demo123"));
        // The tile is filled only after the server answers, so waiting for 6 ensures the pies and
        // counts reflect the data before any tap.
        awaitTotal("6");
    }

    private void awaitTotal(String total) throws InterruptedException {
        TextView tile = dashboard.findViewById(R.id.txtAllVehCount);
        await(() -> total.equals(tile.getText().toString()));
    }

    /** Taps a dashboard view and opens the list screen it starts, once its vehicles arrived. */
    private DriverListActivity tap(int id) throws InterruptedException {
        // The click only records the started intent, which is then launched by hand. Reading it
        // also consumes it, so the next tap sees its own intent.
        dashboard.findViewById(id).performClick();
        return open(shadowOf(dashboard).getNextStartedActivity());
    }

    private static DriverListActivity open(Intent intent) throws InterruptedException {
        DriverListActivity list = launch(DriverListActivity.class, intent);
        // The list loads its vehicles asynchronously, so this waits for at least one row; a list
        // that stays empty times out here.
        await(() -> ((ListView) list.findViewById(R.id.lv_vehicles)).getAdapter().getCount() > 0);
        return list;
    }

    /** The vehicle numbers the list shows, in order. */
    private static List<String> numbers(DriverListActivity list) {
        ListView lv = list.findViewById(R.id.lv_vehicles);
        ListAdapter adapter = lv.getAdapter();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for every position, so each
            // number comes from an unshared view.
            View row = adapter.getView(i, null, lv);
            numbers.add(((TextView) row.findViewById(R.id.tv_vehicle_number)).getText().toString());
        }
        return numbers;
    }

    @Test
    public void pieTapListsExactlyThatStatusVehicles() throws Exception {
        openDashboard();

        // Slice 2 carries type Moving and selectedCount 2, and the list title is built from them
        // as Moving Vehicles (2).
        dashboard.findViewById(R.id.animated_pie_view_2).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("Moving", intent.getStringExtra("type"));
        assertEquals(2, intent.getIntExtra("selectedCount", -1));
        DriverListActivity list = open(intent);

        assertEquals("Moving Vehicles (2)", list.getTitle().toString());
        assertEquals(asList("MH12AB1234", "MH43JK7890"), numbers(list));
    }

    @Test
    public void eachStatusListsOnlyItsVehicles() throws Exception {
        openDashboard();

        // First, all six sample vehicles appear in data order. Each slice then lists a subset, and
        // one vehicle can appear under several slices; MH04LM2468 is under slices 0 and 3.
        assertEquals(asList("MH12AB1234", "MH12CD5678", "MH14EF9012", "MH14GH3456", "MH43JK7890", "MH04LM2468"),
                numbers(tap(R.id.btn_all_vehicle_count)));
        assertEquals(asList("MH12AB1234", "MH04LM2468"), numbers(tap(R.id.animated_pie_view_0)));
        assertEquals(asList("MH14GH3456"), numbers(tap(R.id.animated_pie_view_1)));
        assertEquals(asList("MH12CD5678", "MH04LM2468"), numbers(tap(R.id.animated_pie_view_3)));
        assertEquals(asList("MH14EF9012"), numbers(tap(R.id.animated_pie_view_4)));
    }

    @Test
    public void pickedTransporterNarrowsPiesAndTiles() throws Exception {
        openDashboard();
        ((SearchableSpinner) dashboard.findViewById(R.id.sp_transporters)).setSelection(2);
        // The tile must read 2 after spinner position 2 is picked, which proves the transporter
        // filter landed before the taps. From then on, the moving tile and slice 0 list only that
        // transporter's vehicles.
        awaitTotal("2");

        // The ll_moving tile starts the same kind of list as the moving slice, here with a count
        // of 1.
        DriverListActivity moving = tap(R.id.ll_moving);
        assertEquals("Moving Vehicles (1)", moving.getTitle().toString());
        assertEquals(asList("MH43JK7890"), numbers(moving));

        DriverListActivity onTrip = tap(R.id.animated_pie_view_0);
        assertEquals(asList("MH04LM2468"), numbers(onTrip));
    }

    @Test
    public void searchNarrowsByNumberAndClearingRestoresEveryRow() throws Exception {
        openDashboard();
        DriverListActivity list = tap(R.id.btn_all_vehicle_count);
        EditText search = list.findViewById(R.id.et_search);

        // Filtering happens on the text change itself, with no settle, and the lower-case mh14
        // keeps both MH14 vehicles.
        search.setText("mh14");
        assertEquals(asList("MH14EF9012", "MH14GH3456"), numbers(list));
        // Only the untracked MH14GH3456 is left; its row is then re-used for the first vehicle.
        search.setText("GH");
        settle();
        search.setText("");
        settle();

        assertEquals(6, numbers(list).size());
        ListView lv = list.findViewById(R.id.lv_vehicles);
        View first = lv.getChildAt(0);
        assertEquals("MH12AB1234", ((TextView) first.findViewById(R.id.tv_vehicle_number)).getText().toString());
        // Binding the tracked MH12AB1234 into that reused row is expected to leave its share and
        // location buttons visible.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ib_share).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ib_location).getVisibility());
    }

    @Test
    public void rowActionsCallShowShareAndOpenMapAndTrail() throws Exception {
        openDashboard();
        DriverListActivity list = tap(R.id.btn_all_vehicle_count);
        ListView lv = list.findViewById(R.id.lv_vehicles);
        View row = lv.getAdapter().getView(0, null, lv);

        // A call tap shows a toast and requests CALL_PHONE. The ACTION_CALL intent appears only
        // after the grant and the result callback with request code 123 and PERMISSION_GRANTED.
        row.findViewById(R.id.ib_call).performClick();
        assertEquals("Making call to 9822011111", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.onRequestPermissionsResult(123, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9822011111", call.getDataString());

        row.findViewById(R.id.img_sensor_info).performClick();
        AlertDialog sensors = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("MH12AB1234", shadowOf(sensors).getTitle().toString());
        assertTrue(shadowOf(sensors).getMessage().toString().startsWith("RPM: 1450\nCoolant Temperature: 88"));

        row.findViewById(R.id.img_ontrip_vehicles_info).performClick();
        AlertDialog trip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Trip details: ", shadowOf(trip).getTitle().toString());
        assertTrue(shadowOf(trip).getMessage().toString().contains("Trip Number: LR7001"));

        row.findViewById(R.id.ib_share).performClick();
        // Share starts a chooser. The actual share intent is its EXTRA_INTENT, whose text carries
        // a maps link with the coordinates.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("maps?q=18.7586,73.4062"));

        // Tapping the city text opens a geo: intent that is restricted to the Google Maps package.
        row.findViewById(R.id.tv_lastlocation_city).performClick();
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals("geo:0,0?q=18.7586,73.4062(Lonavala)", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getPackage());

        // The location button opens TrailRouteActivity, with the row's VehicleTrackingDetails
        // parcelled under vehicle_details.
        row.findViewById(R.id.ib_location).performClick();
        Intent trail = shadowOf(list).getNextStartedActivity();
        assertEquals(TrailRouteActivity.class.getName(), trail.getComponent().getClassName());
        assertEquals("MH12AB1234", trail.<VehicleTrackingDetails>getParcelableExtra("vehicle_details").getVehicleNumber());
    }

    @Test
    public void rowShowsTickSpeedsAndAFractionalSpeedAndAReusedRowTakesTheNextVehiclesFlags() throws Exception {
        JsonObject data = sampleData();
        JsonArray vehicles = data.getAsJsonArray("vehicles");
        // The first vehicle gets a fractional speed string. The second loses its untracked and
        // on-trip flags, so a row reused for it must not keep the first vehicle's on-trip icon.
        vehicles.get(0).getAsJsonObject().addProperty("speed", "36.5");
        vehicles.get(1).getAsJsonObject().remove("isUntracked");
        vehicles.get(1).getAsJsonObject().remove("isVehicleOnTrip");
        startServer(data);
        signIn("demo", "demo123");
        // The list is launched directly with type All after signing in, without the dashboard; the
        // intent that signIn returns is not used.
        DriverListActivity list = open(new Intent(RuntimeEnvironment.getApplication(), DriverListActivity.class).putExtra("type", "All"));
        ListView lv = list.findViewById(R.id.lv_vehicles);

        View row = lv.getAdapter().getView(0, null, lv);
        // A speed of 36.5 keeps its fraction, and kmph follows it with no space.
        assertEquals("36.5kmph", ((TextView) row.findViewById(R.id.tv_vehicle_speed)).getText().toString());
        // gaugeLabels captures the drawn text, so these are the gauge's tick labels: 0 to 120 in
        // steps of 30.
        assertEquals(asList("0", "30", "60", "90", "120"), gaugeLabels(row.findViewById(R.id.speedometer)));

        // MH12CD5678, stopped with no untracked or on-trip flag, in the on-trip MH12AB1234's row.
        row = lv.getAdapter().getView(1, row, lv);
        // Passing the previous row as convertView makes the adapter rebind it. The on-trip icon
        // must then be GONE, and the vehicle type image must come from the veh_nrd drawable.
        assertEquals(View.GONE, row.findViewById(R.id.img_ontrip_vehicles_info).getVisibility());
        assertEquals(R.drawable.veh_nrd, shadowOf(((ImageView) row.findViewById(R.id.img_vehicle_type)).getDrawable()).getCreatedFromResId());
    }
}
