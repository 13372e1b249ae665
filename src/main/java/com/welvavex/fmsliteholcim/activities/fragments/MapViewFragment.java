/*
 * Shows a fleet's vehicles as markers on an embedded Google map, with per-status counters and
 * checkbox filters, and lets the user narrow the fleet by transporter. Loads start from the
 * spinner listener, getTransporters or setUserVisibleHint and go through getVehicleDetails. Its
 * Retrofit callback passes the parsed list to setVehicleList, which fills the counters, re-checks
 * every filter box and redraws through setMarkerOnMapTemp. The five is*Select strings ("1" shown,
 * "0" hidden) are the shared filter state that setMarkerOnMapTemp reads. The three boolean guards
 * keep the cascading checkbox listeners from redrawing more often than needed.
 */
package com.welvavex.fmsliteholcim.activities.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.ApiInterface;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.custom_view.CustomInfoWindowGoogleMap;
import com.welvavex.fmsliteholcim.activities.custom_view.SearchableSpinner;
import com.welvavex.fmsliteholcim.entity.RequestVO;
import com.welvavex.fmsliteholcim.entity.Result;
import com.welvavex.fmsliteholcim.entity.Transporter;
import com.welvavex.fmsliteholcim.entity.VehicleTrackingDetails;
import com.welvavex.fmsliteholcim.utils.CustomDialogClass;
import com.welvavex.fmsliteholcim.utils.EncryptData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the MapView itself, so it has to forward its own lifecycle calls (onCreate, onResume,
 * onPause, onDestroy, onLowMemory) to it, or the map does not render or release resources.
 */
public class MapViewFragment extends Fragment {

    private Activity activity;
    private Context context;
    /**
     * Spinner dialog shown while vehicle data loads; it is built cancelable here but made
     * non-cancelable once a load shows it.
     */
    private ProgressDialog progressBar;
    private SharedPreferences sharedPreferences;

    private TextView tv_ontrip_count, tv_total_count, tv_running_count, tv_idle_count, tv_nrd_count, tv_untrack_count;
    private MapView mMapView = null;

    private CheckBox cb_all_vehicles, cb_running_vehicles, cb_ontrip_vehicles, cb_nrd_vehicles, cb_stopped;

    /**
     * Request body shared by the spinner listener and getTransporters; the spinner replaces it
     * with a fresh instance on every transporter change.
     */
    private RequestVO requestVO;
    /**
     * Vehicles currently counted and drawn. Every load sets it to null before the response
     * arrives, and setVehicleList replaces it, so readers must allow null.
     */
    private List<VehicleTrackingDetails> vehicleTrackingDetailsList = new ArrayList<>();
    /**
     * Null until onMapReady runs. setMarkerOnMapTemp and getVehicleDetails check for that.
     */
    private GoogleMap allvehicleMap;

    /**
     * Status filter flags, each "1" (shown) or "0" (hidden); isAllSelect follows the all-vehicles
     * box. They start empty and are set to "1" at the end of onCreateView, and the code compares
     * them with equals("1") or equals("0").
     */
    private String isNRDSelect = "";
    private String isRunningSelect = "";
    private String isIdleSelect = "";
    private String isAllSelect = "";
    private String isOntripSelect = "";
    /**
     * Guards for the checkbox cascade. isAllVehicleChecked and isAllVehicleUnchecked mark that the
     * all box just turned every filter on or off, so the first sub-box listener that sees that
     * state redraws once. hideAllChecked tells the all listener that a single sub-box unchecked
     * it, so it must leave the other boxes alone.
     */
    private boolean isAllVehicleChecked, isAllVehicleUnchecked, hideAllChecked;

    private SearchableSpinner sp_transporter;
    private List<Transporter> transporterList;
    /**
     * Plain id of the chosen transporter, or "-1" for all transporters; setUserVisibleHint
     * encrypts it into the request when it reloads.
     */
    public String transporterId = "-1";
    private Transporter transporter;

    private String title;
    /**
     * Comes from the "someInt" argument. Only page 1 sets up the transporter spinner and fetches
     * transporters.
     */
    private int page = 1;

    private String client_id = "";
    /**
     * Set by setUserVisibleHint; getVehicleDetails sends its request only while this is true.
     */
    private boolean isVisible = false;
    private String transporterIdTemp = "0";

    /**
     * Builds the progress dialog and the encrypted client id before any view exists, and reads
     * page and title from the arguments. The fragment must therefore be created through
     * newInstance, so that getArguments() is not null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        context = getActivity();
        progressBar = new ProgressDialog(context);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        sharedPreferences = context.getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);
        try {
            // The stored client id is encrypted before it is used as the request user id. If
            // encryption throws, client_id keeps its initial value.
            client_id = EncryptData.encrypt(sharedPreferences.getString("clientID", ""));
        } catch (Exception e){
            e.printStackTrace();
        }

        transporterIdTemp = "0";
        transporterId = "-1";

        // A missing "someInt" gives 0, which skips the transporter spinner setup in onMapReady.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    /**
     * Factory that puts page and title into the argument bundle that onCreate reads back. For
     * example, newInstance(1, title) makes the instance that loads transporters.
     */
    public static MapViewFragment newInstance(int page, String title) {
        MapViewFragment fragmentFirst = new MapViewFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Binds the counters, filter boxes and MapView, then registers the map-ready callback and the
     * five checkbox listeners, which all share the filter fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_map_view, container, false);

        cb_all_vehicles = (CheckBox) view.findViewById(R.id.cb_all_vehicles);
        cb_running_vehicles = (CheckBox) view.findViewById(R.id.cb_running_vehicles);
        cb_ontrip_vehicles = (CheckBox) view.findViewById(R.id.cb_ontrip_vehicles);
        cb_nrd_vehicles = (CheckBox) view.findViewById(R.id.cb_nrd_vehicles);
        cb_stopped = (CheckBox) view.findViewById(R.id.cb_stopped);

        tv_total_count = (TextView) view.findViewById(R.id.tv_total_count);
        tv_ontrip_count = (TextView) view.findViewById(R.id.tv_ontrip_count);
        tv_running_count = (TextView) view.findViewById(R.id.tv_running_count);
        tv_idle_count = (TextView) view.findViewById(R.id.tv_idle_count);
        tv_nrd_count = (TextView) view.findViewById(R.id.tv_nrd_count);
        tv_untrack_count = (TextView) view.findViewById(R.id.tv_untrack_count);
        mMapView = (MapView) view.findViewById(R.id.mapView);

        // The MapView must get its own onCreate with the saved state before getMapAsync and the
        // later lifecycle forwards.
        mMapView.onCreate(savedInstanceState);

        // The first request carries only the encrypted user id, and getTransporters sends it in
        // that form.
        requestVO = new RequestVO();
        requestVO.setUserId(client_id);

        try {
            // Initialization failure is only logged; map setup continues regardless.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Everything that needs the GoogleMap runs here once the map is ready: the click
        // listeners, a first redraw from the list already held and, on page 1, the transporter
        // spinner and its fetch.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @SuppressWarnings("MissingPermission")
            @Override
            public void onMapReady(GoogleMap googleMap) {
                allvehicleMap = googleMap;

                allvehicleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng touchPoint) {
                        hideKeyboard(mMapView);
                    }
                });

                allvehicleMap.getUiSettings().setZoomControlsEnabled(true);

                // Marker taps open the vehicle details dialog
                allvehicleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {

                        // The tag is the VehicleTrackingDetails that setMarkerOnMapTemp attached
                        // when it added the marker, so every marker carries its vehicle.
                        VehicleTrackingDetails location = (VehicleTrackingDetails) marker.getTag();

                        CustomDialogClass cdd = new CustomDialogClass(activity, location);
                        cdd.show();

                        // Returning true consumes the tap, so the map's default marker handling
                        // (info window, camera move) does not also run.
                        return true;
                    }
                });

                if (allvehicleMap != null) {
                    // The list held on first creation is empty, so this redraw only clears the
                    // map.
                    setMarkerOnMapTemp();
                }

                Log.d("MyFragment", "Fragment outside."+page);

                // Only page 1 owns the transporter picker; other pages load vehicles only through
                // setUserVisibleHint.
                if(page == 1){

                    Log.d("MyFragment", "Fragment is visible."+page);
                    sp_transporter = (SearchableSpinner) view.findViewById(R.id.sp_transporters);
                    sp_transporter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Log.d("MyFragment", "Page Value."+page+"**"+isVisible);
                            // A selection wipes the map and counters before any new data arrives,
                            // so vehicles from the previous choice do not stay on screen.
                            allvehicleMap.clear();

                            tv_total_count.setText("");
                            tv_running_count.setText("");
                            tv_idle_count.setText("");
                            tv_nrd_count.setText("");
                            tv_untrack_count.setText("");
                            tv_ontrip_count.setText("");

                            if (transporterList != null && transporterList.size() > 0) {
                                // position indexes transporterList directly, because the adapter
                                // was built from that same list, including the All Transporters
                                // entry at index 0.
                                transporter = transporterList.get(position);

                                if (transporter != null && transporterId != transporter.getTransporterId()) {
                                    try {
                                        // A fresh request per selection keeps an earlier
                                        // transporter id out of an all-transporters query.
                                        requestVO = new RequestVO();
                                        requestVO.setUserId(client_id);
                                        // First item is "All Transporters"
                                        if(position > 0)
                                        {
                                            // transporterId keeps the plain id for
                                            // setUserVisibleHint, while the request gets the
                                            // encrypted form.
                                            transporterId = transporter.getTransporterId();
                                            requestVO.setTransporterId(EncryptData.encrypt(transporter.getTransporterId()));
                                        }
                                        else
                                            transporterId = "-1";

                                        // On page 1 the load is attempted even when the page is
                                        // not flagged visible, but getVehicleDetails still sends
                                        // nothing until isVisible is true.
                                        if(isVisible || page == 1)
                                            getVehicleDetails(requestVO);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Before the transporter list has loaded, a selection only forgets
                                // the current transporter.
                                transporter = null;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                    // The fetch starts after the spinner listener is in place, because filling the
                    // spinner can fire a selection, and that selection triggers the vehicle load.
                    getTransporters(requestVO);
                }
            }
        });

        // Checking all turns every flag on and checks each sub-box; their listeners then redraw
        // once through the isAllVehicleChecked guard. Unchecking all does the reverse, unless
        // hideAllChecked shows the uncheck came from a sub-box listener. In that case only
        // isAllSelect changes.
        cb_all_vehicles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    isAllSelect = "1";
                    isNRDSelect = "1";
                    isRunningSelect = "1";
                    isOntripSelect = "1";
                    isIdleSelect = "1";

                    isAllVehicleChecked = true;
                    isAllVehicleUnchecked = false;

                    cb_running_vehicles.setChecked(true);
                    cb_ontrip_vehicles.setChecked(true);
                    cb_nrd_vehicles.setChecked(true);
                    cb_stopped.setChecked(true);

                    // Reset after the sub-boxes are checked, so a later user uncheck of all clears
                    // every box again.
                    hideAllChecked = false;

                } else {

                    isAllSelect = "0";

                    // Example: with all five on, unchecking Running sets hideAllChecked and
                    // unchecks all. This branch is then skipped, so On-trip, NRD and Stopped stay
                    // checked.
                    if (!hideAllChecked) {
                        isNRDSelect = "0";
                        isRunningSelect = "0";
                        isOntripSelect = "0";
                        isIdleSelect = "0";

                        isAllVehicleChecked = false;
                        isAllVehicleUnchecked = true;

                        cb_running_vehicles.setChecked(false);
                        cb_ontrip_vehicles.setChecked(false);
                        cb_nrd_vehicles.setChecked(false);
                        cb_stopped.setChecked(false);

                        // Stays true until all is checked again, which is the only place it goes
                        // back to false.
                        hideAllChecked = true;

                    }

                }
            }
        });

        // Running, On-trip, NRD and Stopped share one pattern: update their own flag, check or
        // uncheck all to match, then redraw either directly or through the all-on/all-off guards
        // below. Example: with only Running shown, unchecking it takes the first else branch,
        // which redraws at once and clears isAllVehicleUnchecked, so the all-off case below does
        // not redraw again.
        cb_running_vehicles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    isRunningSelect = "1";

                    // When this box completes the set of four, all is checked as well. Its
                    // listener sets isAllVehicleChecked, so the block below redraws once.
                    if (isIdleSelect.equals("1") && isRunningSelect.equals("1") && isNRDSelect.equals("1") && isOntripSelect.equals("1")) {
                        cb_all_vehicles.setChecked(true);
                    }

                } else {
                    // This is the only shown status; clearing it leaves nothing selected, so the
                    // redraw here leaves the map empty.
                    if (isIdleSelect.equals("0") && isRunningSelect.equals("1") && isNRDSelect.equals("0") && isAllSelect.equals("0") && isOntripSelect.equals("0")) {

                        isAllVehicleUnchecked = false;
                        isRunningSelect = "0";
                        isAllSelect = "0";
                        setMarkerOnMapTemp();
                        hideAllChecked = true;
                        cb_all_vehicles.setChecked(false);
                    } else {
                        // Any other uncheck also drops all. hideAllChecked is set first so that
                        // the all listener, fired by setChecked(false), does not uncheck the
                        // remaining boxes.
                        isRunningSelect = "0";
                        isAllSelect = "0";
                        hideAllChecked = true;
                        cb_all_vehicles.setChecked(false);
                    }
                }
                // Only the all-on and all-off states go through the guards, which let the first of
                // the cascading listeners redraw and then clear themselves; any mixed state
                // redraws unconditionally.
                if ((isIdleSelect.equals("1") && isRunningSelect.equals("1") && isNRDSelect.equals("1") && isAllSelect.equals("1") && isOntripSelect.equals("1")) || (isIdleSelect.equals("0") && isOntripSelect.equals("0") && isRunningSelect.equals("0") && isNRDSelect.equals("0") && isAllSelect.equals("0"))) {
                    if (isAllVehicleChecked) {
                        setMarkerOnMapTemp();

                        if (isIdleSelect.equals("1") && isRunningSelect.equals("1") && isNRDSelect.equals("1") && isOntripSelect.equals("1")) {
                            isAllVehicleChecked = false;
                        }
                    }
                    if (isAllVehicleUnchecked) {
                        setMarkerOnMapTemp();

                        if (isIdleSelect.equals("0") && isRunningSelect.equals("0") && isNRDSelect.equals("0") && isOntripSelect.equals("0")) {
                            isAllVehicleUnchecked = false;
                        }
                    }
                } else {
                    setMarkerOnMapTemp();
                }
            }
        });

        // Same pattern as the Running listener, applied to isOntripSelect.
        cb_ontrip_vehicles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    isOntripSelect = "1";

                    if (isIdleSelect.equals("1") && isRunningSelect.equals("1") && isNRDSelect.equals("1") && isOntripSelect.equals("1")) {
                        cb_all_vehicles.setChecked(true);
                    }

                } else {
                    // On-trip is the only status still shown, so clearing it empties the map here.
                    if (isIdleSelect.equals("0") && isRunningSelect.equals("0") && isNRDSelect.equals("0") && isAllSelect.equals("0") && isOntripSelect.equals("1")) {

                        isAllVehicleUnchecked = false;
                        isOntripSelect = "0";
                        isAllSelect = "0";
                        setMarkerOnMapTemp();
                        hideAllChecked = true;
                        cb_all_vehicles.setChecked(false);
                    } else {
                        isOntripSelect = "0";
                        isAllSelect = "0";
                        hideAllChecked = true;
                        cb_all_vehicles.setChecked(false);
                    }
                }
                if ((isIdleSelect.equals("1") && isRunningSelect.equals("1") && isNRDSelect.equals("1") && isAllSelect.equals("1") && isOntripSelect.equals("1")) || (isIdleSelect.equals("0") && isRunningSelect.equals("0") && isOntripSelect.equals("0") && isNRDSelect.equals("0") && isAllSelect.equals("0"))) {
                    if (isAllVehicleChecked) {
                        setMarkerOnMapTemp();

                        if (isIdleSelect.equals("1") && isRunningSelect.equals("1") && isNRDSelect.equals("1") && isOntripSelect.equals("1")) {
                            isAllVehicleChecked = false;
                        }
                    }
                    if (isAllVehicleUnchecked) {
                        setMarkerOnMapTemp();

                        if (isIdleSelect.equals("0") && isRunningSelect.equals("0") && isNRDSelect.equals("0") && isOntripSelect.equals("0")) {
                            isAllVehicleUnchecked = false;
                        }
                    }
                } else {
                    setMarkerOnMapTemp();
                }
            }
        });

        // Same pattern as the Running listener, applied to isNRDSelect.
        cb_nrd_vehicles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    isNRDSelect = "1";

                    if (isIdleSelect.equals("1") && isRunningSelect.equals("1") && isNRDSelect.equals("1") && isOntripSelect.equals("1")) {
                        cb_all_vehicles.setChecked(true);
                    }

                } else {
                    // NRD is the only status still shown, so clearing it empties the map here.
                    if (isIdleSelect.equals("0") && isRunningSelect.equals("0") && isNRDSelect.equals("1") && isAllSelect.equals("0") && isOntripSelect.equals("0")) {

                        isAllVehicleUnchecked = false;
                        isNRDSelect = "0";
                        isAllSelect = "0";
                        setMarkerOnMapTemp();
                        hideAllChecked = true;
                        cb_all_vehicles.setChecked(false);
                    } else {
                        isNRDSelect = "0";
                        isAllSelect = "0";
                        hideAllChecked = true;
                        cb_all_vehicles.setChecked(false);
                    }
                }
                if ((isIdleSelect.equals("1") && isRunningSelect.equals("1") && isOntripSelect.equals("1") && isNRDSelect.equals("1") && isAllSelect.equals("1")) || (isIdleSelect.equals("0") && isRunningSelect.equals("0") && isNRDSelect.equals("0") && isOntripSelect.equals("0") && isAllSelect.equals("0"))) {
                    if (isAllVehicleChecked) {
                        setMarkerOnMapTemp();

                        if (isIdleSelect.equals("1") && isRunningSelect.equals("1") && isNRDSelect.equals("1") && isOntripSelect.equals("1")) {
                            isAllVehicleChecked = false;
                        }
                    }
                    if (isAllVehicleUnchecked) {
                        setMarkerOnMapTemp();

                        if (isIdleSelect.equals("0") && isRunningSelect.equals("0") && isNRDSelect.equals("0") && isOntripSelect.equals("0")) {
                            isAllVehicleUnchecked = false;
                        }
                    }
                } else {
                    setMarkerOnMapTemp();
                }
            }
        });

        // Same pattern again, for the Stopped box, which drives isIdleSelect; setMarkerOnMapTemp
        // pairs that flag with getIsStopped.
        cb_stopped.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    isIdleSelect = "1";

                    if (isIdleSelect.equals("1") && isRunningSelect.equals("1") && isNRDSelect.equals("1") && isOntripSelect.equals("1")) {
                        cb_all_vehicles.setChecked(true);
                    }
                } else {
                    // Stopped is the only status still shown, so clearing it empties the map here.
                    if (isIdleSelect.equals("1") && isRunningSelect.equals("0") && isNRDSelect.equals("0") && isAllSelect.equals("0") && isOntripSelect.equals("0")) {
                        isAllVehicleUnchecked = false;
                        isIdleSelect = "0";
                        isAllSelect = "0";
                        setMarkerOnMapTemp();
                        hideAllChecked = true;
                        cb_all_vehicles.setChecked(false);
                    } else {
                        isIdleSelect = "0";
                        isAllSelect = "0";
                        hideAllChecked = true;
                        cb_all_vehicles.setChecked(false);
                    }
                }

                if ((isIdleSelect.equals("1") && isRunningSelect.equals("1") && isNRDSelect.equals("1") && isAllSelect.equals("1") && isOntripSelect.equals("1")) || (isIdleSelect.equals("0") && isRunningSelect.equals("0") && isNRDSelect.equals("0") && isOntripSelect.equals("0") && isAllSelect.equals("0"))) {
                    if (isAllVehicleChecked) {
                        setMarkerOnMapTemp();

                        if (isIdleSelect.equals("1") && isRunningSelect.equals("1") && isOntripSelect.equals("1") && isNRDSelect.equals("1")) {
                            isAllVehicleChecked = false;
                        }
                    }
                    if (isAllVehicleUnchecked) {
                        setMarkerOnMapTemp();

                        if (isIdleSelect.equals("0") && isRunningSelect.equals("0") && isNRDSelect.equals("0") && isOntripSelect.equals("0")) {
                            isAllVehicleUnchecked = false;
                        }
                    }
                } else {
                    setMarkerOnMapTemp();
                }
            }
        });

        // The fragment starts with every status shown, matching setVehicleList, which checks every
        // box whenever a list arrives.
        isAllSelect = "1";
        isNRDSelect = "1";
        isRunningSelect = "1";
        isOntripSelect = "1";
        isIdleSelect = "1";

        isAllVehicleChecked = true;
        isAllVehicleUnchecked = false;
        hideAllChecked = false;

        return view;
    }

    /**
     * Stores the list first, because checking the boxes below fires listeners that redraw from
     * this field. Each vehicle counts once as running, else NRD, else stopped, and separately as
     * on-trip. Example: {running, on trip}, {NRD}, {NRD and stopped} give total 3, running 1, NRD
     * 2, idle 0, on trip 1.
     */
    public void setVehicleList(List<VehicleTrackingDetails> vehicleTrackingDetailsList) {

        this.vehicleTrackingDetailsList = vehicleTrackingDetailsList;

        // A null list leaves the counters blank, as getVehicleDetails left them, and the redraw at
        // the end only clears the map.
        if (vehicleTrackingDetailsList != null) {
            int running = 0, idle = 0, nrd = 0, ontrip = 0, total;

            // After getVehicleDetails has unchecked everything, checking all first flips every
            // sub-box through its listener. The following calls then find the boxes already
            // checked and fire nothing.
            cb_all_vehicles.setChecked(true);
            cb_running_vehicles.setChecked(true);
            cb_ontrip_vehicles.setChecked(true);
            cb_nrd_vehicles.setChecked(true);
            cb_stopped.setChecked(true);

            for (int i = 0; i < vehicleTrackingDetailsList.size(); i++) {

                // The status getters are called with equals directly, so each vehicle needs
                // non-null IsRunning, IsNRD, IsStopped and IsVehicleOnTrip values.
                if (vehicleTrackingDetailsList.get(i).getIsRunning().equals("1")) {
                    running++;
                } else if (vehicleTrackingDetailsList.get(i).getIsNRD().equals("1")) {
                    nrd++;
                } else if (vehicleTrackingDetailsList.get(i).getIsStopped().equals("1")) {
                    idle++;
                }

                if (vehicleTrackingDetailsList.get(i).getIsVehicleOnTrip().equals("1")) {
                    ontrip++;
                }
            }

            // The total includes vehicles with none of the three status flags, so it can exceed
            // running plus NRD plus idle; the untracked counter is not filled here.
            total = vehicleTrackingDetailsList.size();

            tv_total_count.setText(" (" + total + ")");
            tv_running_count.setText(" (" + running + ")");
            tv_idle_count.setText(" (" + idle + ")");
            tv_nrd_count.setText(" (" + nrd + ")");
            tv_ontrip_count.setText(" (" + ontrip + ")");
        }

        if (allvehicleMap != null) {
            // This final redraw covers the case where the checkbox cascade fired no listener, for
            // example when every box was already checked.
            setMarkerOnMapTemp();
        }
    }

    /**
     * Prints the current filter flags to standard output and changes nothing.
     */
    public void setMarkerOnMapTemsp() {

        System.out.println("a**ll-" + isAllSelect + " NRD-" + isNRDSelect + " Run-" + isRunningSelect + " Idle-" + isIdleSelect);
    }

    /**
     * Fetches the transporter list. With more than one transporter the spinner is filled and
     * shown, and its selections drive the loading; otherwise the spinner is hidden and vehicles
     * load at once for the whole fleet.
     */
    private void getTransporters(RequestVO requestVO) {

        // Marks the request as carrying encrypted fields. The flag stays set on the shared
        // requestVO, which is reused for the direct vehicle load below.
        requestVO.setIsEncrypted(1);
        ApiInterface api = ApiClient.getFMSServices().create(ApiInterface.class);
        Call<Result> call = api.getTransporters(requestVO);
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                Result result = response.body();
                // A null body or a non-success status only shows a toast; the map stays as it is.
                if (result != null && result.getStatus().equalsIgnoreCase("success")) {

                    Gson gson = new Gson();
                    // Gson reads a JSON array in data as a List; null, an empty string or any
                    // other value is skipped.
                    if (result.getData() instanceof List) {

                        // getData() comes back as a generic object, so it is turned into a JSON
                        // tree and read again as typed Transporter objects.
                        JsonArray jsonArray = gson.toJsonTree(result.getData()).getAsJsonArray();
                        List<Transporter> transporterListTmp = gson.fromJson(jsonArray.toString(), new TypeToken<List<Transporter>>() {
                        }.getType());

                        // Example: two transporters give a list of three, with the synthetic All
                        // Transporters entry first and no id, which matches position 0 in the
                        // spinner listener.
                        if (transporterListTmp.size() > 1) {
                            transporterList = new ArrayList<>();
                            Transporter transporter = new Transporter();

                            transporter.setTransporterName("All Transporters");
                            transporterList.add(transporter);
                            transporterList.addAll(transporterListTmp);

                            // ArrayAdapter shows each Transporter through its toString().
                            ArrayAdapter<Transporter> spinnerArrayAdapter = new ArrayAdapter<Transporter>(context, R.layout.spinner_layout, transporterList);
                            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_layout);
                            sp_transporter.setAdapter(spinnerArrayAdapter);
                            sp_transporter.setVisibility(View.VISIBLE);
                        } else {
                            // With one transporter or none, no picker is needed, and vehicles load
                            // with the request as built in onCreateView.
                            sp_transporter.setVisibility(View.GONE);
                            getVehicleDetails(requestVO);
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(context, "Something went wrong! Please re-open the app", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // A network failure only shows a toast; nothing is retried.
                Toast.makeText(context, "Connection problem ! Try again later.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Clears the map, then adds a marker for each vehicle the filter flags allow. A vehicle is
     * drawn under the first of its statuses, in the order NRD, running, stopped, on-trip, that is
     * selected, and gets that status's icon. The on-trip branch takes its icon from the vehicle's
     * other status. Example: a vehicle with NRD and on-trip set, with NRD unchecked and On-trip
     * checked, reaches the on-trip branch and gets the NRD icon.
     */
    public void setMarkerOnMapTemp() {

        if (allvehicleMap != null) {
            allvehicleMap.clear();

            MarkerOptions marker = new MarkerOptions();
            VehicleTrackingDetails location = new VehicleTrackingDetails();
            LatLng latLng;

            BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.veh_moving);

            boolean isDraw = false;

            // With every flag "0", or with no vehicles, only the clear above happens and the map
            // stays empty.
            if ((isAllSelect.equals("1") || isIdleSelect.equals("1") || isRunningSelect.equals("1") || isOntripSelect.equals("1") || isNRDSelect.equals("1")) && vehicleTrackingDetailsList != null && vehicleTrackingDetailsList.size() > 0) {

                for (int i = 0; i < vehicleTrackingDetailsList.size(); i++) {
                    location = vehicleTrackingDetailsList.get(i);

                    latLng = new LatLng(location.getLatitude(), location.getLongitude());

                    marker = new MarkerOptions().position(latLng);
                    marker.title(location.getVehicleNumber() + " - " + location.getSpeed() + "Km/h").snippet(location.getLastLocation() + "\n" + location.getSpeed() + "Km/h");

                    bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.veh_moving);

                    // A status matches when the vehicle's flag for it is "1" and either its own
                    // filter flag or isAllSelect is "1".
                    if ((location.getIsNRD().equals("1") && isNRDSelect.equals("1")) || (location.getIsNRD().equalsIgnoreCase("1") && isAllSelect.equals("1")) || (location.getIsNRD().equalsIgnoreCase("1") && isAllSelect.equals("0") && isNRDSelect.equals("1"))) {
                        bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.veh_stopped);
                        isDraw = true;
                    } else if ((location.getIsRunning().equals("1") && isRunningSelect.equals("1")) || (location.getIsRunning().equalsIgnoreCase("1") && isAllSelect.equals("1")) || (location.getIsRunning().equalsIgnoreCase("1") && isAllSelect.equals("0") && isRunningSelect.equals("1"))) {
                        bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.veh_moving);
                        isDraw = true;
                    } else if ((location.getIsStopped().equals("1") && isIdleSelect.equals("1")) || (location.getIsStopped().equalsIgnoreCase("1") && isAllSelect.equals("1")) || (location.getIsStopped().equalsIgnoreCase("1") && isAllSelect.equals("0") && isIdleSelect.equals("1"))) {
                        bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.veh_nrd);
                        isDraw = true;
                    } else if ((location.getIsVehicleOnTrip().equals("1") && isOntripSelect.equals("1")) || (location.getIsVehicleOnTrip().equalsIgnoreCase("1") && isAllSelect.equals("1")) || (location.getIsVehicleOnTrip().equalsIgnoreCase("1") && isAllSelect.equals("0") && isOntripSelect.equals("1"))) {
                        if (location.getIsNRD().equals("1")) {
                            bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.veh_stopped);
                        } else if (location.getIsRunning().equals("1")) {
                            bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.veh_moving);
                        } else if (location.getIsStopped().equals("1")) {
                            bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.veh_nrd);
                        }
                        isDraw = true;
                    } else {
                        // A vehicle with no selected status is skipped; the reset keeps the
                        // previous vehicle's result from drawing it.
                        isDraw = false;
                    }

                    if (isDraw) {
                        // Icons are scaled to 40 by 40 pixels.
                        marker.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmapdraw.getBitmap(), 40, 40, false)));
                        // The tag links the marker back to its vehicle for the marker-click
                        // dialog.
                        allvehicleMap.addMarker(marker).setTag(location);

                        CustomInfoWindowGoogleMap customInfoWindow = new CustomInfoWindowGoogleMap(getActivity());
                        // The map holds a single info window adapter, so each call replaces the
                        // previous one.
                        allvehicleMap.setInfoWindowAdapter(customInfoWindow);
                    }
                }

                // isDraw holds the last vehicle's result, so the camera moves only when the final
                // vehicle in the list was drawn. It then animates to a fixed position at zoom 4,
                // wherever the markers are.
                if (isDraw) {
                    int index = vehicleTrackingDetailsList.size() / 2;
                    LatLng indiaCentre = new LatLng(20.5937, 78.9629);

                    CameraPosition cameraPosition = new CameraPosition.Builder().target(indiaCentre).zoom(4).build();
                    allvehicleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        }
    }

    /**
     * Blanks the map, counters, filter boxes and list before loading, so the screen is empty while
     * it waits; before the map is ready (and so before the view exists) only the list is dropped.
     * The request is sent only while isVisible is true.
     */
    public void getVehicleDetails(RequestVO requestVO) {


        if (allvehicleMap != null) {
            allvehicleMap.clear();

            tv_total_count.setText("");
            tv_running_count.setText("");
            tv_idle_count.setText("");
            tv_nrd_count.setText("");
            tv_ontrip_count.setText("");

            // Unchecking fires the filter listeners, which bring the flags down to "0" and redraw
            // with them.
            cb_all_vehicles.setChecked(false);
            cb_running_vehicles.setChecked(false);
            cb_ontrip_vehicles.setChecked(false);
            cb_nrd_vehicles.setChecked(false);
            cb_stopped.setChecked(false);
        }

        // With the list dropped, any redraw before the response arrives draws nothing.
        vehicleTrackingDetailsList = null;

        if(isVisible) {

            System.out.println("Vehicle Count : " + new Gson().toJson(requestVO));

            requestVO.setIsEncrypted(1);
            progressBar.setMessage("Loading ...");
            progressBar.show();
            // The dialog becomes non-cancelable after it is shown, so the user cannot dismiss it
            // during the load.
            progressBar.setCancelable(false);

            ApiInterface api = ApiClient.getFMSServices().create(ApiInterface.class);
            Call<Result> call = api.getVehicleTrackingDetails(requestVO);

            call.enqueue(new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {

                    Result result = response.body();

                    // size is only printed; it is the length of the data's string form.
                    int size = (result != null && result.getData() != null) ? result.getData().toString().length() : 0;
                    System.out.println("SIZE:" + size);

                    if (result != null && result.getStatus().equalsIgnoreCase("success")) {

                        Gson gson = new Gson();
                        if (result.getData() != null && result.getData() != "") {

                            try {
                                // Same JSON round trip as for transporters, here giving typed
                                // VehicleTrackingDetails.
                                JsonArray jsonArray = gson.toJsonTree(result.getData()).getAsJsonArray();
                                List<VehicleTrackingDetails> vehicleTrackingDetailsList = gson.fromJson(jsonArray.toString(), new TypeToken<List<VehicleTrackingDetails>>() {
                                }.getType());

                                // Lists of more than 1500 vehicles are not drawn. A toast is
                                // shown, and the map, counters and boxes stay cleared.
                                if (vehicleTrackingDetailsList != null && vehicleTrackingDetailsList.size() > 1500) {
                                    Toast.makeText(context, "Too many vehicles to show on map!", Toast.LENGTH_SHORT).show();
                                } else {
                                    setVehicleList(vehicleTrackingDetailsList);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Reached both after success and after a parse exception, which is
                            // only printed, so the dialog closes whenever data was present.
                            progressBar.dismiss();

                        } else {
                            progressBar.dismiss();
                        }
                    } else {
                        progressBar.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {
                    // A network failure closes the dialog and leaves the cleared screen without a
                    // message.
                    progressBar.dismiss();
                }
            });
        }
    }

    /**
     * On becoming visible it sets the title, marks isVisible and reloads for the current
     * transporter; hiding sets isVisible false, which stops later loads from sending. activity is
     * null before onCreate, so an earlier hint only updates the flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && activity != null) {
            activity.setTitle("Map View");
            Log.d("MyFragment", "Fragment is visible.");
            isVisible = true;
            RequestVO requestVO = new RequestVO();
            try {
                requestVO = new RequestVO();
                requestVO.setUserId(client_id);
                // A transporterId of "-1" means all transporters, so no transporter id is added.
                if(!transporterId.equalsIgnoreCase("-1"))
                    requestVO.setTransporterId(EncryptData.encrypt(transporterId));
                getVehicleDetails(requestVO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Stop updating data when hidden; a page made visible before onCreate stays marked
            // visible, so its first load is still sent.
            isVisible = isVisibleToUser;
            Log.d("MyFragment", "Fragment is not visible.");
        }
    }

    /**
     * Hides the soft keyboard attached to the window of v; it is used on map taps.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * MapView lifecycle forwards: the embedded map only resumes, pauses, frees memory and releases
     * its resources when the host passes these calls on.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }
}
