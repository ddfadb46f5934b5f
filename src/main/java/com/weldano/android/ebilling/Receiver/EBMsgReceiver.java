/*
 * Handles JPush broadcasts. It logs registration ids, custom messages and rich-push callbacks. For
 * each arriving notification it flags new messages on the index screen, parses the extras JSON
 * into a MsgInfo and posts its own notification. In that path parseData builds the MsgInfo, getURL
 * turns its sound code into a resource URI, and setIntent picks the screen and extras from its
 * type; processCustomMessage ties these into a PendingIntent keyed by the push notification id.
 * Tapping a JPush notification opens LoadingActivity, and losing the push connection clears all
 * the app's notifications and tells the main or login screen.
 */
package com.weldano.android.ebilling.Receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.home.CenterMsgActivity;
import com.weldano.android.ebilling.home.MainActivity;
import com.weldano.android.ebilling.home.OtherWebViewActivity;
import com.weldano.android.ebilling.home.SystemWebView;
import com.weldano.android.ebilling.login.LoadingActivity;
import com.weldano.android.ebilling.login.LoginActivity;
import com.weldano.android.ebilling.management.MMSearchActivity;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.order.OrderDetailWapActivity;
import com.weldano.android.ebilling.product.control.ProductInfoWapActivity;
import com.weldano.android.ebilling.returngoods.OrderReturnDetailWapActivity;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EBMsgReceiver extends BroadcastReceiver {

	/**
	 * Dispatches on the intent action, and each branch reads its own keys from the extras bundle;
	 * an action that matches no branch is only logged.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			DebugLog.d("[EBMsgReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			DebugLog.d("[EBMsgReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			MyApplication.getInstance();
			// Unread messages are marked only when MyApplication holds an IndexActivity; with no
			// index screen the flag is skipped and the notification is still posted.
			IndexActivity homeActivity = MyApplication.getIndexActivity();
			if (homeActivity != null) {
				homeActivity.setNewMsg();
			}

			DebugLog.e("[EBMsgReceiver] 接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			DebugLog.e("[EBMsgReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			// EXTRA_EXTRA carries the JSON that parseData reads; content is only logged, since
			// processCustomMessage reads EXTRA_ALERT again from the bundle.
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			DebugLog.e("[EBMsgReceiver] 接收到推送下来的通知类型: " + extras);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			DebugLog.e("[EBMsgReceiver] 接收到推送下来的通知内容: " + content);
			MsgInfo msgInfo = parseData(extras);

			// The posted notification reuses the JPush notification id, so it replaces any earlier
			// one this app posted under the same id.
			processCustomMessage(context, bundle, msgInfo);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			DebugLog.d("[EBMsgReceiver] 用户点击打开了通知");

			// 打开启动页
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setComponent(new ComponentName(context, LoadingActivity.class));
			// NEW_TASK is required to start an activity from a receiver's context, which has no
			// activity task of its own.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(i);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			DebugLog.d("[EBMsgReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE
				.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			if (!connected) {// 未连接“service极光推送”
				NotificationManager manger = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Removes every notification this app has posted, including those from
				// processCustomMessage.
				manger.cancelAll();

				MyApplication.getInstance();
				MainActivity homeActivity = MyApplication.getMainActivity();
				MyApplication.getInstance();
				LoginActivity loginActivity = MyApplication.getLoginActivity();
				// MainActivity takes precedence: LoginActivity is told only when no main screen is
				// held, and neither is told when both are null.
				if (homeActivity != null) {
					homeActivity.setUpdateUnusual();
				} else if (loginActivity != null) {
					loginActivity.setUpdateUnusual();
				}
			}
			DebugLog.w("[EBMsgReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			DebugLog.d("[EBMsgReceiver] Unhandled intent - "
					+ intent.getAction());
		}
	}

	/**
	 * Builds and posts the notification with a fixed title and the push alert as text. The tap
	 * target depends on whether the app process is alive and on the API level. If the app is alive
	 * on API 18 and up, setIntent picks a screen for the message type. If it is alive on 17 or
	 * below, a generic launcher intent is used. If it is not alive, the tap goes to
	 * LoadingActivity.
	 */
	private void processCustomMessage(Context context, Bundle bundle,
			MsgInfo msgInfo) {
		NotificationManager manger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);

		builder.setContentTitle("易开单");
		builder.setContentText(bundle.getString(JPushInterface.EXTRA_ALERT));
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.ic_launcher);

		// The sound comes from msgInfo's code via getURL; a code outside 0, 1, 2, 3 and 7 yields a
		// URI that names only the package.
		Notification notification = builder.build();
		// 设置声音
		notification.sound = Uri.parse(getURL(context, msgInfo.getSound()));

		builder.setDefaults(Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_LIGHTS);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent intent = null;
		// The id is also the PendingIntent request code, so with FLAG_UPDATE_CURRENT a later push
		// with the same id overwrites the earlier pending intent's extras instead of adding a
		// second one.
		int id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

		if (SystemUtils.isAppAlive(context, MyApplication.getInstance()
				.getPackageName())) {
			// SDK_INT > 17 means API 18 and up, the only case where the tap opens a type-specific
			// screen.
			if (Build.VERSION.SDK_INT > 17) {
				intent = new Intent();
				setIntent(context, intent, msgInfo);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
			} else {
				intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}
		} else {
			// When the app is not running, the tap always goes through LoadingActivity, whatever
			// the message type.
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(context,
					LoadingActivity.class));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
		}

		// Replaces ACTION_MAIN set in the branches above, so every tap intent carries
		// ACTION_NOTIFICATION_OPENED plus the raw extras JSON for the opened screen.
		intent.setAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
		intent.putExtra(JPushInterface.EXTRA_EXTRA,
				bundle.getString(JPushInterface.EXTRA_EXTRA));
		PendingIntent contentIntent = PendingIntent.getActivity(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		manger.notify(id, notification);
	}

	/**
	 * 根据声音类型返回对应的uri（语音地址）
	 */
	private String getURL(Context context, int type) {
		// Builds an android.resource URI from the package name. Types 0, 1, 2, 3 and 7 each append
		// a fixed numeric suffix; any other type, such as 5, returns the string ending at the
		// slash.
		String str = "android.resource://" + context.getPackageName() + "/";
		switch (type) {
		case 0:
			str += "2131034115";
			break;
		case 1:
			str += "2131034113";
			break;
		case 2:
			str += "2131034119";
			break;
		case 3:
			str += "2131034114";
			break;
		case 7:
			str += "2131034120";
			break;
		}
		return str;
	}

	/**
	 * Types 1 and 3 open the same order screen and differ only in order_type.
	 */
	private void setIntent(Context context, Intent intent, MsgInfo msgInfo) {
		// Only sets the component and extras; flags, category and action come from
		// processCustomMessage. For example, type 2 with linkParameter "abc" opens
		// MMSearchActivity with Search set to "abc", and order_type is always passed as a string
		// such as "3".
		int type = msgInfo.getType();
		if (type == 1) {
			intent.setComponent(new ComponentName(context,
					OrderDetailWapActivity.class));
			intent.putExtra("order_id", msgInfo.getLinkParameter());
			intent.putExtra("order_type", String.valueOf(type));
			intent.putExtra("notification", "true");
			intent.putExtra("label", msgInfo.getLabel());
			intent.putExtra("print", msgInfo.isPrint());
		} else if (type == 2) {
			intent.setComponent(new ComponentName(context, MMSearchActivity.class));
			intent.putExtra("Search", msgInfo.getLinkParameter());
		} else if (type == 3) {
			intent.setComponent(new ComponentName(context,
					OrderDetailWapActivity.class));
			intent.putExtra("order_id", msgInfo.getLinkParameter());
			intent.putExtra("order_type", String.valueOf(type));
			intent.putExtra("notification", "true");
			intent.putExtra("label", msgInfo.getLabel());
			intent.putExtra("print", msgInfo.isPrint());
		} else if (type == 7) {
			// Return details get no label or print extras, unlike types 1 and 3.
			intent.setComponent(new ComponentName(context,
					OrderReturnDetailWapActivity.class));
			intent.putExtra("order_id", msgInfo.getLinkParameter());
			intent.putExtra("notification", "true");
			intent.putExtra("order_type", String.valueOf(type));
		} else if (type == 8) {
			// Type 8 passes the link parameter under the key ID rather than order_id.
			intent.setComponent(new ComponentName(context,
					ProductInfoWapActivity.class));
			intent.putExtra("ID", msgInfo.getLinkParameter());
			intent.putExtra("order_type", String.valueOf(type));
			intent.putExtra("notification", "true");
		} else if (type == 0) {
			// Type 0 opens the link in SystemWebView only when detailFalg is true; otherwise it
			// falls back to CenterMsgActivity.
			if (msgInfo.isDetailFalg()) {
				intent.setComponent(new ComponentName(context,
						SystemWebView.class));
				intent.putExtra("Link", msgInfo.getLinkParameter());
			} else {
				intent.setComponent(new ComponentName(context,
						CenterMsgActivity.class));
			}
		} else if (type == 4 || type == 6) {
			intent.setComponent(new ComponentName(context,
					CenterMsgActivity.class));
		} else {
			// Every type not matched above, such as 5, 9 or a negative value, follows detailFalg:
			// true opens OtherWebViewActivity with the link and detailName, and false opens
			// CenterMsgActivity.
			if (msgInfo.isDetailFalg()) {
				intent.setComponent(new ComponentName(context,
						OtherWebViewActivity.class));
				intent.putExtra("order_id", msgInfo.getLinkParameter());
				intent.putExtra("order_type", String.valueOf(type));
				intent.putExtra("notification", "true");
				intent.putExtra("detailName", msgInfo.getDetailName());
			} else {
				intent.setComponent(new ComponentName(context,
						CenterMsgActivity.class));
			}
		}
	}

	// 将推送的数据转成json，然后封装到实体类中
	private MsgInfo parseData(String content) {
		MsgInfo msgInfo = new MsgInfo();
		// Empty or null content skips parsing, and a JSONException only prints a stack trace. In
		// both cases the MsgInfo keeps its defaults: type 0, sound 0, false flags and null
		// strings.
		if (!"".equals(content) && content != null) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// The opt getters do not throw, so a missing or mistyped key gives 0, false or an
				// empty string; JSON without a type key therefore also lands on type 0.
				msgInfo.setSound(jsonObject.optInt("sound"));
				msgInfo.setLinkParameter(jsonObject
						.optString("linkParameter"));
				msgInfo.setType(jsonObject.optInt("type"));
				msgInfo.setLabel(jsonObject.optInt("label"));
				msgInfo.setPrint(jsonObject.optBoolean("print"));
				msgInfo.setDetailFalg(jsonObject.optBoolean("detailFalg"));
				msgInfo.setDetailName(jsonObject.optString("detailName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return msgInfo;
	}
}
