// Stand-in for the protection library, which is not served here. It hides and decodes nothing:
// initializeApp records the app, and getKey gives a passphrase made from the app's package name, or
// null before initializeApp.
package com.remotepro.protection;

import android.content.Context;

public class Initialize {

    private static String packageName;

    public static void initializeApp(Context context) {
        packageName = context.getPackageName();
    }

    public static String getKey() {
        return packageName;
    }
}
