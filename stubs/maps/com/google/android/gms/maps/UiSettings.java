// Plain stand-in for Google Maps' UiSettings: Google Play services are not available on these machines; it only
// keeps the flags the app sets.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
