/*
 * Looks up the device's position without asking for location updates. getLocationInfo picks the
 * newest last-known fix across the enabled providers on the calling thread. It then looks up that
 * fix's city on a new thread and posts the result to the listener through a main-looper Handler.
 * With no permission or no fix, the listener gets a null time and null info; a geocoder failure
 * only leaves the city null.
 */
package com.prilavex.peiyin.services.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.view.CLog;

import java.util.List;
import java.util.Locale;

/**
 * Finds where the device is through Android's location service: the newest last-known position
 * of the enabled providers, and its city from the geocoder. The answer goes to the listener on the
 * main thread.
 */
public class BDLocation {
    private static final String TAG = "BDLocation";
    private final OnLocationListener listener;
    /**
     * Because this Handler is bound to the main looper, the listener runs on the UI thread
     * whichever thread did the work.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BDLocation(OnLocationListener listener) {
        this.listener = listener;
    }

    /**
     * @param once the position is looked up once, from what the providers last knew
     */
    public void getLocationInfo(boolean once) {
        final Context context = IShowDubbingApplication.getInstance();
        // The provider scan runs synchronously before the thread starts; only the geocoder lookup,
        // which may block on the network, runs off the calling thread.
        final Location location = lastKnownLocation(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no fix there is nothing to look up, so info stays null.
                final LocationInfo info = location == null ? null
                        : new LocationInfo(location.getLatitude(), location.getLongitude(),
                        cityOf(context, location));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The time is the fix's getTime value, in milliseconds since the epoch, as
                        // a decimal string.
                        listener.onLocationInfoCallback(
                                location == null ? null : String.valueOf(location.getTime()), info);
                    }
                });
            }
        }).start();
    }

    private Location lastKnownLocation(Context context) {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers, and each one's cached fix is
            // compared.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the newest fix: with gps at time 1000 and network at 1500, the network fix
                // wins. On equal times, the first one found stays.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without permission the scan stops, and whatever was found before the exception is
            // returned, or null.
            CLog.e(TAG, "no location permission: " + e);
        }
        return best;
    }

    private String cityOf(Context context, Location location) {
        try {
            // Asks for at most one address for these coordinates, in the device's locale.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                // getLocality can itself be null when the address has no city.
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            // Any exception from the lookup, such as an IOException, is logged and gives a null
            // city.
            CLog.e(TAG, "geocoder: " + e);
        }
        return null;
    }
}
