/*
 * Handles JPush broadcasts. Only the notification-opened action has an effect; the other branches
 * read values they do not use. On open it records a Notify_Click event and registers two
 * notification builders with JPush. If the app's version name matches a fixed string, it starts
 * the main tab screen, then uses the type field of the JSON extra to pick one of three detail
 * screens, passing nodeid and, for two of them, url.
 */
package com.melnoro.ttkj.app;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.ClassPackageActivity;
import com.melnoro.ttkj.activity.MainTabActivity;
import com.melnoro.ttkj.activity.StudioBuyActivity;
import com.melnoro.ttkj.activity.VDVideoPlayActivity;
import com.melnoro.ttkj.utils.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

	@Override public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			EventTracker.trackEvent(context,"Notify_Click","pass");
			// 初始化自定义通知栏
			initNotificationBuilder(context);

			handleNotificationOpened(bundle, context);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);

		}

	}




	/**
	 * 初始化自定义通知
	 * @param context
	 */
	private void initNotificationBuilder(Context context) {
		// Custom builder using customer_notitfication_layout with its icon, title and text ids,
		// registered below under builder id 1; the basic builder gets id 2.
		CustomPushNotificationBuilder customBuilder = new CustomPushNotificationBuilder(
			context, R.layout.customer_notitfication_layout,
			R.id.icon, R.id.title, R.id.text);

		customBuilder.statusBarDrawable = R.mipmap.app_icon;
		customBuilder.layoutIconDrawable = R.mipmap.app_icon;
		customBuilder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS; // 设置为声音、震动、呼吸灯闪烁都要
		JPushInterface.setPushNotificationBuilder(1, customBuilder);
		BasicPushNotificationBuilder basicBuilder=new BasicPushNotificationBuilder(context);
		basicBuilder.notificationFlags = Notification.FLAG_SHOW_LIGHTS;  //设置为呼吸灯闪烁
		basicBuilder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为声音、震动、呼吸灯闪烁都要
		JPushInterface.setPushNotificationBuilder(2, basicBuilder);
	}


	/**
	 * 推送打开 开关
	 *
	 * @param bundle
	 * @param context
	 */
	private void handleNotificationOpened(Bundle bundle, Context context) {
		AccountApplication.getInstance().getVersionCode();
		// Routing happens only when the version name equals "1.0"; for any other version an opened
		// notification is tracked and builders are registered, but no screen is started.
		if (AccountApplication.getInstance().getVersionName().equals("1.0") ) {
			routeNotification(bundle, context);
		}
	}
	/**
	 * 推送的路由
	 *
	 * @param bundle
	 * @param context
	 */
	private void routeNotification(Bundle bundle, Context context) {
		Intent main = new Intent(context, MainTabActivity.class);
		// NEW_TASK is required because a receiver's context is not an Activity; CLEAR_TOP brings
		// an existing MainTabActivity forward and removes the screens above it.
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(main);

		// The main screen is started first so the detail screen opened next sits on top of it; a
		// missing extra stops here with only the main screen shown.
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		if (extra == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(extra);
			if (json != null && json.has("type")) {
				// An unknown or missing type opens nothing beyond the main screen.
				switch (json.optString("type")) {
					case "video"://录播视频
						openVideo(json, context);
						break;
					case "package"://班型
						openClassPackage(json, context);
						break;
					case "live"://直播
						openLiveStudio(json, context);
						break;
				}
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged; the main screen has already been started.
			e.printStackTrace();
		}

	}
	private void openLiveStudio(JSONObject json, Context context) {
		Intent intent = new Intent(context, StudioBuyActivity.class);
		// The live screen gets only nodeid; package and video also pass url as image_url, and
		// optString yields an empty string for a missing key.
		intent.putExtra("message_data", json.optString("nodeid"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	private void openClassPackage(JSONObject json, Context context) {
		Intent intent = new Intent(context, ClassPackageActivity.class);
		intent.putExtra("message_data", json.optString("nodeid"));
		intent.putExtra("image_url", json.optString("url"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	private void openVideo(JSONObject json, Context context) {
		Intent intent = new Intent(context, VDVideoPlayActivity.class);
		intent.putExtra("message_data", json.optString("nodeid"));
		intent.putExtra("image_url", json.optString("url"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

}
