// Stand-in for Firebase's DataSnapshot over a value parsed by org.json: children are the entries of
// an object or an array, and getValue fills a class's public fields from an object's keys.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                children.add(new DataSnapshot(object.opt(keys.next())));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    children.add(new DataSnapshot(array.opt(i)));
                }
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        // Any value that is not a JSON object gives null in this stub, even where Firebase would
        // convert it to the requested type.
        if (!(value instanceof JSONObject)) {
            return null;
        }
        try {
            T item = valueType.getDeclaredConstructor().newInstance();
            for (Field field : valueType.getFields()) {
                Object fieldValue = ((JSONObject) value).opt(field.getName());
                if (fieldValue != null && fieldValue != JSONObject.NULL) {
                    field.set(item, fieldValue);
                }
            }
            return item;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new IllegalStateException("Can't convert to " + valueType.getName(), e);
        }
    }
}
