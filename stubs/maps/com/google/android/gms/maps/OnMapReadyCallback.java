// Plain stand-in for Google Maps' OnMapReadyCallback: Google Play services are not available on these machines.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
