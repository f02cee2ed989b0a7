/*
 * Holds one row of the ac_remote table as text: an id, one field per remote button (power, cool,
 * fan, fan speed, air swing, temperature up, temperature down, sleep) and the owning brand and
 * device ids. AcLgDatabaseUtil.getACRemotes builds one instance per row by reading each column by
 * name. The getters and setters only store and return that text unchanged; nothing here parses it.
 */
package com.calledor.ac.remote.Models;

public class AcLgAcRemote {

    /**
     * Kept as a String because getACRemotes reads every column with getString, so a stored 12
     * arrives as "12".
     */
    String id;
    String power;
    String cool;
    String fan;
    String fanspeed;
    String airswing;
    String tempplus;
    String tempminus;
    String sleep;
    /**
     * Brand and device ids are text here even though getACRemotes filters on them as ints, so
     * compare them as strings or parse them first.
     */
    String brand_id;
    String device_id;

    /**
     * The argument order matches the order getACRemotes passes its columns, so swapping two
     * parameters silently swaps button data.
     */
    public AcLgAcRemote(String id, String power, String cool, String fan, String fanspeed, String airswing, String tempplus, String tempminus, String sleep, String brand_id, String device_id) {
        this.id = id;
        this.power = power;
        this.cool = cool;
        this.fan = fan;
        this.fanspeed = fanspeed;
        this.airswing = airswing;
        this.tempplus = tempplus;
        this.tempminus = tempminus;
        this.sleep = sleep;
        this.brand_id = brand_id;
        this.device_id = device_id;
    }

    public String getId() {
        return id;
    }

    public String getPower() {
        return power;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getCool() {
        return cool;
    }

    public void setCool(String cool) {
        this.cool = cool;
    }

    public String getFan() {
        return fan;
    }

    public void setFan(String fan) {
        this.fan = fan;
    }

    public String getFanspeed() {
        return fanspeed;
    }

    public void setFanspeed(String fanspeed) {
        this.fanspeed = fanspeed;
    }

    public String getAirswing() {
        return airswing;
    }

    public void setAirswing(String airswing) {
        this.airswing = airswing;
    }

    public String getTempplus() {
        return tempplus;
    }

    public void setTempplus(String tempplus) {
        this.tempplus = tempplus;
    }

    public String getTempminus() {
        return tempminus;
    }

    public void setTempminus(String tempminus) {
        this.tempminus = tempminus;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
