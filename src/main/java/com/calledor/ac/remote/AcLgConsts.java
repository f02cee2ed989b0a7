/*
 * Shared static values: a key used to look up the rate setting, two mutable flags, and fixed brand
 * and device identifiers.
 */
package com.calledor.ac.remote;

public class AcLgConsts {

    public static String rateSetting = "isRated";
    public static boolean fromList = false;
    public static boolean fromListVisited = false;

    public static final int BRAND_ID = 3;
    public static final String BRAND_NAME = "LG";

    public static final int DEVICE_ID = 2;
    public static final String DEVICE_NAME = "AC";
}
