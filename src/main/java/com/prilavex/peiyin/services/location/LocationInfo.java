package com.prilavex.peiyin.services.location;

/**
 * A position with the city it lies in (the city name as the geocoder gives it, e.g. ending in
 * the word for "city").
 */
public class LocationInfo {
    private final double latitude;
    private final double lontitude;
    private final String city;

    public LocationInfo(double latitude, double lontitude, String city) {
        this.latitude = latitude;
        this.lontitude = lontitude;
        this.city = city;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLontitude() {
        return lontitude;
    }

    public String getCity() {
        return city;
    }
}
