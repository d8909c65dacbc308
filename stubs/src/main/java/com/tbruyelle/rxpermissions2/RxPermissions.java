// Stand-in for RxPermissions (RxJava 2): asks Android for the permissions not yet granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissions {
	private static final String TAG = "RxPermissions";
	private static final int REQUEST_CODE = 42;
	private final Activity activity;

	public RxPermissions(Activity activity) {
		this.activity = activity;
	}

	public Observable<Boolean> request(String... permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			return Observable.just(true);
		}
		FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
		PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new PermissionsFragment();
			manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
		}
		AsyncSubject<Boolean> result = AsyncSubject.create();
		fragment.results.add(result);
		fragment.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
		return result;
	}

	public static class PermissionsFragment extends Fragment {
		final List<AsyncSubject<Boolean>> results = new ArrayList<AsyncSubject<Boolean>>();

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			boolean granted = grantResults.length > 0;
			for (int grantResult : grantResults) {
				granted = granted && grantResult == PackageManager.PERMISSION_GRANTED;
			}
			// All waiting subjects get this one combined answer, whichever request they came from,
			// and the request code is not checked; the library keeps one subject per permission
			// and ignores other codes.
			for (AsyncSubject<Boolean> result : results) {
				result.onNext(granted);
				result.onComplete();
			}
			results.clear();
		}
	}
}
