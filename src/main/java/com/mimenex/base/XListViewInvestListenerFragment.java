/*
 * Abstract fragment that declares the list-view listener interface and adds four abstract hooks,
 * leaving all behavior to subclasses; it keeps no state.
 */
package com.mimenex.base;

import android.support.v4.app.Fragment;

import com.mimenex.defaultView.XListViewInvestListener;

public abstract class XListViewInvestListenerFragment extends Fragment implements XListViewInvestListener.IXListViewListener {

	public abstract void init();

	public abstract void onDown(float res);

	public abstract void toNet();

	public abstract void setListener();
}
