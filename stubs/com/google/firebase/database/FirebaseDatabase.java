// Stand-in for Firebase's Realtime Database client. Firebase's server can't be had here, so it reads
// the database through Firebase's REST form, <database url>/<path>.json, from the URL that the system
// property firebase.database.url gives: a file: URL of a folder, or a server on this machine.
package com.google.firebase.database;

public class FirebaseDatabase {

    public static final String URL_PROPERTY = "firebase.database.url";

    private static FirebaseDatabase instance;

    /**
     * Needs no initialized FirebaseApp, unlike Firebase, which throws when there is none.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(System.getProperty(URL_PROPERTY), path);
    }
}
