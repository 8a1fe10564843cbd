/*
 * Persists only the key list of a TTLCache. save writes cache.keys() oldest first, and restore
 * replays the keys through cache.get. Entries therefore come back only if the cache has an object
 * factory set before restore is called. Because get stores through put, restored items get fresh
 * TTLs, are trimmed against the limits and are ordered as they were saved.
 */
package com.cyvotia.app807195.cache.store;

import android.content.Context;

import com.cyvotia.app807195.cache.ICacheable;
import com.cyvotia.app807195.cache.TTLCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Keeps the keys a {@link TTLCache} holds in a file in the app's internal files directory, one
 * key a line, so the entries can be created again after a restart. The entries' data is not
 * written here; each entry loads its own again. Keys are stored as text, so K must be String.
 * 
 * @param <K> the key type parameter, String in practice
 * @param <E> the type parameter extending {@link ICacheable}
 * @param <C> the cache type
 */
public class AndroidCacheStore<K extends Comparable<K>, E extends ICacheable<K>, C extends TTLCache<K, E>> {

    /** The file name. */
    private final String name;

    /**
     * @param name the file name, e.g. "image.cache"
     */
    public AndroidCacheStore(String name) {
        this.name = name;
    }

    /**
     * Writes the keys the cache holds, replacing the file.
     */
    public void save(Context context, C cache) throws Exception {
        // FileOutputStream truncates the file, so keys removed since the last save disappear from
        // it.
        Writer out = new OutputStreamWriter(new FileOutputStream(getFile(context)), "UTF-8");
        try {
            for (K key : cache.keys()) {
                // Keys must not contain line breaks, because restore reads one key per line.
                out.write(String.valueOf(key));
                out.write('\n');
            }
        } finally {
            // Closing the writer flushes it and closes the file stream beneath it, even when a
            // write throws.
            out.close();
        }
    }

    /**
     * Reads the saved keys and gets each from the cache, which creates the entry through its
     * factory. Does nothing if nothing was saved.
     */
    @SuppressWarnings("unchecked")
    public void restore(Context context, C cache) throws Exception {
        File file = getFile(context);
        if (!file.exists()) {
            return;
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                // Empty lines are skipped, so a trailing newline adds no key.
                if (line.length() > 0) {
                    // The result is dropped; the call is made only so the factory creates the item
                    // and put stores it.
                    cache.get((K) line);
                }
            }
        } finally {
            in.close();
        }
    }

    private File getFile(Context context) {
        return new File(context.getFilesDir(), name);
    }

}
