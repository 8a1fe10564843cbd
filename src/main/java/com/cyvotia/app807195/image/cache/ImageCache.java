/*
 * Configures the image cache from system properties and makes each reference stored through put
 * point back to it, so references can reach the image provider held here.
 */
package com.cyvotia.app807195.image.cache;

import android.content.Context;

import com.cyvotia.app807195.cache.async.AsyncTTLCache;
import com.cyvotia.app807195.config.SystemConfig;
import com.cyvotia.app807195.image.provider.ImageProvider;
import com.cyvotia.app807195.util.StorageUtils;

public class ImageCache extends AsyncTTLCache<String, ImageCacheRef> {
    private ImageProvider imageProvider;

    public ImageCache(Context appCtx) {
        super(appCtx, SystemConfig.getInstance().getIntProperty("image.cache.initialCapacity", 1),
                SystemConfig.getInstance().getIntProperty("image.cache.maxCapacity", 200));
    }

    @Override
    public final void init(Context context) {
        super.init(context);

        // Default time to live is 600000 ms (ten minutes) unless configured.
        setDefaultTTL(SystemConfig.getInstance().getLongProperty("image.cache.defaultTTL", 1000 * 60 * 10));
        
        // Both branches default to 5242880 bytes (5 MB); only the property key read differs with
        // external storage availability.
        if (StorageUtils.isExternalStorageAvailable()) {
            setMaxCapacityBytes(SystemConfig.getInstance()
                    .getLongProperty("image.cache.maxSDCapacityBytes", 1024 * 1024 * 5));
        } else {
            setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxCapacityBytes",
                    1024 * 1024 * 5));
        }
        
        // Reaping runs every 60000 ms by default.
        setReapCycle(SystemConfig.getInstance().getLongProperty("image.cache.reapCycle", 1000 * 60));
    }

    public final ImageProvider getImageProvider() {
        return imageProvider;
    }

    public final void setImageProvider(ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }

    @Override
    public boolean put(String strKey, ImageCacheRef object) {
        // Linking the reference lets its provider load find the ImageProvider held by this cache.
        object.setCache(this);
        return super.put(strKey, object);
    }

    @Override
    public boolean put(String strKey, ImageCacheRef object, long ttl) {
        object.setCache(this);
        return super.put(strKey, object, ttl);
    }
}
