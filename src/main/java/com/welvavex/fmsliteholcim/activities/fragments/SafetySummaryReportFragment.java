/*
 * Lets the user pick a vehicle and a date range, then fetches safety summary rows for them from a
 * remote service and lists them in a RecyclerView. newInstance puts a user id string and the
 * vehicle list into the arguments, onCreate reads them back, onCreateView inflates and binds the
 * views, and onViewCreated fills the vehicle spinner, sets the default dates and routes the clicks
 * of both date rows and the button to onClick. The two date rows open pickers whose limits come
 * from the shared start calendar, and the button checks the network and the input, then builds an
 * encrypted request and hands it to getSafettyReport. The dates sent are read from the two text
 * views, so whatever those show is what the service receives.
 */
package com.welvavex.fmsliteholcim.activities.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.ApiInterface;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.custom_view.SearchableSpinner;
import com.welvavex.fmsliteholcim.adapters.ListViewAdapter;
import com.welvavex.fmsliteholcim.adapters.SafetySummaryReportdAdapter;
import com.welvavex.fmsliteholcim.entity.CumulativeDistanceRequest;
import com.welvavex.fmsliteholcim.entity.SafetySummaryReport;
import com.welvavex.fmsliteholcim.entity.SafetySummaryResponse;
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
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SafetySummaryReportFragment extends Fragment implements View.OnClickListener{
    /**
     * Argument keys: ARG_PARAM1 carries the string later sent, encrypted, as the user id, and
     * ARG_PARAM2 carries the vehicle list shown in the spinner.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    /**
     * Vehicles for the spinner; onCreate starts it as an empty list and replaces it only when
     * arguments are present.
     */
    private List<Vehicle> mParam2;
    private boolean isVisible=false;
    private OnFragmentInteractionListener mListener;
    private SearchableSpinner searchableSpinner;
    private SharedPreferences sharedPreferences;

    private Button btnshowreprt;
    private RecyclerView rvSafetyReport;;
    private List<SafetySummaryReport> safetyItemList;
    private SafetySummaryReportdAdapter safetyadapter;
    private ProgressDialog progressBar;
    private View view;
    private TextView txtstrtdate,txtenddate;
    private LinearLayout fromlayout;
    private LinearLayout todatelayout;
    private SimpleDateFormat sdf;
    private DatePickerDialog.OnDateSetListener startdate;
    private DatePickerDialog.OnDateSetListener enddate;
    private long msDiff;
    private long daysDiff;
    private Context context;
    private Activity activity;
    private TextView txtNoData;
    /**
     * Start date chosen in the picker, starting at the moment the fragment is built; only year,
     * month and day are ever changed, so its time of day stays the construction time. It sets
     * where the start picker opens and the end picker's minimum.
     */
    private final Calendar myCalendarstart = Calendar.getInstance();
    private final Calendar myCalendarend = Calendar.getInstance();
    /**
     * Empty until the spinner reports a selection; sent encrypted as the request's vehicle id.
     */
    private String selectedVehicleid="";
    private TextView txtVehicleNumber;
    private TextView txtDriver;
    private TextView txtDistance;
    private List<String> arrayList;




    public SafetySummaryReportFragment() {
        // Required empty public constructor
    }


    /**
     * Arguments go into a Bundle so they are restored when the system re-creates the fragment; the
     * list is stored as Serializable, which is why an ArrayList is required.
     */
    public static SafetySummaryReportFragment newInstance(String param1, ArrayList<Vehicle> vehicleList) {
        SafetySummaryReportFragment fragment = new SafetySummaryReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2,vehicleList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields cache the host activity; activity is used by the offline toast and context
        // by the toasts in the network callback.
        activity=getActivity();
        context=getActivity();
        mParam2=new ArrayList<>();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = (ArrayList<Vehicle>) getArguments().getSerializable(ARG_PARAM2);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_summary_report, container, false);
        // The result list is reset each time the view is rebuilt, so earlier results are not kept
        // across view re-creation.
        safetyItemList=new ArrayList<>();
        // Must run here, before onViewCreated, because that method uses the view fields this call
        // fills.
        bindviews(view);
        return  view;


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        searchableSpinner.setTitle(getString(R.string.select_vehicle));

        // Each spinner item is a Vehicle from mParam2, which the selection listener below casts
        // back.
        final ListViewAdapter adapter=new ListViewAdapter(getContext(),android.R.layout.simple_spinner_item,mParam2);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        searchableSpinner.setAdapter(adapter);
        // Same yyyy-MM-dd pattern that checkValidation parses, so the text written to the date
        // views can be read back; Locale.US keeps the digits in a form that parser reads.
        sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        searchableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //get correct Vehicle object
                Vehicle spinnerval = (Vehicle)searchableSpinner.getSelectedItem();
                // Only the id is kept; the selected item itself is read again from the spinner in
                // checkValidation.
                selectedVehicleid=spinnerval.getVehicleId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Default range: start shows the date 86,400,000 ms (24 hours) before now, end shows
        // today's date.
        txtstrtdate.setText(sdf.format(System.currentTimeMillis()-(1000*60*60*24)));
        txtenddate.setText(sdf.format(System.currentTimeMillis()));

        // All three views share this fragment's onClick, which dispatches on the view id.
        fromlayout.setOnClickListener(this);
        todatelayout.setOnClickListener(this);
        btnshowreprt.setOnClickListener(this);

        super.onViewCreated(view, savedInstanceState);
    }

    private void bindviews(View view) {
        txtstrtdate=view.findViewById(R.id.txtStartDate);
        txtenddate=view.findViewById(R.id.txtEndDate);
        txtVehicleNumber=view.findViewById(R.id.txtVehicleNumber);
        txtDriver=view.findViewById(R.id.txtDrivername);
        txtDistance=view.findViewById(R.id.txtDistance);
        txtNoData=view.findViewById(R.id.txtNoData);
        btnshowreprt=view.findViewById(R.id.btnGenrateReport);
        searchableSpinner=view.findViewById(R.id.spin_vehicles);
        rvSafetyReport=view.findViewById(R.id.rvSafetySummaryReport);
        fromlayout=view.findViewById(R.id.frmdatelayout);
        todatelayout=view.findViewById(R.id.todatelayout);
        rvSafetyReport.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onClick(View v) {
        // Used only to work out the start picker's three-months-back minimum.
        Calendar c = Calendar.getInstance();
        startdate=null;
        enddate=null;
        switch (v.getId())
        {
            case R.id.frmdatelayout:
                startdate  = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Only the date fields change, so the time of day set when the calendar
                        // was built stays as it was.
                        myCalendarstart.set(Calendar.YEAR, year);
                        myCalendarstart.set(Calendar.MONTH, monthOfYear);
                        myCalendarstart.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        txtstrtdate.setText(sdf.format(myCalendarstart.getTime()));
                        txtstrtdate.setTextColor(getActivity().getColor(R.color.black));
                    }

                };
                // The picker opens on the currently chosen start date, not on the date shown by
                // default.
                DatePickerDialog dpDialog=new DatePickerDialog(getContext(),startdate,myCalendarstart.get(Calendar.YEAR),myCalendarstart.get(Calendar.MONTH),myCalendarstart.get(Calendar.DAY_OF_MONTH));
                c.setTimeInMillis(System.currentTimeMillis());
                //Go back three months
                c.add(Calendar.MONTH, -3);
                // Despite its name, this holds the moment three months before now.
                Date today = c.getTime();
                //Lower borderline to disable earlier dates
                dpDialog.getDatePicker().setMinDate(today.getTime());
                //Upper borderline is yesterday
                dpDialog.getDatePicker().setMaxDate(System.currentTimeMillis()-(1000*60*60*24));
                dpDialog.show();
                break;
            case R.id.todatelayout:
                enddate  = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendarend.set(Calendar.YEAR, year);
                        myCalendarend.set(Calendar.MONTH, monthOfYear);
                        myCalendarend.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        txtenddate.setText(sdf.format(myCalendarend.getTime()));
                        txtenddate.setTextColor(getActivity().getColor(R.color.black));
                    }

                };
                DatePickerDialog dpenddialog = new DatePickerDialog(getContext(), enddate, myCalendarend
                        .get(Calendar.YEAR), myCalendarend.get(Calendar.MONTH),
                        myCalendarend.get(Calendar.DAY_OF_MONTH));
                // The chosen start date, which becomes the end picker's minimum.
                Date to=myCalendarstart.getTime();

                // End date lies between the start date and six days later, but not after now
                dpenddialog.getDatePicker().setMinDate(to.getTime());
                 // Worked example: start picked ten days ago gives start plus 518,400,000 ms (six
                 // days), four days ago, which is not after now, so that becomes the maximum;
                 // start picked two days ago gives a point four days ahead, so now is used
                 // instead.
                 if (to.getTime()+(1000*60*60*24*6)<=System.currentTimeMillis()){
                     dpenddialog.getDatePicker().setMaxDate(to.getTime()+(1000*60*60*24*6));
                     dpenddialog.show();
                 }else{
                     dpenddialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                     dpenddialog.show();
                 }
                break;
            case R.id.btnGenrateReport:
                msDiff = myCalendarend.getTimeInMillis()-myCalendarstart.getTimeInMillis();
                daysDiff = TimeUnit.MILLISECONDS.toDays(msDiff);

                Log.d("days:",""+daysDiff);
                // Network is checked before the input, so when offline only the toast appears and
                // validation does not run.
                if (AndroidHelper.isNetworkAvailable(getContext())) {
                    CumulativeDistanceRequest mRequest = new CumulativeDistanceRequest();
                    if (checkValidation()) {
                        try {
                            Log.d("f:" + txtstrtdate.getText().toString(), "t:" + txtenddate.getText().toString());
                            // Flags the request as carrying encrypted fields; every field set
                            // below is encrypted before it is stored.
                            mRequest.setIsEncrypted(1);
                            mRequest.setUserId(EncryptData.encrypt(mParam1));
                            mRequest.setVehicleId(EncryptData.encrypt(selectedVehicleid));
                            mRequest.setFromDate(EncryptData.encrypt(txtstrtdate.getText().toString()));
                            // The start date is sent as a bare date, while the end date has the
                            // time 23:59:59 appended.
                            mRequest.setToDate(EncryptData.encrypt(txtenddate.getText().toString() + " " + "23:59:59"));
                        } catch (Exception e) {
                            // If encryption throws, the stack trace is printed and the request is
                            // still sent with the fields set before the failure.
                            e.printStackTrace();
                        }
                        getSafettyReport(mRequest);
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
        // The host must implement the listener; attaching to any other context throws a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Shows a progress dialog, then queues the call asynchronously; Retrofit on Android runs the
     * callback on the main thread, where it updates the views and dismisses the dialog on each
     * path.
     */
    private void getSafettyReport(CumulativeDistanceRequest mRequest) {
        progressBar=new ProgressDialog(getContext());
        // A cancelled dialog does not cancel the call. The callback still runs and calls dismiss,
        // and its toasts use the context field, which stays set if the user has left the screen.
        progressBar.setCancelable(true);//you can cancel it by pressing back button
        progressBar.setMessage("Report  Generating..");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.show();

        ApiInterface apiService = ApiClient.getFMSServices().create(ApiInterface.class);
        // Logs the request as JSON and then its URL before the call is queued.
        Log.d("report2 v body:", "" + new Gson().toJson(mRequest));
        Call<SafetySummaryResponse> reportCall=apiService.getSafetySummaryReport(mRequest);
        Log.d("report2 v req:",""+reportCall.request().url());
        reportCall.enqueue(new Callback<SafetySummaryResponse>() {
            @Override
            public void onResponse(Call<SafetySummaryResponse> call, Response<SafetySummaryResponse> response) {
                // Retrofit returns a null body for non-2xx responses, which falls to the outer
                // else and only closes the dialog.
                SafetySummaryResponse reportResponse=response.body();
                if (reportResponse!=null) {
                    // The status is matched to "success" without regard to case; any other status
                    // only closes the dialog and leaves earlier results on screen.
                    if (reportResponse.getStatus().equalsIgnoreCase("success")) {
                        // A non-empty list replaces the shown rows with a new adapter; a null or
                        // empty list hides the list, shows the no-data text and a centred toast.
                        if (reportResponse.getData()!=null&&reportResponse.getData().size()>0) {
                            txtNoData.setVisibility(View.GONE);
                            rvSafetyReport.setVisibility(View.VISIBLE);
                            Log.d("report2 v res:", "" + reportResponse.getStatus());
                            safetyItemList=reportResponse.getData();
                            safetyadapter = new SafetySummaryReportdAdapter(getContext(), safetyItemList);
                            rvSafetyReport.setAdapter(safetyadapter);
                            progressBar.dismiss();
                        }else{
                            progressBar.dismiss();
                            txtNoData.setVisibility(View.VISIBLE);
                            rvSafetyReport.setVisibility(View.GONE);
                            Toast toast = Toast.makeText(context, "No Data Found", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                        }
                    } else {
                        progressBar.dismiss();
                    }
                } else {
                    progressBar.dismiss();
                } }

            @Override
            public void onFailure(Call<SafetySummaryResponse> call, Throwable t) {
                // Called for network errors or a response that cannot be converted; it closes the
                // dialog and shows a toast.
                progressBar.dismiss();
                Log.d("report v error:",""+t.getMessage());
                Toast.makeText(context, "Connection problem ! Try again later.", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Parses both date texts as yyyy-MM-dd, requires a spinner item, and rejects an end date
     * earlier than the start; the first failing check focuses its view, shows a toast and returns
     * false.
     */
    public boolean checkValidation(){
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date from=null;
        Date to=null;
        try {
            from = (Date)formatter.parse(txtstrtdate.getText().toString());
            to = (Date)formatter.parse(txtenddate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (searchableSpinner.getSelectedItem() == null) {
            searchableSpinner.requestFocus();
            Toast.makeText(getContext(),R.string.select_vehicle,Toast.LENGTH_LONG).show();
            return false;
        }
        if (!(txtstrtdate.getText() != null)&&txtstrtdate.getText().toString().trim().equals("")){
            txtstrtdate.requestFocus();
            Toast.makeText(getContext(),R.string.from_dateempty,Toast.LENGTH_LONG).show();
            return false;
        }
        if (!(txtenddate.getText()!=null)&& txtenddate.getText().toString().trim().equals("")){
            txtenddate.requestFocus();
            Toast.makeText(getContext(),R.string.to_dateempty,Toast.LENGTH_LONG).show();
            return false;
        }
        // before is strict, so equal dates pass: a start and end on the same day make a one-day
        // report.
        if (to.before(from)){
            txtenddate.requestFocus();
            Toast.makeText(getContext(),"Please Select Proper Date Range.",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Single callback the host activity must provide for onAttach to succeed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
