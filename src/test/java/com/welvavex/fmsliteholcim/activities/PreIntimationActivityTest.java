/*
 * Robolectric tests that run the intimation screen against a local server seeded with JSON. Each
 * test signs in, reaches the screen through the dashboard drawer and waits for its Create and View
 * tabs. It then raises intimations through the Create tab and checks the View tab's rows, the
 * toasts and what the server holds. Helpers find fragment views by polling the fragment manager,
 * walk view trees for widgets that have no id, and call the pull-to-refresh listener through
 * reflection. The `controller` field is set only by `openIntimation`, so the lifecycle tests must
 * open the screen that way before pausing or destroying it.
 */
package com.welvavex.fmsliteholcim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.ApiInterface;
import com.welvavex.fmsliteholcim.FmsTestBase;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.fragments.CreateIntimationFragment;
import com.welvavex.fmsliteholcim.activities.fragments.PreviousIntimationFragment;
import com.welvavex.fmsliteholcim.entity.CumulativeDistanceRequest;
import com.welvavex.fmsliteholcim.entity.IntimationReqResponse;
import com.welvavex.fmsliteholcim.entity.IntimationViewData;
import com.welvavex.fmsliteholcim.utils.EncryptData;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PreIntimationActivityTest extends FmsTestBase {

    /**
     * Set by openIntimation; tests that drive the lifecycle through it fail with a null pointer if
     * they never called that helper.
     */
    private ActivityController<PreIntimationActivity> controller;

    /**
     * daysAgo shifts both fromDate and reportingDate by the same number of days, so recency order
     * follows daysAgo. For example, 1 gives yesterday's ISO date and 3 gives an older one.
     * exceptionType is always "ND", which matches what send uses.
     */
    private static JsonObject intimation(String userId, String vehicleNumber, String remark, int daysAgo) {
        JsonObject i = new JsonObject();
        i.addProperty("userId", userId);
        i.addProperty("vehicleNumber", vehicleNumber);
        i.addProperty("fromDate", LocalDate.now().minusDays(daysAgo).toString());
        i.addProperty("remark", remark);
        i.addProperty("exceptionType", "ND");
        // The reporting time keeps seconds, so rows from different days sort by their full time
        // stamp.
        i.addProperty("reportingDate", LocalDateTime.now().minusDays(daysAgo)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return i;
    }

    /** Sample data whose intimations are these. */
    private static JsonObject dataWith(JsonObject... intimations) throws Exception {
        // The "intimations" array replaces the sample data's array outright, so dataWith() with no
        // arguments leaves the user with none. The no-records tests rely on that.
        JsonObject data = sampleData();
        JsonArray list = new JsonArray();
        for (JsonObject i : intimations) {
            list.add(i);
        }
        data.add("intimations", list);
        return data;
    }

    /** Signs in as demo and opens the Intimation screen from the drawer, once its tabs are built. */
    private PreIntimationActivity openIntimation() throws Exception {
        DashboardDrawerActivity dashboard = launch(DashboardDrawerActivity.class, signIn("demo", "demo123"));
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_intimation));
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        // "101" is the userId given to the records that should show. Records under "102" belong to
        // someone else and must stay out of the list.
        assertEquals("101", next.getStringExtra("clientID"));
        // The activity is built from the intent the dashboard captured, so it gets the same extras
        // a real drawer tap would pass. setup() runs create, start and resume.
        controller = Robolectric.buildActivity(PreIntimationActivity.class, next).setup();
        PreIntimationActivity screen = controller.get();
        TabLayout tabs = screen.findViewById(R.id.result_tabs);
        // The tabs are added asynchronously, so their titles are read only after both tabs exist.
        await(() -> tabs.getTabCount() == 2);
        assertEquals("Create", tabs.getTabAt(0).getText().toString());
        assertEquals("View", tabs.getTabAt(1).getText().toString());
        return screen;
    }

    /**
     * Fragments attach and inflate their views later than the activity, so this polls the fragment
     * manager until one of the given type has a view. The one-element array lets the lambda store
     * its result, and a later match replaces an earlier one.
     */
    private static View page(PreIntimationActivity screen, Class<? extends Fragment> type) throws Exception {
        View[] found = new View[1];
        await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                found[0] = type.isInstance(f) && f.getView() != null ? f.getView() : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its descendants in child order, or null. It is used on dialog decor views whose inner
     * widgets have no known ids.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check sits in the loop condition, so a leaf view skips the loop and the
        // method falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of one row of the View tab's list. */
    private static String row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so callers
        // first wait through awaitRows. awaitRows waits until the last position is bound.
        View v = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) v.findViewById(R.id.tv_vehicle_number)).getText() + " | "
                + ((TextView) v.findViewById(R.id.tv_from_date)).getText() + " | "
                + ((TextView) v.findViewById(R.id.tv_remark)).getText();
    }

    /** The View tab's pull-to-refresh listener, which a pull calls after it sets the spinner going. */
    private static SwipeRefreshLayout.OnRefreshListener refresh(View view) throws Exception {
        // Reads the private mListener field by its support-library name. Calling its onRefresh
        // runs the same path as a real pull without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(view.findViewById(R.id.swipeLayout));
    }

    /**
     * Waits until the adapter holds exactly count items and the last one is bound. count must be
     * at least 1, because 0 would ask for position -1.
     */
    private static void awaitRows(RecyclerView list, int count) throws InterruptedException {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(count - 1) != null);
    }

    /** Picks a vehicle in the Create tab through the spinner's search dialog, types a remark and submits. */
    private static void raise(View create, String vehicleQuery, String remark) throws Exception {
        // Opens the searchable spinner's dialog, types the query and asserts that exactly one
        // vehicle remains, so "ab12" picks a single vehicle. settle lets the selection reach the
        // fragment before the remark is typed and submit is tapped. The server's answer is not
        // awaited here.
        create.findViewById(R.id.spin_vehicles2).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        first(picker, EditText.class).setText(vehicleQuery);
        ListView choices = first(picker, ListView.class);
        assertEquals(1, choices.getAdapter().getCount());
        shadowOf(choices).performItemClick(0);
        settle();
        ((EditText) create.findViewById(R.id.edtRemark)).setText(remark);
        create.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void raisedIntimationAppearsFirstInTheViewTab() throws Exception {
        // The existing record is one day old, so the newly raised one, dated today, must sort
        // above it.
        startServer(dataWith(intimation("101", "MH14EF9012", "GPS device under repair", 1)));
        PreIntimationActivity screen = openIntimation();
        View create = page(screen, CreateIntimationFragment.class);
        RecyclerView list = page(screen, PreviousIntimationFragment.class).findViewById(R.id.rvIntimations);
        awaitRows(list, 1);

        raise(create, "ab12", "Tyre change at depot");
        // The send is asynchronous; the toast marks that the answer has arrived.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Intimation sent for MH12AB1234", ShadowToast.getTextOfLatestToast());
        // A successful send clears the remark box.
        assertEquals("", ((EditText) create.findViewById(R.id.edtRemark)).getText().toString());
        // The list grows to two rows with no pull, so a successful send must itself reload the
        // View tab.
        awaitRows(list, 2);
        assertEquals("MH12AB1234 | From: " + LocalDate.now() + " | Remark: Tyre change at depot", row(list, 0));
        assertEquals("MH14EF9012 | From: " + LocalDate.now().minusDays(1) + " | Remark: GPS device under repair",
                row(list, 1));
    }

    @Test
    public void viewTabListsTheUsersIntimationsNewestFirstAndReloadsOnSwipe() throws Exception {
        // Two records belong to user 101 and one to 102. The list must show only the two, with the
        // one-day-old record above the three-day-old one.
        startServer(dataWith(intimation("101", "MH12CD5678", "Driver on leave", 3),
                intimation("102", "GJ05NP1357", "Not mine", 2),
                intimation("101", "MH14EF9012", "GPS device under repair", 1)));
        PreIntimationActivity screen = openIntimation();
        View view = page(screen, PreviousIntimationFragment.class);
        RecyclerView list = view.findViewById(R.id.rvIntimations);
        awaitRows(list, 2);
        assertTrue(row(list, 0).startsWith("MH14EF9012 "));
        assertTrue(row(list, 1).startsWith("MH12CD5678 "));

        // Sends through the API directly, so the screen is not told. The new row appears only once
        // the pull below reloads the list.
        assertEquals("true", send("101", "V4", "Loading delayed").getStatus());
        SwipeRefreshLayout swipe = view.findViewById(R.id.swipeLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // Three rows after the reload, with today's intimation first; the assertion expects
        // vehicle id V4 to show as MH14GH3456.
        awaitRows(list, 3);
        assertTrue(row(list, 0).startsWith("MH14GH3456 "));
    }

    @Test
    public void firstIntimationOfAUserWithNoneReplacesTheNoRecordsText() throws Exception {
        // No intimations, so the View tab shows its no-records text instead of the list.
        startServer(dataWith());
        PreIntimationActivity screen = openIntimation();
        View view = page(screen, PreviousIntimationFragment.class);
        TextView noRecords = view.findViewById(R.id.txtNoRecords);
        await(() -> noRecords.getVisibility() == View.VISIBLE);

        raise(page(screen, CreateIntimationFragment.class), "ab12", "Tyre change at depot");
        RecyclerView list = view.findViewById(R.id.rvIntimations);
        awaitRows(list, 1);

        // The first row replaces the text: the text is hidden and the list is shown.
        assertEquals(View.GONE, noRecords.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(row(list, 0).startsWith("MH12AB1234 "));
    }

    @Test
    public void emptyRemarkShowsItsMessageAndSendsNothing() throws Exception {
        startServer(dataWith(intimation("101", "MH14EF9012", "GPS device under repair", 1)));
        PreIntimationActivity screen = openIntimation();
        RecyclerView list = page(screen, PreviousIntimationFragment.class).findViewById(R.id.rvIntimations);
        awaitRows(list, 1);

        // A remark of spaces only counts as empty, so it is refused like a blank remark.
        raise(page(screen, CreateIntimationFragment.class), "ab12", "   ");
        settle();

        assertEquals("Please enter a remark", ShadowToast.getTextOfLatestToast());
        // No broadcast goes out, so the View tab gets no "Refresh" intent either.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        // Asks the server directly; it still holds only the one seeded record.
        assertEquals(1, kept("101").size());
    }

    @Test
    public void userWithoutVehiclesIsAskedToSelectOne() throws Exception {
        JsonObject data = dataWith();
        // An empty vehicle array leaves the spinner with nothing selected, so the vehicle check
        // fails before the remark check.
        data.add("vehicles", new JsonArray());
        startServer(data);
        View create = page(openIntimation(), CreateIntimationFragment.class);
        ((EditText) create.findViewById(R.id.edtRemark)).setText("Tyre change at depot");

        // The check runs in the click itself, so the toast is read without waiting.
        create.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Vehicle", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshWithNoRecordsStopsTheSpinner() throws Exception {
        startServer(dataWith());
        View view = page(openIntimation(), PreviousIntimationFragment.class);
        await(() -> view.findViewById(R.id.txtNoRecords).getVisibility() == View.VISIBLE);
        SwipeRefreshLayout swipe = view.findViewById(R.id.swipeLayout);

        // Sets the spinner going as a pull would. The test then needs the empty answer to turn the
        // spinner off again.
        swipe.setRefreshing(true);
        refresh(view).onRefresh();
        await(() -> !swipe.isRefreshing());
    }

    @Test
    public void recreatedViewTabListensForRefreshOnce() throws Exception {
        startServer(dataWith());
        PreIntimationActivity screen = openIntimation();
        page(screen, PreviousIntimationFragment.class);
        Fragment tab = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PreviousIntimationFragment).findFirst().get();

        // Detach and attach tear down and rebuild the fragment's view. The receiver count for the
        // "Refresh" action must stay at 1, not grow with each rebuild.
        screen.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("Refresh")).size());
    }

    @Test
    public void intimationAnsweredAfterTheScreenIsLeftStillShowsItsToast() throws Exception {
        startServer(dataWith());
        PreIntimationActivity screen = openIntimation();
        raise(page(screen, CreateIntimationFragment.class), "ab12", "Tyre change at depot");

        // The activity is destroyed while the send is still waiting for its answer; the toast must
        // still appear.
        controller.pause().stop().destroy();
        await(() -> "Intimation sent for MH12AB1234".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refreshFailingAfterTheScreenIsLeftStillShowsItsToast() throws Exception {
        startServer(dataWith());
        View view = page(openIntimation(), PreviousIntimationFragment.class);
        // With the server stopped, the refresh request fails and ends in the connection-problem
        // toast.
        server.stop();

        refresh(view).onRefresh();
        // Destroyed after the request starts, so the failure arrives with no screen left.
        controller.pause().stop().destroy();
        await(() -> "Connection problem ! Try again later.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds the base request: isEncrypted set to 1 and the user id passed through
     * EncryptData.encrypt. kept and send both start from it.
     */
    private static CumulativeDistanceRequest request(String userId) throws Exception {
        CumulativeDistanceRequest request = new CumulativeDistanceRequest();
        request.setIsEncrypted(1);
        request.setUserId(EncryptData.encrypt(userId));
        return request;
    }

    /** The user's intimations as the stand-in lists them (null when none). */
    private static List<IntimationViewData> kept(String userId) throws Exception {
        // execute() runs the call synchronously on the test thread, so the result reflects the
        // server's state at that moment.
        return ApiClient.getFMSServices().create(ApiInterface.class)
                .getPreviousIntimations(request(userId)).execute().body().getData();
    }

    /** Sends an intimation for today through the app's own API, as CreateIntimationFragment builds it. */
    private static IntimationReqResponse send(String userId, String vehicleId, String remark) throws Exception {
        CumulativeDistanceRequest request = request(userId);
        // Every field is encrypted the same way, and fromDate is today's ISO date, so the row
        // shows today.
        request.setVehicleId(EncryptData.encrypt(vehicleId));
        request.setExceptionType(EncryptData.encrypt("ND"));
        request.setFromDate(EncryptData.encrypt(LocalDate.now().toString()));
        request.setRemark(EncryptData.encrypt(remark));
        return ApiClient.getFMSServices().create(ApiInterface.class).sendIntimationRequest(request).execute().body();
    }

    @Test
    public void refusedVehicleListClosesTheSpinnerWithAMessage() throws Exception {
        startServer(sampleData());

        // "999" is a client id the sample data does not accept, so the vehicle request is refused.
        launch(PreIntimationActivity.class, new Intent(RuntimeEnvironment.getApplication(), PreIntimationActivity.class)
                .putExtra("clientID", "999"));
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Something went wrong! Please try again", ShadowToast.getTextOfLatestToast());
        // The loading dialog must be dismissed on the refusal, not left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
