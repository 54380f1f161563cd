/*
 * Plain holder for the coordinates serialized into a location result.
 */
package com.common.hatom.plugin.location;

public class LocationBean {

    public double latitude;
    public double longitude;

}
