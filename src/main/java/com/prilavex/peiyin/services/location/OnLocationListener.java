package com.prilavex.peiyin.services.location;

/**
 * Told once per BDLocation.getLocationInfo call; locationInfo is null when no position is known.
 */
public interface OnLocationListener {
    void onLocationInfoCallback(String time, LocationInfo locationInfo);
}
