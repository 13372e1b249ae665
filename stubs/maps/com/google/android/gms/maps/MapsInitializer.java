// Plain stand-in for Google Maps' MapsInitializer: Google Play services are not available on these machines, so
// there is nothing to initialize.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
