/*
 * Reads air-conditioner remote and brand data from the SQLCipher database LG_Remote.db, opened
 * with the passphrase returned by Initialize.getKey(). getACRemotes turns the ac_remote rows for a
 * device and brand into AcLgAcRemote objects. getBrands confirms that brand_device links the
 * device and brand before joining to brand for the name. Both methods return null when anything
 * throws.
 */
package com.calledor.ac.remote.Utils;

import android.content.Context;
import android.database.Cursor;

import com.calledor.ac.remote.Models.AcLgAcRemote;
import com.calledor.ac.remote.Models.AcLgBrand;
import com.remotepro.protection.Initialize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class AcLgDatabaseUtil extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "LG_Remote.db";
    private static final int DATABASE_VERSION = 1;
    private static final String ID = "id";
    // Tables and columns
    private static final String AC_REMOTE_TABLE = "ac_remote";
    private static final String BRAND_DEVICE_TABLE = "brand_device";
    private static final String BRAND_ID = "brand_id";
    private static final String BRAND_NAME = "brand_name";


    // Constructor
    public AcLgDatabaseUtil(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates nothing, so the ac_remote, brand and brand_device tables these queries read must
     * already exist in the database file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * A remoteId of 0 selects every remote of the device and brand; any other value narrows the
     * result to that one id. For example, deviceId 2, brandId 7 and remoteId 0 run "SELECT * FROM
     * ac_remote WHERE device_id = 2 AND brand_id = 7 ORDER BY id ASC". No match gives an empty
     * list.
     */
    public ArrayList<AcLgAcRemote> getACRemotes(int deviceId, int brandId, int remoteId) {
        String query;
        ArrayList<AcLgAcRemote> deviceList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase(Initialize.getKey());
            if (remoteId != 0) {
                query = "SELECT * FROM " + AC_REMOTE_TABLE + " WHERE device_id = " + deviceId
                        + " AND brand_id = " + brandId + " AND id = " + remoteId + " ORDER BY id ASC";
            } else {
                query = "SELECT * FROM " + AC_REMOTE_TABLE + " WHERE device_id = " + deviceId
                        + " AND brand_id = " + brandId + " ORDER BY id ASC";
            }
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                // Columns are read by name, so these arguments must follow AcLgAcRemote's
                // parameter order, not the table's column order.
                AcLgAcRemote acRemote = new AcLgAcRemote(
                        cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("power")),
                        cursor.getString(cursor.getColumnIndex("cool")),
                        cursor.getString(cursor.getColumnIndex("fan")),
                        cursor.getString(cursor.getColumnIndex("fanspeed")),
                        cursor.getString(cursor.getColumnIndex("airswing")),
                        cursor.getString(cursor.getColumnIndex("tempplus")),
                        cursor.getString(cursor.getColumnIndex("tempminus")),
                        cursor.getString(cursor.getColumnIndex("sleep")),
                        cursor.getString(cursor.getColumnIndex("brand_id")),
                        cursor.getString(cursor.getColumnIndex("device_id")));

                deviceList.add(acRemote);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Failure returns null rather than an empty list, so callers have to tell the two
            // apart.
            return null;
        }

        return deviceList;
    }

    /**
     * Returns the brand with id brandId when brand_device links it to deviceId, else null. For
     * example, with device 2 and brand 7 linked, the first query yields "7", the join returns
     * brand 7's row with its name lowercased, and that AcLgBrand comes back.
     */
    public AcLgBrand getBrands(int deviceId, int brandId) {
        ArrayList<AcLgBrand> brandList = new ArrayList<>();
        StringBuilder brandIds;
        Cursor cursor = null;
        SQLiteDatabase db = this.getWritableDatabase(Initialize.getKey());
        try {
            cursor = db.query(BRAND_DEVICE_TABLE, new String[]{BRAND_ID},
                    "device_id=? and brand_id=? ",
                    new String[]{String.valueOf(deviceId), String.valueOf(brandId)}, null, null, null);

            // brandIds serves only as an existence check: apart from its length, its text is never
            // read.
            brandIds = new StringBuilder();
            while (cursor.moveToNext()) {
                if (brandIds.length() > 0) {
                    brandIds.append(",");
                }
                brandIds.append(cursor.getInt(cursor.getColumnIndex(BRAND_ID)));
            }

            cursor.close();

            if (brandIds.length() > 0) {
                try {
                    String query = "SELECT brand.id,brand.brand_name FROM brand INNER JOIN brand_device on brand.id = brand_device.brand_id WHERE brand_device.device_id =" + deviceId + " AND brand.id = ? ORDER BY brand.brand_name ASC";
                    cursor = db.rawQuery(query, new String[]{String.valueOf(brandId)});


                    while (cursor.moveToNext()) {
                        AcLgBrand acBrand = new AcLgBrand();
                        acBrand.id = cursor.getInt(cursor.getColumnIndex(ID));
                        acBrand.brandName = cursor.getString(cursor.getColumnIndex(BRAND_NAME)).toLowerCase();

                        brandList.add(acBrand);
                    }

                    // The sort ignores case although the names are already lowercased, and get(0)
                    // then takes the alphabetically first matching row. If the join returned no
                    // rows, get(0) throws and the inner catch returns null.
                    Collections.sort(brandList, new Comparator<AcLgBrand>() {
                        @Override
                        public int compare(AcLgBrand o1, AcLgBrand o2) {
                            return o1.brandName.compareToIgnoreCase(o2.brandName);
                        }
                    });

                    cursor.close();
                    return brandList.get(0);

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the returns inside try, so each call closes the
            // database it opened.
            db.close();
        }
    }
}
