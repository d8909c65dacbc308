// Stand-in for the Baidu map SDK's MapView: a plain view holding its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	// The SDK pauses, resumes and releases its renderer in these; a plain view has nothing to do.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
