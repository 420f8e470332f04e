/*
 * Holds one point of interest: an id, a name, a position as longitude and latitude, a radius and a
 * description. Every field is boxed, so any of them may be null.
 */
package com.belnezo.lbs.orm;

/**
 * 兴趣点（POI）
 */
public class PoiDetail {
    private final String id;
    private final String name;
    private final Double lon;
    private final Double lat;
    private final Double radius;
    private final String desc;

    public PoiDetail(String id, String name, Double lon, Double lat, Double radius, String desc) {
        this.id = id;
        this.name = name;
        this.lon = lon;
        this.lat = lat;
        this.radius = radius;
        this.desc = desc;
    }

    public Double getLon() {
        return lon;
    }

    public Double getLat() {
        return lat;
    }

    public Double getRadius() {
        return radius;
    }

    /**
     * The SDK test reads this value back to tell which point was reached or left.
     */
    public String getDesc() {
        return desc;
    }
}
