/*
 * Handles a section tap on the PhoneGap screen by closing that screen and returning the tapped
 * list position to the caller as the result code.
 */
package com.cyvotia.app807195.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app807195.config.Section;
import com.cyvotia.app807195.section.SectionOnClickListener;

public class PhoneGapSectionOnClickListener extends SectionOnClickListener {

	public PhoneGapSectionOnClickListener(Activity source,View adView) {
		super(source,adView);
	}

	@Override
	protected void goToSection(Section section, int position) {
		source.setResult(position);
		source.finish();
		// Called after finish so the closing happens without a transition animation.
		source.overridePendingTransition(0, 0);
	}

	
}
