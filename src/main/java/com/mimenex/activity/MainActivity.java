/*
 * Runs the app's four-tab main screen: a ViewPager holding home, supply, track and me fragments,
 * driven by four bottom radio buttons and a page listener that restyles them. onCreate must run
 * init before setFragments, because setFragments needs the pager and buttons that init looks up.
 * onCreate then checks the app version, asks for storage and camera permissions, shows a
 * disclaimer and authenticates the saved user code. It also starts and binds two services and
 * registers a finish broadcast, all of which onDestroy undoes. Tab switches write the page index
 * to application.intentToFlagCurrentItem and append it to tag.
 */
package com.mimenex.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;

import com.baidu.location.LocationClient;
import com.mimenex.R;
import com.mimenex.base.BaseActivity;
import com.mimenex.base.MyApplication;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.defaultView.ViewPagerDef;
import com.mimenex.fragment.HomeFragment;
import com.mimenex.fragment.MeFragment;
import com.mimenex.fragment.SupplyFragment;
import com.mimenex.fragment.TrackFragment;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.service.ServiceInterface;
import com.mimenex.service.ServiceOne;
import com.mimenex.service.ServiceTwo;
import com.mimenex.service.UpdateService;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.SharedPreferencesUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	/**
	 * The four suffixed drawables are the unselected tab icons loaded by initDrawable; drawable
	 * holds the selected icon most recently loaded in onPageSelected.
	 */
	private Drawable drawable,drawableS1, drawableT1, drawableZ1,drawableF1;
	private RadioButton r1;
	private RadioButton r2;
	private RadioButton r3;
	private RadioButton r4;
	private MainActivity mActivity;
	public boolean flag_RerfshActivity;
	public ViewPagerDef mViewPager;
	// 已加载的Fragment
	private ArrayList<Fragment> fragments;
	private boolean push1;
	public HomeFragment homeFragment;
	public SupplyFragment supplyFragment;
	public TrackFragment trackFragment;
	public MeFragment meFragment;
	/**
	 * History of page indexes switched to, appended on every click, nav call and page selection
	 * and seeded with 0 in onCreate; nothing in this class removes entries.
	 */
	public  List<Integer> tag = new ArrayList<Integer>();
	private boolean login;

	private static final int BACK_PRESSED_INTERVAL = 2000;
	private long currentBackPressedTime = 0;

	private MyReceiver receiver;
	private Intent serviceOne;
	private Intent serviceTwo;
	private Timer mTimer;

	/**
	 * Mirrors the index of the page last reported by onPageSelected.
	 */
	public int tagInvestScroll;

	public  static final   int HANDLER_LOGIN_SUCCESS = 1;
	private String userCode;
	private String address;
	private String carCode;
	private String carNo;
	private String latitude;
	private String longitude;
	private String sysTime;
	private String transDetailOrderNo;
	AlertDialog alertUpData;
	public LocationClient locationClient = null;
	/**
	 * Created during field initialization and bound to this activity; checkVersion uses it for the
	 * runtime permission request.
	 */
	RxPermissions rxPermissions =new  RxPermissions(this);

	public ViewPagerDef getmViewPager() {
		return mViewPager;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragmentmain);
		tag.add(0);
		init();
		initDrawable();
		setFragments();
		mViewPager.canScrollHorizontally(0);
		checkVersion();
		showShengMing();
		// 配置选项加载数据
		setDatas();
		//注册广播接收器
		receiver=new MyReceiver();
		IntentFilter filter=new IntentFilter();
		// Any broadcast with this action reaches MyReceiver, which finishes this activity.
		filter.addAction("finishActivity");
		registerReceiver(receiver, filter);
		//启动服务
		if(!isServiceWorked(this, "com.mimenex.service.ServiceOne")){
			serviceOne=new Intent();
			serviceOne.setClass(this, ServiceOne.class);
			startService(serviceOne);
			//开始绑定服务，connOne中实现了与服务相关的回调方法
			bindService(serviceOne, connOne, Context.BIND_AUTO_CREATE);
		}
		if(!isServiceWorked(this, "com.mimenex.service.ServiceTwo")){
			serviceTwo=new Intent();
			serviceTwo.setClass(this, ServiceTwo.class);
			startService(serviceTwo);
			//开始绑定服务，connTwo中实现了与服务相关的回调方法
			bindService(serviceTwo, connTwo, Context.BIND_AUTO_CREATE);
		}
		// android 7.0及以上设置默认的VmPolicy
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// A builder with no detections enabled, so this replaces the process VM policy with
			// one that flags nothing.
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}



	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * 判断服务是否开启
	 *
	 * @return
	 */
	public static boolean isServiceWorked(Context context, String serviceName) {
		// Asks for up to Integer.MAX_VALUE running services, which means all that are reported,
		// and matches each one's fully qualified class name exactly, for example
		// "com.mimenex.service.ServiceOne".
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString()
					.equals(serviceName)) {
				return true;
			}
		}
		return false;
	}

	public void checkVersion() {
		// Both version strings must be non-null and non-empty; if either is missing, neither the
		// update dialog nor the permission request below happens.
		if ((!"".equals(application.localVersion)) &&  application.localVersion != null && (!"".equals(application.serverVersion)) && application.serverVersion != null) {
			// The versions are compared as plain strings, so any textual difference, such as "1.0"
			// against "1.0.1", offers the update.
			if (!this. application.localVersion.equals(this.application.serverVersion)) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setCancelable(false);
				alert.setTitle("软件升级")
						.setMessage("发现新版本,建议立即更新使用.")
						.setPositiveButton("更新",
								new DialogInterface.OnClickListener() {
									// Rewrites the same builder to show a progress message, and
									// replaces its positive button with one that has no listener.
									// It then starts UpdateService with the app name and
									// application.url_lange, and shows a second non-cancelable
									// dialog built from it.
									public void onClick(DialogInterface dialog,int which) {
										alert.setMessage("正在更新，请稍候...");
										alert.setPositiveButton("", null);
										Intent intent = new Intent(MainActivity.this,UpdateService.class);
										intent.putExtra(
												"app_name",
												getResources().getString(
														R.string.app_name));
										intent.putExtra("down_url",
												application.url_lange);
										startService(intent);
										alertUpData = alert.create();
										alertUpData.show();
									}
								});

				alertUpData = alert.create();
				alertUpData.show();
			} else {
				// version_Toast acts as a one-shot flag: the up-to-date toast appears once, then
				// the flag is cleared.
				if(application.version_Toast){
					MyToastView.showToast("您当前版本已是最新", this);
					application.version_Toast = false;
				}
			}

			//动态获取存储及相机权限
			rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
					.subscribe(new Consumer<Boolean>() {
						@Override
						public void accept(Boolean grantend) throws Exception {
							// If either permission is refused, a non-cancelable dialog appears
							// whose only button finishes the activity.
							if (!grantend) {
								AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
								alert.setCancelable(false);
								alert.setTitle("请开启照片及拍照权限")
										.setMessage("不打开照片及拍照权限，无法使用")
										.setPositiveButton("确定",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int which) {
												//关闭页面
												finish();
											}
										});
								alertUpData = alert.create();
								alertUpData.show();
							}
						}});
		}
	}

	public void showShengMing() {
		// 显示免责声明
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		// Shown on every onCreate as a non-cancelable dialog, after checkVersion, so alertUpData
		// then refers to this disclaimer.
		String value = "　　在使用该系统前，请您仔细阅读并透彻理解本声明，您可以选择不用本系统，但您如果使用本系统，您的使用行为将视为对本声明全部内容的认可。\n"
				+ "　　为了规范公司车辆及外部车辆运营情况，以及为了保护司机的安全，现本公司已接入车辆GPS和车辆实时监控，望您周知。\n"
				+ "　　关于隐私权，本系统不经您的同意不会将资料泄露给第三方，当政府部门，司法机关等依照法定程序要求本系统提供时，本系统将依法提供，并且不承担任何责任。";
		builder.setTitle("免责声明").setMessage(value)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// Hides whatever dialog alertUpData refers to at click time, which is the
						// disclaimer unless a later dialog reassigned the field.
						alertUpData.hide();
					}
				});

		alertUpData = builder.create();
		alertUpData.show();

	}

	private void initDrawable() {

		drawableS1 = getResources().getDrawable(R.drawable.home01);

		 drawableT1 = getResources().getDrawable(R.drawable.supply01);

		 drawableZ1 = getResources().getDrawable(R.drawable.track01);

		 drawableF1 = getResources().getDrawable(R.drawable.me01);
	}

	private void init() {
		// Null when no user code has been saved; the value is passed unchanged to the
		// authentication request in setDatas.
		SharedPreferences user = getSharedPreferences("userCode",MODE_PRIVATE);
		userCode = user.getString("userCode", null);
		mViewPager = (ViewPagerDef) findViewById(R.id.vp1);
		r1 = (RadioButton) findViewById(R.id.r1);
		r2 = (RadioButton) findViewById(R.id.r2);
		r3 = (RadioButton) findViewById(R.id.r3);
		r4 = (RadioButton) findViewById(R.id.r4);

	}

	public void doClick(View v) {
		// Each branch records the index in tag, jumps to the page without smooth scrolling and
		// stores the index in application.intentToFlagCurrentItem. The page change then triggers
		// onPageSelected, which restyles the buttons.
		switch (v.getId()) {
			case R.id.r1:
				tag.add(0);
				mViewPager.setCurrentItem(0,false);
				application.intentToFlagCurrentItem =0;

				break;
			case R.id.r2:
				// The supply page opens only when trackFragment is set, which setFragments does
				// during onCreate; otherwise LoginActivity is launched instead.
				if (trackFragment != null) {
					supplyFragment.supplyLeftfragment.refresh();
					supplyFragment.supplyRightfragment.refresh();
					tag.add(1);
					mViewPager.setCurrentItem(1,false);
					application.intentToFlagCurrentItem =1;
				} else {
					CommonUtils.launchActivity(this, LoginActivity.class);
				}

				break;
			case R.id.r3:
				trackFragment.refresh();
				tag.add(2);
				mViewPager.setCurrentItem(2,false);
				application.intentToFlagCurrentItem =2;

				break;
			case R.id.r4:
				tag.add(3);
				meFragment.refresh();
				mViewPager.setCurrentItem(3,false);
				application.intentToFlagCurrentItem =3;
				break;
		}
	}

	/**
	 * Programmatic tab switch: id 1 refreshes both supply subpages and shows page 1, id 2
	 * refreshes the track page and shows page 2, and any other id does nothing.
	 */
	public void nav (  int id ) {
		if ( id == 1) {
			supplyFragment.supplyLeftfragment.refresh();
			supplyFragment.supplyRightfragment.refresh();
			tag.add(1);
			mViewPager.setCurrentItem(1,false);
			application.intentToFlagCurrentItem =1;
		} else if ( id == 2 ) {
			trackFragment.refresh();
			tag.add(2);
			mViewPager.setCurrentItem(2,false);
			application.intentToFlagCurrentItem =2;
		}
	}

	//设置默认加载的fragment
	public void setFragments() {
		fragments = new ArrayList<Fragment>();
		homeFragment = new HomeFragment();
		fragments.add(homeFragment);
		supplyFragment = new SupplyFragment();
		fragments.add(supplyFragment);
		trackFragment = new TrackFragment();
		fragments.add(trackFragment);
		meFragment = new MeFragment();
		fragments.add(meFragment);
		// The list order fixes the page indexes: 0 home, 1 supply, 2 track, 3 me, matching buttons
		// r1 to r4.
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
		mViewPager.setAdapter(adapter);
		// Because the adapter already holds this same list, setFragments first removes each of
		// these fragments from the manager, then adopts the list again and notifies.
		adapter .setFragments(fragments);
		adapter.notifyDataSetChanged();
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);// 把当前页面设置成 首页"
		// A limit of 4 keeps every created page attached rather than destroying those more than
		// one page away from the current one.
		mViewPager.setOffscreenPageLimit(4);
		application.intentToFlagCurrentItem =0;
	}




	/**
	 * Resets a tab to its unselected look: the icon from initDrawable and the actioncolor text;
	 * onPageSelected calls the three for the tabs not chosen.
	 */
	public void setSStateColor() {
		r1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableS1, null, null);
		r1.setTextColor(getResources().getColor(R.color.actioncolor));
	}
	public void setTStateColor() {
		r2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableT1, null, null);
		r2.setTextColor(getResources().getColor(R.color.actioncolor));
	}

	public void setZStateColor() {
		r3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableZ1, null, null);
		r3.setTextColor(getResources().getColor(R.color.actioncolor));
	}

	public void setFStateColor() {
		r4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableF1, null, null);
		r4.setTextColor(getResources().getColor(R.color.actioncolor));
	}


	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The chosen tab gets a freshly loaded selected icon and #23b773 text, and the other
			// three are reset. For example, page 2 gives r3 the track02 icon in green, while r1,
			// r2 and r4 get their unselected icons.
			switch (arg0) {
				case 0:
					tag.add(0);
					drawable = getResources().getDrawable(R.drawable.home02);
					r1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
					r1.setTextColor(Color.parseColor("#23b773"));
					setTStateColor();
					setZStateColor();
					setFStateColor();
					application.intentToFlagCurrentItem =0;
					tagInvestScroll = 0;
					break;
				case 1:
					tag.add(1);
					drawable = getResources().getDrawable(R.drawable.supply02);
					r2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
					r2.setTextColor(Color.parseColor("#23b773"));
					setSStateColor();
					setZStateColor();
					setFStateColor();
					application.intentToFlagCurrentItem = 1;
					tagInvestScroll = 1;
					break;
				case 2:
					tag.add(2);
					drawable = getResources().getDrawable(R.drawable.track02);
					r3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
					r3.setTextColor(Color.parseColor("#23b773"));
					setSStateColor();
					setTStateColor();
					setFStateColor();
					application.intentToFlagCurrentItem = 2;
					tagInvestScroll = 2;
					break;
				case 3:
					tag.add(3);
					drawable = getResources().getDrawable(R.drawable.me02);
					r4.setTextColor(Color.parseColor("#23b773"));
					r4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
					setTStateColor();
					setSStateColor();
					setZStateColor();
					application.intentToFlagCurrentItem =3;
					tagInvestScroll = 3;
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		drawable = null;
		// Only the services this activity started and bound in onCreate (their intents are set
		// there) are unbound and stopped.
		if (serviceTwo != null) {
			unbindService(connTwo);
			stopService(serviceTwo);
		}
		if (serviceOne != null) {
			unbindService(connOne);
			stopService(serviceOne);
		}
		// Pairs with the registerReceiver call in onCreate, which always runs, so the receiver is
		// registered here.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * 当用户点击后退键时，弹出确认退出程序的对话框
	 */
	@Override
	public void onBackPressed() {

		// Back never closes the screen directly: confirming clears flagLogin and calls
		// MyApplication's exit, while the negative button only dismisses the dialog.
		new AlertDialog.Builder(MainActivity.this)
				.setTitle("确认退出吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						application.flagLogin = false;
						MyApplication.getInstance().exit();
					}
				})
				.setNegativeButton("返回", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
					}
				}).show();
	}


	/**
	 * 页面加载的数据
	 *
	 */
	private void setDatas(){
		//网络判断
		if(CommonUtils.getNetworkRequest(MainActivity.this)){
			//进度条
			LoginManager loginManager = new LoginManager(MainActivity.this, true, "正在获取...");
			// Runs only when CommonUtils reports a network. The response's result.checked is read:
			// "1" is saved as checked, while any other value saves "0" and shows a dialog whose
			// button jumps to the me page (index 3).
			loginManager.authentication(userCode, new AsyncHttpResponseHandler (mActivity) {
				private JSONObject checked;
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					//判断返回的信息是否正常
					if (!CommonMainParser.IsForNet(result))return;
					//解析数据
					try {
						JSONObject json = new JSONObject(result);
						checked = json.getJSONObject("result");
						if(CommonUtils.getStringNodeValue(checked, "checked").equals("1")){
							SharedPreferencesUtil.getInstanceSharedUtils().saveChecked("1", MainActivity.this);
						}else{
							AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
							alert.setCancelable(false);
							alert.setTitle("提示")
									.setMessage("请完善信息或联系物流管理员审核")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which) {
													dialog.dismiss();
													mViewPager.setCurrentItem(3,false);
												}
											});
							alert.create().show();
							SharedPreferencesUtil.getInstanceSharedUtils().saveChecked("0", MainActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}


	ServiceInterface sOne ;
	/**
	 * On connect the binder is cast to ServiceInterface and startMyService is called at once; on
	 * disconnect the reference is cleared. A binder that does not implement ServiceInterface makes
	 * the cast throw.
	 */
	private ServiceConnection connOne = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("--Service Disconnected--");
			sOne    = null;
		};

		public void onServiceConnected(ComponentName name, IBinder service) {
			System.out.println("--Service Connected--");
			sOne = (ServiceInterface)service;

			sOne.startMyService();
		};
	};

	/**
	 * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged treats all pages as
	 * removed and instantiates them again from the list.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fm;
		private ArrayList<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}
		public MyFragmentPagerAdapter( FragmentManager fm,ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}
		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int index) {
			return fragments.get(index);
		}
		/**
		 * The old fragments are removed in one transaction, and executePendingTransactions forces
		 * the removal to finish before the new list is adopted and the pager is notified.
		 */
		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				ft = null;
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Same pattern as connOne, applied to ServiceTwo and the sTwo reference.
	 */
	private ServiceConnection connTwo = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("--Service Disconnected--");
			sTwo    = null;
		};

		public void onServiceConnected(ComponentName name, IBinder service) {
			System.out.println("--ServiceTwo Connected--");
			sTwo = (ServiceInterface)service;
			sTwo.startMyService();
		};
	};
	ServiceInterface sTwo ;
	/**
	 * Finishes the activity for any intent delivered; the filter registered in onCreate limits
	 * delivery to the "finishActivity" action.
	 */
	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			MainActivity.this.finish();
		}
	}
}
