/*
 * Requests a cumulative distance report for one vehicle over a date range and shows the vehicle
 * number, driver name and distance from the first returned row. The user id comes from the first
 * argument, and the vehicle list that fills the searchable spinner comes from the second; choosing
 * an item stores its vehicle id. Two date pickers write "yyyy-MM-dd" text into the start and end
 * fields, which begin as yesterday and today. The report button runs checkValidation, encrypts the
 * user id, the vehicle id and both dates into a request, and getVehicleDetails sends it behind a
 * blocking progress dialog. The host activity must implement OnFragmentInteractionListener, or
 * attaching throws.
 */
package com.welvavex.fmsliteholcim.activities.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.ApiInterface;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.custom_view.SearchableListDialog;
import com.welvavex.fmsliteholcim.activities.custom_view.SearchableSpinner;
import com.welvavex.fmsliteholcim.adapters.ListViewAdapter;
import com.welvavex.fmsliteholcim.entity.CumulativeDistanceRequest;
import com.welvavex.fmsliteholcim.entity.CumulativeDistanceResponse;
import com.welvavex.fmsliteholcim.entity.Vehicle;
import com.welvavex.fmsliteholcim.utils.AndroidHelper;
import com.welvavex.fmsliteholcim.utils.EncryptData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment listens both to clicks on the two date rows and the report button and to vehicle
 * selection; onClick tells the views apart by id.
 */
public class ReportFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private List<Vehicle> mParam2;
    private OnFragmentInteractionListener mListener;
    private View view;
    private TextView txtstrtdate, txtenddate, txtVehicleNumber, txtDriver, txtDistance;
    private Spinner spinreports;
    private Button btnshowreprt;
    private TextView txtNoData;
    private SearchableSpinner searchableSpinner;
    private CardView dataCard;
    private LinearLayout fromlayout, todatelayout;
    private boolean isVisible = false;
    SearchableListDialog.OnSearchTextChanged onSearchTextChanged;
    private DatePickerDialog.OnDateSetListener startdate, enddate;
    /**
     * Both calendars start at the time the fragment is created and change only in the pickers'
     * callbacks; they set each picker's initial date, and the end picker also takes
     * myCalendarstart as its minimum.
     */
    private final Calendar myCalendarstart = Calendar.getInstance();
    private final Calendar myCalendarend = Calendar.getInstance();
    private ProgressDialog progressBar;
    private Activity activity;
    /**
     * Set to the activity in onCreate; the request callbacks and the offline toast use this field
     * rather than calling getContext() again.
     */
    private Context context;
    /**
     * Created in onViewCreated; the pickers' callbacks format with it, so they depend on
     * onViewCreated having run.
     */
    private SimpleDateFormat sdf;
    /**
     * Empty until a vehicle is selected; onItemSelected overwrites it on every selection.
     */
    private String selectedVehicleid = "";

    /**
     * ArrayList rather than List because the Bundle stores the list as Serializable; each Vehicle
     * must also be serializable, or writing the Bundle fails.
     */
    public static ReportFragment newInstance(String param1, ArrayList<Vehicle> param2) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = getActivity();
        // Defaults to an empty list for when there are no arguments; if the arguments lack this
        // key, getSerializable returns null and replaces the default.
        mParam2 = new ArrayList<Vehicle>();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            // Unchecked cast; it relies on newInstance having stored an ArrayList of Vehicle.
            mParam2 = (ArrayList<Vehicle>) getArguments().getSerializable(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_blank, container, false);
        bindviews(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Fills the spinner with the vehicles from the arguments; registering this fragment as the
        // listener makes each choice update selectedVehicleid.
        searchableSpinner.setTitle(getString(R.string.select_vehicle));
        ListViewAdapter adapter = new ListViewAdapter(getContext(), 0, mParam2);
        searchableSpinner.setAdapter(adapter);
        searchableSpinner.setOnItemSelectedListener(this);


        // Locale.US keeps the digits Western Arabic whatever the device locale, so the text can be
        // parsed by checkValidation and sent unchanged.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long fromdate = System.currentTimeMillis();
        // One day in milliseconds is 1 × 24 × 60 × 60 × 1000 = 86,400,000, which fits in an int,
        // so the start field shows yesterday in the device time zone and the end field shows
        // today.
        fromdate = fromdate - 1 * 24 * 60 * 60 * 1000;
        txtstrtdate.setText(sdf.format(fromdate));
        txtenddate.setText(sdf.format(System.currentTimeMillis()));

        fromlayout.setOnClickListener(this);
        todatelayout.setOnClickListener(this);
        btnshowreprt.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindviews(View view) {
        txtstrtdate = view.findViewById(R.id.txtStartDate);
        txtenddate = view.findViewById(R.id.txtEndDate);
        txtVehicleNumber = view.findViewById(R.id.txtVehicleNumber);
        txtDriver = view.findViewById(R.id.txtDrivername);
        txtDistance = view.findViewById(R.id.txtDistance);
        spinreports = view.findViewById(R.id.spin_reports);
        btnshowreprt = view.findViewById(R.id.btnGenrateReport);
        searchableSpinner = view.findViewById(R.id.spin_vehicles);
        txtNoData = view.findViewById(R.id.txtNoData);
        fromlayout = view.findViewById(R.id.frmdatelayout);
        todatelayout = view.findViewById(R.id.todatelayout);
        dataCard = view.findViewById(R.id.dataCard);


    }


    @Override
    public void onClick(View view) {
        // Used only to compute the start picker's minimum date.
        final Calendar calendar = Calendar.getInstance();
        // Both listeners are cleared on each click, so only the one for the clicked row is
        // rebuilt.
        startdate = null;
        enddate = null;


        switch (view.getId()) {
            case R.id.frmdatelayout:

                startdate = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only year, month and day change; the time of day kept in the calendar
                        // stays as it was and is not shown in the text.
                        myCalendarstart.set(Calendar.YEAR, year);
                        myCalendarstart.set(Calendar.MONTH, monthOfYear);
                        myCalendarstart.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        txtstrtdate.setText(sdf.format(myCalendarstart.getTime()));
                        txtstrtdate.setTextColor(getActivity().getColor(R.color.black));
                    }

                };
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), startdate, myCalendarstart.get(Calendar.YEAR),
                        myCalendarstart.get(Calendar.MONTH), myCalendarstart.get(Calendar.DAY_OF_MONTH));

                // The minimum is three calendar months before now, and the maximum is exactly 24
                // hours before now, so today cannot be chosen as the start.
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.MONTH, -3);
                Date date = calendar.getTime();
                datePickerDialog.getDatePicker().setMinDate(date.getTime());
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - (24 * 60 * 60 * 1000));
                datePickerDialog.show();

                break;

            case R.id.todatelayout:

                enddate = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendarend.set(Calendar.YEAR, year);
                        myCalendarend.set(Calendar.MONTH, monthOfYear);
                        myCalendarend.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        txtenddate.setText(sdf.format(myCalendarend.getTime()));
                        txtenddate.setTextColor(getActivity().getColor(R.color.black));

                    }

                };
                DatePickerDialog datepickerend = new DatePickerDialog(getContext(), enddate, myCalendarend.get(Calendar.YEAR),
                        myCalendarend.get(Calendar.MONTH), myCalendarend.get(Calendar.DAY_OF_MONTH));
                // The end date cannot fall before the start calendar's time or after now, so dates
                // picked in this order keep the range ordered.
                Date minDate = myCalendarstart.getTime();
                datepickerend.getDatePicker().setMinDate(minDate.getTime());
                datepickerend.getDatePicker().setMaxDate(System.currentTimeMillis());

                datepickerend.show();
                break;

            case R.id.btnGenrateReport:

                // Connectivity is checked before validation, so when offline only the offline
                // toast appears, even for invalid input.
                if (AndroidHelper.isNetworkAvailable(getContext())) {
                    CumulativeDistanceRequest request = new CumulativeDistanceRequest();
                    // The request is sent only when validation passes; otherwise the new request
                    // object is discarded.
                    if (checkValidation()) {
                        try {

                            Log.d("f:" + txtstrtdate.getText().toString(), "t:" + txtenddate.getText().toString());

                            request.setIsEncrypted(1);
                            // An exception in any encryption step is only printed; the request is
                            // still sent, with the fields after the failing one left unset.
                            request.setUserId(EncryptData.encrypt(mParam1));
                            request.setVehicleId(EncryptData.encrypt(selectedVehicleid));
                            request.setFromDate(EncryptData.encrypt(txtstrtdate.getText().toString()));
                            // Appending " 23:59:59" makes the range include the whole end day; the
                            // start date is sent with no time part.
                            request.setToDate(EncryptData.encrypt(txtenddate.getText().toString() + " 23:59:59"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getVehicleDetails(request);
                    }

                } else {
                    Toast.makeText(activity, "Internet Not Availabel", Toast.LENGTH_SHORT).show();
                }

                break;

        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes a host activity that lacks the interface fail as soon as the
        // fragment attaches.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the spinner rather than from position; the cast assumes every
        // adapter item is a Vehicle.
        Vehicle vehicle = (Vehicle) searchableSpinner.getSelectedItem();
        selectedVehicleid = vehicle.getVehicleId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Shows a non-cancelable progress dialog that every branch dismisses, a null body or a
     * non-success status included. Toasts use the context field, which stays set after the
     * fragment is detached.
     */
    private void getVehicleDetails(CumulativeDistanceRequest request) {
        // Built with getContext(), so this method must run while the fragment is attached; the
        // callbacks dismiss whichever dialog the field holds when they run.
        progressBar = new ProgressDialog(getContext());
        progressBar.setCancelable(false);
        progressBar.setMessage("Report  Generating..");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.show();

        ApiInterface apiInterface = ApiClient.getFMSServices().create(ApiInterface.class);
        Log.d("report v body:", "" + new Gson().toJson(request));
        Call<CumulativeDistanceResponse> call = apiInterface.getCumulativeDitsnaceReport(request);
        Log.d("report v req:", "" + call.request().url());
        call.enqueue(new Callback<CumulativeDistanceResponse>() {
            @Override
            public void onResponse(Call<CumulativeDistanceResponse> call, Response<CumulativeDistanceResponse> response) {

                CumulativeDistanceResponse cumulativeDistanceResponse = response.body();

                if (cumulativeDistanceResponse != null) {

                    if (cumulativeDistanceResponse.getStatus().equalsIgnoreCase("success")) {

                        // Only row 0 is shown; if data holds three rows, the other two are
                        // ignored.
                        if (cumulativeDistanceResponse.getData() != null && cumulativeDistanceResponse.getData().size() != 0) {
                            Log.d("report v res:", "" + cumulativeDistanceResponse.getMessage());

                            progressBar.dismiss();
                            txtNoData.setVisibility(View.GONE);
                            dataCard.setVisibility(View.VISIBLE);
                            txtVehicleNumber.setText(cumulativeDistanceResponse.getData().get(0).getVehicleNumber());
                            txtDriver.setText(": " + cumulativeDistanceResponse.getData().get(0).getDriverName());
                            // The distance is printed as it comes, followed by " KMS", so a value
                            // of 12.5 shows as ": 12.5 KMS".
                            txtDistance.setText(": " + cumulativeDistanceResponse.getData().get(0).getDistance() + " KMS");


                        } else {
                            // Null or empty data hides the card and shows the no-data text plus a
                            // centred toast; a non-success status or a null body only dismisses
                            // the dialog and leaves the previous result on screen.
                            progressBar.dismiss();
                            txtNoData.setVisibility(View.VISIBLE);
                            dataCard.setVisibility(View.GONE);

                            Toast toast = Toast.makeText(context, "Something went wrong! Please try again", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();

                        }

                    } else {
                        progressBar.dismiss();
                    }

                } else {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CumulativeDistanceResponse> call, Throwable t) {
                // Network errors dismiss the dialog first, so the screen stays usable, and then
                // report the problem in a toast.
                progressBar.dismiss();
                Log.d("report v error:", "" + t.getMessage());
                Toast.makeText(context, "Connection problem ! Try again later.", Toast.LENGTH_LONG).show();


            }
        });

    }

    public boolean checkValidation() {

        // The pattern matches the one used to fill both fields, so text written by the pickers or
        // by onViewCreated parses back to a Date at midnight.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Date fromdate = null, todate = null;
        try {
            fromdate = formatter.parse(txtstrtdate.getText().toString());
            todate = formatter.parse(txtenddate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Checks run in order: a vehicle must be selected first, then the field checks, then the
        // range; the first failing check focuses its view, shows a toast and returns false.
        if (searchableSpinner.getSelectedItem() == null) {
            searchableSpinner.requestFocus();
            Toast.makeText(getContext(), R.string.select_vehicle, Toast.LENGTH_LONG).show();
            return false;
        }
        if (txtstrtdate.getText() == null && txtstrtdate.getText().toString().trim().equals("")) {
            txtstrtdate.requestFocus();
            Toast.makeText(getContext(), R.string.from_dateempty, Toast.LENGTH_LONG).show();
            return false;
        }

        if (txtenddate.getText() == null && txtenddate.getText().toString().trim().equals("")) {
            txtenddate.requestFocus();
            Toast.makeText(getContext(), R.string.to_dateempty, Toast.LENGTH_LONG).show();
            return false;
        }

        // check todate before fromdate
        if (todate.before(fromdate)) {
            txtenddate.requestFocus();
            Toast.makeText(getContext(), "Please Select Proper Date Range.", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Reached when a vehicle is selected and the end date is not before the start; equal dates
        // pass because before() is strict, which gives a one-day report up to 23:59:59.
        return true;
    }

}
