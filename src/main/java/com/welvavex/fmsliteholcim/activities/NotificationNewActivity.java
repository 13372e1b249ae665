/*
 * Shows safety events passed in by the launching Intent under the "list" extra as SafetyData, in a
 * RecyclerView driven by SafetyEventNewAdapter. A search box filters that adapter. onCreate also
 * reads clientID from the shared preferences, builds a RequestVO with the encrypted user id and
 * runs a vehicle grouping pass over eventNotificationList that fills safetyEventResList. Back
 * returns to a fresh DashboardDrawerActivity, while the up arrow only finishes.
 */
package com.welvavex.fmsliteholcim.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.adapters.SafetyEventAdaptor;
import com.welvavex.fmsliteholcim.adapters.SafetyEventNewAdapter;
import com.welvavex.fmsliteholcim.db.SafetyEventsDatabase;
import com.welvavex.fmsliteholcim.entity.EventName;
import com.welvavex.fmsliteholcim.entity.EventNotification;
import com.welvavex.fmsliteholcim.entity.RequestVO;
import com.welvavex.fmsliteholcim.entity.SafetyData;
import com.welvavex.fmsliteholcim.entity.SafetyEventResponse;
import com.welvavex.fmsliteholcim.utils.EncryptData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NotificationNewActivity extends AppCompatActivity {

    private RecyclerView listview_safety_events;
    private SafetyEventNewAdapter safetyEventNewAdapter;
    private SafetyEventAdaptor safetyEventAdaptor;
    private SafetyEventsDatabase safetyEventsDatabase;
    private SharedPreferences sharedPreferences;
    private String userid;
    private SharedPreferences.Editor editor;

    /**
     * Filled nowhere in this class; only the grouping loop reads it.
     */
    private List<EventNotification> eventNotificationList = new ArrayList<EventNotification>();
    private List<SafetyEventResponse> safetyEventResList = new ArrayList<SafetyEventResponse>();
    String safetyCount = "";
    private List<SafetyData> safetyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        sharedPreferences = getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // "" when no login has stored clientID.
        userid = sharedPreferences.getString("clientID", "");


        // The Intent must carry extras holding an ArrayList of SafetyData under "list"; the cast
        // fails for any other type.
        safetyData = (ArrayList<SafetyData>) this.getIntent().getExtras().getSerializable("list"); //Obtaining data
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listview_safety_events = (RecyclerView) findViewById(R.id.listview_safety_events);
        // Declares that item changes do not resize the RecyclerView, which lets it skip layout
        // passes.
        listview_safety_events.setHasFixedSize(true);
        listview_safety_events.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        safetyCount = sharedPreferences.getString("SafetyVehicleCount", "");
        setTitle("Safety Events | " + safetyCount);

        RequestVO requestVO = new RequestVO();
        try {
            requestVO.setIsEncrypted(1);
            // If encryption throws, the trace is printed and the RequestVO keeps isEncrypted 1
            // without a user id.
            requestVO.setUserId(EncryptData.encrypt(userid));

        } catch (Exception e) {
            e.printStackTrace();
        }
        safetyEventNewAdapter = new SafetyEventNewAdapter(getApplicationContext(), new ArrayList<SafetyData>());
        // The adapter starts empty and receives the intent data here, which the search filter then
        // works on.
        safetyEventNewAdapter.setDistributorList(safetyData);
        listview_safety_events.setAdapter(safetyEventNewAdapter);


        ArrayList<String> vehicleNumbers = new ArrayList<>();
        for (int k = 0; k < eventNotificationList.size(); k++) {
            vehicleNumbers.add(eventNotificationList.get(k).getVehicleNumber());
        }

        // Vehicle numbers are deduplicated first, so each vehicle gets one response in first-seen
        // order: rows A, B, A give A, B.
        Set<String> selectNewUnique  = new LinkedHashSet<String>(vehicleNumbers);
        ArrayList<String> orderedIds = new ArrayList<String>(selectNewUnique);

        for(int i = 0; i < orderedIds.size(); i++) {
            boolean flag = false;

            SafetyEventResponse safetyEventResponse = new SafetyEventResponse();
            List<EventName> eventNameList = new ArrayList<>();

            // Scans every row so that all events of the current vehicle are collected, for example
            // two for A.
            for(int j=0; j< vehicleNumbers.size(); j++) {

                if (orderedIds.get(i).equals(eventNotificationList.get(j).getVehicleNumber())) {

                    if(!flag) {
                        safetyEventResponse.setVehicleName(orderedIds.get(i));
                        safetyEventResponse.setLrNumber(eventNotificationList.get(j).getLrNumber());
                        flag = true;
                    }

                    EventName eventName = new EventName(eventNotificationList.get(j).getEventHA(),
                            eventNotificationList.get(j).getEventHB(),
                            eventNotificationList.get(j).getEventHM(),
                            eventNotificationList.get(j).getEventCD(),
                            eventNotificationList.get(j).getEventPD(),
                            eventNotificationList.get(j).getEventND(),
                            eventNotificationList.get(j).getEventOVSD(),
                            eventNotificationList.get(j).getEventIB(),
                            eventNotificationList.get(j).getGeoFenceOVSD(),
                            eventNotificationList.get(j).getOffRoute(),
                            eventNotificationList.get(j).getTime(),
                            eventNotificationList.get(j).getEventSA());
                    eventNameList.add(eventName);
                }
            }

            // Index i counts distinct vehicles, so the flag is read from the row at that position:
            // with rows A, B, A, vehicle B reads row 1.
            safetyEventResponse.setCountUpdated(eventNotificationList.get(i).getIsSafetyCountUpdated());
            safetyEventResponse.setEventList(eventNameList);
            safetyEventResList.add(safetyEventResponse);
        }

        EditText et_search = (EditText) findViewById(R.id.et_search);
        if (et_search != null) {
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (safetyEventNewAdapter != null) {
                        // Every text change re-filters the SafetyData list with the full search
                        // text.
                        safetyEventNewAdapter.filter(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes and then starts the dashboard, so back always lands on a new
        // DashboardDrawerActivity.
        finish();
        Intent intent = new Intent(NotificationNewActivity.this, DashboardDrawerActivity.class);
        startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike back, up only finishes and returns to whatever is below in the task.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
