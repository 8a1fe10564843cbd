/*
 * Handles a tap in the section list. It closes the slider drawer if the screen has one, refreshes
 * the ad if there is an ad view, then opens the tapped section. goToSection is the override point;
 * by default it maps the section type to a view type and navigates through the history system.
 */
package com.cyvotia.app807195.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.SlidingDrawer;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.config.Section;

import java.util.ArrayList;
import java.util.List;

public class SectionOnClickListener implements OnItemClickListener {

	private List<Section> sections;
	protected Activity source;
	private View adView;
	public SectionOnClickListener(Activity source,View adView) {
		this.source = source;
		sections = new ArrayList<Section>(SystemManager.getInstance()
				.getConfigSystem().getAppConfig().getSections().values());
		this.adView = adView;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		  SlidingDrawer slider = (SlidingDrawer)source.findViewById(R.id.slider);
		  if(slider!=null)
			  slider.close();
		  if(adView!=null)
			  SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView,null);
		  // The position indexes this listener's own copy of the sections, which is built the same
		  // way as SectionAdapter's.
		  Section section = sections.get(position);
		  goToSection(section,position);
	}
	
	protected void goToSection(Section section, int position){
   	   int type = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
   	   // The cast requires source to be a BaseActivity.
   	   SystemManager.getInstance().getHistorySystem().go((BaseActivity)source, section.getUrl(), section.getSectionName(), type);
	}

}
