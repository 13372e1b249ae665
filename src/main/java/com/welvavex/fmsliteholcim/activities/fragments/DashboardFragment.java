/*
 * Shows a fleet dashboard of vehicle counts (total, on-trip, untracked, moving, idle and NRD) as
 * text labels and five animated pie views. onCreateView inflates the layout and wires the click
 * handlers. A caller then passes a RequestVO to getVehicleCounts, which clears the counts, shows a
 * blocking progress dialog and queues a Retrofit request. A successful reply is mapped to
 * VehicleTrackingCounts and handed to setDashboardData, which stores the counts in fields,
 * computes percentages and animates the pies. The click handlers read those count fields and the
 * transporter id saved from the request, then open DriverListActivity with a type string.
 * getVehicleCounts must run after onCreateView, because it uses the dialog and pie views created
 * there.
 */
package com.welvavex.fmsliteholcim.activities.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.ApiInterface;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.DriverListActivity;
import com.welvavex.fmsliteholcim.activities.custom_view.PieView;
import com.welvavex.fmsliteholcim.activities.custom_view.animation.PieAngleAnimation;
import com.welvavex.fmsliteholcim.entity.RequestVO;
import com.welvavex.fmsliteholcim.entity.Result;
import com.welvavex.fmsliteholcim.entity.Transporter;
import com.welvavex.fmsliteholcim.entity.VehicleTrackingCounts;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends Fragment {

	private SharedPreferences sharedPreferences;

	private ScrollView ScrollView01;
	private ImageView dashboard_map_view;
	private boolean flag = true;
	private Button btn_all_vehicle_count;
	private PieView animatedPie0;
	private Context context;
	private TextView txtAllVehCount;
	private TextView txtMovingCount;
	private TextView txtIdleCount;
	private TextView txtNWCount;
	private List<Transporter> transporterList;
	private ProgressDialog progressBar;
	private String client_id;
	private String mobile;
	private PieView animatedPie1, animatedPie2, animatedPie3, animatedPie4;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	private Transporter transporter;
	/**
	 * Latest counts from the server: getVehicleCounts resets them to 0 and setDashboardData fills
	 * them. Click handlers pass them as selectedCount, and the pie handlers also use them to
	 * decide whether to react.
	 */
	private  int untrackedCount = 0;
	private int totalCount = 0;
	private int movingCount = 0;
	private int stoppedCount = 0;
	private int nrdCount = 0,onTripCount=0;
	private boolean mIsRunning;
	private  int mInterval =  60000; // 60 seconds
	/**
	 * Used only to timestamp the log lines around the request and the UI update.
	 */
	private SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Copied from the request in getVehicleCounts and null until that first runs; every click
	 * handler writes this value as the transporterId extra, replacing the initial "0".
	 */
	private String transporterIdEncrypted;
	Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both references are taken once, at creation; the progress dialog, the toasts and the
		// title update all use them.
		context = getActivity();
		activity = getActivity();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// setUserVisibleHint may be called before onCreate has set activity, so the null check
		// skips the title in that case.
		if (isVisibleToUser  && activity != null) {
			activity.setTitle(  "Dashboard" );
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View fragmentView = inflater.inflate(R.layout.fragment_dashboard, container, false);
		ScrollView01 = (ScrollView) fragmentView.findViewById(R.id.ScrollView01);
		dashboard_map_view = (ImageView)fragmentView.findViewById(R.id.dashboard_map_view);
		btn_all_vehicle_count=(Button)fragmentView.findViewById(R.id.btn_all_vehicle_count);

		// Created cancelable here; getVehicleCounts switches it to non-cancelable before each
		// request.
		progressBar = new ProgressDialog(context);
		progressBar.setCancelable(true);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		ScrollView01.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent arg1) {
				hideKeyboard(view);

				// Returning false leaves the touch unconsumed, so the ScrollView still scrolls;
				// the listener only hides the soft keyboard on each touch.
				return false;
			}
		});

		// vehicle count labels
		txtAllVehCount = (TextView) fragmentView.findViewById(R.id.txtAllVehCount);

		txtMovingCount = (TextView) fragmentView.findViewById(R.id.txtmoVehCount);
		txtIdleCount = (TextView) fragmentView.findViewById(R.id.txtidVehCount);
		txtNWCount = (TextView) fragmentView.findViewById(R.id.txtnVehCount);
		// One intent is shared by every tile and pie listener; each click puts its own type,
		// transporterId and selectedCount.
		Intent intent1 = new Intent(getActivity(), DriverListActivity.class);
		intent1.putExtra("transporterId", "0");

		LinearLayout layoutTotal = (LinearLayout) fragmentView.findViewById(R.id.ll_total);
		LinearLayout layoutMoving = (LinearLayout) fragmentView.findViewById(R.id.ll_moving);
		LinearLayout layoutIdle = (LinearLayout) fragmentView.findViewById(R.id.ll_idle);
		LinearLayout layoutNw=(LinearLayout)fragmentView.findViewById(R.id.ll_nw);

		dashboard_map_view.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The parent fragment must be a DashboardHomeFragment: any other parent throws
				// ClassCastException, and no parent makes setTab throw NullPointerException.
				DashboardHomeFragment dashboardHomeFragment=(DashboardHomeFragment)getParentFragment();
				dashboardHomeFragment.setTab(1);
			}
		});

		btn_all_vehicle_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button and tile handlers open the list even when their count is 0, unlike
				// the pie handlers below, which ignore a click on a zero count.
				intent1.putExtra("transporterId", transporterIdEncrypted);
				intent1.putExtra("type", "All");
				intent1.putExtra("selectedCount", totalCount);
				startActivity(intent1);
			}
		});

		layoutMoving.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the same type and count as the moving pie handler, so both targets open
				// the same list; the idle tile and idle pie pair up the same way.
				intent1.putExtra("transporterId", transporterIdEncrypted);
				intent1.putExtra("type", "Moving");
				intent1.putExtra("selectedCount", movingCount);
				startActivity(intent1);
			}
		});

		layoutIdle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent1.putExtra("transporterId", transporterIdEncrypted);
				intent1.putExtra("type", "Idle");
				intent1.putExtra("selectedCount", stoppedCount);
				startActivity(intent1);
			}
		});

		layoutNw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent1.putExtra("transporterId", transporterIdEncrypted);
				intent1.putExtra("type", "NRD");
				intent1.putExtra("selectedCount", nrdCount);
				startActivity(intent1);
			}
		});



		// Only pies 0 and 2 get titles here; getVehicleCounts sets the titles of all five, and pie
		// 1 alone gets a title size.
		animatedPie0 = (PieView) fragmentView.findViewById(R.id.animated_pie_view_0);
		animatedPie0.setPercentageBackgroundColor(getResources().getColor(R.color.redish));
		animatedPie0.setInnerTextVisibility(View.VISIBLE);
		animatedPie0.setTitleText("Ontrip Vehicles");
		animatedPie0.setTitleTextVisibility(View.VISIBLE);

		animatedPie1 = (PieView) fragmentView.findViewById(R.id.animated_pie_view_1);
		animatedPie1.setPercentageBackgroundColor(getResources().getColor(R.color.lightBlue));
		animatedPie1.setInnerTextVisibility(View.VISIBLE);

		animatedPie2 = (PieView) fragmentView.findViewById(R.id.animated_pie_view_2);
		animatedPie2.setPercentageBackgroundColor(getResources().getColor(R.color.green));
		animatedPie2.setInnerTextVisibility(View.VISIBLE);
		animatedPie2.setTitleText("Moving Vehicles");
		animatedPie2.setTitleTextVisibility(View.VISIBLE);

		animatedPie3 = (PieView) fragmentView.findViewById(R.id.animated_pie_view_3);
		animatedPie3.setPercentageBackgroundColor(getResources().getColor(R.color.yellow));
		animatedPie3.setInnerTextVisibility(View.VISIBLE);
		animatedPie4 = (PieView) fragmentView.findViewById(R.id.animated_pie_view_4);
		animatedPie4.setPercentageBackgroundColor(getResources().getColor(R.color.red));
		animatedPie4.setInnerTextVisibility(View.VISIBLE);
		// These divider-colored backgrounds last only until getVehicleCounts gives each pie its
		// own pie_ color.
		animatedPie0.setMainBackgroundColor(getResources().getColor(R.color.contentDividerLine));
		animatedPie1.setMainBackgroundColor(getResources().getColor(R.color.contentDividerLine));
		animatedPie2.setMainBackgroundColor(getResources().getColor(R.color.contentDividerLine));
		animatedPie3.setMainBackgroundColor(getResources().getColor(R.color.contentDividerLine));
		animatedPie4.setMainBackgroundColor(getResources().getColor(R.color.contentDividerLine));
		animatedPie1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A zero count means either no such vehicles or no reply yet, since
				// getVehicleCounts clears the counts before each request; in both cases the click
				// does nothing.
				if(untrackedCount!=0) {
					intent1.putExtra("transporterId", transporterIdEncrypted);
					intent1.putExtra("type", "Untracked");
					intent1.putExtra("selectedCount", untrackedCount);
					startActivity(intent1);

				}
			}
		});

		animatedPie0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onTripCount!=0) {
					intent1.putExtra("transporterId", transporterIdEncrypted);
					intent1.putExtra("type", "Ontrip");
					intent1.putExtra("selectedCount", onTripCount);
					startActivity(intent1);

				}
			}
		});

		animatedPie2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(movingCount!=0) {
					intent1.putExtra("transporterId", transporterIdEncrypted);
					intent1.putExtra("type", "Moving");
					intent1.putExtra("selectedCount", movingCount);
					startActivity(intent1);

				}
			}
		});

		animatedPie3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(stoppedCount!=0) {
					intent1.putExtra("transporterId", transporterIdEncrypted);
					intent1.putExtra("type", "Idle");
					intent1.putExtra("selectedCount", stoppedCount);
					startActivity(intent1);

				}
			}
		});

		animatedPie4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(nrdCount!=0) {
					intent1.putExtra("transporterId", transporterIdEncrypted);
					intent1.putExtra("type", "NRD");
					intent1.putExtra("selectedCount", nrdCount);
					startActivity(intent1);

				}
			}
		});

		return fragmentView;
	}

	public void getVehicleCounts(final RequestVO requestVO){

		transporterIdEncrypted = requestVO.getTransporterId();

		// Prints the request as JSON to standard output before the encryption flag is set; the
		// req2 log below shows it after.
		System.out.println("Vehicle COunt : "+new Gson().toJson(requestVO));

		requestVO.setIsEncrypted(1);
		// Clearing before the call means a failure, a non-success status or empty data leaves
		// every count at 0, so the pie handlers ignore clicks.
		untrackedCount = 0;
		totalCount = 0;
		movingCount = 0;
		stoppedCount = 0;
		nrdCount = 0;
		onTripCount = 0;

		progressBar.setMessage(getContext().getString(R.string.loading));
		progressBar.setCancelable(false);
		progressBar.show();

		// A new service proxy is built on each call from the instance that
		// ApiClient.getFMSServices returns.
		ApiInterface apiService =
				ApiClient.getFMSServices().create(ApiInterface.class);

		Log.d("**--Requ", requestVO.toString());
		Log.d("**--Webservice hit",sdf.format(new Date()));
		Call<Result> vehicleCount = apiService.getVehicleCounts(requestVO);

		// request() only builds the HTTP request, without sending it, so its URL and headers can
		// be logged before enqueue.
		Log.d("req:",vehicleCount.request().url()+"");
		Log.d("req1:",vehicleCount.request().headers()+"");
		Log.d("req2:",new Gson().toJson(requestVO));

		// enqueue returns immediately and the reply comes later through the callback, so the pie
		// reset below runs before any answer is applied.
		vehicleCount.enqueue(new Callback<Result>() {
			@Override
			public void onResponse(Call<Result> call, Response<Result> response) {
				Log.d("**--Webservice response",sdf.format(new Date()));
				Result result = response.body();

				// Every answer dismisses the dialog, which was made non-cancelable before the call;
				// on success with no data the counts stay cleared.
				if(result!=null && result.getStatus().equalsIgnoreCase("success")) {
					progressBar.dismiss();

					// Data that is null or equal to "" skips parsing, so the pies keep the zeros
					// drawn right after the request.
					if(result.getData() != null && !"".equals(result.getData())) {

						Gson gson = new Gson();
						VehicleTrackingCounts vehicleTrackingCounts = null;
						try {
							// The data field is turned into a JSON tree and then mapped onto
							// VehicleTrackingCounts; getAsJsonObject throws IllegalStateException
							// when data is not an object, and fromJson a JsonParseException when it
							// does not map; the catch takes both and shows a message.
							vehicleTrackingCounts = gson.fromJson(gson.toJsonTree(result.getData()).getAsJsonObject(), VehicleTrackingCounts.class);
							setDashboardData(vehicleTrackingCounts);
						} catch (java.lang.IllegalArgumentException | IllegalStateException | com.google.gson.JsonParseException e) {
							e.printStackTrace();
							Toast.makeText(context, "Something went wrong! Please re-open the app", Toast.LENGTH_LONG).show();
						}

					}

				}else{
					progressBar.dismiss();
					Toast toast = Toast.makeText(context, "Something went wrong! Please re-open the app",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0); // last two
					// are x,y position
					toast.show();
				}
			}

			@Override
			public void onFailure(Call<Result> call, Throwable t) {
				// Called when no usable reply arrives, for example on a network error; the dialog
				// closes and the counts stay at the zeros set before the call.
				progressBar.dismiss();
				Toast toast1 = Toast.makeText(context, "Connection problem ! Try again later.", Toast.LENGTH_LONG);
				toast1.show();
			}
		});


		// Runs right after queuing, while the counts are still 0, so each pie shows 0 with its own
		// color and title until setDashboardData redraws it.
		animatedPie0.setPercentage(0);
		animatedPie0.setInnerText(Integer.toString(onTripCount));
		animatedPie0.setTitleText("Ontrip Vehicles");
		animatedPie0.setMainBackgroundColor(getContext().getResources().getColor(R.color.pie_ontrip));

		animatedPie1.setPercentage(0);
		animatedPie1.setInnerText(Integer.toString(untrackedCount));
		animatedPie1.setTitleText("Untracked Vehicles");
		animatedPie1.setTitleTextSize(14);
		animatedPie1.setMainBackgroundColor(getContext().getResources().getColor(R.color.pie_untrack));

		animatedPie2.setPercentage(0);
		animatedPie2.setInnerText(Integer.toString(movingCount));
		animatedPie2.setTitleText("Moving Vehicles");
		animatedPie2.setMainBackgroundColor(getContext().getResources().getColor(R.color.pie_moving));

		animatedPie3.setPercentage(0);
		animatedPie3.setInnerText(Integer.toString(stoppedCount));
		animatedPie3.setTitleText("Idle Vehicles");
		animatedPie3.setMainBackgroundColor(getContext().getResources().getColor(R.color.pie_idle));

		animatedPie4.setPercentage(0);
		animatedPie4.setInnerText(Integer.toString(nrdCount));
		animatedPie4.setTitleText("NRD Vehicles");
		animatedPie4.setMainBackgroundColor(getContext().getResources().getColor(R.color.pie_nrd));

	}

	public void setDashboardData(VehicleTrackingCounts vehicleTrackingCount){

		// Closes the dialog whether or not the caller already did, so code that calls this method
		// directly also ends the loading state.
		progressBar.dismiss();

		// A null txtAllVehCount means onCreateView has not run; then nothing is stored or drawn,
		// and the counts keep the values they had.
		if (vehicleTrackingCount != null && txtAllVehCount!=null) {

			// Each count that is missing from the reply becomes 0.
			totalCount = vehicleTrackingCount.getTotalVehicles()!=null ?vehicleTrackingCount.getTotalVehicles():0;
			movingCount = vehicleTrackingCount.getRunning()!=null ?vehicleTrackingCount.getRunning():0;
			stoppedCount = vehicleTrackingCount.getStopped()!=null ?vehicleTrackingCount.getStopped():0;
			nrdCount = vehicleTrackingCount.getNrd()!=null ?vehicleTrackingCount.getNrd():0;
			untrackedCount = vehicleTrackingCount.getUntracked()!=null?vehicleTrackingCount.getUntracked() : 0;
			onTripCount=vehicleTrackingCount.getOnTrip()!=null ?vehicleTrackingCount.getOnTrip():0;

			btn_all_vehicle_count.setText("Total Vehicles : "+ Integer.toString(totalCount));
			txtAllVehCount.setText(Integer.toString(totalCount));
			txtMovingCount.setText(Integer.toString(movingCount));
			txtIdleCount.setText(Integer.toString(stoppedCount));
			txtNWCount.setText(Integer.toString(nrdCount));

			Float onTripPercent = 0f,untrackedPercent=0f,movingPercent=0f,stoppedPercent=0f,nrdPercent=0f, trackedPer = 100f;

			// percentages stay 0 when totalCount is 0
			try {
				// Integer division truncates before the cast: 3 untracked of 8 total gives 300 / 8
				// = 37, drawn as 37.0 and not 37.5.
				untrackedPercent = (float) ((untrackedCount * 100) / totalCount);
				movingPercent = (float) ((movingCount * 100) / totalCount);
				stoppedPercent = (float) ((stoppedCount * 100) / totalCount);
				nrdPercent = (float) ((nrdCount * 100) / totalCount);
				onTripPercent=(float)((onTripCount*100)/totalCount);

			} catch (java.lang.ArithmeticException e) {

			}

			animatedPie0.setPercentage(onTripPercent);
			animatedPie0.setInnerText(Integer.toString(onTripCount));

			animatedPie1.setPercentage(untrackedPercent);
			animatedPie1.setInnerText(Integer.toString(untrackedCount));

			animatedPie2.setPercentage(movingPercent);
			animatedPie2.setInnerText(Integer.toString(movingCount));

			animatedPie3.setPercentage(stoppedPercent);
			animatedPie3.setInnerText(Integer.toString(stoppedCount));

			animatedPie4.setPercentage(nrdPercent);
			animatedPie4.setInnerText(Integer.toString(nrdCount));

			// Each pie gets its own 3000 ms PieAngleAnimation, started right after its percentage
			// is set, so all five play together.
			PieAngleAnimation animationOnTrip = new PieAngleAnimation(animatedPie0);
			animationOnTrip.setDuration(3000);
			animatedPie0.startAnimation(animationOnTrip);

			PieAngleAnimation animation = new PieAngleAnimation(animatedPie1);
			animation.setDuration(3000);
			animatedPie1.startAnimation(animation);

			PieAngleAnimation animation1 = new PieAngleAnimation(animatedPie2);
			animation1.setDuration(3000);
			animatedPie2.startAnimation(animation1);

			PieAngleAnimation stopedAnimation = new PieAngleAnimation(animatedPie3);
			stopedAnimation.setDuration(3000);
			animatedPie3.startAnimation(stopedAnimation);

			PieAngleAnimation movingAnimation = new PieAngleAnimation(animatedPie4);
			movingAnimation.setDuration(3000);
			animatedPie4.startAnimation(movingAnimation);

		}
		// Logged even when nothing was drawn; compare it with the request and response timestamps
		// above to time the UI update.
		Log.d("**--Webserv response UI",sdf.format(new Date()));
	}

	/**
	 * Builds a new two-entry map with title under "name" and org under "purpose".
	 */
	private HashMap<String, String> putData(String title, String org) {
		HashMap<String, String> task = new HashMap<String, String>();
		task.put("name", title);
		task.put("purpose", org);
		return task;
	}

	public void hideKeyboard(View view) {
		// getActivity must be non-null, so this works only while the fragment is attached; the
		// view's window token picks the window whose soft keyboard is hidden, and flag 0 passes no
		// hide options.
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

}
