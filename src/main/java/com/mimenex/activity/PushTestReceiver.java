package com.mimenex.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.mimenex.base.MyApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push receiver. Bind and unbind results go out as "keke" broadcasts, and a notification tap sets
 * a flag on MyApplication before opening MainActivity.
 */
public class PushTestReceiver extends PushMessageReceiver {
    /** TAG to Log */
    public static final String TAG = PushTestReceiver.class.getSimpleName();
	private MediaPlayer mp;
	private String msgType;
    /**
     * 绑定请求的结果回调。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id。errorCode非0时为null
     * @param userId    应用user id。errorCode非0时为null
     * @param channelId 应用channel id。errorCode非0时为null
     * @param requestId 向服务端发起的请求id。在追查问题时有用；
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        // channelId is null when binding fails, and updateContent drops null, so only a successful
        // bind is broadcast.
        updateContent(context, channelId);
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context 上下文
     * @param message 推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String 
        messageString = "透传消息 message=" + "\""
                + message + "\" customContentString="
                + customContentString;

        // 读取自定义内容中的mykey
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson;
			try {
				customJson = new JSONObject(customContentString);
				if(customJson.isNull("mykey")){
	                String mykey = customJson.getString("mykey");
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
        }
    }

    /**
     * 接收通知点击的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
		// msgType "1" sets push1 and "2" sets push2; any other value sets push3. The flag stays on
		// the application object for MainActivity to read.
		try {
			JSONObject customJson = new JSONObject(customContentString);
			msgType = customJson.getString("msgType");
		} catch (Exception e) {
			e.printStackTrace();
		}
        //通知被点击后进入APP主页面
        if("1".equals(msgType)){
           	((MyApplication)context.getApplicationContext()).push1 = true;
		}else if("2".equals(msgType)){
			((MyApplication)context.getApplicationContext()).push2 = true;
		}else{
			((MyApplication)context.getApplicationContext()).push3 = true;
		}
		// The start uses the application context, not an activity, so FLAG_ACTIVITY_NEW_TASK is
		// required. MULTIPLE_TASK together with it allows a new task even when one already exists.
		Intent intent = new Intent();
       	intent.setClass(context.getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param sucessTags 设置成功的tag
     * @param failTags   设置失败的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param sucessTags 成功删除的tag
     * @param failTags   删除失败的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示列举tag成功；非0表示失败。
     * @param tags      当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // The unbind result is both logged and broadcast as the "keke" content.
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);

        updateContent(context, responseString);
    }

    /**
     * 接收通知到达的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
    }

    // 把内容以"keke"广播发送出去
    private void updateContent(Context context, String content) {
        // Null content is dropped. Listeners of "keke" read the text from the "content" extra.
        if (content != null) {
            Intent intent = new Intent("keke");
            intent.putExtra("content", content);
            context.getApplicationContext().sendBroadcast(intent);
        }           
    }
 
}
