/*
 * Main screen. onCreate starts the systems and applies the theme, then wires the sliding drawer
 * and its tappable refresh icon. It also sets up optional ads below the content, click listeners
 * for the album grid, feed list and error button, and the section list. It then navigates to the
 * last history entry or to the home section. Refresh, from the menu or the icon, reloads the
 * current url through FeedManager, aimed at the grid or the list by section type. Each lifecycle
 * callback forwards to SystemManager and its ORM system before calling super. Thread message 10099
 * sets the drawer's status text; all others go to the message system.
 */
package com.cyvotia.app807195.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.ads.IAdUpdateCallback;
import com.cyvotia.app807195.album.listener.AlbumThumbnailOnClickListener;
import com.cyvotia.app807195.config.AppConfig;
import com.cyvotia.app807195.config.Section;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.error.ErrorPageButtonClickListener;
import com.cyvotia.app807195.feed.FeedManager;
import com.cyvotia.app807195.feed.callback.FeedLoadCallBack;
import com.cyvotia.app807195.feed.listener.FeedEntryOnClickListener;
import com.cyvotia.app807195.section.SectionOnClickListener;
import com.cyvotia.app807195.section.Sections;
import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.ui.CustomImageView;
import com.cyvotia.app807195.util.ConnectionUtils;
import com.cyvotia.app807195.util.DialogUtils;
import com.cyvotia.app807195.util.DisplayUtils;
import com.cyvotia.app807195.util.StringUtils;

public class MainActivity extends BaseActivity
{
    /**
     * The drawer's text view, set in onCreate and written by handleThreadMessage.
     */
    private TextView statusBar;
    /**
     * Stays null when ads are disabled; doRefresh and onDestroy check it before use.
     */
    private View adView;
    /**
     * Overwritten in onCreate with DisplayUtils.getDIP(50). It is added to the content's bottom
     * margin when an ad loads.
     */
    private int adMargin = 50;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Any exception in setup goes to ErrorHandler, leaving whatever steps had finished in
        // place.
        try
        {
            setContentView(R.layout.main);

            //Systems start.
            SystemManager.getInstance().onCreate(this);
            SystemManager.getInstance().getORMSystem().onCreate(this);

            adMargin = DisplayUtils.getDIP(50);

            AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

            appConfig.getTheme().apply(this, appConfig.getAppName());

            //UI objects
            final LinearLayout marker = (LinearLayout) findViewById(R.id.ad_marker);

            final View sliderText = findViewById(R.id.slider_text);
            final CustomImageView sliderRefresh = (CustomImageView) findViewById(R.id.slider_refresh);
            SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
            // Shared by the layout and drawer listeners, which fill it, and the touch listener,
            // which reads it. Until the first fill it is empty, and an empty Rect contains no
            // point, so early touches never count as refresh.
            final Rect imageRect = new Rect();

            //Once this gets laid-out, we can calc the pixel region around the image
            sliderRefresh.setOnLayoutListener(new CustomImageView.OnLayoutListener()
            {
                @Override
                public void onLayout(Rect paddingRect)
                {
                    getRefreshRect(sliderRefresh, imageRect);
                }
            });

            //Slider touch - if the touch occurred ON the slider refresh icon, trigger refresh
            slider.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent evt)
                {
                    int action = evt.getAction();
                    boolean refresh = false;
                    // Only the down event is tested. Returning true consumes it so the drawer does
                    // not handle that touch; every other event returns false and goes on to the
                    // drawer.
                    if (action == MotionEvent.ACTION_DOWN)
                    {
                        if (LogSystem.getLogger().isDebugEnabled())
                        {
                            LogSystem.getLogger().debug("Slider touch at [" + ((int) evt.getRawX()) + "," + ((int) evt.getRawY()) + "]");
                        }
                        // Raw touch coordinates are screen coordinates, as is the rect that
                        // getRefreshRect fills.
                        if (imageRect.contains((int) evt.getRawX(), (int) evt.getRawY()))
                        {
                            if (LogSystem.getLogger().isDebugEnabled())
                            {
                                LogSystem.getLogger().debug("Refresh touched");
                            }


                            doRefresh();

                            refresh = true;
                        }
                    }

                    return refresh;
                }
            });

            // Opening or closing moves the icon, so the hit rect is recomputed each time.
            slider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
            {
                @Override
                public void onDrawerOpened()
                {
                    getRefreshRect(sliderRefresh, imageRect);
                }
            });

            slider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
            {
                @Override
                public void onDrawerClosed()
                {
                    getRefreshRect(sliderRefresh, imageRect);
                }
            });

            statusBar = (TextView) sliderText;

            //Ads
            if (SystemManager.getInstance().getAdSystem().isEnabled() == true)
            {
                LogSystem.getLogger().info("Creating ad view...");
                adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);

                IAdUpdateCallback callback = new IAdUpdateCallback()
                {
                    @Override
                    public void onAdUpdateSucceeded()
                    {
                        // The ad view is only attached after a successful update; a failure hides
                        // the marker instead.
                        marker.addView(adView);
                        marker.setVisibility(View.VISIBLE);

                        // Its layout params are cast to FrameLayout.LayoutParams, so the flipper's
                        // parent must be a FrameLayout.
                        ViewGroup mainContentFlipper = (ViewGroup) findViewById(R.id.main_content_flipper);

                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainContentFlipper.getLayoutParams();

                        // Adds adMargin to the existing margin, for example 0 to adMargin, so the
                        // ad does not cover the content.
                        lp.bottomMargin = lp.bottomMargin + adMargin;

                        mainContentFlipper.setLayoutParams(lp);

                    }

                    @Override
                    public void onAdUpdateFailed(int errorCode, String errorStr)
                    {
                        marker.setVisibility(View.GONE);
                        LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + errorCode + "], Msg [" + errorStr + "]");
                    }

                };

                SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
            }
            else
            {
                if (LogSystem.getLogger().isDebugEnabled())
                {
                    LogSystem.getLogger().debug("Ads disabled.  See previous log messages for reason.");
                }
            }

            GridView albumGrid = (GridView) findViewById(R.id.albumview);
            AlbumThumbnailOnClickListener albumOnItemClickListener = new AlbumThumbnailOnClickListener(this);
            albumGrid.setOnItemClickListener(albumOnItemClickListener);

            ListView feedList = (ListView) findViewById(R.id.feedview);
            FeedEntryOnClickListener feedOnItemClickListener = new FeedEntryOnClickListener(this);
            feedList.setOnItemClickListener(feedOnItemClickListener);

            findViewById(R.id.error_button).setOnClickListener(new ErrorPageButtonClickListener(this));

            // Receives adView, which is null when ads are disabled.
            SectionOnClickListener sectionOnClickListener = new SectionOnClickListener(this, adView);

            Sections.initSections(this, sectionOnClickListener);

            // Shows the progress spinner and hides the refresh icon before the first load starts.
            this.showSliderProgress();

            // Reopens the last history entry if there is one. Otherwise it goes to the home
            // section, using the view type the view system maps from its section type.
            if (SystemManager.getInstance().getHistorySystem().getLast() != null)
            {
                SystemManager.getInstance().getHistorySystem().go(this, SystemManager.getInstance().getHistorySystem().getLast());
            }
            else
            {
                Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();

                int type = SystemManager.getInstance().getViewSystem().getViewForType(homeSection.getSectionType());
                SystemManager.getInstance().getHistorySystem().go(this, homeSection.getUrl(), homeSection.getSectionName(), type);
            }
        }
        catch (Exception e)
        {
            ErrorHandler.handleException(e);
        }
    }

    @Override
    protected void handleThreadMessage(Message msg)
    {
        if (msg.what == 10099)
        {
            final String text = msg.getData().getString("text");
            // Empty text is skipped, so the previous status stays visible.
            if (!StringUtils.isEmpty(text))
            {
                statusBar.setText(text);
            }
        }
        else
        {
            SystemManager.getInstance().getMessageSystem().handleMessage(this, msg);
        }
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            // Shuts down the ORM system before SystemManager, the reverse of the order in
            // onCreate.
            SystemManager.getInstance().getORMSystem().onDestroy(this);
            SystemManager.getInstance().onDestroy(this);

            // The ad view is detached from its parent, if it has one, before a WebView ad is
            // destroyed. The field is cleared in either case.
            if (adView != null)
            {
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null)
                {
                    parent.removeView(adView);
                }

                // Only a WebView ad is destroyed; any other view is just detached.
                if (adView instanceof WebView)
                {
                    ((WebView) adView).destroy();
                }
                adView = null;
            }
        }
        catch (Exception e)
        {
            ErrorHandler.handleException(e);
        }

        // Kept outside the try so the framework's required super call happens even if teardown
        // throws; the other lifecycle methods follow the same pattern.
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        try
        {
            SystemManager.getInstance().onPause(this);
            SystemManager.getInstance().getORMSystem().onPause(this);
        }
        catch (Exception e)
        {
            ErrorHandler.handleException(e);
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        try
        {
            SystemManager.getInstance().onResume(this);
            SystemManager.getInstance().getORMSystem().onResume(this);
        }
        catch (Exception e)
        {
            ErrorHandler.handleException(e);
        }

        super.onResume();
    }

    @Override
    protected void onStart()
    {
        try
        {
            SystemManager.getInstance().onStart(this);
            SystemManager.getInstance().getORMSystem().onStart(this);
        }
        catch (Exception e)
        {
            ErrorHandler.handleException(e);
        }

        super.onStart();
    }

    @Override
    protected void onStop()
    {
        try
        {
            SystemManager.getInstance().onStop(this);
            SystemManager.getInstance().getORMSystem().onStop(this);
        }
        catch (Exception e)
        {
            ErrorHandler.handleException(e);
        }

        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        //Close the drawer if open
        SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
        // Closing the drawer does not stop the back press; history navigation below still runs in
        // the same press.
        if (drawer != null && drawer.isOpened())
        {
            drawer.animateClose();
        }

        if (!SystemManager.getInstance().getHistorySystem().goToPrevious(this))
        {
            super.onBackPressed();  //nothing in the 'previous' stack, allow default behavior
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);

        return true;
    }

    /**
     * Ignores both arguments, so every call on this activity, including from other classes,
     * disables the transition.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim)
    {
        //No animation
        super.overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // True marks the item as handled; the default case returns false so the framework can
        // handle unknown items.
        boolean result = true;
        switch (item.getItemId())
        {
            case R.id.mnu_sections:
            {
                SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
                if (drawer != null)
                {
                    drawer.animateOpen();
                }
                break;
            }
            case R.id.mnu_refresh:
            {
                this.doRefresh();
                break;
            }
            default:
            {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Offline, only an error dialog is shown. Online, the url and section name come from the last
     * history entry, or from the home section when history is empty.
     */
    private void doRefresh()
    {
        boolean online = ConnectionUtils.isNetworkAvailable(this);
        if (online)
        {
            this.showSliderProgress();

            String url;
            String section;
            if (SystemManager.getInstance().getHistorySystem().getLast() != null)
            {
                url = SystemManager.getInstance().getHistorySystem().getLast().url;
                section = SystemManager.getInstance().getHistorySystem().getLast().section;
            }
            else
            {
                Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
                url = homeSection.getUrl();
                section = homeSection.getSectionName();
            }

            FeedLoadCallBack feedLoadCallBack;

            // Looks up the section by url. For example, an "album" section targets R.id.albumview
            // with 10003, and any other type targets R.id.feedview with 10001.
            Section currentSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().get(url);
            String sectionType = currentSection.getSectionType();
            if (sectionType.equals("album"))
            {
                feedLoadCallBack = new FeedLoadCallBack(this, url, section, R.id.albumview, R.id.slider, 10003, 10007, false);
            }
            else //feed type is ANY other type right now!
            {
                feedLoadCallBack = new FeedLoadCallBack(this, url, section, R.id.feedview, R.id.slider, 10001, 10007, false);
            }


            FeedManager.getInstance().updateFeedAsync(this, url, feedLoadCallBack);

            //manually trigger an ad update in the background
            if (adView != null)
            {
                // A null callback means the marker and the content margin are left as they are.
                SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
            }
        }
        else
        {
            DialogUtils.errorDialog(this, "No Internet Connection");
        }
    }

    /**
     * Swaps the refresh icon for the progress bar in the drawer.
     */
    private final void showSliderProgress()
    {
        View imgRefresh = findViewById(R.id.slider_refresh);
        View progBar = findViewById(R.id.slider_progress);

        progBar.setVisibility(View.VISIBLE);
        imgRefresh.setVisibility(View.GONE);
    }

    private final void getRefreshRect(CustomImageView image, Rect imageRect)
    {
        //Once this gets laid-out, we can calc the pixel region around the image
        image.getGlobalVisibleRect(imageRect);
        // The rect is in window coordinates; the window's place on the screen (below the status
        // bar) moves it to the screen coordinates of a touch.
        int[] window = new int[2];
        image.getRootView().getLocationOnScreen(window);
        imageRect.offset(window[0], window[1]);
        // Grows each side by 4 px. For example, an icon at window (100,20)-(148,68) in a window
        // placed at screen y 25 becomes (100,45)-(148,93), then (96,41)-(152,97).
        imageRect.inset(-4, -4);
    }
}
