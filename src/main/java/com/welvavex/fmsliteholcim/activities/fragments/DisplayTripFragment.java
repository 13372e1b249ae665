/*
 * Lists the user's trips with a vehicle filter and open and closed totals. Each onResume clears
 * the filter text, shows a blocking dialog and starts DisplayTrips, which sends an HTTP GET with
 * the stored client ID off the main thread and parses the JSON body into Trips. onPostExecute
 * counts open and closed trips, hands the list to the one TripsAdapter and attaches it to the list
 * view. On no result it zeroes the totals, empties the adapter and shows the no-trip text. Each
 * change in the vehicle field is forwarded to the adapter's filter.
 */
package com.welvavex.fmsliteholcim.activities.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.adapters.TripsAdapter;
import com.welvavex.fmsliteholcim.entity.Trips;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DisplayTripFragment extends Fragment {
    private Context context;
    private ListView lv_trips;
    private EditText et_vehicle;
    private ProgressDialog progressBar;
    private TextView tv_notrip;
    private TextView tv_open_trip;
    private TextView tv_close_trip;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Holds the last non-empty result; each load replaces it rather than merging.
     */
    private List<Trips> tripsList = new ArrayList<>();
    /**
     * One adapter per view, created in onCreateView; loads swap its data through setVehicleNumber.
     */
    private TripsAdapter filterAdapter;
    /**
     * The stored client ID exactly as saved, sent as the userId query parameter.
     */
    private String userId;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        context = getActivity();


        getActivity().setTitle(R.string.display_trip_title);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_display_trip, container, false);

        et_vehicle=(EditText)view.findViewById(R.id.et_vehicle);
        lv_trips=(ListView)view.findViewById(R.id.lv_trips);
        tv_notrip=(TextView)view.findViewById(R.id.tv_notrip);
        tv_open_trip=(TextView)view.findViewById(R.id.tv_open_trip);
        tv_close_trip=(TextView)view.findViewById(R.id.tv_close_trip);



        sharedPreferences = context.getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);
     editor = sharedPreferences.edit();
        // Empty when no clientID is stored, in which case the request goes out with an empty
        // userId.
        userId=sharedPreferences.getString("clientID", "");



        tv_open_trip.setText("Open trip- "+0);
        tv_close_trip.setText("Close trip- "+0);
        // Starts empty and is attached to the list only after a load with at least one trip.
        filterAdapter = new TripsAdapter(context, new ArrayList<Trips>());
        LinearLayout ll_vehicle_no = (LinearLayout) view.findViewById(R.id.vehicle_layout);
        ll_vehicle_no.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard(view);
                // Returning false leaves the touch to the layout's normal handling after the
                // keyboard is hidden.
                return false;
            }
        });


        if (et_vehicle != null) {
            et_vehicle.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (filterAdapter != null) {
                        // Each change, including the reset in onResume, reapplies the filter with
                        // the full current text.
                        filterAdapter.filter(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        return view;

    }


    @Override
    public void onResume() {
        super.onResume();

        // Clearing the text fires the watcher, so the filter is reset before new data arrives.
        et_vehicle.setText("");
     tv_notrip.setVisibility(View.GONE);

        // A new dialog on each resume, shown until onPostExecute or onPause dismisses it.
        progressBar = new ProgressDialog(getActivity());
        progressBar.setCancelable(false);
        progressBar.setMessage("Please Wait...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.show();

        // A new task each time, since an AsyncTask instance can be executed only once.
        new DisplayTrips().execute(userId);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog of a load still running goes with the screen; onResume shows a new one.
        progressBar.dismiss();
    }


    public void displayDeviceDetails() {
        lv_trips.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any drag or fling hides the keyboard; the idle state does not.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    hideKeyboard(absListView);
                }
            }

            @Override
            public void onScroll(AbsListView view, int i, int i2, int i3) {

            }
        });

        // The same adapter object is set again after each load with trips.
        lv_trips.setAdapter(filterAdapter);

    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the given view; any view in the fragment's window serves.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    class DisplayTrips extends AsyncTask<String, Void, List<Trips>> {
        @Override
        protected List<Trips> doInBackground(String... userId) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                StringBuilder mBuilder = null;
                // userId is appended as is, without URL encoding, so a client ID of 42 ends the
                // URL with "?userId=42".
                String url = String.format(ApiClient.getServerRoot() + "/trakoUnifiedApp/getAmazonTripData.do?userId=" + userId[0]);
                Log.d("Show Trip URL", url + "");
                HttpGet mGet = new HttpGet(url);
                Gson gson = new Gson();
                HttpResponse response = httpClient.execute(mGet);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                mBuilder = new StringBuilder();
                if (is != null) {
                    // Lines are joined without separators; JSON parsing does not need the line
                    // breaks.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        mBuilder.append(line);
                    }
                    try {
                        System.out.println(mBuilder.toString());
                        Type type = new TypeToken<ArrayList<Trips>>() {
                        }.getType();

                        // Gson returns null for an empty body; a parse error is printed and the
                        // method falls through to return null.
                        List<Trips> object = gson.fromJson(mBuilder.toString(), type);

                        return object;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null covers network errors, a missing stream and parse failures; onPostExecute
            // treats it like an empty list.
            return null;
        }

        @Override
        protected void onPostExecute(List<Trips> result) {
            super.onPostExecute(result);

            if(progressBar!=null){
                progressBar.dismiss();
            }
            int open=0,close=0;
            if (result != null && result.size() > 0) {
                for(int i=0;i<result.size();i++){

                    // A trip counts as open when its actual end date contains "N/A" or has fewer
                    // than 5 characters; end dates "N/A", "-" and a full timestamp give open 2,
                    // close 1.
                    if(result.get(i).getActualEndDate().contains("N/A") || result.get(i).getActualEndDate().length()<5){
                        open+=1;
                    }else{
                        close+=1;
                    }

                }


                tv_open_trip.setText("Open trip- "+open);
                tv_close_trip.setText("Close trip- "+close);
                tv_notrip.setVisibility(View.GONE);
                tripsList=result;
                // The adapter gets the same list object held in tripsList.
                filterAdapter.setVehicleNumber(tripsList);
                displayDeviceDetails();

            } else {
                // Totals and list are emptied, so no earlier trips show beside the no-trip message.
                tv_open_trip.setText("Open trip- "+0);
                tv_close_trip.setText("Close trip- "+0);
                filterAdapter.setVehicleNumber(new ArrayList<Trips>());
                tv_notrip.setVisibility(View.VISIBLE);

            }

        }
    }
}
