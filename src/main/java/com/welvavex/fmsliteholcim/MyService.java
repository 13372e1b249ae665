/*
 * Runs one safety-event check per start. It builds an encrypted request from the saved user and
 * transporter ids, sends it asynchronously, and on a successful non-empty reply hands the vehicle
 * list to notifySafetyEvents. The notification's PendingIntent carries that list as an extra to
 * NotificationNewActivity. Apart from its constants, the service keeps no state between starts.
 */
package com.welvavex.fmsliteholcim;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.welvavex.fmsliteholcim.activities.NotificationNewActivity;
import com.welvavex.fmsliteholcim.entity.RequestVO;
import com.welvavex.fmsliteholcim.entity.SafetyData;
import com.welvavex.fmsliteholcim.entity.SafetyResponse;
import com.welvavex.fmsliteholcim.utils.EncryptData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Started by the dashboard while safety events are on. Each start fetches the safety-event counts
 * of the signed-in user and transporter, and when vehicles have events it posts a notification
 * that opens NotificationNewActivity with their list.
 */
public class MyService extends Service {

    /**
     * On Android 8 and above the channel is registered before posting, and the builder must use
     * this same id for the notification to appear.
     */
    private static final String CHANNEL_ID = "safety_events";
    /**
     * A fixed id, so each new post replaces the previous safety notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sharedPreferences = getSharedPreferences("FMSLite_ITL_SHARED_PREF", Context.MODE_PRIVATE);
        RequestVO requestVO = new RequestVO();
        try {
            // Both ids are read from the shared preferences, empty when missing, and encrypted
            // before sending. If encryption throws, the remaining setters in this block are
            // skipped and the request is still sent.
            requestVO.setUserId(EncryptData.encrypt(sharedPreferences.getString("clientID", "")));
            requestVO.setTransporterId(EncryptData.encrypt(sharedPreferences.getString("usergroup", "")));
            requestVO.setIsEncrypted(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiInterface apiService = ApiClient.getFMSServices().create(ApiInterface.class);
        apiService.getSafetyEventCountNew(requestVO).enqueue(new Callback<SafetyResponse>() {
            @Override
            public void onResponse(Call<SafetyResponse> call, Response<SafetyResponse> response) {
                SafetyResponse safetyResponse = response.body();
                // Every check must pass before notifying: a body, a success status in any case, a
                // data object and a non-empty vehicle list. Any other reply, and any failure,
                // posts nothing.
                if (safetyResponse != null && safetyResponse.getStatus().equalsIgnoreCase("success")
                        && safetyResponse.getData() != null && safetyResponse.getData().getVehicleSafetyCount() != null
                        && safetyResponse.getData().getVehicleSafetyCount().size() > 0) {
                    notifySafetyEvents(safetyResponse.getData().getVehicleSafetyCount());
                }
            }

            @Override
            public void onFailure(Call<SafetyResponse> call, Throwable t) {
            }
        });
        // If the system kills the service it does not recreate it; the next check waits for the
        // next start.
        return START_NOT_STICKY;
    }

    private void notifySafetyEvents(List<SafetyData> safetyDataList) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Safety Events", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, NotificationNewActivity.class);
        // The list is copied into an ArrayList, which is Serializable, so it can travel through
        // putExtra(String, Serializable).
        intent.putExtra("list", new ArrayList<>(safetyDataList));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the latest list rather than an older one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle("Safety Events")
                .setContentText(safetyDataList.size() + " vehicle(s) have safety events")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
