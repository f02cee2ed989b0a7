/*
 * Plain holder for a device's name, image id and numeric id.
 */
package com.calledor.ac.remote.Models;

public class AcLgDevice {

    public String deviceName;
    public int imageId;
    public int id;
}
