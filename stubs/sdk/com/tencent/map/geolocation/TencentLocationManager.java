// A stand-in for the Tencent location SDK, which cannot be had here: it hands the listener the last
// fix of Android's own LocationManager (GPS, else network), once per request, on the main thread.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class TencentLocationManager {

    /** Error code sent when Android has no fix from either provider. */
    public static final int ERROR_NO_FIX = 404;

    private static TencentLocationManager sInstance;
    private final Context mContext;
    private final LocationManager mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private TencentLocationManager(Context context) {
        mContext = context;
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new TencentLocationManager(app);
        }
        return sInstance;
    }

    /** Posts one delivery to the main thread; the fix is read when it runs. Returns 0 (accepted). */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        // onStatusUpdate is never called here, unlike the real SDK, which reports provider status
        // changes.
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                Location fix = mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (fix == null) {
                    fix = mManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (fix == null) {
                    listener.onLocationChanged(null, ERROR_NO_FIX, "no location fix");
                } else {
                    listener.onLocationChanged(new Fix(fix.getLatitude(), fix.getLongitude()),
                            TencentLocation.ERROR_OK, "OK");
                }
            }
        }, listener, SystemClock.uptimeMillis());
        // Always 0 here, even without a fix or permission; the real SDK returns a nonzero code
        // when it cannot start.
        return 0;
    }

    /** Drops a delivery not yet made to this listener. */
    public void removeUpdates(TencentLocationListener listener) {
        mHandler.removeCallbacksAndMessages(listener);
    }

    private static final class Fix implements TencentLocation {
        private final double mLat;
        private final double mLng;

        Fix(double lat, double lng) {
            mLat = lat;
            mLng = lng;
        }

        @Override
        public double getLatitude() {
            return mLat;
        }

        @Override
        public double getLongitude() {
            return mLng;
        }

        /** No geocoding here: the address is the plain "lat,lng" text. */
        @Override
        public String getAddress() {
            return mLat + "," + mLng;
        }
    }
}
