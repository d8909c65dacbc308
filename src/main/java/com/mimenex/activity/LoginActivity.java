/*
 * Handles sign-in plus the driver-registration and forgot-password dialogs. A receiver registered
 * in onCreate and removed in onDestroy keeps the channel id from the latest matching broadcast,
 * and login sends it with the credentials. A successful login stores the account through the
 * static saveLogin, which WelcomeActivity reuses for automatic login, and then opens MainActivity.
 * Both dialogs are built by showInputDialog, which wires cancel and the verification-code button.
 * Both submit through dialogHandler, which closes the dialog only when the server reports success.
 */
package com.mimenex.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mimenex.base.BaseActivity;
import com.mimenex.base.MyApplication;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.manager.VerifyManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;
import com.mimenex.util.PreforenceUtils;
import com.mimenex.util.SystemUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_loginName;
	private EditText et_password;
	/**
	 * Stays empty until a broadcast arrives, so a login made before then sends an empty channel
	 * id.
	 */
	private String channelId = "";
	private LoadingDialog mLoadingDialog;
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		receiver = new MyReceiver();
		// This registration is paired with unregisterReceiver in onDestroy; the receiver's only
		// effect is to overwrite channelId.
		registerReceiver(receiver, new IntentFilter("keke"));
		et_loginName = (EditText) findViewById(R.id.et_loginName);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.bt_login).setOnClickListener(this);
		findViewById(R.id.tv_carrierRegist).setOnClickListener(this);
		findViewById(R.id.tv_driverRegist).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			login();
			break;
		case R.id.tv_carrierRegist:
			CommonUtils.launchActivity(this, CarrierRegistActivity.class);
			break;
		case R.id.tv_driverRegist:
			showRegistDialog();
			break;
		case R.id.tv_forget:
			showForgetDialog();
			break;
		}
	}

	private void login() {
		// Both values are trimmed before the empty checks, so input made only of spaces counts as
		// empty, and the trimmed password is the one that gets saved.
		final String loginName = et_loginName.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		if (loginName.equals("")) {
			MyToastView.showToast("登录名不能为空", this);
			return;
		}
		if (password.equals("")) {
			MyToastView.showToast("密码不能为空", this);
			return;
		}
		if (CommonUtils.getNetworkRequest_welcome(this, "2")) {
			LoginManager manager = new LoginManager(this, true, "正在登录...");
			mLoadingDialog = LoginUtils.setDialog_wait(this, "8");
			// On an accepted reply the account is saved before MainActivity starts and this screen
			// finishes. A server rejection shows the server's message, a network failure shows a
			// fixed toast, and onFinish dismisses the wait dialog.
			manager.login(loginName, password, channelId, "3", new AsyncHttpResponseHandler(this) {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
					String str = new String(bytes);
					if (CommonMainParser.IsForNet(str)) {
						try {
							saveLogin(LoginActivity.this, new JSONObject(str).getJSONObject("result"), loginName, password, channelId);
							startActivity(new Intent(LoginActivity.this, MainActivity.class));
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						MyToastView.showToast(CommonMainParser.getServierInfosParser(str), LoginActivity.this);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					MyToastView.showToast("访问网络失败，请稍后再试 ", LoginActivity.this);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.dismiss();
				}
			});
		}
	}

	/**
	 * 保存登录信息
	 */
	public static void saveLogin(Context context, JSONObject result, String loginName, String password, String channelId) {
		// This method is static so that WelcomeActivity can call it with its own context. Keys set
		// after each getSharedPreferences call match the group other screens read them from:
		// userCode from the userCode file in CarrierInformationActivity, and isLogin, loginName,
		// password and channelId from loginInfo in WelcomeActivity. Each setData must therefore
		// stay after its own group call.
		String userName = CommonUtils.getStringNodeValue(result, "userName");
		String carCode = CommonUtils.getStringNodeValue(result, "carCode");
		String carNo = CommonUtils.getStringNodeValue(result, "carNo");
		PreforenceUtils.getSharedPreferences("userCode");
		PreforenceUtils.setData("userCode", CommonUtils.getStringNodeValue(result, "userCode"));
		PreforenceUtils.setData("orderType", CommonUtils.getStringNodeValue(result, "orderType"));
		PreforenceUtils.setData("userName", userName);
		PreforenceUtils.getSharedPreferences("loginInfo");
		PreforenceUtils.setData("isLogin", true);
		PreforenceUtils.setData("loginName", loginName);
		PreforenceUtils.setData("password", password);
		PreforenceUtils.setData("channelId", channelId);
		PreforenceUtils.setData("carCode", carCode);
		PreforenceUtils.setData("carNo", carNo);
		PreforenceUtils.setData("deviceId", SystemUtil.getDeviceId());
		PreforenceUtils.setData("versionCode", SystemUtil.getAppVersion());
		PreforenceUtils.setData("voiceType", "0");
		PreforenceUtils.setData("userName", userName);
		// The context is only used to reach the application object, so any context of this app
		// works. The car fields and the login flag are copied there for code that reads them from
		// the application object.
		MyApplication application = (MyApplication) context.getApplicationContext();
		application.carCode = carCode;
		application.carNo = carNo;
		application.flagLogin = true;
	}

	/**
	 * 注册、忘记密码对话框: 取消按钮关闭对话框, 获取验证码发往填写的手机号
	 */
	private AlertDialog showInputDialog(int layout) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown first, so the custom layout set on its window afterwards replaces
		// the default AlertDialog content.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(layout);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditTexts in the
		// custom layout.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Every layout passed in must contain etPhone, tv_verify and bt1_quxiao; otherwise these
		// lookups return null.
		final EditText etPhone = (EditText) window.findViewById(R.id.etPhone);
		final TextView tvVerify = (TextView) window.findViewById(R.id.tv_verify);
		tvVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVerify(etPhone, tvVerify);
			}
		});
		window.findViewById(R.id.bt1_quxiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		return dlg;
	}

	/**
	 * 提交成功时提示并关闭对话框, 否则提示服务器信息
	 */
	private AsyncHttpResponseHandler dialogHandler(final AlertDialog dlg, final String successText) {
		return new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
				String str = new String(bytes);
				// The dialog is dismissed only when the server accepts the submission; a rejection
				// shows the server's message and leaves the dialog open for correction.
				if (CommonMainParser.IsForNet(str)) {
					MyToastView.showToast(successText, LoginActivity.this);
					dlg.dismiss();
				} else {
					MyToastView.showToast(CommonMainParser.getServierInfosParser(str), LoginActivity.this);
				}
			}
		};
	}

	/**
	 * 获取验证码
	 */
	private void getVerify(final EditText etPhone, final TextView tvVerify) {
		// Two requests run in sequence: the first fetches a uid, and its result string is passed
		// with the phone to the code request, so the second call starts only after the first is
		// accepted.
		final String phone = etPhone.getText().toString().trim();
		if (phone.equals("")) {
			MyToastView.showToast("手机号不能为空", this);
			return;
		}
		// The empty and format checks both stop before any request is made.
		if (!CommonUtils.isMobileNO(phone)) {
			MyToastView.showToast("手机号格式不正确", this);
			return;
		}
		if (CommonUtils.getNetworkRequest(this)) {
			final VerifyManager manager = new VerifyManager(this, false, "");
			manager.getUidCode(new AsyncHttpResponseHandler(this) {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
					String str = new String(bytes);
					if (CommonMainParser.IsForNet(str)) {
						try {
							String uid = new JSONObject(str).getString("result");
							manager.getVerify(phone, uid, new AsyncHttpResponseHandler(LoginActivity.this) {
								@Override
								public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
									String str = new String(bytes);
									if (CommonMainParser.IsForNet(str)) {
										// Once a code is sent, this button stays disabled for the
										// rest of the dialog's life; opening a new dialog gives a
										// fresh button.
										tvVerify.setText("验证码已发送");
										tvVerify.setClickable(false);
									} else {
										MyToastView.showToast(CommonMainParser.getServierInfosParser(str), LoginActivity.this);
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						MyToastView.showToast(CommonMainParser.getServierInfosParser(str), LoginActivity.this);
					}
				}
			});
		}
	}

	/**
	 * 司机注册
	 */
	private void showRegistDialog() {
		// Reuses showInputDialog and then wires its own submit button on the same window, so the
		// register layout must also contain the name, code, ID and password fields.
		final AlertDialog dlg = showInputDialog(R.layout.dialog_register);
		Window window = dlg.getWindow();
		final EditText etUserName = (EditText) window.findViewById(R.id.etUserName);
		final EditText etPhone = (EditText) window.findViewById(R.id.etPhone);
		final EditText etCode = (EditText) window.findViewById(R.id.et_messRegist);
		final EditText etIDCode = (EditText) window.findViewById(R.id.etIDCode);
		final EditText etPw = (EditText) window.findViewById(R.id.etPw);
		final EditText etConfigPw = (EditText) window.findViewById(R.id.etConfigPw);
		window.findViewById(R.id.bt2_queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = etUserName.getText().toString().trim();
				String phone = etPhone.getText().toString().trim();
				String code = etCode.getText().toString().trim();
				String idCard = etIDCode.getText().toString().trim();
				String password = etPw.getText().toString().trim();
				// The checks run in order and only the first failure is shown; the ID number is
				// not checked and is sent even when empty.
				if (userName.equals("")) {
					MyToastView.showToast("真实姓名不能为空", LoginActivity.this);
				} else if (phone.equals("")) {
					MyToastView.showToast("手机号不能为空", LoginActivity.this);
				} else if (!CommonUtils.isMobileNO(phone)) {
					MyToastView.showToast("手机号格式不正确", LoginActivity.this);
				} else if (code.equals("")) {
					MyToastView.showToast("验证码不能为空", LoginActivity.this);
				} else if (password.equals("")) {
					MyToastView.showToast("密码不能为空", LoginActivity.this);
				} else if (!password.equals(etConfigPw.getText().toString().trim())) {
					MyToastView.showToast("密码不一致，请重新输入", LoginActivity.this);
				} else if (CommonUtils.getNetworkRequest(LoginActivity.this)) {
					LoginManager manager = new LoginManager(LoginActivity.this, true, "正在注册...");
					// dialogHandler shows the success text and closes the dialog only if the
					// server accepts the registration.
					manager.register(userName, password, phone, code, idCard, "", dialogHandler(dlg, "注册成功"));
				}
			}
		});
	}

	/**
	 * 忘记密码
	 */
	private void showForgetDialog() {
		// Here only emptiness is checked for the phone; the format check happens only when a code
		// is requested through getVerify.
		final AlertDialog dlg = showInputDialog(R.layout.dialog_forget);
		Window window = dlg.getWindow();
		final EditText etPhone = (EditText) window.findViewById(R.id.etPhone);
		final EditText etCode = (EditText) window.findViewById(R.id.et_messRegist);
		final EditText etPw = (EditText) window.findViewById(R.id.etPw);
		final EditText etConfigPw = (EditText) window.findViewById(R.id.etConfigPw);
		window.findViewById(R.id.bt2_queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString().trim();
				String code = etCode.getText().toString().trim();
				String password = etPw.getText().toString().trim();
				String aginPassword = etConfigPw.getText().toString().trim();
				if (phone.equals("")) {
					MyToastView.showToast("手机号不能为空", LoginActivity.this);
				} else if (code.equals("")) {
					MyToastView.showToast("验证码不能为空", LoginActivity.this);
				} else if (password.equals("")) {
					MyToastView.showToast("密码不能为空", LoginActivity.this);
				} else if (!password.equals(aginPassword)) {
					MyToastView.showToast("密码不一致，请重新输入", LoginActivity.this);
				} else if (CommonUtils.getNetworkRequest(LoginActivity.this)) {
					LoginManager manager = new LoginManager(LoginActivity.this, true, "正在提交...");
					// Both the password and its confirmation are sent, and at this point they are
					// known to be equal.
					manager.forget(password, phone, code, aginPassword, dialogHandler(dlg, "修改成功"));
				}
			}
		});
	}

	/**
	 * Non-static inner class, so it can write the activity's channelId. Each broadcast replaces
	 * the value, and a broadcast without the content extra sets it to null.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			channelId = intent.getStringExtra("content");
		}
	}
}
