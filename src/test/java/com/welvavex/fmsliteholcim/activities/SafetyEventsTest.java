/*
 * Tests the safety-event alerts. The dashboard fetches events silently into the
 * SafetyEventsDatabase SQLite table, one row per vehicle with counts per event code. Totals and
 * flags are kept in the shared preferences keys "count", "yes" and "usergroup". The bell icon
 * switches between its plain and alert drawables, tapping it opens a searchable
 * NotificationActivity list, and MyService posts a notification that opens NotificationNewActivity
 * cards. Further tests use the database directly: read order, updates, deletes and upgrading a
 * version-1 file that already has rows. EventName and SafetyData are also tested directly.
 */
package com.welvavex.fmsliteholcim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvavex.fmsliteholcim.FmsTestBase;
import com.welvavex.fmsliteholcim.MyService;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.db.SafetyEventsDatabase;
import com.welvavex.fmsliteholcim.entity.EventName;
import com.welvavex.fmsliteholcim.entity.EventNotification;
import com.welvavex.fmsliteholcim.entity.SafetyData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SafetyEventsTest extends FmsTestBase {

    /**
     * The eleven codes in the order a list row prints them, as the expected string in
     * listCountsEveryCodeOfTheStoredTransporterOnly shows.
     */
    private static final String[] CODES = {"HA", "HB", "HM", "CD", "PD", "ND", "OVSD", "IB", "GeoFenceOVSD", "OffRoute", "SA"};

    /** Sample data whose safety events are the given (vehicleId, code, times) triples. */
    private static JsonObject dataWithEvents(Object... events) throws Exception {
        JsonObject data = sampleData();
        JsonArray list = new JsonArray();
        for (int i = 0; i < events.length; i += 3) {
            for (int n = 0; n < (Integer) events[i + 2]; n++) {
                JsonObject e = new JsonObject();
                e.addProperty("vehicleId", (String) events[i]);
                e.addProperty("eventName", (String) events[i + 1]);
                e.addProperty("dateTime", "2026-12-15 07:00:00");
                list.add(e);
            }
        }
        data.add("safetyEvents", list);
        return data;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static int storedRows() {
        // Opens a fresh helper on each call, so it sees whatever the app has written so far.
        Cursor c = new SafetyEventsDatabase(app()).getAllData();
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Signs in as demo (with the given stored transporter, or none) and waits for the first silent fetch. */
    private static DashboardDrawerActivity dashboard(String transporter) throws Exception {
        Intent next = signIn("demo", "demo123");
        if (transporter != null) {
            // Written after signIn but before launch, so it replaces any value sign-in stored and
            // is in place for the dashboard's first fetch.
            prefs().edit().putString("usergroup", transporter).commit();
        }
        DashboardDrawerActivity dash = launch(DashboardDrawerActivity.class, next);
        // The first fetch has finished once at least one row is stored.
        await(() -> storedRows() > 0);
        return dash;
    }

    /** Taps the bell and returns the list screen it opens, once the new rows are stored. */
    private static NotificationActivity tapBell(DashboardDrawerActivity dash, int vehicles) throws Exception {
        // Tapping the bell both fetches again and starts the list screen. The test waits for the
        // start and for one stored row per expected vehicle.
        dash.findViewById(R.id.action_notification).performClick();
        await(() -> shadowOf(dash).peekNextStartedActivity() != null && storedRows() == vehicles);
        Intent opened = shadowOf(dash).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
        return launch(NotificationActivity.class, opened);
    }

    private static int bellIcon(DashboardDrawerActivity dash) {
        Toolbar toolbar = dash.findViewById(R.id.toolbar);
        // Reports which drawable resource the bell icon was made from, which tells the alert bell
        // from the plain one.
        return shadowOf(toolbar.getMenu().findItem(R.id.action_notification).getIcon()).getCreatedFromResId();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);
    }

    private static String pref(String key) {
        return prefs().getString(key, null);
    }

    /** Each visible row as "vehicle | counts" with " NEW" when marked. */
    private static List<String> rows(ListView list) {
        // Lets posted adapter and filter updates run before the list's children are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.tv_vehicle_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_event_counts)).getText()
                    + (row.findViewById(R.id.tv_new).getVisibility() == View.VISIBLE ? " NEW" : ""));
        }
        return out;
    }

    @Test
    public void bellOpensTheStoredCountsAndBackResetsTheBell() throws Exception {
        // V1 and V5 give two rows, and a code with no events is left out of its row.
        startServer(dataWithEvents("V1", "HA", 2, "V1", "OVSD", 1, "V5", "HB", 1));
        DashboardDrawerActivity dash = dashboard(null);
        assertEquals(R.drawable.notification_bell_alert, bellIcon(dash));

        NotificationActivity screen = tapBell(dash, 2);

        assertEquals("Safety Events | 2", screen.getTitle().toString());
        ListView list = screen.findViewById(R.id.listview_safety_events);
        assertEquals(Arrays.asList("MH12AB1234 | HA: 2  OVSD: 1", "MH43JK7890 | HB: 1"), rows(list));
        ((EditText) screen.findViewById(R.id.et_search)).setText("43jk");
        assertEquals(Arrays.asList("MH43JK7890 | HB: 1"), rows(list));

        // Going back finishes the screen and switches the dashboard's bell back to plain.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(R.drawable.notification_bell, bellIcon(dash));
    }

    @Test
    public void serviceNotificationOpensTheVehicleCards() throws Exception {
        startServer(dataWithEvents("V1", "HA", 2, "V2", "CD", 1));
        DashboardDrawerActivity dash = dashboard(null);
        // The dashboard starts MyService. The test builds the service from that same intent and
        // runs its start command.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's content intent carries the intent that opens the card screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationNewActivity screen = launch(NotificationNewActivity.class, open);

        assertEquals("Safety Events | 2", screen.getTitle().toString());
        RecyclerView cards = screen.findViewById(R.id.listview_safety_events);
        assertEquals(Arrays.asList("MH12AB1234 LR No: LR7001 Total: 2 [HA  :  2]",
                "MH12CD5678 LR No: LR7002 Total: 1 [CD  :  1]"), cards(cards));
        ((EditText) screen.findViewById(R.id.et_search)).setText("cd56");
        assertEquals(Arrays.asList("MH12CD5678 LR No: LR7002 Total: 1 [CD  :  1]"), cards(cards));
    }

    private static List<String> cards(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View card = rv.getChildAt(i);
            // Each card nests one child per event code inside rv_safety_count, and each child
            // prints "code  :  count".
            ViewGroup inner = card.findViewById(R.id.rv_safety_count);
            List<String> counts = new ArrayList<>();
            for (int j = 0; j < inner.getChildCount(); j++) {
                counts.add(((TextView) inner.getChildAt(j).findViewById(R.id.txtEvenetName)).getText().toString());
            }
            out.add(((TextView) card.findViewById(R.id.tv_vehicle_name)).getText() + " "
                    + ((TextView) card.findViewById(R.id.tv_lr_number)).getText() + " "
                    + ((TextView) card.findViewById(R.id.tv_total_count)).getText() + " " + counts);
        }
        return out;
    }

    @Test
    public void listCountsEveryCodeOfTheStoredTransporterOnly() throws Exception {
        // V5's four HA events belong to another transporter. With "T1" stored, only V1 is listed.
        List<Object> events = new ArrayList<>(Arrays.asList("V5", "HA", 4));
        StringBuilder expected = new StringBuilder("MH12AB1234 |");
        for (int i = 0; i < CODES.length; i++) {
            // V1 gets i+1 events of the i-th code, 1 through 11, which total 66 and explain the
            // stored "count".
            events.addAll(Arrays.asList("V1", CODES[i], i + 1));
            // The first code follows the bar after one space; each later code follows two spaces.
            expected.append(i > 0 ? "  " : " ").append(CODES[i]).append(": ").append(i + 1);
        }
        startServer(dataWithEvents(events.toArray()));
        DashboardDrawerActivity dash = dashboard("T1");

        NotificationActivity screen = tapBell(dash, 1);

        assertEquals("Safety Events | 1", screen.getTitle().toString());
        assertEquals(Arrays.asList(expected.toString()), rows(screen.findViewById(R.id.listview_safety_events)));
        assertEquals("66", pref("count"));
    }

    @Test
    public void moreEventsOnASecondFetchFlagTheVehicleOnceAndSetTheAlertBell() throws Exception {
        // The totals are 1+1+1 = 3, stored as "count".
        startServer(dataWithEvents("V1", "HA", 1, "V2", "CD", 1, "V5", "HB", 1));
        DashboardDrawerActivity dash = dashboard(null);
        assertEquals("3", pref("count"));
        // Sends a broadcast whose action and extra are both named "icon", then idles the looper so
        // receivers run before the bell is tapped.
        app().sendBroadcast(new Intent("icon").putExtra("icon", "1"));
        shadowOf(Looper.getMainLooper()).idle();

        tapBell(dash, 3);
        assertEquals("YES", pref("yes"));
        assertEquals(R.drawable.notification_bell, bellIcon(dash));

        server.stop();
        // V1's HA rises from 1 to 3, so the new total is 5.
        startServer(dataWithEvents("V1", "HA", 3, "V2", "CD", 1, "V5", "HB", 1));
        NotificationActivity screen = tapBell(dash, 3);

        assertEquals("5", pref("count"));
        // A higher total sets "yes" to "NO" and the alert bell. Only V1, whose count changed, is
        // marked NEW; V2's unchanged count is not.
        assertEquals("NO", pref("yes"));
        assertEquals(R.drawable.notification_bell_alert, bellIcon(dash));
        List<String> rows = rows(screen.findViewById(R.id.listview_safety_events));
        assertTrue(rows.toString(), rows.contains("MH12AB1234 | HA: 3 NEW"));
        assertTrue(rows.toString(), rows.contains("MH12CD5678 | CD: 1"));

        // The next fetch compares with the totals stored last time, not with older ones.
        rows = rows(tapBell(dash, 3).findViewById(R.id.listview_safety_events));
        // The third fetch sees HA 3 against the stored 3, so V1 is no longer marked NEW.
        assertTrue(rows.toString(), rows.contains("MH12AB1234 | HA: 3"));
    }

    @Test
    public void databaseReadsChangedRowsFirstAndUpdatesEveryRow() {
        SafetyEventsDatabase db = new SafetyEventsDatabase(app());
        List<EventNotification> rows = new ArrayList<>();
        // Rows with the flag NO, YES and null. The total and the SA count are equal, so read shows
        // which columns hold values.
        String[][] values = {{"MH01", "NO", "4"}, {"MH02", "YES", "7"}, {"MH03", null, "1"}};
        for (String[] v : values) {
            EventNotification n = new EventNotification();
            n.setVehicleNumber(v[0]);
            n.setIsSafetyCountUpdated(v[1]);
            n.setTotalCount(v[2]);
            n.setEventSA(v[2]);
            rows.add(n);
        }
        // A copy goes in, so the method gets its own list to work on.
        assertTrue(db.insertData(new ArrayList<>(rows)));

        // The YES row comes first; the rest keep their insertion order, null flag included.
        assertEquals(Arrays.asList("MH02 YES 7 7", "MH01 NO 4 4", "MH03 null 1 1"), read(db));
        // Sets every row's flag, the null one included, after which plain insertion order returns.
        db.updateData("NO");
        assertEquals(Arrays.asList("MH01 NO 4 4", "MH02 NO 7 7", "MH03 NO 1 1"), read(db));
        // Returns how many rows were removed, here all three.
        assertEquals(Integer.valueOf(3), db.deleteData());
    }

    @Test
    public void versionOneDatabaseKeepsItsRowsAndTakesNewOnes() {
        // The databases directory may not exist before a raw open, so it is created first.
        app().getDatabasePath(SafetyEventsDatabase.DATABASE_NAME).getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath(SafetyEventsDatabase.DATABASE_NAME), null);
        // Version-1 schema: columns 0 to 12, ending with IB. It lacks the columns the current
        // schema adds, such as the SA column that read takes from index 16.
        v1.execSQL("create table SafetyEventData (ID INTEGER PRIMARY KEY AUTOINCREMENT, VEHICLE_NUMBER TEXT, LR_NUMBER TEXT, EVENT_HA TEXT,"
                + " EVENT_HB TEXT, EVENT_HM TEXT, EVENT_CD TEXT, EVENT_PD TEXT, EVENT_ND TEXT, EVENT_OVSD TEXT, TOTAL_COUNT TEXT, COUNT_UPDATE TEXT, EVENT_IB TEXT)");
        v1.execSQL("insert into SafetyEventData (VEHICLE_NUMBER, TOTAL_COUNT, COUNT_UPDATE) values ('MH01', '4', 'NO')");
        // Version 1 makes the helper run its upgrade when it first opens the file.
        v1.setVersion(1);
        v1.close();

        SafetyEventsDatabase db = new SafetyEventsDatabase(app());
        EventNotification n = new EventNotification();
        n.setVehicleNumber("MH02");
        n.setIsSafetyCountUpdated("YES");
        n.setTotalCount("7");
        n.setEventSA("7");
        assertTrue(db.insertData(new ArrayList<>(Arrays.asList(n))));
        // The old row survives the upgrade with its values and null in the added SA column. The
        // new row, flagged YES, reads first.
        assertEquals(Arrays.asList("MH02 YES 7 7", "MH01 NO 4 null"), read(db));
    }

    @Test
    public void eventHoldsItsTimeAndSummariesSortByVehicle() {
        // The eleventh constructor argument is what getTime returns.
        assertEquals("08:30", new EventName("1", null, null, null, null, null, null, null, null, null, "08:30", null).getTime());

        // Sorting goes by vehicle number ascending, not by count: MH01 with count 3 comes before
        // MH02 with count 1.
        SafetyData b = new SafetyData("MH02", "LR2", 1, null), a = new SafetyData("MH01", "LR1", 3, null);
        List<SafetyData> list = new ArrayList<>(Arrays.asList(b, a));
        Collections.sort(list);
        assertEquals(Arrays.asList(a, b), list);
        // compareTo must give opposite signs when its arguments are swapped.
        assertEquals(-Integer.signum(a.compareTo(b)), Integer.signum(b.compareTo(a)));
    }

    private static List<String> read(SafetyEventsDatabase db) {
        Cursor c = db.getAllData();
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            // Column indexes follow the schema: 1 is the vehicle number, 11 the update flag, 10
            // the total and 16 the SA count set by setEventSA.
            out.add(c.getString(1) + " " + c.getString(11) + " " + c.getString(10) + " " + c.getString(16));
        }
        c.close();
        return out;
    }
}
