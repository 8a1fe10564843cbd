/*
 * Holds the colours and header choice used to style the app, starting from a white-background,
 * black-text scheme with no header image. Callers set values through the setters and then read
 * them back, as the feed adapter does with the description colours, or call apply to style an
 * activity's title bar. apply needs the activity's layout to contain the titletext and titleimage
 * views. It reads hasHeader and headerBGColor at call time, so the setters must run before it.
 */
package com.cyvotia.app807195.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app807195.R;

public class Theme {

	private int headerBGColor;
	private int sectionHeaderBGColor;
	private int headerTitleColor;
	private int descriptionColor;
	private int descriptionTitleColor;
	/**
	 * Same description title colour as a hex string for HTML text, defaulting to #000000; it is
	 * stored on its own, so setting descriptionTitleColor does not update it.
	 */
	private String descriptionTitleColorHTMLRGB;
	
	/**
	 * When true, apply shows the bundled header drawable instead of the app name as text.
	 */
	private boolean hasHeader;
	private String headerImageUrl;
	
	public Theme() {
		headerBGColor = Color.WHITE;
		sectionHeaderBGColor = Color.WHITE;
		headerTitleColor = Color.BLACK;
		descriptionColor = Color.BLACK;
		descriptionTitleColor = Color.BLACK;
		descriptionTitleColorHTMLRGB = "#000000";
		
		hasHeader = false;
	}

	public final int getHeaderBGColor() {
		return headerBGColor;
	}

	public final void setHeaderBGColor(int headerBGColor) {
		this.headerBGColor = headerBGColor;
	}

	public final int getSectionHeaderBGColor() {
		return sectionHeaderBGColor;
	}

	public final void setSectionHeaderBGColor(int sectionHeaderBGColor) {
		this.sectionHeaderBGColor = sectionHeaderBGColor;
	}

	public final int getHeaderTitleColor() {
		return headerTitleColor;
	}

	public final void setHeaderTitleColor(int headerTitleColor) {
		this.headerTitleColor = headerTitleColor;
	}

	public final int getDescriptionColor() {
		return descriptionColor;
	}

	public final void setDescriptionColor(int descriptionColor) {
		this.descriptionColor = descriptionColor;
	}

	public final int getDescriptionTitleColor() {
		return descriptionTitleColor;
	}

	public final void setDescriptionTitleColor(int descriptionTitleColor) {
		this.descriptionTitleColor = descriptionTitleColor;
	}

	public final String getDescriptionTitleColorHTMLRGB() {
		return descriptionTitleColorHTMLRGB;
	}

	public final void setDescriptionTitleColorHTMLRGB(
			String descriptionTitleColorHTMLRGB) {
		this.descriptionTitleColorHTMLRGB = descriptionTitleColorHTMLRGB;
	}

	public final boolean isHasHeader() {
		return hasHeader;
	}

	public final void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	public final String getHeaderImageUrl() {
		return headerImageUrl;
	}

	public final void setHeaderImageUrl(String headerImageUrl) {
		this.headerImageUrl = headerImageUrl;
	}

	/**
	 * In landscape both title views are hidden and the window goes fullscreen, so no colour is
	 * applied there. In portrait exactly one of the two views is left visible: the header image,
	 * or the app name drawn on headerBGColor. Setting both visibilities each time keeps the other
	 * view hidden.
	 */
	public final void apply(Activity activity, String appName) {
		TextView titletext = (TextView) activity.findViewById(R.id.titletext);	
		ImageView titleimage = (ImageView) activity.findViewById(R.id.titleimage);
		
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleimage.setVisibility(View.GONE);
            titletext.setVisibility(View.GONE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
    		if (hasHeader) {
    			titletext.setVisibility(View.GONE);
    			
    			titleimage.setImageResource(R.drawable.header);
    			titleimage.setVisibility(View.VISIBLE);
    		} else {
    			titleimage.setVisibility(View.GONE);
    			
    			titletext.setVisibility(View.VISIBLE);
    			titletext.setText(appName);
    			titletext.setBackgroundColor(headerBGColor);
    		}
        }
	}
}
