/*
 * Runs a callback once a view has been laid out, and uses that to request a static map image sized
 * to an ImageView's measured width and height, loaded through UrlImageViewHelper.
 */
package com.welremex.helper;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class ViewHelper {

	public interface OnLayoutListener {
		public void onLayoutDone();
	}

	public static void addOnGlobalLayoutListener(final View view, final OnLayoutListener onLayoutListener) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// Ensures the callback runs at most once, even if another layout pass arrives
					// before removal takes effect.
					boolean firstLayout = true;
					@Override
					public void onGlobalLayout() {
						if (firstLayout) {
							firstLayout = false;
							if (onLayoutListener != null) onLayoutListener.onLayoutDone();
						}
						// Removing the listener after the first pass stops later layouts from
						// triggering it again.
						view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}
	
	/**
	 * Nécessite UrlImageViewHelper
	 */
	public static void setGoogleMapImage(final ImageView imageView, String latitude, String longitude, final String pinUrl) {
		final String coords = latitude + "," + longitude;
		addOnGlobalLayoutListener(imageView, new OnLayoutListener() {
			@Override
			public void onLayoutDone() {
				// Width and height are valid only after layout, which is why this runs in the
				// callback; the system property maps.baseUrl, when set, replaces the default base.
				String url = System.getProperty("maps.baseUrl", "https://maps.googleapis.com/") + "maps/api/staticmap?zoom=15&size=" + imageView.getWidth() + "x" + imageView.getHeight() + "&sensor=false";
				// A custom icon URL is prefixed to the coordinates, separated by "|", written %7C as a URI needs.
				if (pinUrl != null)	url += "&markers=icon:" + pinUrl + "%7C" + coords;
				else				url += "&markers=" + coords;
				UrlImageViewHelper.setUrlDrawable(imageView, url);
			}
		});
	}
	
	public static void setGoogleMapImage(final ImageView imageView, double latitude, double longitude, final String pinUrl) {
		// Double.toString gives the decimal text placed in the coordinate pair.
		setGoogleMapImage(imageView, Double.toString(latitude), Double.toString(longitude), pinUrl);
	}
	
}
