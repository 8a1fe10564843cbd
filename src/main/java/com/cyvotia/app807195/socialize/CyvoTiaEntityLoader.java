/*
 * Lets Socialize open an entity in the app's web view. An entity's metadata holds a feed URL and
 * its key holds an entry URL, as set in SocializeUtils.insertActionBar; canLoad accepts the entity
 * only when the feed store knows both, and loadEntity hands them to WebViewActivity.
 */
package com.cyvotia.app807195.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.activity.WebViewActivity;
import com.cyvotia.app807195.feed.IFeedStore;
import com.cyvotia.app807195.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.util.StringUtils;

public class CyvoTiaEntityLoader implements SocializeEntityLoader {
    public CyvoTiaEntityLoader() {

    }

    /**
     * The feed is looked up shallowly by the metadata URL, then the entry by the feed's URL and
     * the entity key; empty metadata returns false with no lookup.
     */
    public boolean canLoad(Context context, Entity entity) {
        boolean result = false;

        if(!StringUtils.isEmpty(entity.getMetaData())) {
            IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
            Feed feed = feedStore.getFeedShallow(entity.getMetaData());
            if(feed != null &&
               feedStore.getFeedEntry(feed.getUrl(), entity.getKey()) != null) {
                result = true;
            }
        }

        return result;
    }

    public void loadEntity(Activity context, Entity entity) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The metadata goes out as "url", the key as "entry_url", and the display name as
        // "caption".
        intent.putExtra("url", entity.getMetaData());
        intent.putExtra("entry_url", entity.getKey());
        intent.putExtra("caption", entity.getDisplayName());
        context.startActivity(intent);
    }
}
