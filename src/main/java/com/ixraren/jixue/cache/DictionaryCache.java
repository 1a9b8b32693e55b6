package com.ixraren.jixue.cache;

import java.util.HashMap;

/**
 * Dictionaries shared by the screens, by name: "grade" holds a GradeDict and "city" a CityDict.
 */
public class DictionaryCache {
    private static DictionaryCache instance;
    private final HashMap<String, Object> entries = new HashMap<String, Object>();

    public static synchronized DictionaryCache getInstance() {
        if (instance == null) {
            instance = new DictionaryCache();
        }
        return instance;
    }

    /** The entry stored under key, or null. */
    public synchronized Object get(String key) {
        return entries.get(key);
    }

    public synchronized void put(String key, Object value) {
        entries.put(key, value);
    }
}
