/*
 * Holds one name/value setting pair. The two-argument constructor leaves id at zero, and only the
 * value can be read from outside the package.
 */
package com.calledor.ac.remote.Models;

/**
 * One row of the Settings table; rows read by findWithQuery carry no id.
 */
public class AcLgSettingsDB {

    int id;
    String name;
    String value;

    public AcLgSettingsDB(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public AcLgSettingsDB(int id, String name, String value) {
        this(name, value);
        this.id = id;
    }

    public String getValue() {
        return value;
    }
}
