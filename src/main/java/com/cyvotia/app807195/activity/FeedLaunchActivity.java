/*
 * Start-up screen that shows a loading layout, starts the systems, and opens WebViewActivity once
 * the feed named by the "url" extra has been loaded. Every incoming extra is copied into the
 * forward intent, and entry_url is filled from id when it is missing. The feed store's callback
 * drives the handoff. onCompleteUI starts the view and finishes this activity without animation.
 * onError reports the exception and leaves the loading screen showing. If setup itself throws, the
 * exception is reported and the audio service client is bound, released and unbound.
 */
package com.cyvotia.app807195.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.feed.components.Feed;
import com.cyvotia.app807195.media.audio.AudioServiceClient;

public class FeedLaunchActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            this.setContentView(R.layout.loading_screen);
            // Zero turns off this window's own animations so the loading screen appears without a
            // transition.
            getWindow().setWindowAnimations(0);

            // The systems must be started before getFeedSystem is used below.
            SystemManager.getInstance().onCreate(this);
            SystemManager.getInstance().getORMSystem().onCreate(this);

            final Intent i = new Intent(FeedLaunchActivity.this, WebViewActivity.class);
            // Copies all extras; if the intent has none, the NullPointerException is caught by the
            // outer catch.
            i.putExtras(this.getIntent().getExtras());
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            String feedEntryUrl = getIntent().getExtras().getString("id");
            String entryUrl = getIntent().getExtras().getString("entry_url");

            //Back-fill the entry_url parameter from "id" if it's missing.
            if (entryUrl == null && feedEntryUrl != null)
            {
                // For example, extras holding only id "X" give the new intent entry_url "X"; an
                // existing entry_url is left untouched.
                i.putExtra("entry_url", feedEntryUrl);
            }

            final String feedUrl = getIntent().getExtras().getString("url");

            //Launch the view only once the feed has been loaded into the system.
            SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(feedUrl, new ICallback<Feed>()
            {
                @Override
                public void onMessage(String value)
                {

                }

                @Override
                public void onCompleteImmediate(Feed feed, Integer result)
                {

                }

                @Override
                public void onCompleteUI(Feed feed, Integer result)
                {
                    startActivity(i);
                    finish();
                    // Called right after startActivity and finish so neither the new activity nor
                    // this one animates.
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onError(Exception exc, Integer result)
                {
                    onMessage("Error");
                    // On failure nothing is started, so this activity stays on the loading screen.
                    ErrorHandler.handleException(exc);
                }
            });
        }
        catch (Exception e)
        {
            ErrorHandler.handleException(e);

            // Wrapped in its own try so a failure here is reported rather than thrown out of
            // onCreate.
            try
            {
                //make sure the audio service isn't left bound
                AudioServiceClient client = new AudioServiceClient();
                client.doBindService();
                client.release();
                client.doUnbindService();
            }
            catch (Exception e2)
            {
                ErrorHandler.handleException(e2);
            }
        }
    }
}
