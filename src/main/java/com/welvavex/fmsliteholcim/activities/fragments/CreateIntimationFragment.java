/*
 * Lets a user raise an intimation for one vehicle by choosing a vehicle from a searchable spinner,
 * a start date and a remark, then submitting. newInstance packs a user id and a vehicle list into
 * arguments, which onCreate reads back. onCreateView and bindView find the widgets, and
 * onViewCreated fills the spinner, sets the date to today and sends clicks to onClick. On submit,
 * checkValidation gates the request, each field is encrypted into a CumulativeDistanceRequest, and
 * sendIntimationRequest posts it asynchronously under a non-cancelable progress dialog. A
 * successful reply broadcasts a "Refresh" intent and resets the form.
 */
package com.welvavex.fmsliteholcim.activities.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.ApiInterface;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.custom_view.SearchableSpinner;
import com.welvavex.fmsliteholcim.adapters.ListViewAdapter;
import com.welvavex.fmsliteholcim.entity.CumulativeDistanceRequest;
import com.welvavex.fmsliteholcim.entity.IntimationReqResponse;
import com.welvavex.fmsliteholcim.entity.Vehicle;
import com.welvavex.fmsliteholcim.utils.AndroidHelper;
import com.welvavex.fmsliteholcim.utils.EncryptData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * used for raising Intimation.
 * Use the {@link CreateIntimationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class CreateIntimationFragment extends Fragment implements View.OnClickListener {
    BroadcastReceiver mReceiver;
    private View view;
    private OnFragmentInteractionListener mListener;
    /**
     * Id of the vehicle last chosen in the spinner, set by the selection listener; it is sent as
     * the request's vehicle id and stays null until a selection event fires.
     */
    private String selectedVehicleid;
    /**
     * Vehicles shown in the spinner; onCreate starts it as an empty list so the adapter still gets
     * a list when no arguments were set.
     */
    private List<Vehicle> mParam2;
    private TextView txtstrtdate;
    private EditText edtRemark;
    private Button btnSubmit;
    /**
     * Created anew on each submit click and reused by sendIntimationRequest, which shows it and
     * dismisses it in both callbacks.
     */
    private ProgressDialog progressBar;
    private SearchableSpinner spinVehicles;
    /**
     * Built in onViewCreated; it formats both the default date and the picked dates, and the date
     * text is sent exactly as shown.
     */
    private SimpleDateFormat sdf;
    /**
     * Holds the date last picked, and the picker opens on it; a successful submit resets only the
     * label to today, so the next picker reopens on the previous choice.
     */
    private final java.util.Calendar myCalendarstart = java.util.Calendar.getInstance();

    /**
     * Rebuilt on each start-date click; onClick clears it first.
     */
    private DatePickerDialog.OnDateSetListener startdate;


    private LinearLayout fromlayout;
    private LinearLayout toplayout;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * User id given to newInstance; on submit it is encrypted into the request's user id.
     */
    private String mParam1;

    public CreateIntimationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     *  @param param2 list of vehicle.
     * @return A new instance of fragment CreateIntimationFragment.
     */
    public static CreateIntimationFragment newInstance(String param1, ArrayList<Vehicle> param2) {
        // Storing the list as a Serializable argument lets onCreate read it back, including after
        // the system recreates the fragment from its arguments.
        CreateIntimationFragment fragment = new CreateIntimationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParam2 = new ArrayList<>();

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            // The cast is unchecked; newInstance is the only place shown that stores this key, and
            // it stores an ArrayList of Vehicle.
            mParam2 = (ArrayList<Vehicle>) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_create_intimation2, container, false);
        // bindView must run here, before onViewCreated, which uses every field it sets.
        bindView(view);
        hideKeyboard(view);

        return view;
    }



    private void bindView(View view) {
        txtstrtdate = view.findViewById(R.id.txtStartDate);
        spinVehicles = view.findViewById(R.id.spin_vehicles2);
        edtRemark = view.findViewById(R.id.edtRemark);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        fromlayout = view.findViewById(R.id.frmdatelayout);
        toplayout = view.findViewById(R.id.toplayout);

        hideKeyboard(fromlayout);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the fragment is marked visible and hides the keyboard for both this
        // fragment's window and the focused view; a null activity, view or focused view throws
        // inside the try and is only logged.
        if(isVisibleToUser) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            catch (Exception e) {
                Log.e("Create Intimation", "setUserVisibleHint: ", e);
            }
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; getActivity() is used
     * without a check, so the fragment must be attached.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Locale.US keeps the digits ASCII whatever the device locale.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // The date field starts at today, so validation passes it unless the text is cleared.
        txtstrtdate.setText(sdf.format(System.currentTimeMillis()));

        spinVehicles.setTitle(getString(R.string.select_vehicle));

        ListViewAdapter vehiclelistadapter = new ListViewAdapter(getContext(),
                android.R.layout.simple_spinner_item, mParam2);
        vehiclelistadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinVehicles.setAdapter(vehiclelistadapter);

        // Records the chosen vehicle's id for the request; validation reads the spinner's selected
        // item directly instead.
        spinVehicles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Vehicle v = (Vehicle) spinVehicles.getSelectedItem();
                selectedVehicleid = v.getVehicleId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // All three clicks go to onClick, which switches on the view id.
        txtstrtdate.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        toplayout.setOnClickListener(this);
    }


    /**
     * Checks vehicle, then date, then remark, and stops at the first empty one by focusing it and
     * showing a toast; returns true only when all three are filled, and trimming makes
     * whitespace-only text count as empty.
     */
    public boolean checkValidation() {

        // An empty vehicle list (no selected item) or an item whose text is blank counts as no
        // vehicle.
        if (spinVehicles.getSelectedItem() == null || spinVehicles.getSelectedItem().toString().trim().equals("")) {
            spinVehicles.requestFocus();
            Toast.makeText(getContext(), "Please Select Vehicle", Toast.LENGTH_LONG).show();
            return false;
        }

        else if(txtstrtdate.getText().toString().trim().equals(""))
        {
            txtstrtdate.requestFocus();
            Toast.makeText(getContext(), R.string.Select_dateempty, Toast.LENGTH_LONG).show();
            return false;
        }

        else if(edtRemark.getText().toString().trim().equals(""))
        {
            edtRemark.requestFocus();
            Toast.makeText(getContext(), R.string.edt_remark, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Cleared on each click so a listener from an earlier date click is dropped; only the
        // start-date case sets a new one.
        startdate = null;
        switch (view.getId()) {

            // Tapping the background layout hides the keyboard opened for the remark field.
            case R.id.toplayout:
                hideKeyboard(edtRemark);
                break;

            case R.id.txtStartDate:
                startdate = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based like Calendar.MONTH, so it is set directly; a
                        // month of 2 prints as 03 under the MM pattern.
                        myCalendarstart.set(Calendar.YEAR, year);
                        myCalendarstart.set(Calendar.MONTH, monthOfYear);
                        myCalendarstart.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        txtstrtdate.setText(sdf.format(myCalendarstart.getTime()));
                        txtstrtdate.setTextColor(getActivity().getColor(R.color.black));
                    }
                };
                // The picker opens on myCalendarstart, which starts as the current time and
                // afterwards keeps the last chosen date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), startdate, myCalendarstart.get(Calendar.YEAR),
                        myCalendarstart.get(Calendar.MONTH), myCalendarstart.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;

            case R.id.btnSubmit :

                // The dialog is built before validation so it exists when sendIntimationRequest
                // shows it; if validation fails it is never shown.
                progressBar = new ProgressDialog(getActivity());
                progressBar.setCancelable(false);
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                if (checkValidation()) {

                    //send request to server

                    if(AndroidHelper.isNetworkAvailable(getContext())) {

                        CumulativeDistanceRequest request = new CumulativeDistanceRequest();
                        try{
                            // Each field, including the fixed exception type, goes through
                            // EncryptData before it is set.
                            request.setUserId(EncryptData.encrypt(mParam1));
                            request.setVehicleId(EncryptData.encrypt(selectedVehicleid));
                            request.setExceptionType(EncryptData.encrypt("ND"));
                            request.setFromDate(EncryptData.encrypt(txtstrtdate.getText().toString())); //yyyy-mm-dd
                            request.setRemark(EncryptData.encrypt(edtRemark.getText().toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendIntimationRequest(request);
                    }else{
                        AndroidHelper.showToast(getActivity(),"Network Not Available.");

                    }
                }
                break;
        }
    }

    private void sendIntimationRequest(CumulativeDistanceRequest request) {

        // Marks the request with an is-encrypted value of 1; the only caller, onClick, encrypts
        // each field first.
        request.setIsEncrypted(1);
        progressBar.setCancelable(false);
        progressBar.setMessage("Loading..");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.show();

        ApiInterface ai = ApiClient.getFMSServices().create(ApiInterface.class);
        // jsonBody feeds only the debug log below; the call itself is built from request.
        String jsonBody = new Gson().toJson(request);
        Log.d("intm body:", "" + jsonBody);
        Call<IntimationReqResponse> call_dist_type = ai.sendIntimationRequest(request);
        // call.request() gives the HTTP request Retrofit will send, logged here before enqueue.
        Log.d("intm v req:", "" + call_dist_type.request().url());
        // enqueue runs the call in the background and Retrofit on Android delivers both callbacks
        // on the main thread, so the dialog and toasts are touched directly.
        call_dist_type.enqueue(new Callback<IntimationReqResponse>() {
            @Override
            public void onResponse(Call<IntimationReqResponse> call, Response<IntimationReqResponse> response) {
                // Dismissed first on every response, successful or not.
                progressBar.dismiss();
                // body() is null on a non-2xx status.
                IntimationReqResponse intm = response.body();
                System.out.println("message : " + (intm != null ? intm.getMessage() : null));

                // Success needs a body whose status equals "true" ignoring case, so "TRUE" passes,
                // while any other status such as "false" goes to the else branch.
                if (null != intm && intm.getStatus().equalsIgnoreCase("true")) {

                    // broadcast a refresh request; the view's context stays set once the fragment
                    // is detached, unlike getActivity() and getContext()
                    Intent intent =new Intent("Refresh");
                    intent.putExtra("Refresh","1");
                    view.getContext().sendBroadcast(intent);

                    Toast.makeText(view.getContext(), "" + intm.getMessage(), Toast.LENGTH_SHORT).show();
                    // Resets the form for the next intimation; the vehicle selection is kept.
                    edtRemark.setText("");
                    txtstrtdate.setText(sdf.format(System.currentTimeMillis()));

                } else {
                    // A refusal shows the server's message; an HTTP error, the connection message.
                    Toast.makeText(view.getContext(), null != intm ? "" + intm.getMessage() : "Connection problem ! Try again later.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<IntimationReqResponse> call, Throwable t) {
                // Reached on network errors or a body that cannot be converted; the dialog is
                // dismissed and a generic message is shown.
                progressBar.dismiss();
                Log.d("report v error:", "" + t.getMessage());
                Toast.makeText(view.getContext(), "Connection problem ! Try again later.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
