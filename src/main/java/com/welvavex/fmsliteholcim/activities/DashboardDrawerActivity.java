/*
 * Serves as the post-login hub: it reads session values from shared preferences, builds the drawer
 * and toolbar, swaps fragments into the content container, runs a two-step vehicle search, and
 * polls safety-event counts. The search runs getVehicleList, shows a pick list, then calls
 * getVehicleDetails for the chosen vehicle and shows a details dialog. getEventSafety runs on
 * every onResume and on each bell tap. It snapshots the stored rows through getDatabaseData,
 * compares them with the server counts, updates the bell icon and the stored "count" total, then
 * replaces the table rows through AsyncInsertData. The bell item is captured in
 * onCreateOptionsMenu and is then used by the broadcast receiver and the safety callback.
 */
package com.welvavex.fmsliteholcim.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.ApiInterface;
import com.welvavex.fmsliteholcim.MyService;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.fragments.CreateTripFragment;
import com.welvavex.fmsliteholcim.activities.fragments.DashboardHomeFragment;
import com.welvavex.fmsliteholcim.activities.fragments.DisplayTripFragment;
import com.welvavex.fmsliteholcim.db.SafetyEventsDatabase;
import com.welvavex.fmsliteholcim.entity.EventNotification;
import com.welvavex.fmsliteholcim.entity.RequestVO;
import com.welvavex.fmsliteholcim.entity.Result;
import com.welvavex.fmsliteholcim.entity.SafetyCount;
import com.welvavex.fmsliteholcim.entity.SafetyData;
import com.welvavex.fmsliteholcim.entity.SafetyResponse;
import com.welvavex.fmsliteholcim.entity.Vehicle;
import com.welvavex.fmsliteholcim.entity.VehicleTrackingDetails;
import com.welvavex.fmsliteholcim.utils.EncryptData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is the main screen after login. It holds the navigation drawer, the vehicle search in the
 * toolbar, the safety-event bell and the content fragment. onCreate stores the latest instance in
 * the static field instance, so other classes can reach it; onDestroy clears it again.
 */
public class DashboardDrawerActivity extends AnimatedAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Points at the most recently created dashboard. onDestroy nulls it only while it still points
     * at the instance being destroyed.
     */
    public static DashboardDrawerActivity instance;
    private Context context;
    private NavigationView navigationView;
    private View fragment;
    private SharedPreferences sharedPreferences;
    private String userName,userId;
    private ProgressDialog progressBar;
    SearchView searchView;
    MenuItem searchItem;
    final Handler handler = new Handler();
    private String transporterId;
    MenuItem action_notification;
    /**
     * Holds the row last built in the safety loop. After the loop, the overall count comparison
     * writes its YES/NO flag onto this object, which is the final vehicle's row.
     */
    private EventNotification eventNotification;
    /**
     * Set to true by a bell tap and back to false once NotificationActivity is started. The "No
     * data found" toast for an empty vehicle list appears only while it is true.
     */
    private Boolean pressSafetyEvent;
    Menu menuItem;
    /**
     * Both hold string flags, and a feature counts as enabled only when its value equals "1",
     * ignoring case.
     */
    private String isSafetyEventConfig,isNDExceptionenable;
    /**
     * Shared editor used for every safety-related write to the preferences file opened in
     * onCreate.
     */
    SharedPreferences.Editor editor;
    /**
     * Read once in onCreate and applied by hideMenuItem to show or hide the create-trip and
     * trip-list drawer entries.
     */
    private Boolean createTrip,displayTrip;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Per-vehicle entries from the last successful safety response; each entry carries a vehicle
     * name, an LR number, a total and a per-event count list.
     */
    private List<SafetyData> safetyEventCountList;
    /**
     * Rows built from one safety response. The list is handed to AsyncInsertData after the table
     * is cleared.
     */
    private ArrayList<EventNotification> insertList;
    /**
     * Counts getEventSafety calls and is reset to 0 by the logout confirmation. If the menu is
     * built while it is exactly 1, the alert bell is shown; at 0 or at 2 and above the plain bell
     * is shown.
     */
    private int count = 0;
    /**
     * Snapshot of the stored vehicle totals. getDatabaseData refills it and the safety loop
     * compares against it.
     */
    private List<EventNotification> eventNotificationList = new ArrayList<>();
    private ViewPager mViewPager;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_drawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        instance = this;
        context = this;
        // A single spinner dialog serves both search calls and the user-started safety call. It is
        // not cancelable, so it stays up until a callback dismisses it.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        fragment =  findViewById(R.id.fragment);

        // Missing keys read back as empty strings or false. That leaves the bell, the intimation
        // entry and both trip entries hidden.
        sharedPreferences = getSharedPreferences("FMSLite_ITL_SHARED_PREF", MODE_PRIVATE);
        userName = sharedPreferences.getString("username", "");
        userId = sharedPreferences.getString("clientID", "");
        transporterId=sharedPreferences.getString("usergroup","");
        isSafetyEventConfig = sharedPreferences.getString("safetyEvent","");
        isNDExceptionenable = sharedPreferences.getString("preexception","");
        createTrip = sharedPreferences.getBoolean("createTripFlag",false);
        displayTrip = sharedPreferences.getBoolean("displayFlag",false);
        String fmsLiteVersion = sharedPreferences.getString("versionName","");

        // The receiver below reacts only to broadcasts whose action is "icon".
        IntentFilter iff= new IntentFilter("icon");
        // The receiver only resets the bell to its normal icon, and only when the "icon" extra is
        // "1". It is registered on the application context and unregistered in onDestroy.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String str = intent.getExtras().getString("icon");
                Log.d("icon", "" +str);
                if(str.equalsIgnoreCase("1")){
                    action_notification.setIcon(R.drawable.notification_bell);
                }
            }
        };
        getApplicationContext().registerReceiver(broadcastReceiver,iff);
        editor = sharedPreferences.edit();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer button to the drawer, and syncState sets the
        // button to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // This local variable refers to the same nav_view as the field and is used only to wire
        // item clicks and fill the header.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View view = navigationView.getHeaderView(0);
        TextView tv_display_name = (TextView) view.findViewById(R.id.tv_username);
        TextView tv_version = (TextView) view.findViewById(R.id.tv_fms);
        // The header shows the version name saved in preferences, or just the prefix when none is
        // stored.
        tv_version.setText("FMS Lite LH v."+fmsLiteVersion);
        tv_display_name.setText(userName);


        // Any touch on the content area hides the soft keyboard. Returning false lets the touch
        // continue to the views inside.
        fragment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
        // The dashboard fragment is loaded first, unless the content fragment was restored (e.g.
        // after rotation) and is already loading; hideMenuItem then shows the trip entries only
        // when their stored flags are true.
        if (savedInstanceState == null)
            setFragment(0);
        hideMenuItem();
        Menu menu = navigationView.getMenu();
        // The pre-intimation entry is shown only when the stored "preexception" flag is "1".
        if(isNDExceptionenable.equalsIgnoreCase("1")){ navigationView.getMenu().findItem(R.id.nav_intimation).setVisible(true); }
        else { menu.findItem(R.id.nav_intimation).setVisible(false); }

    }

    /**
     * Back first closes an open drawer. Otherwise it asks for confirmation, and "Yes" finishes
     * only this activity without going to the login screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Confirm !");
            alertDialog.setMessage("Are you sure to exit?").setCancelable(false);
            alertDialog.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            finish();

                        }
                    });

            alertDialog.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.create();
            alertDialog.show();
        }

    }



    /**
     * Clears the query, drops focus, collapses the search action view and hides the keyboard, so
     * the search box is empty when the screen comes back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if( searchView != null )
        {
            searchView.setQuery("", false);
            searchView.clearFocus();
            if(searchItem != null ) {
                searchItem.collapseActionView();
            }
            hideKeyboard(searchView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the same application context the receiver was registered on in
        // onCreate.
        getApplicationContext().unregisterReceiver(broadcastReceiver);
        // If a newer dashboard has already run onCreate, instance points at it, and this check
        // keeps the older one from clearing it.
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);

        searchItem = menu.findItem(R.id.action_search);
        action_notification = menu.findItem(R.id.action_notification);

        // This check uses the call counter, not the event totals. The icon is set again later by
        // the safety callback and by the broadcast receiver.
        if(count == 1)
            action_notification.setIcon(R.drawable.notification_bell_alert);
        else
            action_notification.setIcon(R.drawable.notification_bell);

        menuItem = menu;

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // The search view is bound to this activity's searchable configuration and kept expanded
        // rather than shown as an icon.
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false);

            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
                public boolean onQueryTextSubmit(String query) {
                    searchView.clearFocus();
                    // A query must have at least four characters. For example, "AB1" only shows
                    // the toast, while "AB12" starts getVehicleList.
                    if(query.length() >= 4) {
                        getVehicleList(query);
                    }else{
                        Toast.makeText(context, "Please enter at least 4 characters", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                // Typing does nothing; a search starts only on submit.
                public boolean onQueryTextChange(String newText) {
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }
        // The bell is shown only when the stored safety-event flag is "1".
        if (isSafetyEventConfig.equalsIgnoreCase("1")) {
            action_notification.setVisible(true);
        } else {
            action_notification.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Takes a request holding the encrypted user id and vehicle id, built in getVehicleList's item
     * click. It first resets the search UI the same way onPause does.
     */
    private void getVehicleDetails(RequestVO requestVO) {
        if( searchView != null )
        {
            searchView.setQuery("", false);
            searchView.clearFocus();
            if(searchItem != null ) {
                searchItem.collapseActionView();
            }
            hideKeyboard(searchView);
        }

        progressBar.setMessage("Loading ...");
        progressBar.setCancelable(false);
        progressBar.show(); //loads an indeterminate progress bar

        ApiInterface apiInterface = ApiClient.getFMSServices().create(ApiInterface.class);
        // Asks the server for tracking details for the selected vehicle. The response has the same
        // Result shape as the search call.
        Call<Result> call= apiInterface.getVehicleTrackingDetails(requestVO);
        Log.d("req",""+call.request().url());

        Log.d("req5:",""+new Gson().toJson(requestVO).toString());

        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, retrofit2.Response<Result> response) {
                progressBar.dismiss();
                Result result = response.body();
                // A null body or any status other than "success" (ignoring case) shows the generic
                // error toast.
                if (result != null && result.getStatus().equalsIgnoreCase("success")) {
                    if (result.getData() != null && result.getData() != null) {
                        Gson gson = new Gson();
                        // The data is turned into a Gson tree and then into a typed list, so it
                        // has to serialize as a JSON array.
                        JsonArray jsonElements = gson.toJsonTree(result.getData()).getAsJsonArray();
                        List<VehicleTrackingDetails> vehicleList =
                                gson.fromJson(jsonElements.toString(), new TypeToken<List<VehicleTrackingDetails>>(){}.getType());
                        if(vehicleList != null && vehicleList.size() > 0){
                            // Only the first entry is shown, even when the server returns several.
                            final VehicleTrackingDetails vehicleTracking  = vehicleList.get(0);
                            final Dialog dialog = new Dialog(DashboardDrawerActivity.this);
                            dialog.setContentView(R.layout.custom_dialog_vehicle_details);
                            TextView tv_vehicleNum = (TextView) dialog.findViewById(R.id.tv_vehicle_number);
                            TextView tv_lastReportedLocation = (TextView) dialog.findViewById(R.id.tv_last_reported);
                            // The fuel line is added only when fuel is present and not negative.
                            // For example, a fuel value of -1 leaves the line out.
                            String fuelStatus = (vehicleTracking.getFuel() != null && vehicleTracking.getFuel() > -1)? "<b>Fuel(Ltrs) </b>: "+vehicleTracking.getFuel() : "";
                            tv_vehicleNum.setText(vehicleTracking.getVehicleNumber());
                            // The status is picked in this order: NRD flag, stopped flag (which
                            // adds duration and date-time lines), running flag, otherwise "NA".
                            // For example, isNRD "0" with isStopped "1" gives " Stopped " plus the
                            // two stoppage lines.
                            tv_lastReportedLocation.setText(Html.fromHtml(
                                    "<b>Vehicle Status </b>: "+((vehicleTracking.getIsNRD().equalsIgnoreCase("1"))? " NRD ":(vehicleTracking.getIsStopped().equalsIgnoreCase("1"))? " Stopped " +
                                            "<br/><b>Stoppage Duration </b>: "+vehicleTracking.getStoppageDuration() +
                                            " <br/><b>Stoppage DateTime</b> : "+vehicleTracking.getStoppageDateTime()
                                            :(vehicleTracking.getIsRunning().equalsIgnoreCase("1"))? "Running" :"NA")+
                                            "<br/><b>Speed </b>: "+vehicleTracking.getSpeed()+" Kmph"+
                                            "<br/><b>Last Reported </b>: "+vehicleTracking.getLastLocationDatetime()+
                                            "<br/><b>Driver Name </b>: "+vehicleTracking.getDriverName()+
                                            "<br/><b>Driver Mobile </b>: "+vehicleTracking.getDriverMobile()+
                                            "<br/><b>Last Location </b>: "+vehicleTracking.getLastLocation()+
                                            "<br/><b>Transporter Name </b>: "+vehicleTracking.getTransporterName()+"<br/>"+fuelStatus));

                            ImageView img_ontrip = (ImageView) dialog.findViewById(R.id.img_ontrip);
                            ImageButton ib_sensorsInfo = (ImageButton) dialog.findViewById(R.id.imgbtn_sensor_info);
                            // The on-trip icon is visible only when the flag is "1". Because it is
                            // the only way into the trip-details dialog, that dialog can only be
                            // opened for vehicles on a trip.
                            if(vehicleTracking.getIsVehicleOnTrip().equalsIgnoreCase("1")){
                                img_ontrip.setVisibility(View.VISIBLE);
                            }else{
                                img_ontrip.setVisibility(View.GONE);
                            }
                            ImageButton ib_location = (ImageButton) dialog.findViewById(R.id.ib_location);
                            ib_location.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    try{
                                        // With a non-empty last location, a geo URI labelled with
                                        // that location is used. With a null or empty one, a web
                                        // map link with the bare coordinates is used instead.
                                        String map = "geo:0,0?q="+vehicleTracking.getLatitude()+","+vehicleTracking.getLongitude()+"("+vehicleTracking.getLastLocation()+")";
                                        Uri gmmIntentUri =
                                                Uri.parse((vehicleTracking.getLastLocation() == null
                                                        || vehicleTracking.getLastLocation().equalsIgnoreCase("")?
                                                        "http://maps.google.com/maps?q="+vehicleTracking.getLatitude()+","+vehicleTracking.getLongitude() : map));
                                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                        // The intent is limited to a single maps package. If that
                                        // package cannot take the intent, startActivity throws,
                                        // and the catch shows a toast instead of crashing.
                                        mapIntent.setPackage("com.google.android.apps.maps");
                                        startActivity(mapIntent);
                                    }catch (Exception e){
                                        Toast.makeText(DashboardDrawerActivity.this,"Google map in your phone is having issue to open",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                            Button btn_current_trip_close = (Button)dialog.findViewById(R.id.btn_close);
                            btn_current_trip_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });


                            ib_sensorsInfo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Builds the engine and sensor summary that appears when the
                                    // sensor button is tapped.
                                    String engineParameters = "RPM: "+vehicleTracking.getRpmvalue()+
                                            "\nCoolant Temperature: "+vehicleTracking.getTemperatureStatus()+
                                            "\nLeft Tank Fuel: "+vehicleTracking.getLeftFuelValue()+
                                            "\nRight Tank Fuel: "+vehicleTracking.getRightFuelValue()+
                                            "\nCumulative Fuel: "+vehicleTracking.getCummulativeFuelValue();
                                    // A sensor named "NA" adds only an empty line; any other name
                                    // adds "name: value".
                                    String sensor1Name = "\n"+((vehicleTracking.getDigitalSensorName1().equalsIgnoreCase("NA"))? ""
                                            : vehicleTracking.getDigitalSensorName1()+": "+vehicleTracking.getDigitalSensorValue1());
                                    String sensor2Name = "\n"+((vehicleTracking.getDigitalSensorName2().equalsIgnoreCase("NA"))? ""
                                            : vehicleTracking.getDigitalSensorName2()+": "+vehicleTracking.getDigitalSensorValue2());
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                    alertDialog.setMessage(engineParameters+sensor1Name+sensor2Name).setIcon(R.drawable.app_icon)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    alertDialog.setTitle(vehicleTracking.getVehicleNumber());
                                    alertDialog.show();
                                }
                            });

                            img_ontrip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Any field other than ETA is concatenated as-is. ETA falls
                                    // back to "NA" when it is null.
                                    String trip_info = "Vehicle Number: "+vehicleTracking.getVehicleNumber()+
                                            "\nLR Number: "+vehicleTracking.getLrNumber()+
                                            "\nDispatch Date: "+vehicleTracking.getDispatchDate()+
                                            "\nDriver Id: "+vehicleTracking.getDriverMobile()+
                                            "\nDriver Name: "+vehicleTracking.getDriverName()+
                                            "\nConsigner Name: "+vehicleTracking.getConsignerName()+
                                            "\nConsignee Name: "+vehicleTracking.getConsigneeName()+
                                            "\nCity: "+vehicleTracking.getCity()+
                                            "\nETA: "+((vehicleTracking.getEta() != null)?vehicleTracking.getEta():"NA")+
                                            "\nRoute Name: "+vehicleTracking.getRouteName();

                                    Dialog trip_dialog = new Dialog(context);
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                    alertDialog.setMessage(trip_info).setIcon(R.drawable.app_icon)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    alertDialog.setTitle("Trip details: ");
                                    alertDialog.show();
                                }
                            });
                            dialog.show();
                        }
                    }
                }else{
                    Toast toast= Toast.makeText(getApplicationContext(),
                            "Something went wrong! Please re-open the app", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // Called on network or conversion failure. The spinner is dismissed so the screen
                // does not stay blocked.
                progressBar.dismiss();
                Toast.makeText(DashboardDrawerActivity.this, "Connection problem ! Try again later.", Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    protected void onResume() {
        // Polls silently on every resume. Passing false means no spinner, no error toasts and no
        // NotificationActivity launch.
        getEventSafety(false);
        super.onResume();
        // Starts the background service only when safety events are enabled for this user.
        if (isSafetyEventConfig != null && isSafetyEventConfig.equalsIgnoreCase("1")) {
            Intent service = new Intent(this, MyService.class);
            startService(service);
        }
    }

    /**
     * Searches vehicles by partial number and shows the matches in a single-choice list. Picking
     * one chains into getVehicleDetails.
     */
    private void getVehicleList(String vehicleNumber) {
        progressBar.setMessage("Loading ...");
        progressBar.show(); //loads an indeterminate progress bar
        progressBar.setCancelable(false);
        RequestVO requestVO = new RequestVO();
        try{
            // The number is wrapped as "%number%" before encryption; for example "1234" is sent as
            // the encrypted form of "%1234%". If encryption throws, the stack trace is printed and
            // the request is still sent with whatever fields were set before the failure.
            String EncryptedUserName = EncryptData.encrypt(userId);
            String EncryptedVehicleNumber = EncryptData.encrypt("%"+vehicleNumber+"%");
            requestVO.setUserId(EncryptedUserName);
            requestVO.setVehicleNumber(EncryptedVehicleNumber);
            requestVO.setIsEncrypted(1);
        }catch (Exception e){
            e.printStackTrace();
        }

        ApiInterface apiInterface = ApiClient.getFMSServices().create(ApiInterface.class);
        Call<Result> call = apiInterface.getVehicles(requestVO);
        Log.d("lhreq body:",""+new Gson().toJson(requestVO).toString());
        Log.d("req1:",""+call.request().headers());
        Log.d("lh req2:",""+call.request().url());
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                progressBar.dismiss();
                Result result = response.body();
                if (result != null && result.getStatus().equalsIgnoreCase("success")) {
                    // Data must be non-null and not an empty string before it is parsed as an
                    // array of vehicles.
                    if (result.getData() != null && !"".equals(result.getData())) {
                        Gson gson = new Gson();
                        JsonArray jsonElements = gson.toJsonTree(result.getData()).getAsJsonArray();
                        List<Vehicle> vehicleList =
                                gson.fromJson(jsonElements.toString(), new TypeToken<List<Vehicle>>(){}.getType());
                        if(vehicleList != null && vehicleList.size() > 0){
                            AlertDialog.Builder builderSingle = new AlertDialog.Builder(DashboardDrawerActivity.this);
                            builderSingle.setTitle("Vehicle Search Result");

                            // ArrayAdapter shows each Vehicle's toString() as its row text.
                            final ArrayAdapter<Vehicle> arrayAdapter = new ArrayAdapter<Vehicle>(DashboardDrawerActivity.this, android.R.layout.select_dialog_singlechoice);
                            arrayAdapter.addAll(vehicleList);

                            builderSingle.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            // A tap builds a new request with the encrypted user id and the chosen
                            // vehicle's encrypted id. An encryption failure is printed and the
                            // details call is skipped.
                            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Vehicle vehicle = arrayAdapter.getItem(which);
                                    RequestVO requestVO = new RequestVO();
                                    try{
                                        String EncryptedUserName = EncryptData.encrypt(userId);
                                        String EncryptedVehicleId = EncryptData.encrypt(vehicle.getVehicleId());
                                        requestVO.setUserId(EncryptedUserName);
                                        requestVO.setVehicleId(EncryptedVehicleId);
                                        requestVO.setIsEncrypted(1);
                                        getVehicleDetails(requestVO);
                                        hideKeyboard(navigationView);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });

                            builderSingle.show();
                        }else{
                            // An empty parsed list and missing data both end in the same "No
                            // result found" toast, which includes the typed number.
                            Toast.makeText(getApplicationContext(), "No result found for Vehicle No. "+vehicleNumber,Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "No result found for Vehicle No. "+vehicleNumber,Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast toast= Toast.makeText(getApplicationContext(),
                            "Something went wrong! Please re-open the app", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                progressBar.dismiss();
                Toast.makeText(DashboardDrawerActivity.this, "Connection problem ! Try again later.", Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings item is consumed here and does nothing else.
        if (id == R.id.action_settings) {
            return true;
        }
        // A bell tap marks the press and runs a user-visible poll, which opens
        // NotificationActivity when counts arrive.
        if (id == R.id.action_notification) {
            pressSafetyEvent = true;
            Log.d("*-*-Transporter",transporterId);
            getEventSafety(true);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Fetches per-vehicle safety counts, works out which vehicles' totals changed against the
     * stored snapshot, updates the bell and the stored total, and rewrites the table. The flag
     * selects the user-visible mode, with a spinner, error toasts and a NotificationActivity
     * launch.
     */
    public void getEventSafety(boolean showDilogFlag) {
        // Each call, whether silent or user-started, adds one to the counter read by
        // onCreateOptionsMenu.
        count = count +1;
        // The stored rows are read into eventNotificationList before deleteData clears the table.
        // Reversing the two calls would leave nothing to compare the new counts against.
        getDatabaseData();
        Log.d("Transporter",""+transporterId);
        // This instance is kept for the callback, which clears the table before inserting new
        // rows.
        SafetyEventsDatabase safetyEventsDatabase =
                new SafetyEventsDatabase(DashboardDrawerActivity.this);
        // The spinner appears only for bell taps; onResume polls run without it.
        if(showDilogFlag){
            progressBar.setMessage("Loading ...");
            progressBar.show(); //loads an indeterminate progress bar
            progressBar.setCancelable(false);
        }

        Log.d("count",""+count);
        RequestVO requestVO = new RequestVO();
        try{
            // User id and transporter group are sent encrypted. If encryption throws, the request
            // goes out without them.
            String EncryptedUserName = EncryptData.encrypt(userId);
            String EncryptedTransporterId = EncryptData.encrypt(transporterId);
            requestVO.setUserId(EncryptedUserName);
            requestVO.setTransporterId(EncryptedTransporterId);
            requestVO.setIsEncrypted(1);
        }catch (Exception e){
            e.printStackTrace();
        }

        ApiInterface apiService = ApiClient.getFMSServices().create(ApiInterface.class);

        Call<SafetyResponse> call = apiService.getSafetyEventCountNew(requestVO);
        Log.d("safetyreq:",""+call.request());
        Log.d("safetybody:",""+new Gson().toJson(requestVO));
        call.enqueue(new Callback<SafetyResponse>() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onResponse(Call<SafetyResponse> call, Response<SafetyResponse> response) {

                SafetyResponse safetyResponse = response.body();
                // A null body or a non-"success" status falls to the error branch at the end,
                // which shows a toast only in user-visible mode.
                if (safetyResponse != null && safetyResponse.getStatus().equalsIgnoreCase("success")) {
                    safetyEventCountList =new ArrayList<>();
                    safetyEventCountList = safetyResponse.getData().getVehicleSafetyCount();
                    Log.d("*-*-safety Count",""+safetyEventCountList.size());
                    // An empty vehicle list falls to the "No data found" branch. The stored counts,
                    // the table and insertList are left untouched in that case.
                    if (safetyEventCountList.size() > 0) {
                        // Stores how many vehicles were reported and the server's last execution
                        // date, then works through each vehicle.
                        editor.putString("SafetyVehicleCount",String.valueOf(safetyEventCountList.size()));
                        editor.putString("LastExecutionDate",safetyResponse.getData().getLastExecutionDate());
                        editor.commit();
                        editor.apply();
                        int totalSafetyEventCount = 0;
                        insertList = new ArrayList<>();
                        // For each vehicle, builds a SafetyData copy of its counts and an
                        // EventNotification row to store.
                        for(int i =0;i < safetyEventCountList.size();i++){
                            SafetyData safetyData = new SafetyData();
                            List<SafetyCount> safetyCountList = new ArrayList<>();
                            safetyData.setVehicleName(safetyEventCountList.get(i).getVehicleName());
                            safetyData.setLrNumber(safetyEventCountList.get(i).getLrNumber());

                            for(int j = 0; j < safetyEventCountList.get(i).getSafetyCount().size();j++){
                                SafetyCount safetyCount = new SafetyCount(
                                        safetyEventCountList.get(i).getSafetyCount().get(j).getEventName(),
                                        safetyEventCountList.get(i).getSafetyCount().get(j).getEventCount());
                                safetyCountList.add(safetyCount);
                            }
                            // Vehicle totals are summed for the overall comparison below. For
                            // example, totals of 3 and 5 give 8.
                            int totalPresentCount =  safetyEventCountList.get(i).getTotalCount();
                            totalSafetyEventCount = totalSafetyEventCount + totalPresentCount;
                            safetyData.setTotalCount(totalPresentCount);
                            safetyData.setSafetyCount(safetyCountList);

                            eventNotification = new EventNotification();
                            eventNotification.setTotalCount(String.valueOf(safetyData.getTotalCount()));
                            // Finds the stored row with the same vehicle number (ignoring case).
                            // An equal total marks the row "NO". A different one marks it "YES"
                            // and stores the stored row's index in the time field. For example,
                            // stored "5" against server 7 gives "YES". With no match, the flag
                            // stays unset.
                            for(int k=0; k < eventNotificationList.size(); k++){
                                if(eventNotificationList.get(k).getVehicleNumber().equalsIgnoreCase(safetyEventCountList.get(i).getVehicleName())){
                                    if(Integer.parseInt( eventNotificationList.get(k).getTotalCount()) == safetyEventCountList.get(i).getTotalCount()){
                                        eventNotification.setIsSafetyCountUpdated("NO");
                                    }else{
                                        eventNotification.setIsSafetyCountUpdated("YES");
                                        eventNotification.setTime(""+k);
                                        Log.d("dbc:"+eventNotificationList.get(k).getTotalCount().toString(),"apc:"+safetyEventCountList.get(i).getTotalCount());
                                    }
                                    break;
                                }
                            }
                            eventNotification.setVehicleNumber(safetyData.getVehicleName());
                            eventNotification.setLrNumber(safetyData.getLrNumber());
                            // Each event name in this chain, compared ignoring case, fills its own
                            // field. Names outside the chain are not stored in the row.
                            for(int t = 0; t < safetyCountList.size(); t++){
                                if(safetyCountList.get(t).getEventName().equalsIgnoreCase("HA"))
                                    eventNotification.setEventHA(safetyCountList.get(t).getEventCount());
                                else if(safetyCountList.get(t).getEventName().equalsIgnoreCase("HB"))
                                    eventNotification.setEventHB(safetyCountList.get(t).getEventCount());
                                else if(safetyCountList.get(t).getEventName().equalsIgnoreCase("HM"))
                                    eventNotification.setEventHM(safetyCountList.get(t).getEventCount());
                                else if(safetyCountList.get(t).getEventName().equalsIgnoreCase("CD"))
                                    eventNotification.setEventCD(safetyCountList.get(t).getEventCount());
                                else if(safetyCountList.get(t).getEventName().equalsIgnoreCase("PD"))
                                    eventNotification.setEventPD(safetyCountList.get(t).getEventCount());
                                else if(safetyCountList.get(t).getEventName().equalsIgnoreCase("ND"))
                                    eventNotification.setEventND(safetyCountList.get(t).getEventCount());
                                else if(safetyCountList.get(t).getEventName().equalsIgnoreCase("OVSD"))
                                    eventNotification.setEventOVSD(safetyCountList.get(t).getEventCount());
                                else if(safetyCountList.get(t).getEventName().equalsIgnoreCase("IB"))
                                    eventNotification.setEventIB(safetyCountList.get(t).getEventCount());
                                else if(safetyCountList.get(t).getEventName().equalsIgnoreCase("GeoFenceOVSD"))
                                    eventNotification.setGeoFenceOVSD(safetyCountList.get(t).getEventCount());
                                else if(safetyCountList.get(t).getEventName().equalsIgnoreCase("OffRoute"))
                                    eventNotification.setOffRoute(safetyCountList.get(t).getEventCount());
                                else if(safetyCountList.get(t).getEventName().equalsIgnoreCase("SA"))
                                    eventNotification.setEventSA(safetyCountList.get(t).getEventCount());
                            }
                            // The list holds a reference to this object, so flag changes made
                            // after the loop still reach the inserted row.
                            insertList.add(eventNotification);

                        }
                        // This local String hides the int field of the same name and holds the
                        // previous overall total saved in preferences.
                        String count = sharedPreferences.getString("count","");
                        Log.d("total count1",""+count);

                            // On the first run, with no saved total, the sum is only stored and
                            // the bell is not switched to alert.
                            if (count != null && count.length() > 0)
                            {
                                int old_Count = Integer.valueOf(count);
                                int total_Count = totalSafetyEventCount;
                                // A changed sum switches to the alert bell, saves the new sum and
                                // writes "NO" under "yes". For example, saved "8" and new sum 10
                                // gives the alert and saves "10". An unchanged sum writes "YES"
                                // and leaves the icon alone.
                                if(old_Count != total_Count){
                                    Log.d("prev count1"+old_Count,"totalSafetyEventCount"+totalSafetyEventCount);
                                    action_notification.setIcon(R.drawable.notification_bell_alert);
                                    // This overwrites the per-vehicle flag of the last row built
                                    // in the loop with the overall result.
                                    eventNotification.setIsSafetyCountUpdated("YES");
                                    editor.putString("count",String.valueOf(total_Count)); // Saving string
                                    editor.putString("yes","NO");
                                    editor.commit();
                                    editor.apply();
                                }else{
                                    eventNotification.setIsSafetyCountUpdated("NO");
                                    editor.putString("yes","YES");
                                    editor.commit();
                                    editor.apply();
                                }
                            }else {
                                editor.putString("count", String.valueOf(totalSafetyEventCount));
                                editor.commit();
                                editor.apply();
                            }
                        // The stored rows are replaced only now that new counts have arrived.
                        safetyEventsDatabase.deleteData();
                        // The rows are inserted off the main thread. Meanwhile,
                        // NotificationActivity may already be starting below.
                        new AsyncInsertData(insertList).execute();
                        // In user-visible mode, opens the notification screen, clears the
                        // bell-press mark and dismisses the spinner.
                        if(showDilogFlag){
                            Intent notificationIntent = new Intent(DashboardDrawerActivity.this,NotificationActivity.class);
                            startActivity(notificationIntent);
                            pressSafetyEvent = false;
                            if(showDilogFlag)
                                progressBar.dismiss();
                        }
                    } else {
                        // For an empty vehicle list, the toast and spinner dismissal happen only
                        // when safety events are enabled, the bell was pressed and the call is in
                        // user-visible mode.
                        if(isSafetyEventConfig.equalsIgnoreCase("1") && Boolean.TRUE.equals(pressSafetyEvent) && showDilogFlag) {
                            progressBar.dismiss();
                            Toast toast = Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                        }
                    }
                }else{
                    if (isSafetyEventConfig.equalsIgnoreCase("1") && showDilogFlag) {
                        Toast toast = Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        progressBar.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<SafetyResponse> call, Throwable t) {

                // On failure the spinner is always dismissed. The throwable's message is shown
                // only for bell-tap calls.
                progressBar.dismiss();
                if(showDilogFlag)
                    Toast.makeText(getApplicationContext(), ""+t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fills eventNotificationList with vehicle number (column 1) and total count (column 10) from
     * every stored row.
     */
    public void getDatabaseData(){
        // Clearing first keeps rows from earlier calls from piling up in the snapshot.
        eventNotificationList.clear();
        SafetyEventsDatabase safetyEventsDatabase =
                new SafetyEventsDatabase(DashboardDrawerActivity.this);
        // Reads every stored row; an empty table leaves the list empty, so every vehicle in the
        // next comparison keeps an unset flag.
        Cursor res = safetyEventsDatabase.getAllData();
        if (res.getCount()>0){
            while(res.moveToNext()) {
                EventNotification notification = new EventNotification();
                notification.setVehicleNumber(res.getString(1));
                notification.setTotalCount(res.getString(10));
                eventNotificationList.add(notification);
            }
            res.close();
        }
        res.close();
    }

    /**
     * Position 0 is the dashboard, 1 is create trip, 2 is the trip list, 4 is FAQ and 5 is logout.
     * Reports and pre-intimation open separate activities, and the web app and privacy items open
     * a browser.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_dashboard) {
            setFragment(0);
        } else if (id == R.id.nav_reports) {
            Intent i = new Intent(getApplicationContext(), ReportActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_create_new_trip) {
            setFragment(1);
        } else if (id == R.id.nav_show_trip_list) {
            setFragment(2);
        }else if (id == R.id.nav_intimation) {
        Intent intimationIntent = new Intent(getApplicationContext(), PreIntimationActivity.class);
        // The pre-intimation screen receives the client id read from preferences in onCreate.
        intimationIntent.putExtra("clientID",userId);
        startActivity(intimationIntent);

        }else if (id == R.id.nav_redirect_to_web_app) {
            String url = "https://fleet-portal.example/login.html";
            Intent redirectUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no app can open the link, startActivity throws and a dialog asks the user to
            // check their browser.
            try{
                startActivity(redirectUrl);
            }
            catch (Exception e){
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Browser !");
                alertDialog.setMessage("Please check your browser app is properly install or not?").setCancelable(false);
                alertDialog.setNegativeButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.create();
                alertDialog.show();
            }
        } else if (id == R.id.nav_faq) {
            setFragment(4);
        } else if (id == R.id.nav_privacy_policy) {
            String url = "https://corporate.example/privacy";
            Intent redirectUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try{
                startActivity(redirectUrl);
            }
            catch (Exception e){
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Browser !");
                alertDialog.setMessage("Please check your browser app is properly install or not?").setCancelable(false);
                alertDialog.setNegativeButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.create();
                alertDialog.show();
            }
        } else if (id == R.id.nav_logout) {
            setFragment(5);
        }

        // The drawer closes after any item, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Hides the keyboard for the window the given view is attached to, whichever view inside it
     * currently has focus.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Applies the stored trip flags to the drawer entries and looks the navigation view up again
     * by id.
     */
    public void hideMenuItem(){
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_create_new_trip).setVisible(createTrip);
        menu.findItem(R.id.nav_show_trip_list).setVisible(displayTrip);
    }

    /**
     * Cases 0, 1, 2 and 4 replace the content container with a new fragment instance, with nothing
     * added to the back stack, so back leads to the exit dialog. Case 5 asks before logging out.
     * Position 3 and any other value change nothing.
     */
    public void setFragment(int position) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                DashboardHomeFragment dashboardHomeFragment = new DashboardHomeFragment();
                fragmentTransaction.replace(R.id.fragment, dashboardHomeFragment);
                fragmentTransaction.commit();
                break;
            case 1:
                CreateTripFragment createTripFragment = new CreateTripFragment();
                fragmentTransaction.replace(R.id.fragment, createTripFragment);
                fragmentTransaction.commit();
                break;
            case 2:
                DisplayTripFragment displayTripFragment = new DisplayTripFragment();
                fragmentTransaction.replace(R.id.fragment, displayTripFragment);
                fragmentTransaction.commit();
                break;
            case 4:
                // FAQActivity is passed to replace like the other cases, so it is used here as a
                // fragment.
                FAQActivity faqActivity = new FAQActivity();
                fragmentTransaction.replace(R.id.fragment, faqActivity);
                fragmentTransaction.commit();
                break;
            // Confirming resets the call counter, starts the login screen and finishes this
            // activity. "No" only closes the dialog.
            case 5:
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Confirm !");
                alertDialog.setMessage("Are you sure to exit?").setCancelable(false);
                alertDialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                count = 0;
                                dialog.dismiss();
                            Intent loginIntent = new Intent(DashboardDrawerActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                            finish();
                            }
                        });
                alertDialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.create();
                alertDialog.show();
                break;
            default:
                break;

        }
    }

    /**
     * Inserts one batch of notification rows on a background thread. It uses the application
     * context, so the database helper does not hold onto the activity.
     */
    @SuppressLint("StaticFieldLeak")
    class AsyncInsertData extends AsyncTask<Void, Void, Void> {

        private ArrayList<EventNotification> type;
        private SafetyEventsDatabase safetyEventsDatabase;

        protected AsyncInsertData(ArrayList<EventNotification> type) {
            this.type = type;
            safetyEventsDatabase = new SafetyEventsDatabase(getApplicationContext());
        }

        @Override
        protected Void doInBackground(Void... params) {

            try{
                // An insert failure is only printed. The table stays as deleteData left it, plus
                // any rows inserted before the failure.
                safetyEventsDatabase.insertData(type);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(String r) {

        }
    }
}
