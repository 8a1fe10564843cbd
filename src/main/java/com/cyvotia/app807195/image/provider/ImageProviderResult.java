/*
 * Holds the Bitmap that ImageProvider decodes. getData returns null until setData is called, as
 * after a failed decode.
 */
package com.cyvotia.app807195.image.provider;

import android.graphics.Bitmap;

import com.cyvotia.app807195.provider.ProviderResult;

public final class ImageProviderResult extends ProviderResult<Bitmap> {

    private Bitmap image;
    
    @Override
    public Bitmap getData() {
        return image;
    }

    public void setData(Bitmap image) {
        this.image = image;
    }
}
