package com.calledor.ac.remote.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AcLgMarketManager {

    public static final String StoreUrl = "https://play.google.com/store/apps/details?id=";
    public static final String DevStoreUrl = "https://play.google.com/store/apps/developer?id=";

    //Method to use when URL store need to be launched
    public static void go2Market( Context context,  String StoreLink){
        go2Market(StoreUrl, context, StoreLink);
    }

    //Method to use when developer URL store need to be launched
    public static void go2DevMarket( Context context,  String StoreLink){
        go2Market(DevStoreUrl, context, StoreLink);
    }

    /**
     * StoreLink is appended as is, so pass only the id value. No NEW_TASK flag is added, so
     * context should be an Activity.
     */
    private static void go2Market( String url, Context context,  String StoreLink ){
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + StoreLink)));
    }

}
