/*
 * Turns message broadcasts into system notifications. register subscribes the receiver to
 * AppContext.MSG_ACTION, and onReceive drops a message unless both the global "all" switch and the
 * switch for its type are on. Otherwise it posts a notification showing the message title, which
 * reopens MainActivity when tapped.
 */
package cn.ixritia.mmi.facade1973.app.timer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.PropertyManager;
import cn.ixritia.mmi.facade1973.ui.main.MainActivity;

/**
 * 接收 TimerManager 的消息广播，按设置里的开关发出通知，点击通知打开主界面
 */
public class DynamicReceiver extends BroadcastReceiver {

	public void register(Context context) {
		context.registerReceiver(this, new IntentFilter(AppContext.MSG_ACTION));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra("type");
		PropertyManager pm = PropertyManager.getInstance();
		if (!pm.shouldShowNotification("all") || !pm.shouldShowNotification(type)) {
			return;
		}
		String title = intent.getStringExtra("title");
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = new Intent(context, MainActivity.class);
		// CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front instead
		// of stacking a new copy.
		open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(context, 0, open, 0);
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(title)
				.setContentIntent(pi)
				.setAutoCancel(true);
		// 同一条消息再次收到时替换原通知
		nm.notify((type + intent.getLongExtra("id", 0)).hashCode(), builder.build());
	}
}
