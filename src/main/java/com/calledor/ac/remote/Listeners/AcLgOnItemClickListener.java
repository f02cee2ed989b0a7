/*
 * Callback interface that hands a selected AcLgBrand to its implementer.
 */
package com.calledor.ac.remote.Listeners;

import com.calledor.ac.remote.Models.AcLgBrand;

public interface AcLgOnItemClickListener {
    void onSelecteItem(AcLgBrand data);
}
