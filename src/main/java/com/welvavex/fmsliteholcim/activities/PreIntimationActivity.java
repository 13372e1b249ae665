/*
 * Shows a two-tab screen for creating and viewing intimations for the client ID passed in the
 * launching intent. onCreate encrypts that ID into a RequestVO and, when the network is up,
 * getVehicleDetails sends it through Retrofit. Only a successful reply that carries data builds
 * the vehicle list; setupViewPager then creates both fragments and the TabLayout is bound to the
 * pager. Until then, or on any failure, the pager has no adapter and a toast is shown. The spinner
 * dialog from initProgressDialog must exist before the request starts, and each callback branch
 * dismisses it.
 */
package com.welvavex.fmsliteholcim.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.ApiInterface;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.fragments.CreateIntimationFragment;
import com.welvavex.fmsliteholcim.activities.fragments.PreviousIntimationFragment;
import com.welvavex.fmsliteholcim.entity.RequestVO;
import com.welvavex.fmsliteholcim.entity.Result;
import com.welvavex.fmsliteholcim.entity.Vehicle;
import com.welvavex.fmsliteholcim.entity.VehicleTrackingDetails;
import com.welvavex.fmsliteholcim.utils.AndroidHelper;
import com.welvavex.fmsliteholcim.utils.EncryptData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreIntimationActivity extends AppCompatActivity {

    private static final String TAG = "Preintimation";
    private SharedPreferences sharedPreferences;
    private ViewPager viewPager;
    private TabLayout tabs;
    private ProgressDialog progressBar;
    /**
     * Vehicles built from the server reply; null until a successful response, then handed to the
     * Create fragment.
     */
    private ArrayList<Vehicle> arrayList;
    private String userId;
    private String selectedVehicleid;
    private LinearLayout fromlayout, todatelayout;
    /**
     * Both fragment fields are set only in setupViewPager, so they stay null if the vehicles never
     * load.
     */
    private CreateIntimationFragment createIntimationFragment = null;
    private PreviousIntimationFragment previousIntimationFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_intimation2);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);
        // Read from the launching intent's extras, unlike ReportActivity, which reads shared
        // preferences; getExtras must return a bundle here.
        userId = getIntent().getExtras().getString("clientID");
        viewPager = findViewById(R.id.viewpager);
        tabs = findViewById(R.id.result_tabs);

        // The dialog has to exist before getVehicleDetails calls show on it.
        initProgressDialog();
        if (AndroidHelper.isNetworkAvailable(getApplicationContext())) {
            RequestVO vo = new RequestVO();
            // If encryption throws, the stack trace is printed and the request still goes out with
            // no user ID set.
            try {
                vo.setUserId(EncryptData.encrypt(userId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            getVehicleDetails(vo);

        } else {
            // Offline, no request is made, so the pager never gets an adapter and the tabs stay
            // empty.
            AndroidHelper.showToast(getApplicationContext(), "Network Not Available.");
        }
        // Uses the pager's window token to close any soft keyboard left open on entry.
        hideKeyboard(viewPager);

    }

    /**
     * Builds both tab pages once the vehicles are known: index 0 is Create, which receives the
     * vehicle list, and index 1 is View, which receives the user ID and an empty second argument.
     * Both are added before setAdapter, so getCount already reports two pages.
     */
    private void setupViewPager(final ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        createIntimationFragment = CreateIntimationFragment.newInstance(userId, arrayList);
        previousIntimationFragment = PreviousIntimationFragment.newInstance(userId, "");
        adapter.addFragment(createIntimationFragment, "Create");
        adapter.addFragment(previousIntimationFragment, "View");
        viewPager.setAdapter(adapter);


    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so position n
     * in one list pairs with position n in the other.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();


        public Adapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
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
     * Index 0 is Create and 1 is View, the order in which setupViewPager adds them.
     */
    public void setTab(int tabValue) {
        viewPager.setCurrentItem(tabValue);
    }


    /**
     * The dialog is non-cancellable, so the user cannot dismiss it; each path in the
     * getVehicleDetails callback closes it instead.
     */
    private void initProgressDialog() {
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The action-bar up arrow closes this screen, and the event is still passed to super
        // afterwards.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks the body as encrypted, shows the spinner, logs the JSON body and URL, and sends
     * getVehicles asynchronously. Retrofit delivers the callback on the main thread, so its
     * branches can touch views directly.
     */
    private void getVehicleDetails(RequestVO reqVO) {
        reqVO.setIsEncrypted(1);
        progressBar.setMessage("Loading Vehicles");
        progressBar.show();
        ApiInterface apiService = ApiClient.getFMSServices().create(ApiInterface.class);
        String json = new Gson().toJson(reqVO);
        Log.d("report v body:", "" + json);
        Call<Result> call = apiService.getVehicles(reqVO);
        Log.d("report v req:", "" + call.request().url());
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Result resp = response.body();
                System.out.println("Vehicle List : " + (resp != null ? resp.getData() : null));
                // A null body, or a status other than "success" (compared ignoring case), goes to
                // the generic error toast.
                if (null != resp && resp.getStatus().equalsIgnoreCase("success")) {
                    if (resp.getData() != null) {
                        Log.d("report v res:", "" + resp.getMessage());
                        // Round-trips the data through Gson: it is serialized to a tree that must
                        // be a JSON array, then read back as typed VehicleTrackingDetails.
                        JsonArray jsonArray = new Gson().toJsonTree(resp.getData()).getAsJsonArray();
                        List<VehicleTrackingDetails> vehicleLocationList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<VehicleTrackingDetails>>() {
                        }.getType());
                        // Replaced on each success. Every entry keeps only its ID and number, in
                        // reply order, so a reply with three vehicles yields a three-element list.
                        arrayList = new ArrayList<>();

                        for (int i = 0; i < vehicleLocationList.size(); i++) {
                            arrayList.add(new Vehicle(vehicleLocationList.get(i).getVehicleId(), vehicleLocationList.get(i).getVehicleNumber()));

                        }
                        Log.d("Size:", "" + arrayList.size());
                        // Pager setup and tab binding happen only here, so tabs appear only after
                        // a successful load.
                        setupViewPager(viewPager);
                        tabs.setupWithViewPager(viewPager);
                        progressBar.dismiss();
                    } else {
                        // Status "success" without data shows a centered toast, and no tabs are
                        // built.
                        progressBar.dismiss();
                        Toast toast = Toast.makeText(getApplicationContext(), "Something went wrong! Please try again", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                    }
                } else {
                    progressBar.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong! Please try again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // Log error here since request failed
                progressBar.dismiss();
                // A request or conversion failure logs the message and shows a toast; the dialog
                // is dismissed first.
                Log.d("report v error:", "" + t.getMessage());
                Toast.makeText(getApplicationContext(), "Connection problem ! Try again later.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
