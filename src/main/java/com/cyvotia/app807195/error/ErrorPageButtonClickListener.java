package com.cyvotia.app807195.error;

import android.view.View;
import android.widget.TextView;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.activity.BaseActivity;

public class ErrorPageButtonClickListener implements View.OnClickListener{
	private BaseActivity context;
	
	public ErrorPageButtonClickListener(BaseActivity context){
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		//goes back to the previous view, or if that fails then shows the view stored
		//in the error page's tag (the feed view by default)
		if(!SystemManager.getInstance().getHistorySystem().sneakPrevious(this.context)){
			// Shown when there is no previous view and the error page carries no tag.
			int targetView = R.id.feedview;
			
			View errorPage = SystemManager.getInstance().getViewSystem().getView(R.id.errorview);
			
			if(errorPage != null && errorPage.getTag() != null){
				// Tag layout: [0] is the Integer id of the view to show, and the optional [1] is a
				// String for slider_text.
				Object[] data = (Object[])errorPage.getTag();
				targetView = (Integer)data[0];
				if(data.length > 1){
					String text = (String)data[1];
					TextView txt = (TextView) this.context.findViewById(R.id.slider_text);
					txt.setText(text);
				}
			} 
			
			SystemManager.getInstance().getViewSystem().showView(targetView);
		}
	}

}
