package com.mimenex.account;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimenex.AppTestBase;
import com.mimenex.activity.R;
import com.mimenex.fragment.MeFragment;


/** Steps the account screens share: the Me tab, the region picker. */
public abstract class AccountTestBase extends AppTestBase {

	/** loginReviewed, then lets the screens finish their start-up loads. */
	static Activity loginAndWait(String name, String password) {
		Activity main = loginReviewed(name, password);
		settle();
		return main;
	}

	/** What the Me tab shows in the view with this id (the home tab uses some of the same ids). */
	static String meText(Activity main, int id) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof MeFragment) return ((TextView) f.getView().findViewById(id)).getText().toString();
		}
		return null;
	}

	/** Waits until the screen's wait dialog is gone, i.e. its request has been answered. */
	static void loaded() {
		requestEnded();
		settle();
	}

	/** Taps the caller's region row, chooses the province and city at those places in the picker and confirms. */
	static void region(Activity a, int row, int province, int city) {
		pickRegion(a, row, msc -> {
			choose(msc, R.id.id_province, province);
			choose(msc, R.id.id_city, city);
		});
	}

	private static void choose(Activity msc, int id, int position) {
		Spinner s = (Spinner) msc.findViewById(id);
		waitUntil(() -> {
			tick(20);
			return s.getAdapter() != null && s.getAdapter().getCount() > position;
		});
		if (s.getSelectedItemPosition() != position) s.setSelection(position);
		tick(50);
		settle();
		tick(50);
	}
}
