package com.welvavex.fmsliteholcim.utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * Computes a point at a fraction between a and b. A fraction of 0 gives a and a fraction of 1
 * gives b.
 */
public interface LatLngInterpolator {


    public LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * This interpolates latitude and longitude directly, so crossing the 180th meridian goes the
     * long way round.
     */
    class Linear implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {

            // (a.latitude,a.longitude) --(b.latitude,b.longitude) => Transform to linearized coordinates
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
           return new LatLng(lat, lng);
        }
    }

    /**
     * Linear interpolator that takes the shorter way across the 180th meridian.
     */
    class LinearFixed implements LatLngInterpolator {


        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {

            // (a.latitude,a.longitude) --(b.latitude,b.longitude) => Transform to linearized coordinates

            final double latDiff = b.latitude - a.latitude;
            final double lngDiff = b.longitude - a.longitude;


            final double lat = (latDiff) * fraction + a.latitude;

            // wrap the longitude difference when it exceeds half a turn
            final double lng;

            // When the difference exceeds 180°, one full turn is removed toward zero. For example,
            // going from 170 to -170 gives a difference of -340, which becomes 20, so the path
            // crosses 180. The resulting longitude can fall outside [-180, 180].
            if (Math.abs(lngDiff) > 180) {
                lng = (lngDiff - Math.signum(lngDiff) * 360) * fraction + a.longitude;
            } else {
                lng = (lngDiff) * fraction + a.longitude;
            }

            return new LatLng(lat, lng);

        }
    }

    /**
     * Spherical linear interpolation along the great circle between two points.
     */

    class Spherical implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double fromLat = Math.toRadians(a.latitude);
            double fromLng = Math.toRadians(a.longitude);
            double toLat = Math.toRadians(b.latitude);
            double toLng = Math.toRadians(b.longitude);
            double cosFromLat = Math.cos(fromLat);
            double cosToLat = Math.cos(toLat);

            // Computes Spherical interpolation coefficients.
            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = Math.sin(angle);
            // For nearly identical points, or antipodal points, sin(angle) is about 0 and would
            // blow up dA and dB, so a is returned instead.
            if (sinAngle < 1E-6) {
                return a;
            }
            // These are the slerp weights. At a fraction of 0, dA is 1 and dB is 0. At a fraction
            // of 1, dA is 0 and dB is 1.
            double dA = Math.sin((1 - fraction) * angle) / sinAngle;
            double dB = Math.sin(fraction * angle) / sinAngle;

            // Converts from polar to vector and interpolate.
            double x = dA * cosFromLat * Math.cos(fromLng) + dB * cosToLat * Math.cos(toLng);
            double y = dA * cosFromLat * Math.sin(fromLng) + dB * cosToLat * Math.sin(toLng);
            double z = dA * Math.sin(fromLat) + dB * Math.sin(toLat);

            // Converts interpolated vector back to polar.
            double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
            double lng = Math.atan2(y, x);
            return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
        }

        /**
         * Returns the central angle in radians between two points given in radians.
         */
        private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng) {
            // Haversine's formula
            double dLat = fromLat - toLat;
            double dLng = fromLng - toLng;
            double h = hav(dLat) + Math.cos(fromLat) * Math.cos(toLat) * hav(dLng);
            // The result ranges from 0 to π, since h stays within [0, 1] when the inputs are
            // valid.
            return 2 * Math.asin(Math.sqrt(h));
        }

        /**
         * Returns hav() of an angle given in radians.
         */
        private double hav(double x) {
            double sinHalf = Math.sin(x * 0.5);
            return sinHalf * sinHalf;
        }
    }
}
