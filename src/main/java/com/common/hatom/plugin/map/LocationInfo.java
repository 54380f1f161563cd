/*
 * Plain holder for a coordinate type plus latitude and longitude, all stored as unparsed strings.
 */
package com.common.hatom.plugin.map;

public class LocationInfo {
    public String coordType;
    public String latitude;
    public String longitude;
}
