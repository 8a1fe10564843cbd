/*
 * Loads a bundled section page into the PhoneGap web view, picking the page from the section name
 * in the launching intent's extras.
 */
package com.cyvotia.app807195.phonegap;

import android.os.Bundle;

import com.cyvotia.app807195.util.HashUtils;
import com.phonegap.DroidGap;

public class PhoneGapActivity extends DroidGap {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Section pages are stored under /assets/www/<md5 of section name>/
		Bundle extras = getIntent().getExtras();
		
	    // A launch without an extras bundle throws here.
	    String section = extras.getString("section");
	    section = HashUtils.getMd5Hash(section);
	    String name = "file:///android_asset/www/"+section+"/index.html";
		super.loadUrl(name); 
	}
}
