/*
 * Hosts the dashboard screen: a pager with two tabs, a counts fragment and a map fragment, with a
 * transporter spinner above them. onCreateView builds the pager first. Only when the stored login
 * flag is set does it build a request from the stored client ID, wire the spinner and call
 * getTransporters. That call fills the spinner with an "All Transporters" entry followed by the
 * server's list. When the list has at most one entry it instead hides the spinner and asks the
 * counts fragment for unfiltered counts. Each spinner pick rebuilds the shared requestVO, pushes
 * it to both child fragments and saves the chosen ID under "usergroup".
 */
package com.welvavex.fmsliteholcim.activities.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.ApiInterface;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.LoginActivity;
import com.welvavex.fmsliteholcim.activities.custom_view.SearchableSpinner;
import com.welvavex.fmsliteholcim.entity.RequestVO;
import com.welvavex.fmsliteholcim.entity.Result;
import com.welvavex.fmsliteholcim.entity.Transporter;
import com.welvavex.fmsliteholcim.entity.VehicleTrackingCounts;
import com.welvavex.fmsliteholcim.utils.EncryptData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is the fragment used for the dashboard
 */

public class DashboardHomeFragment extends Fragment {

    private Context context;
    private TabLayout tabs;
    private ViewPager viewPager;
    private List<Transporter> transporterList;
    private Transporter transporter;
    /**
     * Transporter ID currently applied; "-1" means no single transporter, which covers the "All
     * Transporters" entry at position 0 and a hidden spinner.
     */
    private String transporterId = "-1";
    /**
     * Request shared with the child fragments; it is replaced on each spinner pick, so it carries
     * either the user ID alone or the user ID plus one transporter ID.
     */
    private RequestVO requestVO;
    private DashboardFragment dashboardFragment;
    private VehicleTrackingCounts vehicleCounts;
    private MapViewFragment mapViewFragment;
    //SharedPreferences
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private SearchableSpinner sp_transporter;
    /**
     * One dialog reused for every load in this fragment; getTransporters makes it non-cancelable
     * while its request runs.
     */
    private ProgressDialog progressBar;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        // The activity context is kept for the dialog, preferences, adapter and toasts, so
        // onCreate must run before onCreateView and the network callbacks use it.
        context = getActivity();
        progressBar = new ProgressDialog(context);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Same preferences file that clearDataAndLogin empties; onCreateView reads isLoggedIn,
        // username and clientID from it.
        sharedPreferences = context.getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dashboard_home, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The pager and the two child fragment fields are set before any network call, so the
        // spinner listener and the transporter callback can reach dashboardFragment and
        // mapViewFragment.
        setupViewPager(viewPager);

        tabs = (TabLayout) view.findViewById(R.id.result_tabs);
        // Tab labels come from Adapter.getPageTitle, in the order the fragments were added:
        // Dashboard, then Map View.
        tabs.setupWithViewPager(viewPager);

        getActivity().setTitle("Dashboard");

        //Retrieving the values from shared prefrences
        boolean isLoginPreviously = sharedPreferences.getBoolean("isLoggedIn", Boolean.FALSE);
        String clientId,client_id;

        // Without the stored login flag the spinner is never wired and no transporters are
        // requested; the view is returned with only the tabs set up.
        if (isLoginPreviously) {
            try {

                String usrName = sharedPreferences.getString("username", "");
                clientId = sharedPreferences.getString("clientID", "");
                if (clientId != null && usrName != null) {
                    // The stored client ID is passed through EncryptData.encrypt once, and this
                    // value is the user ID on every request built later, including those in the
                    // spinner listener.
                    client_id = EncryptData.encrypt(sharedPreferences.getString("clientID", ""));
                    requestVO = new RequestVO();
                    requestVO.setUserId(client_id);
                    Log.d("user id:", "" + requestVO.getUserId());


                    sp_transporter = (SearchableSpinner) view.findViewById(R.id.sp_transporters);
                    sp_transporter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            // Positions index transporterList directly, so spinner entries must
                            // line up with this list; entry 0 is the placeholder added in
                            // getTransporters.
                            if (transporterList != null && transporterList.size() > 0) {
                                transporter = transporterList.get(position);
                                if (transporter != null) {
                                    if (transporterId != transporter.getTransporterId()) {
                                        try {
                                            // A fresh request each pick, so a transporter ID from
                                            // an earlier pick is not carried over when "All
                                            // Transporters" is chosen.
                                            requestVO = new RequestVO();
                                            requestVO.setUserId(client_id);
                                            // Position 0 leaves the request without a transporter
                                            // ID and resets transporterId to "-1"; picking
                                            // position 3 instead applies transporterList.get(3)'s
                                            // ID and sets its EncryptData.encrypt form on the
                                            // request.
                                            if (position > 0) {
                                                transporterId = transporter.getTransporterId();
                                                requestVO.setTransporterId(EncryptData.encrypt(transporter.getTransporterId()));
                                                Log.d("transp id:", "" + requestVO.getTransporterId());
                                            } else {
                                                transporterId = "-1";
                                            }

                                            //code for refreshing the dashboard fragment if any one transporter is selected//
                                            mapViewFragment.transporterId = transporterId;
                                            // Both child fragments get the same request, so counts
                                            // and map follow the same filter.
                                            if (dashboardFragment != null) {
                                                dashboardFragment.getVehicleCounts(requestVO);
                                            }
                                            if (mapViewFragment != null) {

                                                mapViewFragment.getVehicleDetails(requestVO);
                                            }

                                            //Saving the user selected list value in preference
                                            Log.d("*-*-Trans select", transporterId);
                                            // The applied ID, or "-1" for all transporters, is
                                            // saved under "usergroup".
                                            editor = sharedPreferences.edit();
                                            editor.putString("usergroup", transporterId);
                                            editor.commit();
                                            editor.apply();
                                            Log.d("*-*-Trans select", sharedPreferences.getString("usergroup", ""));

                                        } catch (Exception e) {
                                            // Any exception is printed and swallowed, and the
                                            // spinner keeps its new selection.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // With no list loaded a selection only clears the picked
                                // transporter.
                                transporter = null;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    // First load of the spinner entries uses the request holding only the user ID.
                    getTransporters(requestVO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // getActivity is null when the hint is set while the fragment is not attached, so the
        // title changes only when attached and shown.
        if (isVisibleToUser && getActivity() != null) {
            getActivity().setTitle("Dashboard");
        }
    }


    /**
     * Fetches the transporters for the user.
     *
     * @param requestVO - request Value object
     */

    private void getTransporters(final RequestVO requestVO) {
        // The one call site passes the field requestVO, so this flag stays on that object for the
        // counts call in the single-transporter branch.
        requestVO.setIsEncrypted(1);
        progressBar.setMessage("Loading...");
        progressBar.setCancelable(false);
        // The dialog cannot be cancelled while loading; every path through onResponse and
        // onFailure dismisses it.
        progressBar.show();

        ApiInterface apiService =
                ApiClient.getFMSServices().create(ApiInterface.class);

        Call<Result> call = apiService.getTransporters(requestVO);

        // enqueue runs the request off the main thread; on Android, Retrofit delivers onResponse
        // and onFailure on the main thread, which lets them change the spinner and show toasts.
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Result result = response.body();
                // A null body, as with a non-2xx response, or a status other than "success"
                // (compared ignoring case) leads to the error toast.
                if (result != null && result.getStatus().equalsIgnoreCase("success")) {
                    // Gson reads a JSON array in data as a List; null, an empty string or any
                    // other value is skipped.
                    if (result.getData() instanceof List) {
                        // Data is serialised back to a JSON tree and parsed again with a
                        // TypeToken, turning the generic values Gson first produced into
                        // Transporter objects.
                        JsonArray jArrayDetails = new Gson().toJsonTree(result.getData()).getAsJsonArray();
                        List<Transporter> listOfTransporters = new Gson().fromJson(jArrayDetails.toString(), new TypeToken<List<Transporter>>() {
                        }.getType());
                        // Two or more transporters give a placeholder plus the list, so 3
                        // transporters become 4 entries with positions 1 to 3 mapping to them;
                        // with 0 or 1 the spinner is hidden and counts load unfiltered.
                        if (listOfTransporters.size() > 1) {
                            transporterList = new ArrayList<>();
                            Transporter t = new Transporter();
                            // The placeholder has only a name; the listener treats position 0 as
                            // no transporter filter.
                            t.setTransporterName("All Transporters");
                            transporterList.add(t);
                            transporterList.addAll(listOfTransporters);
                            // ArrayAdapter shows each entry through its toString.
                            ArrayAdapter<Transporter> adapter = new
                                    ArrayAdapter<Transporter>(context,
                                    R.layout.spinner_layout, transporterList);
                            adapter.setDropDownViewResource(R.layout.spinner_layout);
                            sp_transporter.setAdapter(adapter);
                            sp_transporter.setVisibility(View.VISIBLE);
                        } else {
                            sp_transporter.setVisibility(View.GONE);
                            mapViewFragment.transporterId = "-1";
                            // Uses the field requestVO, holding the user ID from onCreateView;
                            // only the counts fragment is asked here, while the map fragment just
                            // gets "-1".
                            dashboardFragment.getVehicleCounts(DashboardHomeFragment.this.requestVO);
                        }
                    }
                    progressBar.dismiss();
                } else {
                    progressBar.dismiss();
                    // Centred vertically so the message stands out over the dashboard.
                    Toast toast = Toast.makeText(context, "Something went wrong! Please re-open the app", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                progressBar.dismiss();
                // Network and conversion failures end here; the spinner stays as it was and no
                // retry is made.
                Toast.makeText(context, "Connection problem ! Try again later.", Toast.LENGTH_LONG).show();
            }
        });
    }

    // method to clear the shared preferences value and redirect user to the login activity
    private void clearDataAndLogin() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);
        // Every key in the file is cleared, including isLoggedIn, so the next dashboard start
        // skips the transporter load until login sets it again.
        sharedPreferences.edit().clear().commit();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back does not return to the
        // dashboard.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    private HashMap<String, String> putData(String n, String p) {
        // Builds a two-entry map keyed "name" and "purpose".
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("name", n);
        item.put("purpose", p);
        return item;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Child fragment manager, so the tab fragments belong to this fragment and are restored
        // with it.
        Adapter adapter = new Adapter(getChildFragmentManager());
        // When the view is made again (e.g. after rotation) the pager re-uses the fragments the child
        // fragment manager kept under its tags, so the fields point to those.
        dashboardFragment = (DashboardFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        mapViewFragment = (MapViewFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        // New instances only when none were kept; positions 0 and 1 in the tags above must match
        // the order they are added below.
        if (dashboardFragment == null) dashboardFragment = new DashboardFragment();
        if (mapViewFragment == null) mapViewFragment = MapViewFragment.newInstance(0, "");
        adapter.addFragment(dashboardFragment, "Dashboard");
        adapter.addFragment(mapViewFragment, "Map View");
        viewPager.setAdapter(adapter);
    }

    public VehicleTrackingCounts getVehicleCount() {
        return vehicleCounts;
    }


    // Adapter class used for the tab layout
    static class Adapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: index i holds a fragment and its tab title, and addFragment keeps them
         * the same length.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment is already kept under the
            // position's tag, so this list is read on first creation.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Switches tab by index, 0 for Dashboard and 1 for Map View; viewPager is set in onCreateView,
     * so the view must exist first.
     */
    public void setTab(int pos) {
        viewPager.setCurrentItem(pos);
    }
}
