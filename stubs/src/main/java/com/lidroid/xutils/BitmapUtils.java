// Stand-in for xUtils 2's BitmapUtils: shows pictures through Glide.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BitmapUtils {
	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void display(ImageView container, String uri) {
		Glide.with(context).load(uri).into(container);
	}

	public void clearCache() {
		clearMemoryCache();
		clearDiskCache();
	}

	public void clearMemoryCache() {
		Glide.get(context).clearMemory();
	}

	public void clearDiskCache() {
		// Returns before Glide finishes; Glide refuses clearDiskCache on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(context).clearDiskCache();
			}
		}).start();
	}
}
