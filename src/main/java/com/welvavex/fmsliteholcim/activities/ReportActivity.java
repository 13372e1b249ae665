/*
 * Hosts a report screen where a spinner picks between two report fragments shown in one container.
 * onCreate reads the client ID from shared preferences, encrypts it and, when online, requests the
 * user's vehicles. A successful reply fills the shared vehicle list and shows the first report. A
 * spinner selection at index 0 or 1 rebuilds the matching fragment with the same user ID and list,
 * and setFragment swaps it in. The progress dialog from initProgressDialog blocks the screen until
 * a callback branch dismisses it.
 */
package com.welvavex.fmsliteholcim.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.ApiInterface;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.fragments.ReportFragment;
import com.welvavex.fmsliteholcim.activities.fragments.SafetySummaryReportFragment;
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

public class ReportActivity extends AnimatedAppCompatActivity implements ReportFragment.OnFragmentInteractionListener, SafetySummaryReportFragment.OnFragmentInteractionListener {
    private SharedPreferences sharedPreferences;
    private ProgressDialog progressBar;
    private String userId;
    private ReportFragment reportFragment = null;
    /**
     * Created empty in onCreate and filled in place by the vehicle reply; the same list object is
     * passed to every fragment built here.
     */
    private ArrayList<Vehicle> arrayList;
    private SafetySummaryReportFragment safetySummaryReportFragment = null;
    private Spinner spinreports;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);
        // Defaults to an empty string when no ID is stored, and that value is still encrypted and
        // sent.
        userId = sharedPreferences.getString("clientID", "");
        spinreports = (Spinner) findViewById(R.id.spin_reports);
        arrayList = new ArrayList<>();
        initProgressDialog();
        if (AndroidHelper.isNetworkAvailable(getApplicationContext())) {
            RequestVO vo = new RequestVO();
            // An encryption exception is only printed; the request then carries no user ID.
            try {
                vo.setUserId(EncryptData.encrypt(userId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            getVehicleDetails(vo);

        } else {
            // Offline, no request is made and the list stays empty for any report the spinner
            // opens.
            AndroidHelper.showToast(getApplicationContext(), "Network Not Available.");
        }
        Log.d("userid:", "" + userId);
        // Spinner position 0 maps to ReportFragment and 1 to SafetySummaryReportFragment; other
        // positions do nothing. A selection can arrive before the vehicle reply, while the list is
        // still empty.
        spinreports.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int selectedReport = spinreports.getSelectedItemPosition();
                Log.d("report pos:", "" + selectedReport);

                switch (selectedReport) {
                    case 0:
                        // Each selection creates a new fragment and stores it in its field before
                        // setFragment reads that field.
                        reportFragment = ReportFragment.newInstance(userId, arrayList);
                        setFragment(0, reportFragment);
                        break;
                    case 1:
                        safetySummaryReportFragment = SafetySummaryReportFragment.newInstance(userId,arrayList);
                        setFragment(1, safetySummaryReportFragment);
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Places the fragment field that matches position into report_container. It reads
     * reportFragment or safetySummaryReportFragment rather than the argument, so callers must set
     * that field first.
     */
    public void setFragment(int position, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                transaction.replace(R.id.report_container, reportFragment);
                // Position 0 is also reached from the network callback, which can run after the
                // activity saved its state. commitAllowingStateLoss does not throw there, while
                // commit in case 1 would.
                transaction.commitAllowingStateLoss();
                break;
            case 1:
                transaction.replace(R.id.report_container, safetySummaryReportFragment);
                transaction.commit();
                break;
            default:
                break;
        }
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

    private void initProgressDialog() {
        // The dialog is non-cancellable, so only the callback branches in getVehicleDetails close
        // it.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    /**
     * Flags the body as encrypted, shows the spinner, logs the body and URL, then enqueues
     * getVehicles; Retrofit runs the callback on the main thread.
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
                // A null body, or a status other than "success" ignoring case, falls to the plain
                // error toast.
                if (null != resp && resp.getStatus().equalsIgnoreCase("success")) {
                    // Data that is an empty string is treated like missing data and gets the
                    // centered toast.
                    if (resp.getData() != null && !"".equals(resp.getData())) {
                        Log.d("report v res:", "" + resp.getMessage());
                        // The data is re-serialized by Gson into a tree that must be a JSON array,
                        // then parsed back into VehicleTrackingDetails.
                        JsonArray jsonArray = new Gson().toJsonTree(resp.getData()).getAsJsonArray();
                        List<VehicleTrackingDetails> vehicleLocationList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<VehicleTrackingDetails>>() {
                        }.getType());


                        // Appends to the list created in onCreate rather than replacing it; a
                        // reply with two vehicles adds two entries in reply order.
                        for (int i = 0; i < vehicleLocationList.size(); i++)
                            arrayList.add(new Vehicle(vehicleLocationList.get(i).getVehicleId(), vehicleLocationList.get(i).getVehicleNumber()));


                        // Shows the first report with the loaded vehicles, replacing any fragment
                        // the spinner placed earlier.
                        reportFragment = ReportFragment.newInstance(userId, arrayList);
                        setFragment(0, reportFragment);
                        progressBar.dismiss();
                    } else {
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
                // A request or conversion failure logs the message and shows a toast, with the
                // dialog already dismissed.
                Log.d("report v error:", "" + t.getMessage());
                Toast.makeText(ReportActivity.this, "Connection problem ! Try again later.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
