/*
 * Plain holder for an item's name, icon and URL strings.
 */
package com.calledor.ac.remote.Models;

public class AcLgFireStoreItem {
    public String name;
    public String icon;
    public String url;
}
