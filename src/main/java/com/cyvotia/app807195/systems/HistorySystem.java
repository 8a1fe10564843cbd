/*
 * Navigates between app screens and keeps a back-stack of visited locations. Every route ends in
 * the private go, which records the target in History when asked and then dispatches by view id.
 * Two ids launch separate activities, the feed and album ids load through FeedManager, and any
 * other id is shown by the view system. last tracks the location most recently recorded or
 * returned to.
 */
package com.cyvotia.app807195.systems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.UiExtra;
import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.feed.FeedManager;
import com.cyvotia.app807195.history.History;
import com.cyvotia.app807195.history.HistoryLocation;
import com.cyvotia.app807195.messagepostage.MessagePostageActivity;
import com.cyvotia.app807195.phonegap.PhoneGapActivity;

public class HistorySystem extends BaseSystem {
	private History history;
	private HistoryLocation last;
		
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		history = new History();
		return true;
	}
	
	/**
	 * Steps back one entry and navigates there without recording, so going back does not push a
	 * new entry.
	 */
	public boolean goToPrevious(BaseActivity source) {		
		boolean moved = false;
		
		if(history != null) {
			HistoryLocation location = history.previous();
			if(location != null) {
				last = location;
				
				go(source, location.url, location.section, location.view, false);
				
				moved = true;
			}
		}
		
		return moved;
	}
	
	/**
	 * Takes the same step back as goToPrevious but does not navigate.
	 */
	public boolean popPrevious() {
			
		if(history != null) {			
			HistoryLocation location = history.previous();
			if(location != null) {
				last = location;				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Peeks first and steps back only when the previous entry's url equals url; otherwise the
	 * history is left as it is.
	 */
	public boolean popPrevious(String url) {
		if(history != null) {			
			HistoryLocation location = history.peekPrevious();
			if(location != null && location.url.equals(url)) {
				return popPrevious();
			}
		}
		
		return false;
	}
	
	/**
	 * Navigates to the previous entry but only peeks, so the entry stays in History.
	 */
	public boolean sneakPrevious(BaseActivity source) {		
		boolean moved = false;
		
		if(history != null) {
			HistoryLocation location = history.peekPrevious();
			if(location != null) {
				last = location;
				
				go(source, location.url, location.section, location.view, false);
				
				moved = true;
			}
		}
		
		return moved;
	}
	
	public final void go(BaseActivity source, HistoryLocation location) {
		go(source, location.url, location.section, location.view);
	}
	
	/**
	 * Shows a location again without adding it to History.
	 */
	public final void reload(BaseActivity source, String url, String section, int view) {
		go(source, url, section, view, false);
	}
	
	public final void go(BaseActivity source, String url, String section, int view) {
		go(source, url, section, view, true);
	}
	
	private final void go(BaseActivity source, String url, String section, int view, boolean record) {
		// MESSAGE_POSTAGE and PHONEGAP open their own screens; neither is recorded
		if(record && view != ViewSystem.MESSAGE_POSTAGE && view != ViewSystem.PHONEGAP) {
			// Calling with record set to true before creation throws NullPointerException, because
			// history is still null.
			last =history.add(url, section, view);
		}
		
		switch(view) {
		case ViewSystem.MESSAGE_POSTAGE:
        	Intent intentToPass = new Intent(source, MessagePostageActivity.class);
        	intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    		// Only the url reaches this activity; the PHONEGAP case passes section instead, in a
    		// bundle under "section".
    		intentToPass.putExtra(UiExtra.URL, url);
        	source.startActivity(intentToPass);
        	break;
		case ViewSystem.PHONEGAP:
			Intent intent = new Intent(source, PhoneGapActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Bundle data = new Bundle();
			data.putString("section", section);
			intent.putExtras(data);			
			source.startActivity(intent);
    		break;
		case R.id.feedview:
			// The record flag is passed through to FeedManager.
			FeedManager.getInstance().loadFeed(source, url, section, record);
			break;
		case R.id.albumview:
			FeedManager.getInstance().loadAlbum(source, url, section, record);
			break;
		default:						
			SystemManager.getInstance().getViewSystem().showView(view);
			break;
		}		
	}
	
	public final HistoryLocation getLast() {
		return last;
	}
}
