/*
 * One stored fix as read back by DatabaseManager.Since.
 */
package com.ixtevio.stride.plugin;

class BackgroundLatLon {
    public double latitude;
    public double longitude;
    public double time;
}
