// Plain stand-in for Google Maps' UiSettings: Google Play services are not available on these machines; it only
// takes the flags the app sets.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
