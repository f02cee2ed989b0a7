/*
 * Carries one brand's numeric id and its name, as plain fields.
 */
package com.calledor.ac.remote.Models;

/**
 * Plain mutable holder with public fields and no validation.
 */
public class AcLgBrand {

    public int id;
    public String brandName;
}
