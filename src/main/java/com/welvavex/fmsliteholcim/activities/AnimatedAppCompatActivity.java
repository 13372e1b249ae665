/*
 * Gives the toolbar screens shared helpers: opening a location in Google Maps, calling a driver,
 * and checking the network before a server call. A call starts at callDriver, which stores the
 * number in a field and hands off to makeCall. On Android M and later, makeCall asks for
 * CALL_PHONE when it is missing, and the answer comes back through onRequestPermissionsResult.
 * That callback then dials through canCall, using the stored number.
 */
package com.welvavex.fmsliteholcim.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.welvavex.fmsliteholcim.utils.AndroidHelper;

/**
 * Base of the toolbar screens: the connection check before a server call, and the driver call and
 * map intents that the dashboard and the vehicle list share.
 */
public class AnimatedAppCompatActivity extends AppCompatActivity {

    /**
     * Number for the pending call, kept in a field because the permission answer arrives later in
     * a separate callback.
     */
    String phoneNumber;
    /**
     * Request code that ties the CALL_PHONE permission answer back to onRequestPermissionsResult.
     */
    int PERMISSION_CALL = 123;

    public void showMap(Double lat, Double lng, String lastLocation) {
        try{
            String map = "geo:0,0?q="+lat+","+lng+"("+lastLocation+")";
            // lastLocation must not be null, since equalsIgnoreCase is called on it; a null ends
            // in the catch below, with the maps toast. For the unknown-location text, a plain maps
            // URL with only the coordinates replaces the labelled geo URI.
            Uri gmmIntentUri =
                    Uri.parse((lastLocation.equalsIgnoreCase("Location is unknown")
                            ? "http://maps.google.com/maps?q="+lat+","+lng : map));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Pinning the package means a phone without Google Maps gets an exception from
            // startActivity, which the catch turns into a toast.
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        }catch (Exception e){
            Toast.makeText(this,"Google map in your phone is having issue to open",Toast.LENGTH_SHORT).show();
        }
    }
    private void canCall(){
        if(phoneNumber != null && !phoneNumber.isEmpty()){
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));
            try{
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission, nothing happens and no message is shown.
                    return;
                }
                startActivity(callIntent);
            }catch (ActivityNotFoundException e){
                Toast.makeText(this, "Application Not found to make call", Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void callDriver(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        makeCall();
    }

    private void makeCall(){
        // Below Android M, permissions are granted at install time, so the call goes straight to
        // canCall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},PERMISSION_CALL);
        }
        else{
            canCall();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == PERMISSION_CALL){
            // An empty result array means the request was cancelled, so no call is made.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                canCall();
            }
        }
    }

    /**
     * True when a network is connected; otherwise a toast says so.
     */
    public boolean checkConnection() {
        if (AndroidHelper.isNetworkAvailable(this)) {
            return true;
        }
        Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show();
        return false;
    }
}
