/*
 * Holds one lazily created shared instance carrying the current chooser listener; SKAlbum
 * registers itself here before opening the gallery or camera.
 */
package com.sk.ui.views.album;

import com.grafixartist.gallery.GalleryReviewChoiceListener;

public class SKAlumbObject {
	public static SKAlumbObject _instance;
	public GalleryReviewChoiceListener listener;

	public static SKAlumbObject getInstance() {
		if (_instance == null) {
			_instance = new SKAlumbObject();
		}
		return _instance;
	}

	public GalleryReviewChoiceListener getListener() {
		return listener;
	}

	public void setListener(GalleryReviewChoiceListener listener) {
		this.listener = listener;
	}

}
