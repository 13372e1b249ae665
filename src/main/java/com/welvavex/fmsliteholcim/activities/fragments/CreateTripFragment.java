/*
 * Builds the trip-creation form. Each resume shows a blocking spinner dialog and loads customers,
 * vehicles and locations from the server in the background, then fills the autocomplete field and
 * the three spinners from the first record returned. The departure field opens a date dialog,
 * whose choice is kept in getDate, and then a time dialog that joins date and time into the
 * field's text. On submit, the click handler checks the inputs in a fixed order and stops with an
 * alert at the first failure; otherwise it packs them into a TripCreations and posts them as a
 * form in a second background task. Both tasks dismiss the progress dialog that was current when
 * they were created, and a successful post clears the text fields.
 */
package com.welvavex.fmsliteholcim.activities.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.custom_view.SearchableSpinner;
import com.welvavex.fmsliteholcim.entity.CustomerVO;
import com.welvavex.fmsliteholcim.entity.Hub;
import com.welvavex.fmsliteholcim.entity.TripCreations;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class CreateTripFragment extends Fragment {

    /**
     * Every load replaces these adapters. The two location spinners get separate adapters over the
     * same location list, so the same position means the same location in both.
     */
    private SearchableSpinner vehicle_sp,locationFrom_sp,locationTo_sp;
    private AutoCompleteTextView customer_sp;
    /**
     * email_sp holds one or more addresses separated by '$'. et_departureDate receives its text
     * from the time dialog's listener and is cleared by resetFragment.
     */
    private EditText email_sp,tat_ed,et_departureDate;
    private ImageButton ibtn_info;
    private Button tripCreate_btn;
    private TextView customer_tv,departure_tv,vehicle_tv,locationFrom_tv,locationTo_tv,departureTime_tv,tat_tv;
    private Context context;
    /**
     * getTime is built from getDate, which the date dialog sets before it opens the time dialog,
     * plus the chosen hour and minute.
     */
    private String getTime;
    private DatePicker departure_date;
    /**
     * Replaced on each resume and on each valid submit. Each task copies the reference current at
     * its construction, so a later replacement does not change which dialog that task dismisses.
     */
    private ProgressDialog progressBar;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * userId is read once per view creation and is empty when no "clientID" entry is stored. It is
     * sent as the query parameter of the load and as a form field of the post.
     */
    private String userId,getDate;
    int flag=0;



    public CreateTripFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is taken here, before onCreateView runs, because onCreateView uses it to
        // open shared preferences and to build the time dialog.
        context = getActivity();
        getActivity().setTitle("Create New Trip");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView=inflater.inflate(R.layout.fragment_create_trip, container, false);

        sharedPreferences = context.getSharedPreferences("FMSLite_ITL_SHARED_PREF",Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The stored client id becomes the user id for both requests; an empty string is used if
        // none was saved.
        userId = sharedPreferences.getString("clientID", "");

        //Initialiazing all the views
        tripCreate_btn = (Button)myFragmentView.findViewById(R.id.tripCreate_btn);
        customer_tv = (TextView)myFragmentView.findViewById(R.id.customer_tv);
        departure_tv = (TextView)myFragmentView.findViewById(R.id.departure_tv);
        vehicle_tv = (TextView)myFragmentView.findViewById(R.id.vehicle_tv);
        locationFrom_tv = (TextView)myFragmentView.findViewById(R.id.locationFrom_tv);
        locationTo_tv = (TextView)myFragmentView.findViewById(R.id.locationTo_tv);
        customer_sp = (AutoCompleteTextView) myFragmentView.findViewById(R.id.customer_sp);
        vehicle_sp = (SearchableSpinner)myFragmentView.findViewById(R.id.vehicle_sp);
        locationFrom_sp = (SearchableSpinner) myFragmentView.findViewById(R.id.locationFrom_sp);
        locationTo_sp = (SearchableSpinner) myFragmentView.findViewById(R.id.locationTo_sp);
        tat_ed = (EditText) myFragmentView.findViewById(R.id.tat_ed);
        et_departureDate = (EditText) myFragmentView.findViewById(R.id.et_departureDate);
        ImageView image=(ImageView) myFragmentView.findViewById(R.id.images);
        email_sp=(EditText)myFragmentView.findViewById(R.id.email_sp);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Calendar currentTime = Calendar.getInstance();
        // The current hour of day and minute are the time dialog's starting values. The final true
        // argument below makes it a 24-hour picker, so the hour passed back ranges from 0 to 23.
        final int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        final int min = currentTime.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker= new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int min) {
                Log.d("Time***", hour + ":" + min);
                // Hour and minute are joined as plain ints without zero padding. For example, 9:05
                // gives getDate + " 9:5:12.57". The ":12.57" suffix is appended unchanged whatever
                // time is picked.
                getTime = getDate + " " + hour + ":" + min + ":12.57";
                et_departureDate.setText(getTime == null ? "" : getTime);
            }
        }, hour, min, true);

        // This format produces the getDate text that starts every departure value.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar newCalendar = Calendar.getInstance();
        final DatePickerDialog fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Month numbers are zero-based both in the picker callback and in Calendar.set, so
                // monthOfYear passes straight through, and the formatter prints it one-based:
                // monthOfYear 0 becomes "01".
                newDate.set(year, monthOfYear, dayOfMonth);
                getDate = dateFormatter.format(newDate.getTime());
                mTimePicker.setTitle("Select Time");
                // The time dialog is opened only from this callback, so getDate already holds the
                // chosen date by the time onTimeSet reads it.
                mTimePicker.show();

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        et_departureDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the departure field starts the two-step choice: first the date, then the
                // time.
                fromDatePickerDialog.show();
            }
        });


        final RelativeLayout createTripLayout = (RelativeLayout)myFragmentView.findViewById(R.id.layout_createtrip);
        // Set up touch listener for non-text box views to hide keyboard.
        createTripLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                // Returning false leaves the touch unconsumed, so hiding the keyboard does not
                // block the layout's other touch handling.
                return false;
            }
        });

        tripCreate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Login UserName count",""+vehicle_sp.getCount());
                String customerName = customer_sp.getText().toString();
                String emailIds = email_sp.getText().toString();
                String departureTime = et_departureDate.getText().toString();
                // Each spinner needs at least one item before getSelectedItem can be read. Before
                // the load fills them, or after a load that returned nothing, the else branch at
                // the end shows "Please fill complete form."
                if(vehicle_sp.getCount()>0 && locationFrom_sp.getCount()>0 && locationTo_sp.getCount()>0) {
                    String vehicleNumber = vehicle_sp.getSelectedItem().toString();
                    String sourceLocation = locationFrom_sp.getSelectedItem().toString();
                    String destinationLocation = locationTo_sp.getSelectedItem().toString();
                    if (customerName.length() > 0) {
                        if (emailIds.length() > 0 && emailIds.split("\\@",-1).length - 1 == (emailIds.split("\\$",-1).length - 1)+1) {
                            // After the count check, each '$'-separated address must also match
                            // the address pattern on its own.
                            if (emailValidation(emailIds)) {
                                if (vehicleNumber.length() > 0) {
                                    // Positions are compared instead of text. This is valid
                                    // because both location adapters are built from the same list
                                    // in the same order.
                                    if(locationFrom_sp.getSelectedItemPosition()!=locationTo_sp.getSelectedItemPosition()){
                                        if(departureTime.length()>0){
                                            if(tat_ed.getText().toString().length()>0){
                                                // Only letters are rejected. "12" and "12.5" pass,
                                                // "12h" fails, and symbols such as '-' are allowed
                                                // through.
                                                if(!tat_ed.getText().toString().matches(".*[a-zA-Z]+.*")) {
                                                    // userId comes from the fragment field; all other
                                                    // values come from the fields just checked. The
                                                    // planned TAT is sent as the raw text of its field.
                                                    TripCreations tripCreations = new TripCreations();
                                                    tripCreations.setUserId(userId);
                                                    tripCreations.setCustomerName(customerName);
                                                    tripCreations.setEmailIds(emailIds);
                                                    tripCreations.setSourceLocation(sourceLocation);
                                                    tripCreations.setDestinationLocation(destinationLocation);
                                                    tripCreations.setVehicleNumber(vehicleNumber);
                                                    tripCreations.setDepartureTime(departureTime);
                                                    tripCreations.setPlannedTat(tat_ed.getText().toString());
                                                    // A new non-cancelable dialog replaces the field.
                                                    // CreateNewTrip keeps it, dismisses it and then
                                                    // nulls the field.
                                                    progressBar = new ProgressDialog(getActivity());
                                                    progressBar.setCancelable(false);
                                                    progressBar.setMessage("Please Wait...");
                                                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                    progressBar.show();
                                                    // CreateNewTrip copies the progressBar field in its
                                                    // field initializer, which runs here, right after
                                                    // the assignment above, so it captures this dialog.
                                                    new CreateNewTrip().execute(tripCreations);
                                                }else {
                                                    // Every rejection below uses the same pattern: a
                                                    // non-cancelable alert whose only button closes it,
                                                    // leaving the form's contents as they were for
                                                    // correction.
                                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                                    alertDialogBuilder.setMessage("Please Insert Valid TAT number.")
                                                            .setCancelable(false)
                                                            .setPositiveButton("OK",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    alertDialogBuilder.setTitle("FMS Lite");
                                                    alertDialogBuilder.show();
                                                }
                                            }else{
                                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                                alertDialogBuilder.setMessage("Please Insert TAT number.")
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        dialog.cancel();
                                                                    }
                                                                });
                                                alertDialogBuilder.setTitle("FMS Lite");
                                                alertDialogBuilder.show();
                                            }
                                        }else{
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                            alertDialogBuilder.setMessage("Please Select Departure Date.")
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.cancel();
                                                                }
                                                            });
                                            alertDialogBuilder.setTitle("FMS Lite");
                                            alertDialogBuilder.show();
                                        }
                                    }else{
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                        alertDialogBuilder.setMessage("Source and Destination location must be different.")
                                                .setCancelable(false)
                                                .setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                        alertDialogBuilder.setTitle("FMS Lite");
                                        alertDialogBuilder.show();
                                    }
                                } else {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                    alertDialogBuilder.setMessage("Please Select Vehicle Number")
                                            .setCancelable(false)
                                            .setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                    alertDialogBuilder.setTitle("FMS Lite");
                                    alertDialogBuilder.show();
                                }
                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder.setMessage("Please insert valid Email Id.")
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                alertDialogBuilder.setTitle("FMS Lite");
                                alertDialogBuilder.show();
                            }
                        } else {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setMessage("Please insert valid Email Id.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            alertDialogBuilder.setTitle("FMS Lite");
                            alertDialogBuilder.show();
                        }
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setMessage("Please insert Customer Name.")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        alertDialogBuilder.setTitle("FMS Lite");
                        alertDialogBuilder.show();
                    }
                }else{
                    // This branch is reached when any spinner is empty, whatever the other fields
                    // contain.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage("Please fill complete form.")
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    alertDialogBuilder.setTitle("FMS Lite");
                    alertDialogBuilder.show();
                }
            }
        });


        customer_sp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from getCustomers, so each item is a CustomerVO. Choosing
                // one overwrites the email field with that customer's first address; more can then
                // be added with '$' separators.
                CustomerVO selected = (CustomerVO) parent.getAdapter().getItem(position);
                email_sp.setText(selected.getEmailId().get(0));
            }
        });
        return myFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.create_trip_title);
        // The dialog is shown and the data is reloaded on every resume, not only on first
        // creation. Any selections made before a pause are lost when the adapters are replaced.
        // HubData keeps this dialog, so a trip post still running closes its own.
        progressBar = new ProgressDialog(getActivity());
        progressBar.setCancelable(false);
        progressBar.setMessage("Please Wait...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.show();

        new HubData().execute(userId); //Loads customers, vehicles and locations for the form
    }

    /**
     * Loads the form's choices off the main thread and binds them to the views in onPostExecute,
     * which runs on the main thread.
     */
    class HubData extends AsyncTask<String, Void, List<Hub>> {
        /**
         * Initialized when onResume constructs the task, right after it assigns progressBar. This
         * pins the dialog this load must dismiss.
         */
        private final ProgressDialog dialog = progressBar;

        @Override
        protected List<Hub> doInBackground(String... strings) {
            try {
                HttpClient client = new DefaultHttpClient();
                // A GET to the server root plus this path, with the user id as the only query
                // parameter.
                String URL_WEB_SERVICE = String.format(ApiClient.getServerRoot() + "/trakoUnifiedApp/getAmazonInputs.do?userId="+strings[0]);
                Log.d("Show Data URL", URL_WEB_SERVICE);
                HttpGet get = new HttpGet(URL_WEB_SERVICE);

                Gson gson = new Gson();
                HttpResponse response = client.execute(get);
                HttpEntity resEntity = response.getEntity();
                InputStream is = resEntity.getContent();
                BufferedReader reader = null;
                StringBuilder sb = new StringBuilder();
                // Lines are appended without separators. This does not matter to the JSON parse
                // that follows.
                if (is != null) {
                    reader = new BufferedReader(new InputStreamReader(is));

                    String line = reader.readLine();
                    while (line != null) {
                        sb.append(line);
                        line = reader.readLine();
                    }
                }
                // The TypeToken carries the generic type ArrayList<Hub>, so Gson builds Hub
                // objects instead of generic maps.
                Type listType = new TypeToken<ArrayList<Hub>>() {
                }.getType();
                List<Hub> hubs = null;
                try {
                    System.out.println(sb.toString());
                    // A parse failure leaves hubs null, and Gson also returns null for an empty
                    // body, so either case reaches onPostExecute as null.
                    hubs = gson.fromJson(sb.toString(), listType);
                } catch (Exception ge) {
                    ge.printStackTrace();
                }
                return hubs;
            } catch (Exception ge) {
                ge.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Hub> hubs) {
            super.onPostExecute(hubs);
            // Dismisses the dialog shown with this load, not whichever one the field holds now.
            if(dialog != null)
                dialog.dismiss();
            // For a null or empty result, the only effect is dismissing the dialog: the views keep
            // whatever adapters they had before.
            if (hubs != null) {
                if (hubs.size() > 0) {
                    //customer adapter
                    ArrayAdapter<CustomerVO> customerAdapter = new ArrayAdapter<CustomerVO>(getActivity(), android.R.layout.simple_spinner_item, hubs.get(0).getCustomers());
                    customerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    customer_sp.setAdapter(customerAdapter);


                        //vehicles spinner
                        ArrayAdapter<String> vehicleAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, hubs.get(0).getVehicles());
                        vehicleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        vehicle_sp.setAdapter(vehicleAdapter);

                        //location sp
                        ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, hubs.get(0).getLocations());
                        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        locationFrom_sp.setAdapter(locationAdapter);

                        //location sp
                        ArrayAdapter<String> locationAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, hubs.get(0).getLocations());
                        locationAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        locationTo_sp.setAdapter(locationAdapter1);
                }
            }
        }
    }

    /**
     * Returns true only if every '$'-separated token matches the address pattern. The caller has
     * already checked that the '@' and '$' counts fit one address per token.
     */
    public boolean emailValidation(String email) {
        boolean flag=true;
        //Email Validation
        StringTokenizer st = new StringTokenizer(email, "$");
        while (st.hasMoreTokens()) {
            String val = st.nextToken();
            if (Pattern.matches("\\b[\\w.%-]+@[-.\\w]+\\.[A-Za-z]{2,4}\\b", val)) {
                flag = true;
            } else {
                return false;
            }

        }
        // With no tokens, for example an empty string, the loop never runs and true is returned.
        // The caller rejects empty input before this point.
        return flag;

    }


    /**
     * Hides the soft keyboard for the window of the touched view; flag 0 requests no special hide
     * behavior.
     */
    public void hideKeyboard(View v){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }



    /**
     * Posts one trip as a form and turns the server's text reply into one of three alerts.
     */
    class CreateNewTrip extends AsyncTask<TripCreations, Void,String> {
        /**
         * Set when the click handler constructs the task, right after it creates and shows its
         * dialog, so the task dismisses that dialog even if onResume has since replaced the field.
         */
        private final ProgressDialog dialog = progressBar;
        @Override
        protected String doInBackground(TripCreations... comments) {
            try {
                TripCreations tripCreations = comments[0];

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(ApiClient.getServerRoot() + "/trakoUnifiedApp/createAmazonTrips.do");

                Gson gson=new Gson();


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The fragment's userId is sent here. It matches the value stored in
                // tripCreations, because the click handler copied it from this same field.
                nameValuePairs.add(new BasicNameValuePair("userId",userId));
                nameValuePairs.add(new BasicNameValuePair("customerName", tripCreations.getCustomerName()));
                nameValuePairs.add(new BasicNameValuePair("emailIds", tripCreations.getEmailIds()));
                nameValuePairs.add(new BasicNameValuePair("vehicleNumber", tripCreations.getVehicleNumber()));
                nameValuePairs.add(new BasicNameValuePair("sourceLocation", tripCreations.getSourceLocation()));
                nameValuePairs.add(new BasicNameValuePair("destinationLocation", tripCreations.getDestinationLocation()));
                nameValuePairs.add(new BasicNameValuePair("departureTime", tripCreations.getDepartureTime()));
                nameValuePairs.add(new BasicNameValuePair("plannedTat", tripCreations.getPlannedTat()));

                // The JSON is only printed; the request body is the form fields below.
                System.out.println(gson.toJson(comments[0]));

                httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
                // UrlEncodedFormEntity encodes the pairs as key=value joined by '&', which matches
                // the header set just above.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity resEntity = response.getEntity();
                InputStream is = resEntity.getContent();
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = null;
                Log.d("Sb Result", sb.toString());

                if (is != null) {
                    reader = new BufferedReader(new InputStreamReader(is));

                    String line = reader.readLine();
                    while(line != null) {
                        sb.append(line);
                        line = reader.readLine();
                    }
                }
                Log.d("Return Sb", sb.toString());
                // Because line breaks are dropped, a body of "1" followed by a newline arrives as
                // "1" and counts as success. Surrounding spaces, however, would not match.
                return sb.toString();
            } catch (Exception ge) {
                ge.printStackTrace();
            }
            // Any exception returns null, which onPostExecute reports as "Server not Responding."
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The click handler sets this dialog before the task starts; a resume may have put
            // another one in the field since.
            dialog.dismiss();
            // Clears the shared field after this task's own dialog is closed. The next resume or
            // valid submit assigns a new dialog before any task reads the field.
            progressBar=null;
            // "1" means created, "0" means rejected by the server, and null or any other text
            // (an empty body, an error page) means the request failed.
            if(response != null && response.equals("1")){
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage("Trip Created Successfully.")
                        .setIcon(R.mipmap.correct_icon)
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                    }
                                });
                alertDialogBuilder.setTitle("FMS Lite");
                alertDialogBuilder.show();
                // Only a successful post clears the form. After a "0" reply or a failure, the
                // entries are kept so the user can retry.
                resetFragment();
            }else if(response != null && response.equals("0")){
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage("Trip not created. Please try after some time.")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                alertDialogBuilder.setTitle("FMS Lite");
                alertDialogBuilder.show();
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage("Server not Responding."+"Please Try after some time.")
                        .setIcon(R.drawable.notification_icon)
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                alertDialogBuilder.setTitle("FMS Lite");
                alertDialogBuilder.show();
            }
        }
    }

    /**
     * Clears the four text fields. The spinners keep their adapters and current selections.
     */
    public void resetFragment(){
        customer_sp.setText("");
        email_sp.setText("");
        et_departureDate.setText("");
        tat_ed.setText("");
    }
}
