/*
 * Feeds the configured app sections into a list, one row per section showing its name and icon.
 * The section list is copied once from the app config at construction, so row order follows the
 * config map's value order and later config changes are not picked up. Rows are recycled through a
 * ViewHolder kept as the view's tag, and each item's id is simply its position.
 */
package com.cyvotia.app807195.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.config.Section;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.ui.ViewHolder;
import com.cyvotia.app807195.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends BaseAdapter {
	private List<Section> sections;
	private Activity context;

	private LayoutInflater inflater;

	public SectionAdapter(Activity context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		// SectionOnClickListener builds its own copy the same way, and a tapped position maps to
		// the right section only while both copies keep the same order.
		sections = new ArrayList<Section>(SystemManager.getInstance()
				.getConfigSystem().getAppConfig().getSections().values());
	}

	public int getCount() {
		return sections.size();
	}

	public Object getItem(int position) {
		return sections.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so layout params from the row XML's root are not
			// applied.
			convertView = inflater.inflate(R.layout.section_entry, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.sectionIcon);
			holder.title = (TextView) convertView.findViewById(R.id.sectionName);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		Section entry = sections.get(position);
		holder.title.setText(entry.getSectionName());
		// Icons load from assets under tabbar_images; a missing asset is reported and no new icon
		// is set. A section with no icon shows none, not the recycled row's.
		if (entry.getIconPath() == null) {
			holder.imageView.setImageDrawable(null);
		} else {
			String url = "tabbar_images/" + entry.getIconPath();
			InputStream in = null;
			try {
				in = context.getAssets().open(url);
				Bitmap image = ImageUtils.load(in);
				holder.imageView.setImageBitmap(image);
				
			} catch (IOException e) {
				ErrorHandler.handleException(e);
			} finally{
				if(in!=null)
					try {
						in.close();
					} catch (IOException e) {
						ErrorHandler.handleException(e);
					}
			}
		}
		convertView.setTag(holder);

		return convertView;
	}

}
