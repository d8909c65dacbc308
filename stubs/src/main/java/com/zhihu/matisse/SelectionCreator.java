// Stand-in for Matisse's SelectionCreator: builds the intent for Android's picker.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public class SelectionCreator {
	private final Matisse matisse;
	private final Set<MimeType> mimeTypes;
	private int maxSelectable = 1;

	SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
		this.matisse = matisse;
		this.mimeTypes = mimeTypes;
	}

	public SelectionCreator countable(boolean countable) {
		return this;
	}

	public SelectionCreator maxSelectable(int maxSelectable) {
		this.maxSelectable = maxSelectable;
		return this;
	}

	public SelectionCreator restrictOrientation(int orientation) {
		return this;
	}

	public SelectionCreator thumbnailScale(float scale) {
		return this;
	}

	public SelectionCreator imageEngine(ImageEngine imageEngine) {
		return this;
	}

	public void forResult(int requestCode) {
		String[] types = new String[mimeTypes.size()];
		int i = 0;
		for (MimeType mimeType : mimeTypes) {
			types[i++] = mimeType.mimeTypeName;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
		// Only whether more than one may be picked reaches Android's picker, so no count limit
		// holds here, unlike Matisse, which stops at maxSelectable.
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
		matisse.activity.startActivityForResult(intent, requestCode);
	}
}
