/*
 * Shows a vehicle's recent route on a Google map. onCreate reads the vehicle passed in the intent
 * and places its current-position marker once the map is ready. It also fills a spinner whose
 * choice sets the from and to times on one shared VehicleTrailDetails request. Each choice fires
 * two asynchronous Retrofit calls: getVehicleTrail fetches trail points and hands them to
 * setMarkerOnMap, which draws a window of at most defaultMarker points, and
 * getVehicleTrailDistance writes the total distance. The "more details" link advances that window,
 * and a dialog with a date picker covers a single chosen day.
 */
package com.welvavex.fmsliteholcim.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.ApiInterface;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.custom_view.NoDefaultSpinner;
import com.welvavex.fmsliteholcim.entity.Result;
import com.welvavex.fmsliteholcim.entity.VehicleTrackingDetails;
import com.welvavex.fmsliteholcim.entity.VehicleTrailDetails;
import com.welvavex.fmsliteholcim.entity.VehicleTrailDistance;
import com.welvavex.fmsliteholcim.utils.EncryptData;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Although this class implements OnMapReadyCallback, the map used for drawing is stored by the
 * anonymous callback passed to getMapAsync in onCreate.
 */
public class TrailRouteActivity extends AnimatedAppCompatActivity implements OnMapReadyCallback
{
	private TextView total_distance;
	/**
	 * Vehicle passed in the intent as "vehicle_details". It supplies the id, trip flag, dispatch
	 * date, current position and consigner/consignee coordinates used throughout, and the code
	 * reads it directly, so the activity relies on this extra being present.
	 */
	VehicleTrackingDetails vehicleTrackingDetails;
	MapView mMapView;
	private ProgressDialog progressBar;
	LatLng vehicleLatLng;
	private GoogleMap googleMap;
	/**
	 * Current-vehicle marker built in the map callback; setMarkerOnMap re-adds it after every
	 * clear, so it must exist before a trail is drawn.
	 */
	private MarkerOptions markerOptionsVehicle;
	private String client_id;
	private SharedPreferences sharedPreferences;
	private Context context;
	/**
	 * One request object shared by the spinner, the date dialog and both API calls. Each selection
	 * overwrites its dates, so the trail and distance calls made together read the same range.
	 */
	private VehicleTrailDetails vehicleTrailDetails;
	private SimpleDateFormat sdf;
	private EditText adtv_from_date;
	private DatePickerDialog fromDatePickerDialog;
	/**
	 * Day in yyyy-MM-dd written by the date picker while dateFlag is true; the dialog button
	 * builds a whole-day range from it.
	 */
	private String selectedFromDate;
	private TextView time_duration;
	private TextView trails_more_details;
	private Dialog dialog;
	private String selectedToTime;
	private String selectedFromTime;
	private String selectedToDate;
	LinearLayout layout_more_details;
	/**
	 * Chooses whether the picker writes selectedFromDate or selectedToDate; only the date field's
	 * click sets it, and always to true.
	 */
	private boolean dateFlag;

	/**
	 * Spinner labels by position, and the positions drive the switch in onItemSelected. Index 2 is
	 * relabelled "Dispatch Date" in onCreate for a vehicle on trip.
	 */
	String[] trailTimeSlot = {"Last 6 hrs","Last 12 hrs","Last 24 hrs","Select Duration"};

	private int timeFlag = 0;
	/**
	 * Full trail from the last successful fetch; setMarkerOnMap draws only the slice between the
	 * two counters below.
	 */
	List<VehicleTrailDetails> vehicleTrackingDetailsListForMap = new ArrayList<VehicleTrailDetails>();
	/**
	 * 1-based first and last point of the drawn window, both inclusive; getVehicleTrail resets
	 * them and the more-details click moves them forward.
	 */
	int initialMapviewCount = 1;
	int endMapviewCount = 1;
	/**
	 * True only for the first page of a newly fetched trail, so that page clears the map; the
	 * more-details click sets it false so later pages add to what is already drawn.
	 */
	boolean isClearMap = false;
	/**
	 * Page size: the number of trail points drawn per window.
	 */
	int defaultMarker = 500;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trail_route);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		total_distance = (TextView) findViewById(R.id.total_distance);
		time_duration = (TextView) findViewById(R.id.time_duration);
		trails_more_details = (TextView) findViewById(R.id.trails_more_details);
		context = this;
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(false);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		vehicleTrackingDetails = new VehicleTrackingDetails();
		vehicleTrackingDetails = getIntent().getParcelableExtra("vehicle_details");

		NoDefaultSpinner spinner_trail_time= (NoDefaultSpinner) findViewById(R.id.spinner_trail_time);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,trailTimeSlot);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_trail_time.setAdapter(adapter);
		setTitle("Vehicle Trail : "+vehicleTrackingDetails.getVehicleNumber());

		sharedPreferences = context.getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);

		// The trip flag is parsed as an integer, and 1 relabels the third entry to match case 2 of
		// the listener below, where the range starts at the dispatch date.
		if (Integer.parseInt(vehicleTrackingDetails.getIsVehicleOnTrip())==1)
		{
			trailTimeSlot[2]="Dispatch Date";
		}
		// Pattern for every from and to timestamp sent to the server.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		vehicleTrailDetails = new VehicleTrailDetails();

		trails_more_details.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				Log.d("**--click outside",initialMapviewCount+","+endMapviewCount);
				isClearMap = false;
				// A further page is offered while a point remains past endMapviewCount. Each page
				// advances the window by defaultMarker points, or up to the list end when fewer
				// than defaultMarker remain.
				if (endMapviewCount < vehicleTrackingDetailsListForMap.size())
				{
					progressBar.setMessage("Loading...");
					progressBar.setCancelable(false);
					progressBar.show();
					// Example with 1200 points and the window at 1..500: this branch gives
					// 501..1000. On the next click 1000+500 exceeds 1200, so the else branch gives
					// 1001..1200.
					if ((endMapviewCount+defaultMarker) <= vehicleTrackingDetailsListForMap.size())
					{
						initialMapviewCount = (endMapviewCount+1);
						endMapviewCount += defaultMarker;
					}
					else
					{
						initialMapviewCount = (endMapviewCount+1);
						endMapviewCount = vehicleTrackingDetailsListForMap.size();
					}

					setMarkerOnMap();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "All markers map.", Toast.LENGTH_LONG).show();
				}
			}
		});

		try
		{
			// Both ids go through EncryptData.encrypt and the request is flagged with
			// setIsEncrypted(1). If encryption throws, the trace is printed and the request keeps
			// whatever fields were already set.
			vehicleTrailDetails.setVehicleId(EncryptData.encrypt(vehicleTrackingDetails.getVehicleId()));
			vehicleTrailDetails.setUserId(EncryptData.encrypt(sharedPreferences.getString("clientID","")));
			vehicleTrailDetails.setIsEncrypted(1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);

				if (dateFlag)
				{
					selectedFromDate = dateFormatter.format(newDate.getTime());
				}
				else
				{
					selectedToDate = dateFormatter.format(newDate.getTime());
				}
				// The field shows selectedFromDate whichever date was written; the dialog button's
				// non-empty check reads this text.
				adtv_from_date.setText(selectedFromDate);
			}

		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		// The picker opens on today, and its maximum is one second before now, so future days
		// cannot be chosen.
		fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);

		spinner_trail_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{

				try {
					// The end of the range is set to now before the switch. In case 3 the dialog
					// button later replaces both ends.
					vehicleTrailDetails.setToDate(EncryptData.encrypt(sdf.format(new Date())));
					switch (i)
					{
						case 0:
							// 6 h = 6*60*60*1000 = 21600000 ms before now; cases 1 and 2 use 12 h
							// (43200000) and 24 h (86400000) the same way.
							vehicleTrailDetails.setFromDate(EncryptData.encrypt(sdf.format(new Date(System.currentTimeMillis() - 21600000))));
							getVehicleTrail(vehicleTrailDetails);
							getVehicleTrailDistance(vehicleTrailDetails);
							time_duration.setVisibility(View.GONE);
							trails_more_details.setVisibility(View.GONE);
							break;
						case 1:
							vehicleTrailDetails.setFromDate(EncryptData.encrypt(sdf.format(new Date(System.currentTimeMillis() - 43200000))));
							getVehicleTrail(vehicleTrailDetails);
							getVehicleTrailDistance(vehicleTrailDetails);
							time_duration.setVisibility(View.GONE);
							trails_more_details.setVisibility(View.GONE);
							break;
						case 2:
							// On a trip, the range starts at the vehicle's dispatch date as
							// received, and this is the only case that shows the more-details
							// link.
							if (Integer.parseInt(vehicleTrackingDetails.getIsVehicleOnTrip())==1)
							{
								vehicleTrailDetails.setFromDate(EncryptData.encrypt(vehicleTrackingDetails.getDispatchDate()));
								trails_more_details.setVisibility(View.VISIBLE);

							}
							else
							{
								vehicleTrailDetails.setFromDate(EncryptData.encrypt(sdf.format(new Date(System.currentTimeMillis() - 86400000))));
								trails_more_details.setVisibility(View.GONE);
							}
							getVehicleTrail(vehicleTrailDetails);
							getVehicleTrailDistance(vehicleTrailDetails);
							time_duration.setVisibility(View.GONE);
							break;
						case 3:
							// Emptying the field makes the dialog button refuse until a day is
							// picked; no request is sent from this case.
							adtv_from_date.setText("");
							trails_more_details.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(),"Time duration."+selectedFromDate,Toast.LENGTH_LONG).show();
							dialog.show();
							break;

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{

			}
		});
		// The MapView must receive the activity's lifecycle calls. It gets the saved state here,
		// and onResume is forwarded now as well as in the activity's onResume.
		mMapView = (MapView) findViewById(R.id.mapView);
		mMapView.onCreate(savedInstanceState);

		mMapView.onResume();

		try
		{
			MapsInitializer.initialize(getApplicationContext());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Until this runs, googleMap is null, so getVehicleTrail skips the clear and
		// setMarkerOnMap draws nothing; a trail that arrives earlier is not drawn.
		mMapView.getMapAsync(new OnMapReadyCallback()
		{
			@Override
			public void onMapReady(GoogleMap mMap)
			{
				googleMap = mMap;
				CameraPosition cameraPosition;
				googleMap.getUiSettings().setZoomControlsEnabled(true);

				vehicleLatLng = new LatLng(vehicleTrackingDetails.getLatitude(), vehicleTrackingDetails.getLongitude());
				markerOptionsVehicle = new MarkerOptions().position(vehicleLatLng);
				markerOptionsVehicle.title(vehicleTrackingDetails.getVehicleNumber()+" - "+vehicleTrackingDetails.getSpeed()+"Km/h").snippet(vehicleTrackingDetails.getLastLocation());
				BitmapDrawable bitmapDraw2 = (BitmapDrawable) getResources().getDrawable(R.drawable.veh_moving);
				// NRD flag "1" gives veh_stopped; otherwise running "1" gives veh_moving, then
				// stopped "1" gives veh_nrd. With no flag set, the initial veh_moving stays.
				if (vehicleTrackingDetails.getIsNRD().equalsIgnoreCase("1"))
				{
					bitmapDraw2 = (BitmapDrawable) getResources().getDrawable(R.drawable.veh_stopped);
				}
				else
				{
					if (vehicleTrackingDetails.getIsRunning().equalsIgnoreCase("1"))
					{
						bitmapDraw2 = (BitmapDrawable) getResources().getDrawable(R.drawable.veh_moving);
					}
					else
					{
						if (vehicleTrackingDetails.getIsStopped().equalsIgnoreCase("1"))
						{
							bitmapDraw2 = (BitmapDrawable) getResources().getDrawable(R.drawable.veh_nrd);
						}
					}
				}

				Bitmap resource2 = bitmapDraw2.getBitmap();
				// The icon is scaled to 80x80 pixels without filtering before it becomes the
				// marker icon.
				Bitmap scaled2 = Bitmap.createScaledBitmap(resource2, 80, 80, false);

				markerOptionsVehicle.icon(BitmapDescriptorFactory.fromBitmap(scaled2));
				googleMap.addMarker(markerOptionsVehicle);
				cameraPosition = new CameraPosition.Builder().target(vehicleLatLng).zoom(12).build();
				googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition)); //googleMap is the instance of GoogleMap
			}
		});

		// Builds the date dialog and the adtv_from_date field that the picker listener and spinner
		// case 3 write to.
		createDialogForDate();
	}

	/**
	 * Posts the request asynchronously while a blocking progress dialog shows and the map is
	 * cleared. On success it parses the data into trail points, stores them, resets the window to
	 * the first page and draws it. The progress dialog is dismissed after every response or
	 * failure.
	 */
	public void getVehicleTrail(VehicleTrailDetails vehicleTrailDetails)
	{
		vehicleTrailDetails.setIsEncrypted(1);
		progressBar.setMessage("Loading...");
		progressBar.setCancelable(false);
		progressBar.show();
		if (googleMap!=null)
		{
			googleMap.clear();
		}
		System.out.println(new Gson().toJson(vehicleTrailDetails));
		Call<Result> vehicleTrackingDetailsCall = ApiClient.getFMSServices().create(ApiInterface.class).getVehicleTrailDetails(vehicleTrailDetails);

		vehicleTrackingDetailsCall.enqueue(new Callback<Result>()
		{
			@Override
			public void onResponse(Call<Result> call, Response<Result> response)
			{
				Result result = response.body();
				if (result != null)
				{
					if (result.getStatus().equalsIgnoreCase("success"))
					{
						if (result.getData() != null && !"".equals(result.getData()))
						{
							// The data is re-serialised to a Gson tree and read as an array; a
							// payload that is not an array makes getAsJsonArray throw.
							JsonElement jsonElement = new Gson().toJsonTree(result.getData());
							JsonArray jsonArray = jsonElement.getAsJsonArray();
							Type listType = new TypeToken<List<VehicleTrailDetails>>()
							{
							}.getType();
							List<VehicleTrailDetails> vehicleTrailDetailsList = new Gson().fromJson(jsonArray.toString(), listType);
							// With an empty trail on an active trip and all four consigner and
							// consignee coordinates present, the list is emptied and the counters
							// reset, so "more details" finds no further page. No markers are drawn
							// and no toast is shown in that case.
							if (vehicleTrailDetailsList.size()==0 && vehicleTrackingDetails.getIsVehicleOnTrip().equalsIgnoreCase("1") && vehicleTrackingDetails.getConsignerLat()!=null & vehicleTrackingDetails.getConsignerLong()!=null & vehicleTrackingDetails.getConsigneeLat()!=null & vehicleTrackingDetails.getConsigneeLong()!=null)
							{
								isClearMap = true;
								vehicleTrackingDetailsListForMap = vehicleTrailDetailsList;
								initialMapviewCount = 1;
								endMapviewCount = 0;
							}
							else if (vehicleTrailDetailsList != null && vehicleTrailDetailsList.size() > 0)
							{

								vehicleTrackingDetailsListForMap =  vehicleTrailDetailsList;
								isClearMap = true;
								// Example: 1200 points give the window 1..500 with more pages to
								// follow, while 320 points give 1..320 and no further page.
								if (vehicleTrackingDetailsListForMap.size() > defaultMarker)
								{
									initialMapviewCount = 1;
									endMapviewCount = defaultMarker;
								}
								else
								{
									initialMapviewCount = 1;
									endMapviewCount = vehicleTrackingDetailsListForMap.size();
								}
								setMarkerOnMap();

							}
							else
							{
								// Reached when the list is empty and the trip-with-coordinates
								// case above did not apply.
								Toast toast = Toast.makeText(getApplicationContext(),"No trail available for this duration!",Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
								toast.show();
							}
						}
						else
						{
							Toast toast = Toast.makeText(getApplicationContext(),"Something went wrong! Please try again",Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
							toast.show();

						}
					}
				}
				progressBar.dismiss();
			}

			@Override
			public void onFailure(Call<Result> call, Throwable t)
			{
				progressBar.dismiss();
				Toast.makeText(TrailRouteActivity.this, "Connection problem ! Try again later.", Toast.LENGTH_LONG).show();
			}
		});
	}


	/**
	 * Fetches the total distance for the same request and writes "Distance:<km> Km(s)" to
	 * total_distance. It shows no progress dialog of its own; the spinner and the dialog button
	 * call getVehicleTrail just before it.
	 */
	public void getVehicleTrailDistance(VehicleTrailDetails vehicleTrailDetails)
	{

		vehicleTrailDetails.setIsEncrypted(1);
		Call<Result> vehicleTrackingDetailsCall = ApiClient.getFMSServices().create(ApiInterface.class).getVehicleTrailDistance(vehicleTrailDetails);
		Log.d("trail req:",""+vehicleTrackingDetailsCall.request().url());
		Log.d("trail body:",""+new Gson().toJson(vehicleTrailDetails));

		vehicleTrackingDetailsCall.enqueue(new Callback<Result>() {
			@Override
			public void onResponse(Call<Result> call, Response<Result> response) {
				Result result = response.body();
				if (result != null) {
					if (result.getStatus().equalsIgnoreCase("success")) {
						if (result.getData() != null && !"".equals(result.getData())) {
							JsonElement jsonElement = new Gson().toJsonTree(result.getData());
							// The data is read as a single object and mapped to
							// VehicleTrailDistance.
							JsonObject jsonArray = jsonElement.getAsJsonObject();
							VehicleTrailDistance vehicleTrailDistance = new Gson().fromJson(jsonArray, VehicleTrailDistance.class);
							String distance = String.valueOf(vehicleTrailDistance.getDistance());
							Log.d("distance:",""+distance);
							// String.valueOf turns a null distance into the text "null", which the
							// check shows as 0.
							total_distance.setText("Distance:" + (distance.equalsIgnoreCase("null") || distance == null ? 0 : distance) + " Km(s)");
						} else {
							Toast toast = Toast.makeText(getApplicationContext(), "Something went wrong! Please try again.", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.show();

						}
					}

				}
			}

			@Override
			public void onFailure(Call<Result> call, Throwable t) {
				progressBar.dismiss();
				Toast.makeText(TrailRouteActivity.this, "Connection problem ! Try again later.", Toast.LENGTH_LONG).show();
			}
		});
	}


	/**
	 * Builds the one-day dialog once. Tapping the field opens the date picker in from-date mode.
	 * The button turns the picked day into a 00:00:00 to 23:59:59 range, fetches trail and
	 * distance, and shows the day in time_duration.
	 */
	public void createDialogForDate()
	{
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_trail_route_date);
		adtv_from_date = (EditText) dialog.findViewById(R.id.adtv_from_date);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_trail_date);

		adtv_from_date.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dateFlag = true;
				fromDatePickerDialog.show();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				try
				{
					// The field's text, not selectedFromDate, decides whether a day was picked;
					// case 3 empties it each time the dialog opens.
					if (!adtv_from_date.getText().toString().isEmpty())
					{
						System.out.println(selectedFromDate+ " "+ "00:00:00");
						System.out.println(selectedToDate+ " "+ "23:59:59");
						vehicleTrailDetails.setFromDate(EncryptData.encrypt(selectedFromDate+ " "+ "00:00:00"));
						// Both ends use selectedFromDate, so the range is one whole day;
						// selectedToDate is only printed.
						vehicleTrailDetails.setToDate(EncryptData.encrypt(selectedFromDate+ " "+ "23:59:59"));
						getVehicleTrail(vehicleTrailDetails);
						getVehicleTrailDistance(vehicleTrailDetails);
						dialog.cancel();
						time_duration.setVisibility(View.VISIBLE);
						time_duration.setText(selectedFromDate);
					}
					else
					{
						Toast.makeText(context,"Please set duration correctly",Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e)
				{
					// A failure in encryption or in starting the calls closes the dialog and
					// prints the trace.
					dialog.cancel();
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home)
		{
			// The toolbar's up arrow closes this activity.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Pause and destroy are forwarded the same way below, so the MapView follows the activity
		// lifecycle.
		mMapView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * Stores the given map in googleMap, the field that setMarkerOnMap draws on.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		this.googleMap = googleMap;
	}

	// draws the trail points from initialMapviewCount up to endMapviewCount as arrow markers joined by a polyline
	public void setMarkerOnMap()
	{
		Log.d("**--setMarkerOnMap()",initialMapviewCount+","+endMapviewCount);
		if (googleMap !=null)
		{
			// Only the first page of a fetched trail clears the map; later pages are drawn over
			// earlier ones so the route builds up.
			if (isClearMap)
			{
				googleMap.clear();
			}

			// The vehicle marker is re-added after a clear and again at the end, after the trail
			// markers.
			googleMap.addMarker(markerOptionsVehicle);
			List<VehicleTrailDetails> pointList = vehicleTrackingDetailsListForMap;
			// Consigner and consignee coordinates are strings parsed with Double.parseDouble, and
			// a marker is added only when both parts are non-null. The consigner gets the green
			// icon and the consignee the default one.
			if (vehicleTrackingDetails.getConsignerLat() !=null && vehicleTrackingDetails.getConsignerLong()!=null)
			{
				MarkerOptions markerConcigner = new MarkerOptions();
				markerConcigner.icon(BitmapDescriptorFactory.fromResource(R.drawable.google_map_marker_green));
				markerConcigner.position(new LatLng(Double.parseDouble(vehicleTrackingDetails.getConsignerLat()),Double.parseDouble(vehicleTrackingDetails.getConsignerLong())));
				markerConcigner.title(vehicleTrackingDetails.getConsignerName());
				googleMap.addMarker(markerConcigner);
			}
			if (vehicleTrackingDetails.getConsigneeLat() !=null && vehicleTrackingDetails.getConsigneeLong()!=null)
			{
				MarkerOptions markerOptionsConsignee = new MarkerOptions()
						.position(new LatLng(Double.parseDouble(vehicleTrackingDetails.getConsigneeLat()), Double.parseDouble(vehicleTrackingDetails.getConsigneeLong())))
						.title(vehicleTrackingDetails.getConsigneeName());
				googleMap.addMarker(markerOptionsConsignee);
			}
			LatLng latLngMap = null;
			LatLng latLngNext = null;
			BitmapDescriptor bitmapDescriptorArrow = BitmapDescriptorFactory.fromResource(R.drawable.arrow_small);
			// A new polyline options object is made on each call, so each page draws its own line
			// starting at its first point rather than joining the previous page.
			PolylineOptions polylineOptions = new PolylineOptions();
			// The window counts points from 1, so it draws indices initialMapviewCount-1 to
			// endMapviewCount-1; with 1200 points the pages are 0..499, 500..999, 1000..1199.
			for (int i = initialMapviewCount - 1; i < endMapviewCount; i++)
			{
				Log.d("**--map i value", i + "");

				latLngMap = new LatLng(pointList.get(i).getLatitude(), pointList.get(i).getLongitude());
				MarkerOptions markerOption = new MarkerOptions()
						.position(latLngMap)
						.title(pointList.get(i).getVehicleNumber())
						.snippet(pointList.get(i).getLocation() + "\n" + pointList.get(i).getSpeed() + "Kmph");
				markerOption.icon(bitmapDescriptorArrow);
				// Each marker points toward the next point in the whole list, even across a page
				// boundary. The list's last point keeps an upright, unrotated arrow.
				if ((i + 1) < pointList.size())
				{
					Location prevLocation = new Location("");
					Location currentLocation = new Location("");
					latLngNext = new LatLng(pointList.get(i + 1).getLatitude(), pointList.get(i + 1).getLongitude());

					prevLocation.setLatitude(latLngMap.latitude);
					prevLocation.setLongitude(latLngMap.longitude);

					currentLocation.setLatitude(latLngNext.latitude);
					currentLocation.setLongitude(latLngNext.longitude);
					float course = prevLocation.bearingTo(currentLocation);

					// rotation of marker
					markerOption.anchor(0.5f, 0.5f)
							.rotation(course)
							.flat(true);
				}
				googleMap.addMarker(markerOption);
				// The point is appended and the polyline re-added on every step, so the map holds
				// one polyline per point, each covering the points so far in this page.
				polylineOptions.add(latLngMap);
				polylineOptions.width(2);
				googleMap.addPolyline(polylineOptions);

			}

			googleMap.addMarker(markerOptionsVehicle);

			 // The camera centres on index endMapviewCount/2 of the full list at zoom 10; with the
			 // window 501..1000, that is index 500.
			 int mid = endMapviewCount/2;
			 LatLng mid_latlon =new LatLng(vehicleTrackingDetailsListForMap.get(mid).getLatitude(), vehicleTrackingDetailsListForMap.get(mid).getLongitude());
			CameraPosition cameraPosition = new CameraPosition.Builder().target(mid_latlon).zoom(10).build();
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			// Dismisses the progress dialog shown by getVehicleTrail or by the more-details click.
			if (progressBar != null)
				progressBar.dismiss();
		}
	}

}
