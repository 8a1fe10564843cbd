/*
 * Base activity that hides the title bar and forwards create, pause, resume and destroy to
 * SocializeUtils. It also owns a Handler that passes every Message to handleThreadMessage, which
 * subclasses override. getMessageHandler hands that Handler to code that must post results back.
 */
package com.cyvotia.app807195.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app807195.socialize.SocializeUtils;

public class BaseActivity extends Activity
{
    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so
     * handleThreadMessage runs on the main thread.
     */
    protected final Handler m_Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            BaseActivity.this.handleThreadMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, which is why subclasses call super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        SocializeUtils.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        SocializeUtils.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SocializeUtils.onResume(this);
    }
    
    @Override
    protected void onDestroy()
    {
        SocializeUtils.onDestroy(this);
        super.onDestroy();
    }

    /**
     * Ignores every message unless a subclass overrides it.
     */
    protected void handleThreadMessage(Message msg)
    {
    }

    public final Handler getMessageHandler()
    {
        return m_Handler;
    }
}
