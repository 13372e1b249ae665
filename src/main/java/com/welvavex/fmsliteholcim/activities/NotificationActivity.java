/*
 * Lists stored safety events grouped by vehicle. onCreate loads every row of SafetyEventsDatabase
 * into eventNotificationList through getDBData. For each row it builds a SafetyEventResponse that
 * collects the events of all rows with that row's vehicle number. It passes these through a
 * LinkedHashSet and hands them to SafetyEventAdaptor, then calls updateData("NO"). A search box
 * filters the adapter, and the back and up actions send an "icon" broadcast with extra "1" before
 * finishing.
 */
package com.welvavex.fmsliteholcim.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.adapters.SafetyEventAdaptor;
import com.welvavex.fmsliteholcim.db.SafetyEventsDatabase;
import com.welvavex.fmsliteholcim.entity.EventName;
import com.welvavex.fmsliteholcim.entity.EventNotification;
import com.welvavex.fmsliteholcim.entity.SafetyEventResponse;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NotificationActivity extends AppCompatActivity {

    private ListView listview_safety_events;
    private SafetyEventAdaptor safetyEventAdaptor;
    private SafetyEventsDatabase safetyEventsDatabase;
    private SharedPreferences sharedPreferences;

    private List<EventNotification> eventNotificationList = new ArrayList<EventNotification>();
    private List<SafetyEventResponse> safetyEventResList = new ArrayList<SafetyEventResponse>();
    /**
     * Vehicle count read from preferences and shown in the title; "" when the key was never
     * written.
     */
    String safetyCount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification2);

        sharedPreferences = getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);
        safetyCount = sharedPreferences.getString("SafetyVehicleCount", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Safety Events | " + safetyCount);

        safetyEventsDatabase = new SafetyEventsDatabase(this);

        // Must run before the grouping loops, which read only eventNotificationList.
        getDBData();

        ArrayList<String> vehicleNumbers = new ArrayList<>();
        for (int k = 0; k < eventNotificationList.size(); k++) {
            vehicleNumbers.add(eventNotificationList.get(k).getVehicleNumber());
        }

        // One response is built per row, not per vehicle. With rows A, B, A this gives A (two
        // events), B (one event) and A (two events) again. The inner bound equals the row count
        // because vehicleNumbers has one entry per row.
        for(int i = 0; i < vehicleNumbers.size(); i++) {
            boolean flag = false;

            SafetyEventResponse safetyEventResponse = new SafetyEventResponse();
            List<EventName> eventNameList = new ArrayList<>();

            for(int j=0; j< vehicleNumbers.size(); j++) {

                if (vehicleNumbers.get(i).equals(eventNotificationList.get(j).getVehicleNumber())) {

                    // Vehicle name and LR number come from the first matching row only; later rows
                    // add just their events.
                    if(!flag) {
                        safetyEventResponse.setVehicleName(vehicleNumbers.get(i));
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

            // The count-updated flag comes from row i itself, not from the matched rows.
            safetyEventResponse.setCountUpdated(eventNotificationList.get(i).getIsSafetyCountUpdated());
            safetyEventResponse.setEventList(eventNameList);
            safetyEventResList.add(safetyEventResponse);
        }

        // Removes only entries that SafetyEventResponse's equals and hashCode treat as equal,
        // keeping first-seen order.
        Set<SafetyEventResponse> selectNewUnique  = new LinkedHashSet<SafetyEventResponse>(safetyEventResList);
        ArrayList<SafetyEventResponse> safetyEventResponseList = new ArrayList<SafetyEventResponse>(selectNewUnique);

        listview_safety_events = (ListView) findViewById(R.id.listview_safety_events);

        // Built with an empty list, then given the grouped list through setDistributorList.
        safetyEventAdaptor = new SafetyEventAdaptor(NotificationActivity.this, new ArrayList<SafetyEventResponse>());
        safetyEventAdaptor.setDistributorList(safetyEventResponseList);
        listview_safety_events.setAdapter(safetyEventAdaptor);

        // Runs after the rows were read, so whatever updateData changes does not affect the list
        // shown here.
        safetyEventsDatabase.updateData("NO");

        EditText et_search = (EditText) findViewById(R.id.et_search);
        if (et_search != null) {
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (safetyEventAdaptor != null) {
                        // Filtering runs on every keystroke with the full current text.
                        safetyEventAdaptor.filter(s.toString());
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

            // The broadcast action and extra are both plain strings, so any receiver must use the
            // same "icon" values.
            Intent intent = new Intent("icon");
            intent.putExtra("icon","1");
            getApplicationContext().sendBroadcast(intent);

            finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent("icon");
                intent.putExtra("icon","1");
                getApplicationContext().sendBroadcast(intent);

                finish();
                break;
        }
        // The super call runs for every item, including home after finish.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads columns by index 1 to 16 and skips 0 and 10, so the order must match the
     * SafetyEventsDatabase table layout. Rows are appended to eventNotificationList without
     * clearing it first.
     */
    public void getDBData() {

        Cursor cursor = safetyEventsDatabase.getAllData();
        if(cursor.getCount()>0) {

            while (cursor.moveToNext()) {

                EventNotification eventNotification = new EventNotification();
                eventNotification.setVehicleNumber(cursor.getString(1));
                eventNotification.setLrNumber(cursor.getString(2));
                eventNotification.setEventHA(cursor.getString(3));
                eventNotification.setEventHB(cursor.getString(4));
                eventNotification.setEventHM(cursor.getString(5));
                eventNotification.setEventCD(cursor.getString(6));
                eventNotification.setEventPD(cursor.getString(7));
                eventNotification.setEventND(cursor.getString(8));
                eventNotification.setEventOVSD(cursor.getString(9));
                eventNotification.setIsSafetyCountUpdated(cursor.getString(11));
                eventNotification.setEventIB(cursor.getString(12));
                eventNotification.setGeoFenceOVSD(cursor.getString(13));
                eventNotification.setOffRoute(cursor.getString(14));
                eventNotification.setTime(cursor.getString(15));
                eventNotification.setEventSA(cursor.getString(16));
                eventNotificationList.add(eventNotification);

            }
            cursor.close();
        }
        // Also reached for an empty cursor, so the cursor is closed in both cases.
        cursor.close();
    }

}
