/*
 * This stub sends URIs to universal-image-loader, or to plain ImageView before that loader is set
 * up, not through Fresco's own pipeline.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stand-in for Fresco's SimpleDraweeView: an ImageView whose setImageURI loads the picture
 * through universal-image-loader (set up by Fresco.initialize).
 */
public class SimpleDraweeView extends ImageView {

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageURI(Uri uri) {
		ImageLoader loader = ImageLoader.getInstance();
		if (uri == null) {
			if (loader.isInited()) {
				loader.cancelDisplayTask(this);
			}
			setImageDrawable(null);
		} else if (loader.isInited()) {
			loader.displayImage(uri.toString(), this);
		} else {
			super.setImageURI(uri);
		}
	}
}
