// Plain stand-in for Google Maps' CameraUpdate: Google Play services are not available on these machines; it
// holds the camera position the map moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
