/*
 * Runs PhoneGapActivity as an embedded child and shows that child's window as this group's
 * content, passing on the caller's extras.
 */
package com.cyvotia.app807195.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this,PhoneGapActivity.class);
		intent.putExtras(getIntent().getExtras());		
		// The child's decor view is its window root, so the whole child screen draws inside the
		// tab.
		View view = getLocalActivityManager().startActivity("PhoneGapActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		setContentView(view);
	}

}
