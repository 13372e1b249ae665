/*
 * Fetches the previous intimation records for the user id passed as the first argument and shows
 * them in a RecyclerView, or a no-records text when the reply has no data. The same request, an
 * encrypted user id with the encrypted flag set to 1, is built and sent from three triggers: view
 * creation, a pull-to-refresh gesture and a broadcast whose action is "Refresh".
 * getIntimationRecords sends it asynchronously, and its callback installs a new adapter, so each
 * successful reply replaces the whole list. The receiver registered in onCreateView is removed in
 * onDestroyView.
 */
package com.welvavex.fmsliteholcim.activities.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvavex.fmsliteholcim.ApiClient;
import com.welvavex.fmsliteholcim.ApiInterface;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.adapters.SearchAdapter;
import com.welvavex.fmsliteholcim.entity.CumulativeDistanceRequest;
import com.welvavex.fmsliteholcim.entity.IntimationViewData;
import com.welvavex.fmsliteholcim.entity.IntimationViewResponse;
import com.welvavex.fmsliteholcim.utils.AndroidHelper;
import com.welvavex.fmsliteholcim.utils.EncryptData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreviousIntimationFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate; renaming one side alone makes onCreate read
     * null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private RecyclerView rvIntimations;
    private TextView txtNofound;
    private View view;
    private ProgressDialog progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SearchAdapter searchAdapter;
    /**
     * Holds the list from the last successful reply; each reply replaces it rather than adding to
     * it.
     */
    private List<IntimationViewData> intimationViewDataList;
    private BroadcastReceiver broadcastReceiver;
    private TextView txtIDate;

    /**
     * Arguments go through a Bundle rather than constructor fields because the system recreates
     * fragments with the empty constructor and restores only the arguments Bundle.
     */
    public static PreviousIntimationFragment newInstance(String param1, String param2) {
        PreviousIntimationFragment fragment = new PreviousIntimationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PreviousIntimationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam1 stays null, and that null is what every request passes to
        // EncryptData.encrypt.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bindView must run before the receiver is registered or the first fetch starts, because
        // the callbacks write to swipeRefreshLayout, rvIntimations and txtNofound.
        view = inflater.inflate(R.layout.fragment_previous_intimation, container, false);
        bindView(view);
        // Matches only broadcasts whose action is exactly "Refresh"; the extra read below uses the
        // same name.
        IntentFilter intentFilter = new IntentFilter("Refresh");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A matching broadcast must carry a string extra named "Refresh"; without extras
                // or without that extra, these calls throw a NullPointerException before any fetch
                // starts.
                String action = intent.getExtras().getString("Refresh");
                if (action.equalsIgnoreCase("1")) {

                }

                // The fetch runs whatever the extra's value is, so every matching broadcast
                // reloads the list.
                if (AndroidHelper.isNetworkAvailable(getContext())) {
                    CumulativeDistanceRequest request = new CumulativeDistanceRequest();
                    try {
                        request.setIsEncrypted(1);
                        // If encryption throws, the exception is only printed and the request is
                        // still sent without a user id.
                        request.setUserId(EncryptData.encrypt(mParam1));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getIntimationRecords(request);
                } else {
                    Toast.makeText(getContext(), "Internet Not Availabel", Toast.LENGTH_SHORT).show();
                }

                Log.d("refresh:", "" + intent.getExtras().getString("Refresh"));


            }
        };
        // The receiver is registered on every view creation and unregistered in onDestroyView, so a
        // recreated view holds the only one.
        getContext().registerReceiver(broadcastReceiver, intentFilter);

        // Initial load; it runs on every view creation, so coming back to a recreated view fetches
        // the list again.
        if (AndroidHelper.isNetworkAvailable(getContext())) {
            CumulativeDistanceRequest request = new CumulativeDistanceRequest();
            try {
                request.setIsEncrypted(1);
                request.setUserId(EncryptData.encrypt(mParam1));

            } catch (Exception e) {
                e.printStackTrace();
            }
            getIntimationRecords(request);
        } else {
            Toast.makeText(getContext(), "Internet Not Availabel", Toast.LENGTH_SHORT).show();
        }


        return view;
    }


    private void bindView(View view) {

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        rvIntimations = view.findViewById(R.id.rvIntimations);
        txtNofound = view.findViewById(R.id.txtNoRecords);
        // A RecyclerView lays out nothing without a layout manager; this one gives a single
        // vertical column.
        rvIntimations.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**
         * Listener for refresh event
         */
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Builds the same request as onCreateView and the receiver; the spinner started by
                // the gesture is stopped only in the callbacks of getIntimationRecords.
                if (AndroidHelper.isNetworkAvailable(getContext())) {
                    CumulativeDistanceRequest request = new CumulativeDistanceRequest();
                    try {
                        request.setIsEncrypted(1);
                        request.setUserId(EncryptData.encrypt(mParam1));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getIntimationRecords(request);
                } else {
                    Toast.makeText(getContext(), "Internet Not Availabel", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Sends the request asynchronously and fills the list in the callback; the callback touches
     * views, which stay set if the fragment is detached before the reply arrives, and the adapter
     * does not keep the (then null) context it is given.
     */
    private void getIntimationRecords(CumulativeDistanceRequest request) {

        // The flag is set again here, so a caller that leaves it out still sends 1.
        request.setIsEncrypted(1);


        // A new service proxy is created from ApiClient's Retrofit instance on every fetch.
        ApiInterface apiInterface = ApiClient.getFMSServices().create(ApiInterface.class);
        Log.d("intmv body:", "" + new Gson().toJson(request));
        Call<IntimationViewResponse> call = apiInterface.getPreviousIntimations(request);
        // call.request() builds the HTTP request for logging without sending it; enqueue below
        // does the sending.
        Log.d("intmv req:", "" + call.request().url());
        // On Android, Retrofit delivers these callbacks on the main thread, which is why they
        // touch views directly.
        call.enqueue(new Callback<IntimationViewResponse>() {
            @Override
            public void onResponse(Call<IntimationViewResponse> call, Response<IntimationViewResponse> response) {

                // Every answer stops the refresh spinner, whatever its body holds.
                swipeRefreshLayout.setRefreshing(false);
                // Retrofit gives a null body for non-2xx replies, so such replies leave the screen
                // as it was.
                IntimationViewResponse intimationViewResponse = response.body();
                System.out.println("intm message : " + (intimationViewResponse != null ? intimationViewResponse.getStatus() : null));
                if (intimationViewResponse != null) {

                    // The comparison ignores case, so "SUCCESS" also counts; any other status
                    // changes nothing on screen.
                    if (intimationViewResponse.getStatus().equalsIgnoreCase("success")) {

                        // A non-null but empty list takes this branch and shows an empty
                        // RecyclerView, not the no-records text.
                        if (intimationViewResponse.getData() != null) {
                            txtNofound.setVisibility(View.GONE);
                            rvIntimations.setVisibility(View.VISIBLE);
                            intimationViewDataList = new ArrayList<>();
                            intimationViewDataList = intimationViewResponse.getData();
                            searchAdapter = new SearchAdapter(getContext(), intimationViewDataList);
                            rvIntimations.setAdapter(searchAdapter);
                        } else {
                            // Only a null data field shows the no-records text.
                            txtNofound.setVisibility(View.VISIBLE);
                            rvIntimations.setVisibility(View.GONE);

                        }

                    }

                }
            }

            @Override
            public void onFailure(Call<IntimationViewResponse> call, Throwable t) {
                // onFailure covers network errors and errors raised while handling the reply, not
                // HTTP error codes, which arrive in onResponse.
                swipeRefreshLayout.setRefreshing(false);
                Log.d("report v error:", "" + t.getMessage());
                // The view's context stays set once the fragment is detached, unlike getContext().
                Toast.makeText(view.getContext(), "Connection problem ! Try again later.", Toast.LENGTH_LONG).show();


            }
        });

    }

    @Override
    public void onDestroyView() {
        // Clearing the field after unregistering means a repeated call skips unregistering, which
        // would otherwise throw IllegalArgumentException for a receiver that is no longer
        // registered.
        if (broadcastReceiver != null) {
            getContext().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroyView();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
