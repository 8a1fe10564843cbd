/*
 * Opens a URL in whichever installed activity can view it, started either plainly or for a result,
 * after first checking that such an activity exists; both launch methods report whether anything
 * started.
 */
package com.cyvotia.app807195.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {
    public boolean goToLink(Context source, String url) {
        Intent intent = getIntentForLink(source, url);
        if (intent != null)
            source.startActivity(intent);
        return (intent != null);
    }

    public boolean goToLinkForResult(Activity source, String url, int requestCode) {
        Intent intent = getIntentForLink(source, url);
        if (intent != null)
            source.startActivityForResult(intent, requestCode);

        return (intent != null);
    }
    public Intent getIntentForLink(Context source, String url) {
        Uri intentUri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(intentUri);
        // Keeps the intent only if some activity resolves it, so callers get null instead of a
        // launch that would throw ActivityNotFoundException.
        intent = ((intent.resolveActivity(source.getPackageManager()) != null) ? intent : null);
        return intent;
    }
}
