/*
 * Shows one album image full screen, wrapped in the action bar that SocializeUtils inserts around
 * the layout. onCreate reads the url, feed_url and caption extras. It binds an
 * AlbumLoadMessageHandler to the flipper, image and caption views, then asks the image cache for
 * the url through an ImageLoadCallback tied to this activity. Thread messages with what 10002 are
 * passed on to that handler, and onDestroy disposes it. Back on a task root opens MainActivity
 * instead of leaving the app.
 */
package com.cyvotia.app807195.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.album.callback.ImageLoadCallback;
import com.cyvotia.app807195.album.handler.AlbumLoadMessageHandler;
import com.cyvotia.app807195.socialize.SocializeUtils;
import com.cyvotia.app807195.systems.LogSystem;

public class AlbumImageActivity extends BaseActivity
{
    /**
     * Created in onCreate after the handler, so a cache result can only arrive once the handler
     * exists.
     */
    private ImageLoadCallback callback;
    /**
     * Owns the views found in onCreate and receives the 10002 messages; it is disposed when
     * replaced and in onDestroy.
     */
    private AlbumLoadMessageHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // getExtras() is called without a null check, so the launching intent must carry extras.
        String imgUrl = getIntent().getExtras().getString("url");
        String feedUrl = getIntent().getExtras().getString("feed_url");
        String caption = getIntent().getExtras().getString("caption");

        SocializeUtils socialize = new SocializeUtils();
        
        setContentView(socialize.insertActionBar(this, R.layout.album_image_view, feedUrl, imgUrl, caption));

        ViewFlipper flipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
        ImageView view = (ImageView) findViewById(R.id.album_image);
        TextView label = (TextView) findViewById(R.id.album_caption);

        // Starts the flipper on its first child before any image has loaded.
        flipper.setDisplayedChild(0);

        if (handler != null)
        {
            LogSystem.getLogger().info("Disposing image");
            handler.dispose();
        }

        handler = new AlbumLoadMessageHandler(flipper, view, label, imgUrl, caption);

        callback = new ImageLoadCallback(this);

        // Kept as the last step so the handler and callback are both set up before the cache can
        // answer.
        SystemManager.getInstance().getCacheSystem().getImageCache().get(imgUrl, callback);
    }

    @Override
    protected void handleThreadMessage(Message msg)
    {
        switch (msg.what)
        {
            case 10002:
            {
                // Relies on onCreate having set handler.
                handler.handleMessage(this, msg);
                break;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        if (handler != null)
        {
            LogSystem.getLogger().info("Disposing image");
            handler.dispose();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Stays true only on the task-root path, where the back key is consumed here.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // With no activity below in the task, the default back would close the app, so the
            // main screen is started and this one is finished.
            if (isTaskRoot())
            {
                Intent intent = new Intent(AlbumImageActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
            else
            {
                result = super.onKeyDown(keyCode, event);
            }
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
