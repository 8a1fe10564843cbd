/*
 * Base for objects that save themselves as string key and value pairs. save writes the map
 * returned by serialize through java.util.Properties to a file in getFilesDir, and restore reads
 * it back and hands a plain map to deserialize. exists and destroy act on the same file, so
 * callers can check for it before calling restore, which throws when the file is missing.
 */
package com.cyvotia.app807195.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * An object persisted as a string map, in properties format, to its own file in the app's
 * internal files directory.
 */
public abstract class InternalStoragePersistable {

    /** The file name, prefix included. */
    private final String fileName;

    /**
     * @param fileName the whole file name
     */
    public InternalStoragePersistable(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @param fileName the file name
     * @param prefix put before the file name, e.g. "session_" and "open1000" give "session_open1000"
     */
    public InternalStoragePersistable(String fileName, String prefix) {
        this(prefix + fileName);
    }

    /**
     * Returns the values to save.
     */
    public abstract Map<String, String> serialize(Context context);

    /**
     * Takes back the values read by {@link #restore(Context)}.
     */
    public abstract void deserialize(Context context, Map<String, String> data);

    /**
     * Writes the serialized map to the file, replacing it.
     */
    public void save(Context context) throws Exception {
        Properties props = new Properties();
        // putAll throws on a null key or value because Properties is a Hashtable, so serialize
        // must return neither.
        props.putAll(serialize(context));

        OutputStream out = new FileOutputStream(getFile(context));
        try {
            // Even with a null comment, store still writes a date comment line first; load skips
            // comment lines.
            props.store(out, null);
        } finally {
            out.close();
        }
    }

    /**
     * Reads the map from the file and hands it to deserialize.
     */
    public void restore(Context context) throws Exception {
        Properties props = new Properties();

        // Throws FileNotFoundException when nothing has been saved, which is why exists is
        // offered.
        InputStream in = new FileInputStream(getFile(context));
        try {
            props.load(in);
        } finally {
            in.close();
        }

        // Copied into a HashMap so deserialize receives a plain String map; stringPropertyNames
        // also leaves out any entries that are not Strings.
        Map<String, String> data = new HashMap<String, String>();
        for (String key : props.stringPropertyNames()) {
            data.put(key, props.getProperty(key));
        }
        deserialize(context, data);
    }

    /**
     * Returns true if the file exists.
     */
    public boolean exists(Context context) {
        return getFile(context).exists();
    }

    /**
     * Deletes the file.
     * 
     * @return true if it was deleted
     */
    public boolean destroy(Context context) throws Exception {
        // File.delete returns false rather than throwing when the file is absent.
        return getFile(context).delete();
    }

    private File getFile(Context context) {
        return new File(context.getFilesDir(), fileName);
    }

}
