/*
 * Declares the HTTP calls as a Retrofit interface. Each annotation path is resolved against the
 * base URL of the Retrofit instance that creates it, each @Body argument is written as JSON by the
 * Gson converter, and each response is parsed into the declared type. A method only builds a Call;
 * nothing is sent until the caller runs enqueue or execute, and with ApiClient's executor the
 * enqueue callbacks arrive on the main thread.
 */
package com.welvavex.fmsliteholcim;

import com.welvavex.fmsliteholcim.entity.CumulativeDistanceRequest;
import com.welvavex.fmsliteholcim.entity.CumulativeDistanceResponse;
import com.welvavex.fmsliteholcim.entity.IntimationReqResponse;
import com.welvavex.fmsliteholcim.entity.IntimationViewResponse;
import com.welvavex.fmsliteholcim.entity.MobileAppVersion;
import com.welvavex.fmsliteholcim.entity.RequestVO;
import com.welvavex.fmsliteholcim.entity.Result;
import com.welvavex.fmsliteholcim.entity.SafetyResponse;
import com.welvavex.fmsliteholcim.entity.SafetySummaryResponse;
import com.welvavex.fmsliteholcim.entity.User;
import com.welvavex.fmsliteholcim.entity.VehicleTrailDetails;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The server calls. The FMS calls are reached through ApiClient.getFMSServices(), the version
 * check through ApiClient.getSRPortalServices().
 */
public interface ApiInterface {

    /**
     * The paths have no leading slash, so they are appended to the base URL's path: with base
     * .../fms/ this posts to .../fms/authenticateUser. A leading slash would resolve from the host
     * root instead.
     */
    @POST("authenticateUser")
    Call<Result> authenticateUser(@Body User user);

    @GET("getVersionUpdate")
    Call<List<MobileAppVersion>> getVersionUpdate();

    @POST("getTransporters")
    Call<Result> getTransporters(@Body RequestVO requestVO);

    @POST("getVehicleCounts")
    Call<Result> getVehicleCounts(@Body RequestVO requestVO);

    @POST("getVehicleTrackingDetails")
    Call<Result> getVehicleTrackingDetails(@Body RequestVO requestVO);

    @POST("getVehicles")
    Call<Result> getVehicles(@Body RequestVO requestVO);

    @POST("getSafetyEventCountNew")
    Call<SafetyResponse> getSafetyEventCountNew(@Body RequestVO requestVO);

    @POST("getVehicleTrailDetails")
    Call<Result> getVehicleTrailDetails(@Body VehicleTrailDetails vehicleTrailDetails);

    @POST("getVehicleTrailDistance")
    Call<Result> getVehicleTrailDistance(@Body VehicleTrailDetails vehicleTrailDetails);

    /**
     * The four report and intimation calls from here on send the same CumulativeDistanceRequest
     * body and differ only in path and response type.
     */
    @POST("getCumulativeDistanceReport")
    Call<CumulativeDistanceResponse> getCumulativeDitsnaceReport(@Body CumulativeDistanceRequest request);

    @POST("getSafetySummaryReport")
    Call<SafetySummaryResponse> getSafetySummaryReport(@Body CumulativeDistanceRequest request);

    @POST("sendIntimationRequest")
    Call<IntimationReqResponse> sendIntimationRequest(@Body CumulativeDistanceRequest request);

    @POST("getPreviousIntimations")
    Call<IntimationViewResponse> getPreviousIntimations(@Body CumulativeDistanceRequest request);
}
