/*
 * Tests the dashboard's Map View tab: status counts, which vehicles become markers for the checked
 * status boxes, marker icons, and the popup a marker tap opens. openMapTab signs in as demo, waits
 * for the transporter list, swipes the pager to the map tab and waits for the count labels.
 * Helpers find markers by the vehicle number in each marker's VehicleTrackingDetails tag and
 * compare icons by their centre pixel. Two tests drive the activity lifecycle by hand to check
 * that the fleet loads when the map tab is current before the window or the map is ready.
 */
package com.welvavex.fmsliteholcim.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.welvavex.fmsliteholcim.FmsTestBase;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.DashboardDrawerActivity;
import com.welvavex.fmsliteholcim.activities.TrailRouteActivity;
import com.welvavex.fmsliteholcim.activities.custom_view.CustomInfoWindowGoogleMap;
import com.welvavex.fmsliteholcim.entity.VehicleTrackingDetails;
import com.welvavex.fmsliteholcim.utils.CustomDialogClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MapViewFragmentTest extends FmsTestBase {

    private DashboardDrawerActivity dash;
    /**
     * Set by the getMapAsync callback in openMapTab.
     */
    private GoogleMap map;

    /** Signs in as demo (sample vehicles V1-V6), opens the dashboard and swipes to "Map View". */
    private void openMapTab() throws Exception {
        openMapTab(sampleData());
    }

    /**
     * Takes the data so a test can edit a sample vehicle before it is served.
     */
    private void openMapTab(JsonObject data) throws Exception {
        startServer(data);
        dash = launch(DashboardDrawerActivity.class, signIn("demo", "demo123"));
        // Waits until the transporter list has loaded into the picker before swiping to the map
        // tab.
        await(() -> ((AdapterView<?>) dash.findViewById(R.id.sp_transporters)).getAdapter() != null);
        settle();
        ((ViewPager) dash.findViewById(R.id.viewpager)).setCurrentItem(1);
        ((MapView) dash.findViewById(R.id.mapView)).getMapAsync(m -> map = m);
        // The count labels stay empty until the fleet answer has been shown.
        await(() -> text(R.id.tv_total_count).length() > 0);
    }

    /** Signs in and builds the dashboard, for a test to take it through its start step by step. */
    private ActivityController<DashboardDrawerActivity> dashboard(String user, String password) throws Exception {
        startServer(sampleData());
        // No lifecycle step has run yet; the caller picks the order.
        return Robolectric.buildActivity(DashboardDrawerActivity.class, signIn(user, password));
    }

    private String text(int id) {
        return ((TextView) dash.findViewById(id)).getText().toString();
    }

    private CheckBox box(int id) {
        return (CheckBox) dash.findViewById(id);
    }

    private List<String> drawn() {
        List<String> numbers = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // Every drawn marker carries its VehicleTrackingDetails as tag, which gives the
            // number.
            numbers.add(((VehicleTrackingDetails) m.getTag()).getVehicleNumber());
        }
        return numbers;
    }

    private Marker marker(String number) {
        // indexOf gives -1 for a number that is not drawn and get(-1) throws, so pass only drawn
        // vehicles.
        return map.getMarkers().get(drawn().indexOf(number));
    }

    private static int color(Bitmap b) {
        // The centre pixel serves as the icon's fingerprint: two icons match when their centres
        // have the same colour.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private int iconColor(String number) {
        return color(marker(number).getIcon().getBitmap());
    }

    private int color(int drawable) {
        return color(BitmapFactory.decodeResource(dash.getResources(), drawable));
    }

    @Test
    public void mapTabCountsTheFleetAndDrawsOnlyTheChosenStatuses() throws Exception {
        openMapTab();

        // Each label holds its count in parentheses after a leading space.
        assertEquals(" (6)", text(R.id.tv_total_count));
        assertEquals(" (2)", text(R.id.tv_running_count));
        assertEquals(" (2)", text(R.id.tv_idle_count));
        assertEquals(" (1)", text(R.id.tv_nrd_count));
        assertEquals(" (2)", text(R.id.tv_ontrip_count));
        // V4 has no status flag set: counted, never drawn.
        assertEquals(Arrays.asList("MH12AB1234", "MH12CD5678", "MH14EF9012", "MH43JK7890", "MH04LM2468"), drawn());
        // The marker sits at the vehicle's latitude from the sample data.
        assertEquals(18.7586, marker("MH12AB1234").getPosition().latitude, 1e-9);

        box(R.id.cb_running_vehicles).setChecked(false);

        // V1 is moving and on a trip, so it stays as on-trip; V5 (moving only) goes.
        assertEquals(Arrays.asList("MH12AB1234", "MH12CD5678", "MH14EF9012", "MH04LM2468"), drawn());
        // Clearing one status also clears the All box.
        assertFalse(box(R.id.cb_all_vehicles).isChecked());
    }

    @Test
    public void eachStatusHasItsIconAndAnOnTripMarkerTakesItsOtherStatusIcon() throws Exception {
        openMapTab();

        // V5 moving, MH12CD5678 nrd and MH14EF9012 stopped each get their own icon.
        assertEquals(color(R.drawable.veh_moving), iconColor("MH43JK7890"));
        assertEquals(color(R.drawable.veh_nrd), iconColor("MH12CD5678"));
        assertEquals(color(R.drawable.veh_stopped), iconColor("MH14EF9012"));

        box(R.id.cb_running_vehicles).setChecked(false);
        // V1, now drawn only as on-trip, shows the moving icon.
        assertEquals(color(R.drawable.veh_moving), iconColor("MH12AB1234"));
    }

    @Test
    public void allBoxClearsEveryStatusAndBringsThemBack() throws Exception {
        openMapTab();

        box(R.id.cb_all_vehicles).setChecked(false);
        // Every status box clears, so no marker is left.
        assertTrue(map.getMarkers().isEmpty());
        assertFalse(box(R.id.cb_stopped).isChecked());

        box(R.id.cb_stopped).setChecked(true);
        // Checking the stopped box alone brings back these two.
        assertEquals(Arrays.asList("MH12CD5678", "MH04LM2468"), drawn());

        box(R.id.cb_all_vehicles).setChecked(true);
        // All five drawable vehicles return and every box is checked again.
        assertEquals(5, map.getMarkers().size());
        assertTrue(box(R.id.cb_nrd_vehicles).isChecked());
    }

    @Test
    public void mapTabShownFirstLoadsTheFleet() throws Exception {
        // visible() is not called yet, so no layout has run.
        ActivityController<DashboardDrawerActivity> opening = dashboard("demo", "demo123").create().start().postCreate(null).resume();
        dash = opening.get();
        // The map tab is current at the pager's first layout, which shows it before attaching it.
        ((ViewPager) dash.findViewById(R.id.viewpager)).setCurrentItem(1);
        opening.visible();

        // The demo fleet total is 6.
        await(() -> " (6)".equals(text(R.id.tv_total_count)));
    }

    @Test
    public void mapTabChosenBeforeTheMapIsReadyLoadsTheFleet() throws Exception {
        // The window is shown before start, so the first layout and the tab change come before the
        // map's ready call.
        ActivityController<DashboardDrawerActivity> opening = dashboard("solo", "solo123").create().visible();
        dash = opening.get();
        // The tab is chosen at the first layout, before the map's ready call has run.
        View window = dash.getWindow().getDecorView();
        window.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            ViewPager pager = window.findViewById(R.id.viewpager);
            // Early layout passes can run before the pager exists, hence the null check.
            if (pager != null) pager.setCurrentItem(1);
        });
        opening.start().postCreate(null).resume();

        // The solo fleet total is 2; the label may not exist yet, so null is checked first.
        await(() -> dash.findViewById(R.id.tv_total_count) != null && " (2)".equals(text(R.id.tv_total_count)));
    }

    @Test
    public void failedVehicleAnswerClosesTheLoadingDialog() throws Exception {
        openMapTab();
        // Every later call fails.
        answerEveryCallWith("{\"status\":\"failure\",\"message\":\"Unknown user\",\"data\":null}");
        ViewPager pager = dash.findViewById(R.id.viewpager);

        // Leaving and coming back to the map tab reloads the fleet, which shows the loading
        // dialog.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // The failure answer must still close the dialog.
        await(() -> !loading.isShowing());
    }

    private CustomDialogClass popup(String number) {
        // Tapping a marker opens its vehicle popup as the latest dialog.
        map.clickMarker(marker(number));
        return (CustomDialogClass) ShadowDialog.getLatestDialog();
    }

    @Test
    public void markerTapOpensTheVehiclePopupWhoseButtonsAct() throws Exception {
        openMapTab();

        CustomDialogClass popup = popup("MH12AB1234");
        assertEquals("MH12AB1234", ((TextView) popup.findViewById(R.id.tv_vehicle_number)).getText().toString());
        popup.findViewById(R.id.ib_location).performClick();
        // The location button starts the trail screen for this vehicle and closes the popup.
        Intent trail = shadowOf(dash).getNextStartedActivity();
        assertEquals(TrailRouteActivity.class.getName(), trail.getComponent().getClassName());
        assertEquals("V1", ((VehicleTrackingDetails) trail.getParcelableExtra("vehicle_details")).getVehicleId());
        assertFalse(popup.isShowing());

        // A fresh popup is opened before each further button.
        popup("MH12AB1234").findViewById(R.id.img_sensor_info).performClick();
        AlertDialog sensors = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("MH12AB1234", shadowOf(sensors).getTitle().toString());
        // Sensor readings come one per line.
        assertTrue(shadowOf(sensors).getMessage().toString().startsWith("RPM: 1450\nCoolant Temperature: 88\n"));

        popup("MH12AB1234").findViewById(R.id.img_ontrip_vehicles_info).performClick();
        AlertDialog trip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Trip details: ", shadowOf(trip).getTitle().toString());
        // The trip details of the on-trip V1.
        assertTrue(shadowOf(trip).getMessage().toString().contains("LR Number: LR7001\n"));

        popup("MH12AB1234").findViewById(R.id.tv_lastlocation_city).performClick();
        Intent place = shadowOf(dash).getNextStartedActivity();
        // The city opens the maps app with a geo query for the vehicle's coordinates and city
        // label.
        assertEquals("com.google.android.apps.maps", place.getPackage());
        assertEquals("geo:0,0?q=18.7586,73.4062(Lonavala)", place.getData().toString());

        popup("MH12AB1234").findViewById(R.id.ib_call).performClick();
        // The call button asks for the phone-call permission.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(dash).getLastRequestedPermission().requestedPermissions[0]);

        popup = popup("MH12CD5678");
        // MH12CD5678 is not on a trip, so its trip button is hidden.
        assertEquals(View.GONE, popup.findViewById(R.id.img_ontrip_vehicles_info).getVisibility());
        popup.findViewById(R.id.btnCancel).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void popupAndInfoWindowShowAFractionalSpeedAndTheTickSpeeds() throws Exception {
        JsonObject data = sampleData();
        data.getAsJsonArray("vehicles").get(0).getAsJsonObject().addProperty("speed", "36.5"); // V1, battery "12.8"
        openMapTab(data);

        CustomDialogClass popup = popup("MH12AB1234");
        // The fractional speed is shown as served, not rounded.
        assertEquals("36.5kmph", ((TextView) popup.findViewById(R.id.tv_vehicle_speed)).getText().toString());
        // The gauge labels run from 0 to 120 in steps of 30.
        assertEquals(Arrays.asList("0", "30", "60", "90", "120"), gaugeLabels((SpeedometerGauge) popup.findViewById(R.id.speedometer)));
        // The info window is built directly for the same marker and must show the same speed.
        View window = new CustomInfoWindowGoogleMap(dash).getInfoContents(marker("MH12AB1234"));
        assertEquals("36.5kmph", ((TextView) window.findViewById(R.id.tv_vehicle_speed)).getText().toString());
    }
}
