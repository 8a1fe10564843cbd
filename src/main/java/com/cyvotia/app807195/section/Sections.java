/*
 * Wires the section list into an activity and keeps the latest adapter in a static field, so find
 * can look up a section by position.
 */
package com.cyvotia.app807195.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.config.Section;

public final class Sections {
		private static SectionAdapter adapter;
		public static final void initSections(Activity source,SectionOnClickListener listener){
			ListView sectionList  = (ListView) source.findViewById(R.id.section_list);
			initSections(source,sectionList,listener);
		}
		public static final void initSections(Activity source,ListView sectionList,SectionOnClickListener listener){
			adapter = new SectionAdapter(source);
			sectionList.setAdapter(adapter);
			sectionList.setOnItemClickListener(listener);
		}
		public static final Section find(Activity source,int position){
			// Reads from the adapter set by the most recent initSections call; calling this before
			// any initSections call throws.
			return (Section) adapter.getItem(position);			
		}
}
