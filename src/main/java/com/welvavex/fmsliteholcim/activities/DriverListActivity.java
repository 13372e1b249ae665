/*
 * Loads every tracked vehicle for the signed-in user, optionally narrowed to one transporter, and
 * keeps only the vehicles matching the requested status before handing them to the list adapter.
 * onCreate reads the extras, wires the search box and progress dialog, builds the request, and
 * starts getVehicleList only after the connection check passes. The response callback filters with
 * isOfType, which reads the type field set in onCreate. The adapter then serves both display and
 * search.
 */
package com.welvavex.fmsliteholcim.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.ApiInterface;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.adapters.DriverListAdaptor;
import com.welvavex.fmsliteholcim.entity.RequestVO;
import com.welvavex.fmsliteholcim.entity.Result;
import com.welvavex.fmsliteholcim.entity.VehicleTrackingDetails;
import com.welvavex.fmsliteholcim.utils.EncryptData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the vehicles of one status, opened from a dashboard tile or pie. The extras are "type"
 * (All, Moving, Idle, NRD, Untracked or Ontrip), "transporterId" (already encrypted; "0" or none
 * means all transporters) and "selectedCount".
 */
public class DriverListActivity extends AnimatedAppCompatActivity {

    /**
     * The status name from the "type" extra; isOfType reads it for every vehicle in each response.
     */
    private String type;
    private DriverListAdaptor driverListAdaptor;
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        type = getIntent().getStringExtra("type");
        String transporterId = getIntent().getStringExtra("transporterId");
        // Title example: type "Moving" and selectedCount 12 give "Moving Vehicles (12)". A missing
        // count shows 0.
        setTitle(type + " Vehicles (" + getIntent().getIntExtra("selectedCount", 0) + ")");

        // Starts empty so the list and search box work before the response arrives;
        // setDistributorList fills it later.
        driverListAdaptor = new DriverListAdaptor(this, new ArrayList<VehicleTrackingDetails>());
        ListView lv_vehicles = (ListView) findViewById(R.id.lv_vehicles);
        lv_vehicles.setAdapter(driverListAdaptor);

        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters on every keystroke using the full typed text.
                driverListAdaptor.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        progressBar = new ProgressDialog(this);
        // Not cancellable, so the screen stays blocked until one of the two callbacks dismisses
        // it.
        progressBar.setCancelable(false);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        SharedPreferences sharedPreferences = getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);
        RequestVO requestVO = new RequestVO();
        try {
            // The client id is encrypted here, while the transporter id arrives already encrypted
            // and is passed on unchanged.
            requestVO.setUserId(EncryptData.encrypt(sharedPreferences.getString("clientID", "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (transporterId != null && !transporterId.equals("0")) {
            requestVO.setTransporterId(transporterId);
        }
        // Set outside the try so the flag is sent even when encrypting the client id fails.
        requestVO.setIsEncrypted(1);
        // Without a connection, only the toast appears and the list stays empty.
        if (checkConnection()) {
            getVehicleList(requestVO);
        }
    }

    private void getVehicleList(RequestVO requestVO) {
        progressBar.setMessage(getString(R.string.loading));
        progressBar.show();

        ApiInterface apiService = ApiClient.getFMSServices().create(ApiInterface.class);
        apiService.getVehicleTrackingDetails(requestVO).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                // Dismissed first so the dialog closes on every outcome, the error-toast path
                // included.
                progressBar.dismiss();
                Result result = response.body();
                if (result != null && result.getStatus().equalsIgnoreCase("success") && result.getData() != null) {
                    Gson gson = new Gson();
                    // getData() is written back into a Gson tree and parsed with a TypeToken to
                    // get typed VehicleTrackingDetails objects; the data must be a JSON array.
                    JsonArray jsonArray = gson.toJsonTree(result.getData()).getAsJsonArray();
                    List<VehicleTrackingDetails> vehicles = gson.fromJson(jsonArray.toString(), new TypeToken<List<VehicleTrackingDetails>>() {
                    }.getType());
                    List<VehicleTrackingDetails> vehiclesOfType = new ArrayList<>();
                    // The request carries no status, so the type filter is applied here on the
                    // phone.
                    for (VehicleTrackingDetails vehicle : vehicles) {
                        if (isOfType(vehicle)) {
                            vehiclesOfType.add(vehicle);
                        }
                    }
                    driverListAdaptor.setDistributorList(vehiclesOfType);
                } else {
                    Toast.makeText(DriverListActivity.this, "Something went wrong! Please re-open the app", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                progressBar.dismiss();
                Toast.makeText(DriverListActivity.this, "Connection problem ! Try again later.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The status flags as the map view counts them.
     */
    private boolean isOfType(VehicleTrackingDetails vehicle) {
        switch (type) {
            case "Moving":
                // A flag matches only when it is exactly "1"; a null flag never matches.
                return "1".equals(vehicle.getIsRunning());
            case "Idle":
                return "1".equals(vehicle.getIsStopped());
            case "NRD":
                return "1".equals(vehicle.getIsNRD());
            case "Ontrip":
                return "1".equals(vehicle.getIsVehicleOnTrip());
            case "Untracked":
                // Untracked alone matches any value containing "1", not only exactly "1". A null
                // value is excluded.
                return vehicle.getIsUntracked() != null && vehicle.getIsUntracked().contains("1");
            default:
                // "All" and any type not listed here keep every vehicle.
                return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
