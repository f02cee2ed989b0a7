// Stand-in for Firebase's DatabaseReference: reads <database url>/<path>.json once, off the main
// thread, parses it with org.json and hands the result or the reason of a failure to the listener on
// the main thread, unless it has been removed by then. It does not follow later changes.
package com.google.firebase.database;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseReference {

    private static final Map<ValueEventListener, String> LISTENERS = new ConcurrentHashMap<>();

    private final String databaseUrl;
    private final String path;

    DatabaseReference(String databaseUrl, String path) {
        this.databaseUrl = databaseUrl;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        // Each listener is tracked for one path only. Adding it to a second path drops the first
        // read's result, whereas Firebase delivers to every reference the listener is attached to.
        LISTENERS.put(listener, path);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                if (databaseUrl == null) {
                    return new DatabaseError("No database URL: the system property "
                            + FirebaseDatabase.URL_PROPERTY + " is not set");
                }
                try (InputStream in = new URL(databaseUrl + "/" + path + ".json").openStream()) {
                    String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    return new DataSnapshot(new JSONTokener(json).nextValue());
                } catch (IOException | JSONException e) {
                    return new DatabaseError(e.toString());
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (!path.equals(LISTENERS.get(listener))) {
                    return;
                }
                if (result instanceof DataSnapshot) {
                    listener.onDataChange((DataSnapshot) result);
                } else {
                    listener.onCancelled((DatabaseError) result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENERS.remove(listener, path);
    }
}
