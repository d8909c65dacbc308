/*
 * An XListView with only the XML-inflation constructor; its nested listener interface adds nothing
 * to XListView's own, so either type fits.
 */
package com.mimenex.defaultView;

import android.content.Context;
import android.util.AttributeSet;

import com.mimenex.view.xlistview.XListView;

public class XListViewInvestListener extends XListView {

	public XListViewInvestListener(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface IXListViewListener extends XListView.IXListViewListener {
	}
}
