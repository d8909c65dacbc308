/*
 * Shows a two-tab screen: a pair of radio buttons sits above an inner ViewPager holding a left and
 * a right child fragment. Tapping a button and swiping the pager both lead to the same styling
 * methods, so the highlighted button always matches the page. The page index is kept in
 * tagOnScrollView, and a touch listener reads it together with the drag direction to turn the host
 * activity's outer pager scrolling on or off. onAttach must run before onCreateView because the
 * view setup already calls the activity. Inside the one-time setup, the views are looked up first
 * and the drawables loaded before any styling is applied.
 */
package com.mimenex.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;
import com.mimenex.util.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SupplyFragment extends Fragment {
	
	public ViewPager mPager;

	private RadioButton mRadioQiang, mRadioBao;
	private View rootView;

	private ArrayList<Fragment> fragments;
	public SupplyChildrenLeftFragment supplyLeftfragment;
	public SupplyChildrenRightFragment supplyRightfragment;
	private MainActivity mActivity;

	private int tag,tagOnScrollView;

    private Drawable mBaoSelected,mBaoNormal,mQiangNormal,mQiangSelected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// The inflated view is kept and reused, so setup runs only the first time the view is
		// created; later calls return the same tree.
		if (rootView == null) {
			
			mActivity.getmViewPager().setScanScroll(false);
			
			rootView = inflater.inflate(R.layout.main_supply, null);
			init();
			setpager();
			setOnclickMethod();
			initDrawables();
			setFragments();
		}
		
		// A view can have only one parent, so the cached tree is detached from its old container
		// before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}
	
	
	/**
	 * Touch state shared across events: downX is set on press, moveX on each move, and both are
	 * compared to find the drag direction.
	 */
	float downX = 0,moveX = 0;
	int dragDirection = 0 ;
	
	
	/**
	 * 根据当前页和滑动方向决定外层ViewPager是否可以滑动
	 */
	private void setpager(){
		// On page 0 a rightward drag enables outer scrolling and a leftward drag disables it; page
		// 1 does the reverse, so only a drag past the inner pager's edge can move the outer pager.
		mPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
					downX = event.getX();
					
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					// On release the outer pager setting is applied again from the last recorded
					// direction. For example, on page 1 after a leftward drag it ends up enabled.
					switch (tagOnScrollView) {
					case 0:
						
						if (dragDirection == 0){
							mActivity.getmViewPager().setScanScroll(false);
						}else if (dragDirection == 1){
							mActivity.getmViewPager().setScanScroll(true);
						}
						
						break;
					case 1:
						
						if (dragDirection == 1){
							mActivity.getmViewPager().setScanScroll(false);
						}else if (dragDirection == 0){
							mActivity.getmViewPager().setScanScroll(true);
						}
						break;
                        // Any other page value disables outer scrolling on release.
                        default:
                            mActivity.getmViewPager().setScanScroll(false);
                            break;
					}
					
					
				}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					moveX = event.getX();
					
					
					if (moveX > downX) {
						
						switch (tagOnScrollView) {
						case 0:
							mActivity.getmViewPager().setScanScroll(true);
							break;
						case 1:
							mActivity.getmViewPager().setScanScroll(false);
                            
							break;
                            case 2:
                                break;
						}
						
						
						
						// dragDirection records the last drag direction: 1 means rightward, 0 means
						// leftward. A move with no change in x leaves both it and the outer
						// pager's state as they were.
						dragDirection = 1;
						
					}else if(moveX < downX){
						
						switch (tagOnScrollView) {
						case 0:
							mActivity.getmViewPager().setScanScroll(false);
							break;
						case 1:
							mActivity.getmViewPager().setScanScroll(true);
							break;
                            case 2:
                                break;
						}
						
						
						dragDirection = 0;
						
					}
					
					
					
				}
				
				// Returning false leaves the event unconsumed, so the inner ViewPager still
				// handles paging.
				return false;
			}
			
		});
	}
	
	
	
	
	private void setOnclickMethod() {
		mRadioQiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setInvestState();
				setCompletedNor();
				// Passing false switches pages without the smooth-scroll animation.
				mPager.setCurrentItem(0, false);
			}
		});
		mRadioBao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setInvestStateNor();
				setCompleted();
				mPager.setCurrentItem(1, false);
			}
		});

	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a MainActivity; the cast result is used as
		// early as the first onCreateView.
		mActivity = (MainActivity) activity;
	}
	
	
	private void initDrawables(){

		mBaoSelected = getResources().
				getDrawable(R.drawable.border_right_btn_selector);
		mBaoNormal = getResources().
				getDrawable(R.drawable.border_right_btn);
		
		mQiangNormal = getResources().
				getDrawable(R.drawable.border_set);
		mQiangSelected = getResources().
				getDrawable(R.drawable.border_center_set);
		
		// Sets the initial look with the first button selected, matching page 0.
		setInvestState();
		
		setCompletedNor();
		
		
	}
	
	/**
	 * 切换到选中的按钮
	 */
	protected void setCompleted() {
		// Selected and normal states swap both the text colour and the background, so these
		// methods are used in pairs.
		mRadioBao.setTextColor(Color.parseColor("#f1f1f1"));
		CommonUtils.setBackgroundOfVersion(mRadioBao,mBaoSelected);
	}
	/**
	 * 切换到没有选中的按钮
	 */
	protected void setCompletedNor() {
		CommonUtils.setBackgroundOfVersion(mRadioBao,mBaoNormal);
		mRadioBao.setTextColor(Color.parseColor("#1E9CD7"));
	}
	

	@Override
	public void onDetach() {
		super.onDetach();
		// 通过反射清空子FragmentManager
		try {
			// Uses reflection to clear the support Fragment's private child-manager field after
			// detach. A missing or inaccessible field is rethrown as an unchecked
			// RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setInvestState() {
		mRadioQiang.setTextColor(Color.parseColor("#f1f1f1"));
        CommonUtils.setBackgroundOfVersion(mRadioQiang,mQiangSelected);
	}

	public void setInvestStateNor() {
		mRadioQiang.setTextColor(Color.parseColor("#1E9CD7"));
        CommonUtils.setBackgroundOfVersion(mRadioQiang,mQiangNormal);
	}

	public void init() {
		TextView title = (TextView) rootView.findViewById(R.id.actionbar_text);
		View left = rootView.findViewById(R.id.onclick_layout_left);
		left.setVisibility(View.GONE);
		mPager = (ViewPager) rootView.findViewById(R.id.supply_pager);
		mRadioQiang = (RadioButton) rootView.findViewById(R.id.supply_r1);
		mRadioBao = (RadioButton) rootView.findViewById(R.id.supply_r2);
	
		// The title text means "supply order list".
		title.setText("货源单");
	}

	public void setFragments() {
		fragments = new ArrayList<Fragment>();
		supplyLeftfragment = new SupplyChildrenLeftFragment(this);
		fragments.add(supplyLeftfragment);
		supplyRightfragment = new SupplyChildrenRightFragment(this);
		fragments.add(supplyRightfragment);

		// Child fragments are managed by this fragment's own child FragmentManager, not the
		// activity's.
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(),fragments);
		mPager.setAdapter(adapter);
		// Because the adapter already holds a list, this call first removes that list's fragments
		// before storing the new one.
		adapter.setFragments(fragments);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// With only two pages, a limit of 4 keeps both child fragments alive while paging.
		mPager.setOffscreenPageLimit(4);
		mPager.setCurrentItem(tag);
	}
	
	/**
	 * ViewPager的适配器
	 * **/
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;
		/** 管理Fragment **/
		private FragmentManager fm;
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}
		
		public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}
		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		public void setFragments(ArrayList<Fragment> fragments) {
			// All fragments in the old list are removed in one transaction, which
			// executePendingTransactions runs at once rather than later.
			if (this.fragments != null) {
				
				FragmentTransaction ft = fm.beginTransaction();
				
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				
				fm.executePendingTransactions();
			}
			
			this.fragments = fragments;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Every item reports POSITION_NONE, so any data-set change makes the pager rebuild all
			// pages.
			return POSITION_NONE;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {

			// Positions other than 0 and 1 change neither the styling nor tagOnScrollView.
			switch (position) {
			case 0:
				setInvestState();
				setCompletedNor();
				tagOnScrollView = 0;
				// The new page index is passed to the outer pager, and the touch listener reads it
				// on later drags.
				mActivity.getmViewPager().setScanScroll(tagOnScrollView);
				
				break;
			case 1:
				setInvestStateNor();
				setCompleted();
				tagOnScrollView = 1;
				mActivity.getmViewPager().setScanScroll(tagOnScrollView);
				
				break;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The drawables are released when the fragment is destroyed, and they are only loaded
		// again if a new view is created.
		mBaoSelected = null;
		mBaoNormal = null;
		mQiangNormal = null;
		mQiangSelected = null;
	}

}
