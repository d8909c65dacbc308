/*
 * A ListView with a pull-to-refresh header and a load-more footer built in code. While the list is
 * at its top, moving a finger down grows the header. On release, a header taller than 60dp starts
 * a refresh, and an upward drag at the last row or a tap on the footer starts a load. Listeners
 * get onRefresh and onLoadMore, and callers reset the header and texts with stopRefresh and
 * stopLoadMore.
 */
package com.mimenex.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	/**
	 * Finger travel is divided by this, so a 90-pixel drag grows the header by 50 pixels.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	private TextView mHeaderView;
	private TextView mFooterView;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	/**
	 * A value of -1 means no gesture is being tracked, so the next event of any kind seeds both
	 * positions.
	 */
	private float mLastY = -1;
	private float mDownY;
	/**
	 * This is 60dp in pixels. It is the pull that triggers a refresh, the height held while
	 * refreshing, the footer's height and the upward drag that loads more.
	 */
	private int mHeaderViewHeight;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		LinearLayout header = new LinearLayout(context);
		mHeaderView = createText(context, "下拉刷新");
		header.addView(mHeaderView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);

		LinearLayout footer = new LinearLayout(context);
		mFooterView = createText(context, "加载更多");
		mFooterView.setVisibility(View.GONE);
		footer.addView(mFooterView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
		View.OnClickListener loadMore = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		};
		footer.setOnClickListener(loadMore);
		mFooterView.setOnClickListener(loadMore);
		addFooterView(footer);
	}

	private TextView createText(Context context, String text) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
		mHeaderView.setText("下拉刷新");
	}

	public void stopLoadMore() {
		mFooterView.setText("加载更多");
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights are clamped to zero, so moving up can only collapse the header.
		lp.height = height < 0 ? 0 : height;
		mHeaderView.setLayoutParams(lp);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderHeight(mHeaderViewHeight);
		mHeaderView.setText("正在加载");
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad) {
			return;
		}
		mFooterView.setText("正在加载");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
			mDownY = mLastY;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows on a downward move at the top, and once it is open it keeps
			// following the finger in both directions.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (getHeaderHeight() > 0) {
				// If a refresh is already running, releasing snaps the header back to full height
				// instead of hiding or restarting it.
				if (mPullRefreshing) {
					setHeaderHeight(mHeaderViewHeight);
				} else if (mEnablePullRefresh && getHeaderHeight() > mHeaderViewHeight) {
					// The header is checked against mHeaderViewHeight, so reaching a refresh takes
					// a drag of more than about 1.8 times that height.
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (mDownY - ev.getRawY() > mHeaderViewHeight
					&& getLastVisiblePosition() == getCount() - 1) {
				// Upward travel is measured from the down point: at density 2, a down at y=300 and
				// an up at y=100 gives 200 pixels, which exceeds the 120-pixel threshold.
				startLoadMore();
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
