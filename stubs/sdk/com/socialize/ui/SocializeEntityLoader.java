// Stand-in for the Socialize SDK: the interface socialize.CyvoTiaEntityLoader implements to open
// an entity's page.
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

public interface SocializeEntityLoader {

	boolean canLoad(Context context, Entity entity);

	void loadEntity(Activity context, Entity entity);
}
