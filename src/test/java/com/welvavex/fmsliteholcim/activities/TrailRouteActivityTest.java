/*
 * Drives TrailRouteActivity against sample server data to check which trail points each time
 * choice draws, their order and paging, and the distance shown. Each test first adds points to the
 * shared trail array and may edit a sample vehicle. It then calls open, which serves the data,
 * signs in, launches the screen for one vehicle and waits for the first load to finish. Helpers
 * then read the map's markers and polylines, the distance label and the spinner, while choose
 * switches the time range.
 */
package com.welvavex.fmsliteholcim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvavex.fmsliteholcim.FmsTestBase;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.custom_view.NoDefaultSpinner;
import com.welvavex.fmsliteholcim.entity.VehicleTrackingDetails;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TrailRouteActivityTest extends FmsTestBase {

    /**
     * Pattern in which point writes each dateTime and one test writes a timed dispatchDate.
     */
    private static final DateTimeFormatter AT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Taken once when the test object is made, so every point time in a test is an offset from the
     * same instant.
     */
    private final LocalDateTime now = LocalDateTime.now();
    private final JsonObject data;
    /**
     * Filled by point and attached to data in the constructor, so every point a test adds before
     * open is part of what startServer is given.
     */
    private final JsonArray trail = new JsonArray();
    private TrailRouteActivity screen;
    private GoogleMap map;

    /**
     * JUnit makes a new instance for each test, so each test starts from fresh sample data and an
     * empty trail.
     */
    public TrailRouteActivityTest() throws Exception {
        data = sampleData();
        data.add("trail", trail);
    }

    /** A point on the meridian 73 E: great-circle distance is 6371 km * pi / 180 (111.195 km) per degree. */
    private void point(String vehicleId, LocalDateTime at, double latitude) {
        JsonObject p = new JsonObject();
        p.addProperty("vehicleId", vehicleId);
        p.addProperty("dateTime", at.format(AT));
        p.addProperty("latitude", latitude);
        p.addProperty("longitude", 73.0);
        // Speed and location are the same for every point, so only time and latitude vary between
        // points.
        p.addProperty("speed", "40");
        p.addProperty("location", "NH48");
        trail.add(p);
    }

    /**
     * Returns the live object inside data, so addProperty on it changes what open later serves.
     */
    private JsonObject vehicle(int index) {
        return data.getAsJsonArray("vehicles").get(index).getAsJsonObject();
    }

    /** Opens the trail of a sample vehicle (0 = V1, on a trip; 1 = V2, idle) as demo; "Last 6 hrs" loads first. */
    private void open(int index) throws Exception {
        startServer(data);
        signIn("demo", "demo123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrailRouteActivity.class);
        intent.putExtra("vehicle_details", new Gson().fromJson(vehicle(index), VehicleTrackingDetails.class));
        screen = launch(TrailRouteActivity.class, intent);
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(m -> map = m);
        // The map arrives through the async callback, so this waits for it, for a non-empty
        // distance and for the loading dialog to close before any test looks at the screen.
        await(() -> map != null && distance().length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
    }

    private Spinner spinner() {
        return (Spinner) screen.findViewById(R.id.spinner_trail_time);
    }

    private void choose(int position) throws InterruptedException {
        spinner().setSelection(position);
        // Runs pending work after the selection; callers still await their expected result before
        // asserting.
        settle();
    }

    private String distance() {
        return ((TextView) screen.findViewById(R.id.total_distance)).getText().toString();
    }

    /** Latitudes of the trail points drawn as arrows, in drawing order. */
    private List<Double> arrows() {
        List<Double> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // Only markers with the arrow_small icon count, so the vehicle and trip place markers
            // are skipped.
            if (m.getIcon() != null && m.getIcon().getResourceId() == R.drawable.arrow_small) {
                out.add(m.getPosition().latitude);
            }
        }
        return out;
    }

    @Test
    public void lastHoursDrawTheirTrailWithTripMarkersAndDistance() throws Exception {
        // Index h - 1 holds the point h hours old, so the newest point has the highest latitude.
        double[] newestFirst = {18.4, 18.3, 18.2, 18.1, 18.0};
        for (int h = 1; h <= 5; h++) {
            point("V1", now.minusHours(h), newestFirst[h - 1]);
        }
        // Ten hours old lies outside the last 6 hours but inside the last 24; thirty hours old
        // lies outside both.
        point("V1", now.minusHours(10), 17.9);
        point("V1", now.minusHours(30), 17.0);
        open(0);

        // Last 6 hrs: 18.0 .. 18.4 in time order, 0.4 degrees, every point an arrow.
        await(() -> distance().equals("Distance:44.48 Km(s)") && arrows().size() == 5);
        assertEquals(Arrays.asList(18.0, 18.1, 18.2, 18.3, 18.4), arrows());
        List<Marker> markers = map.getMarkers();
        // The first three markers are the vehicle, titled with its number and speed, and then the
        // two trip places.
        assertEquals("MH12AB1234 - 36Km/h", markers.get(0).getTitle());
        assertEquals("Pune Plant", markers.get(1).getTitle());
        assertEquals("Mumbai Depot", markers.get(2).getTitle());
        List<LatLng> line = map.getPolylines().get(map.getPolylines().size() - 1).getPoints();
        // The last polyline ends at the newest point, 18.4.
        assertEquals(18.4, line.get(line.size() - 1).latitude, 1e-9);
        // For V1, which is on a trip, the third entry is Dispatch Date.
        assertEquals("Dispatch Date", spinner().getAdapter().getItem(2));

        // This range adds the 10-hour point but not the 30-hour one: 17.9 to 18.4 is 0.5 degrees,
        // 55.5975 km, shown as 55.6.
        choose(1);
        await(() -> distance().equals("Distance:55.6 Km(s)") && arrows().size() == 6);
        assertEquals(Arrays.asList(17.9, 18.0, 18.1, 18.2, 18.3, 18.4), arrows());
    }

    @Test
    public void aChosenDayCoversItsWholeDayOnly() throws Exception {
        LocalDate day = now.toLocalDate().minusDays(1);
        // Points one second before the day and at the next midnight lie far off at 30.0 and 40.0,
        // so including either would show up in the distance.
        point("V2", day.atStartOfDay().minusSeconds(1), 30.0);
        point("V2", day.atStartOfDay(), 18.0);
        point("V2", day.atTime(12, 0), 18.1);
        point("V2", day.atTime(23, 59, 59), 18.3);
        point("V2", day.plusDays(1).atStartOfDay(), 40.0);
        open(1);
        // For the idle V2 the third entry is Last 24 hrs rather than Dispatch Date.
        assertEquals("Last 24 hrs", spinner().getAdapter().getItem(2));

        choose(3);
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.btn_trail_date).performClick();
        // Confirming the range before a from date is set only shows this toast.
        assertEquals("Please set duration correctly", ShadowToast.getTextOfLatestToast());
        range.findViewById(R.id.adtv_from_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        range.findViewById(R.id.btn_trail_date).performClick();

        // 18.0 to 18.3 is 0.3 degrees, 33.3585 km, shown as 33.36; both out-of-day points are left
        // out.
        await(() -> distance().equals("Distance:33.36 Km(s)") && arrows().size() == 3);
        assertEquals(Arrays.asList(18.0, 18.1, 18.3), arrows());
        // The label shows the chosen day in the same yyyy-MM-dd form as LocalDate.toString.
        assertEquals(day.toString(), ((TextView) screen.findViewById(R.id.time_duration)).getText().toString());
    }

    @Test
    public void dispatchDateTrailIsDrawnFiveHundredPointsAPage() throws Exception {
        LocalDate dispatched = now.toLocalDate().minusDays(2);
        vehicle(0).addProperty("dispatchDate", dispatched.toString()); // a bare date: from its start
        // One minute before the dispatch day starts, so it must not be drawn and the first arrow
        // stays at 10.0.
        point("V1", dispatched.atStartOfDay().minusMinutes(1), 9.999);
        // 1001 points one minute apart: two full pages of 500 and a last page of one.
        for (int i = 0; i < 1001; i++) {
            point("V1", dispatched.atStartOfDay().plusMinutes(i), 10 + i * 0.001);
        }
        open(0);

        choose(2);
        // Only the first page of 500 is drawn at first.
        await(() -> arrows().size() == 500);
        assertEquals(pages(0, 500), arrows());
        TextView more = (TextView) screen.findViewById(R.id.trails_more_details);
        // Each click draws the next page while earlier pages stay on the map, so the list grows to
        // 1000.
        more.performClick();
        assertEquals(pages(0, 1000), arrows());
        more.performClick(); // the last point gets its own page
        assertEquals(pages(0, 1001), arrows());
        more.performClick();
        // Once every page is drawn, a further click only shows this toast.
        assertEquals("All markers map.", ShadowToast.getTextOfLatestToast());
    }

    /** Latitudes of the points in the index window [from, to). */
    private static List<Double> pages(int from, int to) {
        List<Double> out = new ArrayList<>();
        for (int i = from; i < to; i++) {
            // The same expression point uses, so the doubles match exactly and assertEquals needs
            // no tolerance.
            out.add(10 + i * 0.001);
        }
        return out;
    }

    @Test
    public void emptyRangeSaysNoTrail() throws Exception {
        // Both points are older than six hours, so the first Last 6 hrs load finds nothing.
        point("V2", now.minusHours(30), 18.0);
        point("V2", now.minusHours(29), 18.1);
        open(1);

        assertEquals("No trail available for this duration!", ShadowToast.getTextOfLatestToast());
        assertEquals("Distance:0.0 Km(s)", distance());
        assertEquals(0, arrows().size());
    }

    @Test
    public void emptyDispatchRangeOfATripShowsNothingAndNoFurtherPage() throws Exception {
        // Dispatched two hours ago with a time; both points come before it, so the dispatch range
        // is empty though Last 6 hrs held both.
        vehicle(0).addProperty("dispatchDate", now.minusHours(2).format(AT));
        point("V1", now.minusHours(5), 18.0);
        point("V1", now.minusHours(3), 18.1);
        open(0);

        choose(2);
        await(() -> distance().equals("Distance:0.0 Km(s)") && !ShadowDialog.getLatestDialog().isShowing());
        // This empty range gives no toast, unlike the empty Last 6 hrs load in
        // emptyRangeSaysNoTrail.
        assertNull(ShadowToast.getTextOfLatestToast());
        // With nothing loaded there is no further page to draw.
        screen.findViewById(R.id.trails_more_details).performClick();
        assertEquals("All markers map.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spinnerWithoutAListenerTakesTheSamePositionTwice() {
        // Built directly with no activity and no selection listener, then set to the same position
        // twice.
        NoDefaultSpinner spinner = new NoDefaultSpinner(RuntimeEnvironment.getApplication());
        spinner.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_spinner_item,
                new String[] {"Last 6 hrs", "Last 24 hrs"}));

        spinner.setSelection(1);
        spinner.setSelection(1);

        assertEquals(1, spinner.getSelectedItemPosition());
    }
}
