/*
 * Mutable bean of string fields for one POI entry, filled field by field through setters; only
 * radius and desc can be read back.
 */
package com.example.tooth;

/**
 * POI列表第一项的各字段
 */
public class SDKJson {
    private String id;
    private String name;
    /**
     * Coordinates stay as text here, unlike the Double fields of PoiDetail.
     */
    private String lon;
    private String lat;
    private String radius;
    private String desc;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
