/*
 * Holds keyed ICacheable items in insertion order, each with its own expiry time. get looks an
 * item up, drops it if it is dead or expired, and can create a replacement through the object
 * factory, which is then stored through put. put replaces any old item, asks the new one through
 * onPut, then trims the oldest items while a limit is passed. Every removal asks the item through
 * onRemove and keeps it if that returns false. An optional daemon Timer calls reap every reapCycle
 * ms; init, setReapCycle, pause and resume restart or stop it, and destroy stops it before
 * clearing.
 */
package com.cyvotia.app807195.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A cache whose entries expire after a time to live. Entries are kept in insertion order, so the
 * oldest leave first when the entry count or the byte total goes over its limit. All access is
 * synchronized, since loads run on background threads.
 * 
 * @param <K> the key type parameter
 * @param <E> the type parameter extending {@link ICacheable}
 */
public class TTLCache<K extends Comparable<K>, E extends ICacheable<K>> {

    /** The context handed to the cached items. */
    protected Context context;

    /** The entries, oldest first. */
    private final LinkedHashMap<K, Entry<E>> entries;

    /** The max number of entries, 0 or less for no limit. */
    private int maxCapacity;

    /** The max total of getSizeInBytes over all entries, 0 or less for no limit. */
    private long maxCapacityBytes = -1;

    /** The TTL used by put(K, E), -1 for never expiring. */
    private long defaultTTL = -1;

    /** The reap cycle in ms, -1 for no reaping. */
    private long reapCycle = -1;

    /** Set while paused, so no reaper runs. */
    private boolean paused = false;

    /** The reaper, null while not reaping. */
    private Timer reaper;

    /** The factory that creates entries for absent keys. */
    private ICacheableFactory<K, E> objectFactory;

    /**
     * Instantiates a new TTL cache.
     * 
     * @param context the context
     * @param initialCapacity the initial capacity
     * @param maxCapacity the max number of entries, 0 or less for no limit
     */
    public TTLCache(Context context, int initialCapacity, int maxCapacity) {
        // No reaper starts here; reaping begins only through init or setReapCycle, once a positive
        // cycle is set.
        this.context = context;
        this.entries = new LinkedHashMap<K, Entry<E>>(initialCapacity);
        this.maxCapacity = maxCapacity;
    }

    /**
     * Instantiates a new TTL cache without an entry limit.
     * 
     * @param context the context
     * @param initialCapacity the initial capacity
     */
    public TTLCache(Context context, int initialCapacity) {
        // -1 makes the maxCapacity > 0 checks in trim false, so only the byte limit can apply.
        this(context, initialCapacity, -1);
    }

    /**
     * Instantiates a new TTL cache without an entry limit.
     * 
     * @param context the context
     */
    public TTLCache(Context context) {
        // 16 is only the map's starting size, not a limit.
        this(context, 16);
    }

    /**
     * Sets the context and starts reaping if a reap cycle is already set.
     * 
     * @param ctxt the context
     */
    public synchronized void init(Context ctxt) {
        this.context = ctxt;
        // startReaper does nothing until reapCycle is positive and the cache is not paused, so
        // calling init before setReapCycle starts no timer.
        startReaper();
    }

    /**
     * Stops reaping and clears every entry, calling onRemove(context, true) on each.
     * 
     * @param ctxt the context
     */
    public synchronized void destroy(Context ctxt) {
        // Stopped first, so no reap is scheduled against the cache once it is cleared.
        stopReaper();
        // The iterator's own remove is used because calling entries.remove while walking the map
        // would throw ConcurrentModificationException.
        Iterator<Map.Entry<K, Entry<E>>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            // A veto from onRemove keeps the entry.
            if (it.next().getValue().value.onRemove(ctxt, true)) {
                it.remove();
            }
        }
    }

    /**
     * Gets the entry for the key. An absent or expired key gets a new entry from the object
     * factory, which is put first; without a factory null is returned.
     * 
     * @param key the key
     * @return the entry, or null if there is none, it is dead or its onGet says no
     */
    public synchronized E get(K key) {
        Entry<E> entry = entries.get(key);

        if (entry != null) {
            // A dead ISuicidal item returns null even when a factory is set; if its onRemove
            // vetoes, it stays in the map but is still not returned.
            if (entry.value instanceof ISuicidal && ((ISuicidal) entry.value).isDead()) {
                remove(key, entry, false);
                return null;
            }
            // An expired item falls through to the factory path; if its onRemove vetoes, it stays,
            // and put below replaces it when a factory exists.
            if (entry.isExpired()) {
                remove(key, entry, false);
                entry = null;
            }
        }

        E object;
        if (entry == null) {
            if (objectFactory == null) {
                return null;
            }
            // Example: get("a") on an empty cache with a factory creates the item, put stores it
            // with defaultTTL and trims, and onGet then decides whether it is returned.
            object = objectFactory.create(key);
            // put may be overridden, so subclasses see the new entry as any other.
            if (object == null || !put(key, object)) {
                return null;
            }
        } else {
            object = entry.value;
        }

        // onGet can refuse an item without removing it, so the caller sees null while the item
        // stays cached.
        return object.onGet(context) ? object : null;
    }

    /**
     * Puts the entry with the default TTL.
     * 
     * @param key the key
     * @param object the entry
     * @return false if the entry's onPut says no
     */
    public boolean put(K key, E object) {
        return put(key, object, defaultTTL);
    }

    /**
     * Puts the entry, then calls its onPut. If onPut says no the entry is taken out again. The
     * oldest entries then leave while a limit is passed, never the one just put.
     * 
     * @param key the key
     * @param object the entry
     * @param ttlMs the time to live in ms, -1 for never expiring
     * @return false if the entry's onPut says no
     */
    public synchronized boolean put(K key, E object, long ttlMs) {
        // Removing before putting moves a re-put key to the newest position, because a plain put
        // on an existing key keeps its old place in a LinkedHashMap.
        Entry<E> old = entries.remove(key);
        // When the same object is put again, onRemove is skipped. For a different old object its
        // result is ignored, and the old item leaves either way.
        if (old != null && old.value != object) {
            old.value.onRemove(context, false);
        }

        entries.put(key, new Entry<E>(object, ttlMs));
        // onPut runs while the item is already in the map; on refusal the item is taken out
        // without onRemove being called.
        if (!object.onPut(context, key)) {
            entries.remove(key);
            return false;
        }

        // The new key is passed so that a single oversized item is never evicted by its own put.
        trim(key);
        return true;
    }

    /**
     * Returns a snapshot of the keys, oldest first.
     * 
     * @return the keys
     */
    public synchronized List<K> keys() {
        // A copy, so callers such as AndroidCacheStore.save can walk it after the lock is
        // released.
        return new ArrayList<K>(entries.keySet());
    }

    /**
     * Sets the TTL used by put(K, E) for entries put from now on.
     * 
     * @param ms the TTL in ms, -1 for never expiring
     */
    public synchronized void setDefaultTTL(long ms) {
        // Entries already in the cache keep the expiry they were given.
        this.defaultTTL = ms;
    }

    /**
     * Sets the max total of getSizeInBytes over all entries.
     * 
     * @param bytes the max bytes, 0 or less for no limit
     */
    public synchronized void setMaxCapacityBytes(long bytes) {
        // No trim runs here; a lower limit takes effect at the next put.
        this.maxCapacityBytes = bytes;
    }

    /**
     * Sets how often expired entries are reaped, restarting the reaper.
     * 
     * @param ms the cycle in ms, -1 for no reaping
     */
    public synchronized void setReapCycle(long ms) {
        // A value of 0 or -1 stops reaping, because startReaper cancels the old timer before it
        // checks the cycle.
        this.reapCycle = ms;
        startReaper();
    }

    /**
     * Stops reaping until {@link #resume()}.
     */
    public synchronized void pause() {
        // While paused is set, init and setReapCycle start no timer until resume is called.
        paused = true;
        stopReaper();
    }

    /**
     * Restarts reaping stopped by {@link #pause()}.
     */
    public synchronized void resume() {
        paused = false;
        startReaper();
    }

    /**
     * Sets the factory that creates entries for absent keys in {@link #get(Comparable)}.
     * 
     * @param objectFactory the factory
     */
    public synchronized void setObjectFactory(ICacheableFactory<K, E> objectFactory) {
        this.objectFactory = objectFactory;
    }

    /**
     * Removes every expired entry.
     */
    private synchronized void reap() {
        // Walks a copy of the keys because remove changes the map; an expired item that vetoes
        // stays and is tried again on the next cycle.
        for (K key : new ArrayList<K>(entries.keySet())) {
            Entry<E> entry = entries.get(key);
            if (entry.isExpired()) {
                remove(key, entry, false);
            }
        }
    }

    /**
     * Removes the oldest entries, except the one under keep, while a limit is passed.
     */
    private void trim(K keep) {
        long bytes = 0;
        // Sizes are summed only when a byte limit is set, since each getSizeInBytes call may touch
        // storage, as RemoteCachePersistable's does.
        if (maxCapacityBytes > 0) {
            for (Entry<E> entry : entries.values()) {
                bytes += entry.value.getSizeInBytes(context);
            }
        }

        Iterator<Map.Entry<K, Entry<E>>> it = entries.entrySet().iterator();
        // Example: with maxCapacity 2 and keys a, b, c where c was just put, the size 3 > 2
        // removes a if its onRemove agrees, and size 2 ends the loop. If every item vetoes or is
        // the kept key, the iterator runs out and the limit stays exceeded.
        while (it.hasNext()
                && ((maxCapacity > 0 && entries.size() > maxCapacity)
                        || (maxCapacityBytes > 0 && bytes > maxCapacityBytes))) {
            Map.Entry<K, Entry<E>> oldest = it.next();
            // compareTo, not equals, identifies the kept key, which is why K must be Comparable.
            if (oldest.getKey().compareTo(keep) == 0) {
                continue;
            }
            // Measured before onRemove, which may delete the item's backing data and change its
            // size.
            long size = maxCapacityBytes > 0 ? oldest.getValue().value.getSizeInBytes(context) : 0;
            // A veto from onRemove keeps the entry and the next oldest is tried.
            if (oldest.getValue().value.onRemove(context, false)) {
                it.remove();
                bytes -= size;
            }
        }
    }

    /**
     * Removes the entry unless its onRemove says no.
     */
    private void remove(K key, Entry<E> entry, boolean clear) {
        // The map changes only when the item agrees; otherwise the entry stays exactly as it was.
        if (entry.value.onRemove(context, clear)) {
            entries.remove(key);
        }
    }

    private void startReaper() {
        // Any running timer is cancelled first, so a change of cycle never leaves two reapers.
        stopReaper();
        if (!paused && reapCycle > 0) {
            // Daemon, so the reaper never keeps the process alive.
            reaper = new Timer("TTLCache reaper", true);
            // The first run comes after one full cycle and then every cycle after; reap takes the
            // cache lock, so it waits for any get or put in progress.
            reaper.schedule(new TimerTask() {
                @Override
                public void run() {
                    reap();
                }
            }, reapCycle, reapCycle);
        }
    }

    private void stopReaper() {
        if (reaper != null) {
            // A cancelled Timer cannot be scheduled again, so startReaper always creates a new
            // one.
            reaper.cancel();
            reaper = null;
        }
    }

    /**
     * An entry with the time it expires at.
     */
    private static final class Entry<E> {
        private final E value;
        /** Long.MAX_VALUE for never. */
        private final long expiresAt;

        private Entry(E value, long ttlMs) {
            this.value = value;
            // Example: a ttlMs of 60000 put at time t expires after t + 60000, and a TTL of 0
            // expires on the next millisecond. Any negative TTL gives Long.MAX_VALUE, which the
            // clock never passes.
            this.expiresAt = ttlMs < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + ttlMs;
        }

        private boolean isExpired() {
            // The comparison is strictly greater, so an item is still live at exactly expiresAt.
            return System.currentTimeMillis() > expiresAt;
        }
    }
}
