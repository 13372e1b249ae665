package com.welvavex.fmsliteholcim;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. The server addresses are settings: the system properties
 * FMS_URL_SETTING and SR_PORTAL_URL_SETTING, with the portal host as their default.
 */
public class ApiClient {

    public static final String FMS_URL_SETTING = "fms.services.url";
    public static final String SR_PORTAL_URL_SETTING = "srportal.services.url";

    public static Retrofit getFMSServices() {
        return build(System.getProperty(FMS_URL_SETTING, "https://fleet-portal.example/fms/"));
    }

    public static Retrofit getSRPortalServices() {
        return build(System.getProperty(SR_PORTAL_URL_SETTING, "https://fleet-portal.example/srportal/"));
    }

    /**
     * Scheme and host of the FMS server, for the screens that write their URLs themselves.
     */
    public static String getServerRoot() {
        Uri uri = Uri.parse(getFMSServices().baseUrl().toString());
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    private static Retrofit build(String baseUrl) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Callbacks run on the main thread, as the screens expect.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
