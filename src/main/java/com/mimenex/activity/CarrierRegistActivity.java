/*
 * Collects a carrier's sign-up form, requests an SMS verification code through two chained server
 * calls, and submits the registration. Tapping the verify text runs getVerify, which checks the
 * login name and phone, fetches a value into uidCode and only then calls getVerify_real. That
 * second call needs the manager and uidCode stored by the first, so it must not be invoked on its
 * own. An accepted code request starts a one-second countdown through handler and runnable, and
 * verifyInProgress spans both requests and the countdown so requests cannot overlap. onRegist
 * validates every field in a fixed order and posts the form, closing the screen on success.
 */
package com.mimenex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.manager.VerifyManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CarrierRegistActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_loginName;
	private EditText et_password;
	private EditText et_truePassword;
	private EditText et_danWeiName;
	private EditText et_danWeiJianCheng;
	private EditText et_carrierName;
	private EditText et_carrierPhone;
	
	private Button btRegist;

	private EditText etMessage ;
	private RelativeLayout rg_left;//返回键
    private CheckBox checkBox;
    /**
     * Mirrors the agreement checkbox; it starts true because init checks the box, and onRegist
     * refuses to submit while it is false.
     */
    private boolean oneFlag=true;
	private String userName;
	private String password;
	private String truePassword;
	private String danWeiName;
	private String danWeiJianCheng;
	private String carrierName;
	private String carrierPhone;
	private String message;
	private String uidCode;
	private VerifyManager manager;
	private TextView tv;
	private TextView tvDaoJiShi,tvVerify;
	private LoadingDialog mLoadingDialog;
	private EditText  etuserName,etPassword,etConfirm,etPhone,et_shenfenzheng;
	private String  shenfenzheng,phone,verifyCode;
	private TextView tvTongyi;
	/**
	 * Set while a code request or countdown is in progress, so repeated taps do not start a second
	 * request. Cleared when the server rejects either request, when either request fails, or when
	 * the countdown ends.
	 */
	public boolean verifyInProgress = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carrier_register);
		init();
	}
	/**
	 * Binds the form views, titles the action bar included under R.id.regist, and routes every
	 * clickable element to onClick; the checkbox is pre-checked so it agrees with the initial
	 * oneFlag.
	 */
	private void init() {
		View view=findViewById(R.id.regist);
		tv = (TextView)view.findViewById(R.id.actionbar_text);
		tv.setText("承运商注册");
		rg_left=(RelativeLayout) view.findViewById(R.id.onclick_layout_left);//返回键
		et_loginName=(EditText)findViewById(R.id.et_loginName);
		et_password=(EditText)findViewById(R.id.et_password);
		et_truePassword=(EditText)findViewById(R.id.et_truePassword);
		et_danWeiName=(EditText)findViewById(R.id.et_danWeiName);
		et_danWeiJianCheng=(EditText)findViewById(R.id.et_danWeiJianCheng);
		et_carrierName=(EditText)findViewById(R.id.et_carrierName);
		et_carrierPhone=(EditText)findViewById(R.id.et_carrierPhone);
		
		etMessage =(EditText)findViewById(R.id.et_messRegist);
		tvVerify=(TextView)findViewById(R.id.tv_verify);
		tvDaoJiShi=(TextView)findViewById(R.id.tv_daojishi);
		//用户同意协议
		tvTongyi=(TextView)findViewById(R.id.tv_tongyi);
		btRegist=(Button)findViewById(R.id.bt_regist);
		checkBox=(CheckBox) findViewById(R.id.checkBox132);
		checkBox.setChecked(true);
        
		tvVerify.setOnClickListener(this);
		checkBox.setOnClickListener(this);
		tvTongyi.setOnClickListener(this);
		btRegist.setOnClickListener(this);
		rg_left.setOnClickListener(this);//返回键
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.onclick_layout_left:
			onReturn();//返回
			break;
		case R.id.bt_regist:
			onRegist();
			break;
		case R.id.tv_verify:
			getVerify();//注册时获取验证码
			break;
		case R.id.checkBox132:
			onCheck();
			break;
		}
	}
	
	private void onReturn() {
		finish();//返回到调用此Activity的Activity
	}
	/**
	 * Runs after each tap on the checkbox, so oneFlag follows the box's new state.
	 */
	public void onCheck(){
		if (checkBox.isChecked()){
			oneFlag=true;
		}else {
			oneFlag=false;
		}
	}
	/**
	 * Countdown seconds; set back to 60 when the countdown ends so the next request starts from
	 * the same value.
	 */
	private int recLen = 60;
	Handler handler = new Handler();
	/**
	 * Each run removes one second and reschedules itself one second later. getVerify_real posts it
	 * with no delay, so the first run shows 59. Runs at 1 to 58 seconds show 58 down to 1. The run
	 * at 59 seconds brings recLen to 0, hides the countdown, shows the verify text again and
	 * releases verifyInProgress.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			recLen--;
			if (recLen >=1) {
				tvVerify.setVisibility(View.INVISIBLE);
				tvDaoJiShi.setText(recLen + "秒后重新发送");
				//递归倒计时
				handler.postDelayed(this, 1000);
			} else {
				tvDaoJiShi.setVisibility(View.INVISIBLE);
				tvVerify.setVisibility(View.VISIBLE);
				recLen = 60;
				verifyInProgress = false;
			}
		}
	};
	//注册时获取验证码之前的方法
	public void getVerify(){

		// Login name and phone are checked here only for presence and phone format; when either
		// fails nothing is sent and no flag is set.
		userName=et_loginName.getText().toString();
		if(!userName.equals("") && userName != null){
			phone=et_carrierPhone.getText().toString();
			if(!phone.equals("") && phone !=null){
					if(!CommonUtils.isMobileNO(phone)){
						MyToastView.showToast("手机号格式不正确", getApplicationContext());
						return  ;
					}
					// When the network check fails, no request is made.
					if (CommonUtils.getNetworkRequest(this)) {
							// Kept in a field because getVerify_real reuses this manager for the
							// second request.
							manager = new VerifyManager(this, false, "");
							if(!verifyInProgress){
								verifyInProgress = true;
						// First request gets a value that is stored in uidCode. Only a successful,
						// parsable reply continues to getVerify_real().
						manager.getUidCode(new AsyncHttpResponseHandler(this) {
							@Override
							public void onSuccess(int arg0, Header[] arg1,byte[] bytes) {
								String str = new String(bytes);
								if (CommonMainParser.IsForNet(str)) {
									JSONObject jsonObj = null;
									try {
										jsonObj= new JSONObject(str);
										uidCode = jsonObj.getString("result");
										getVerify_real();
										
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									MyToastView.showToast(CommonMainParser.getServierInfosParser(str),CarrierRegistActivity.this);
									verifyInProgress = false;
								}
							}
							@Override
							public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
								super.onFailure(statusCode, headers, responseBody, error);
								verifyInProgress = false;
							}
						});
							}
					}
			}else{
				MyToastView.showToast("手机号不能为空", this);
			}
		}else{
			MyToastView.showToast("登录名不能为空", this);
		}
		
	}
	//注册获得验证码
	public void getVerify_real(){
		manager.getVerify(et_carrierPhone.getText().toString(),uidCode, new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int arg0, Header[] arg1,byte[] bytes) {
				String str = new String(bytes);
				if (CommonMainParser.IsForNet(str)) {
					Log.i("Str", str);
					tvDaoJiShi.setVisibility(View.VISIBLE);
					tvDaoJiShi.setText("60秒后重新发送");
					tvVerify.setVisibility(View.INVISIBLE);
					handler.post(runnable);
				} else {
					MyToastView.showToast(CommonMainParser.getServierInfosParser(str),CarrierRegistActivity.this);
					verifyInProgress = false;
				}
			}
			 @Override
		     public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
		         super.onFailure(statusCode, headers, responseBody, error);
		         verifyInProgress = false;
		     }   
			 @Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	/**
	 * Reads all fields, then checks them in this order and stops at the first failure with a
	 * toast: login name, phone present, phone format, verification code present, password present,
	 * password length, confirmation match, agreement checked, unit name present. Only the unit
	 * name is trimmed, so a unit name made only of spaces counts as empty, while other fields that
	 * contain spaces pass. Example: a 7-character password passes the earlier checks and stops at
	 * the length test.
	 */
	public void onRegist(){
		userName=et_loginName.getText().toString();
		password=et_password.getText().toString();
		truePassword=et_truePassword.getText().toString();
		danWeiName=et_danWeiName.getText().toString().trim();
		danWeiJianCheng=et_danWeiJianCheng.getText().toString();
		carrierName=et_carrierName.getText().toString();
		carrierPhone=et_carrierPhone.getText().toString();
		message=etMessage.getText().toString();
		if(!userName.equals("") && userName != null){
				if(!carrierPhone.equals("") && carrierPhone !=null){
					if(!CommonUtils.isMobileNO(carrierPhone)){
						MyToastView.showToast("手机号格式不正确", getApplicationContext());
						return  ;
					}else{
						if(!message .equals("") && message !=null ){
							if(!password.equals("") && password !=null){
								// Accepts 8 to 18 characters inclusive.
								if(password.length()<=18 && password.length()>=8){
									if(truePassword.equals(password)){
										if(oneFlag){
											if(!danWeiName.equals("") ){
												if (CommonUtils.getNetworkRequest(this)) {
													LoginManager manager = new LoginManager(this,true, "正在注册...");
													// The wait dialog opened here is dismissed in this
													// request's onFinish.
													mLoadingDialog=LoginUtils.setDialog_wait(this, "13");
													// On an accepted reply the screen closes. On a
													// rejected one the server's message is shown and the
													// form stays open for correction.
													manager.carrierRegister(userName, password , danWeiName, danWeiJianCheng, carrierPhone, carrierName, message,new AsyncHttpResponseHandler(this) {
															@Override
															public void onSuccess(int arg0, Header[] arg1,byte[] bytes) {
																String str = new String(bytes);
																if(CommonMainParser.IsForNet(str)){
																	MyToastView.showToast("注册 成功", CarrierRegistActivity.this);
																	finish();									
																}else{
																	MyToastView.showToast(CommonMainParser.getServierInfosParser(str), CarrierRegistActivity.this);
																}
															}
															 @Override
		                                                     public void onFailure(int statusCode, Header[] headers,
		                                                             byte[] responseBody, Throwable error) {
		                                                         MyToastView.showToast("访问网络失败，请稍后再试 ", CarrierRegistActivity.this);
		                                                     }
		                                                     @Override
		                                                     public void onFinish() {
		                                                         super.onFinish();
		                                                         mLoadingDialog.dismiss();
		                                                     }
													});
												}
											}else{
												MyToastView.showToast("单位名称不能为空", getApplicationContext());
											}
										}else{
											MyToastView.showToast("请同意并接受交易规则", getApplicationContext());
										}
									}else{
										 MyToastView.showToast("密码不一致，请重新输入",getApplicationContext());
									}
								}else{
									MyToastView.showToast("密码长度格式不正确,请输入8\u201420位密码",getApplicationContext());
								}
							}else{
								MyToastView.showToast("密码不能为空", getApplicationContext());
							}
						}else{
							MyToastView.showToast("验证码不能为空", getApplicationContext());
						}
					}
				}else{
					MyToastView.showToast("手机号不能为空", getApplicationContext());
				}
		}else{
			MyToastView.showToast("真实姓名不能为空", getApplicationContext());
		}
	}
	/**
	 * Opens the login screen; the View parameter gives it the shape of a click handler.
	 */
	public void loginMethod(View v){
		CommonUtils.launchActivity(this, LoginActivity.class);
	}
}
