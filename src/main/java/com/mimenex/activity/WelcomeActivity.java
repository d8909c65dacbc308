/*
 * Startup screen that records the installed version name and asks the server for the latest
 * version and its address before deciding where to go. When that request's onFinish runs, a stored
 * login flag triggers a silent re-login with the saved credentials; without the flag, the login
 * screen opens. The re-login reuses LoginActivity.saveLogin so the stored data is refreshed, and
 * any failure falls back to the login screen.
 */
package com.mimenex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mimenex.base.BaseActivity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.PreforenceUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		if (CommonUtils.getNetworkRequest_welcome(this, "1")) {
			setSystemVersion();
		}
	}

	public void setSystemVersion() {
		try {
			// Stays empty if the package lookup fails, since the field starts as an empty string.
			application.localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LoginManager manager = new LoginManager(this, false, "");
		manager.getVersion(new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
				String str = new String(bytes);
				if (CommonMainParser.IsForNet(str)) {
					try {
						JSONObject result = new JSONObject(str).getJSONObject("result");
						application.serverVersion = CommonUtils.getStringNodeValue(result, "version");
						application.url_lange = CommonUtils.getStringNodeValue(result, "url");
						// version_Toast is set only after both values were read from an accepted
						// response.
						application.version_Toast = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// This routing sits in onFinish rather than onSuccess, so a rejected or unparsable
				// version reply still leads to login.
				if (PreforenceUtils.getBooleanData("loginInfo", "isLogin")) {
					if (CommonUtils.getNetworkRequest_welcome(WelcomeActivity.this, "3")) {
						login();
					}
				} else {
					toLogin();
				}
			}
		});
	}

	public void login() {
		final String loginName = PreforenceUtils.getStringData("loginInfo", "loginName");
		final String password = PreforenceUtils.getStringData("loginInfo", "password");
		final String channelId = PreforenceUtils.getStringData("loginInfo", "channelId");
		LoginManager manager = new LoginManager(this, false, "");
		manager.login(loginName, password, channelId, "3", new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
				String str = new String(bytes);
				if (CommonMainParser.IsForNet(str)) {
					try {
						LoginActivity.saveLogin(WelcomeActivity.this, new JSONObject(str).getJSONObject("result"), loginName, password, channelId);
						startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
						finish();
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached for a rejected reply or a result that cannot be parsed; the successful
				// path returns before it.
				toLogin();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// A network failure also falls back to manual login.
				toLogin();
			}
		});
	}

	private void toLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
