/*
 * Builds an auto-cancelling notification for a chat message and returns it without posting it. Its
 * custom layout shows the nick looked up for the sender, the message text and the time of the
 * call. The notification shows the launcher icon and only plays the default sound.
 */
package com.sytera.d8.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.sytera.d8.activity.R;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.UserUtils;

import java.util.Calendar;

/**
 * 消息提示类
 *
 */
@SuppressWarnings("deprecation")
public class MyNotificationMsg {

    /**
     * @param ctx
     * @param message
     */
    public Notification locationNotification(Context ctx, EMMessage message) {

        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.flags = Notification.FLAG_AUTO_CANCEL;// 通知自消失
        // Only sound is enabled by default; no vibration or lights are requested.
        notification.defaults = Notification.DEFAULT_SOUND;

        RemoteViews contentView = new RemoteViews(ctx.getPackageName(),
                R.layout.msg_notification_item);
        // The title is the nick found for message.getFrom(), the body is the message's text.
        contentView.setTextViewText(R.id.app_name, UserUtils
                .getUserInfo(message.getFrom()).getNick());
        contentView.setTextViewText(R.id.notification_content, message.getBody().getMessage());
        Calendar mCalendar = Calendar.getInstance();
        int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);// 时
        int mMinuts = mCalendar.get(Calendar.MINUTE);// 分
        // The hour is not zero-padded but the minutes are, so hour 9 and minute 5 show as "9:05".
        contentView.setTextViewText(R.id.notification_time, mHour + ":"
                + String.format("%02d", mMinuts));
        notification.contentView = contentView;
        return notification;
    }

    /** 清除通知 */
    private void clearNotification(Context ctx) {
        // Cancels notification id 0.
        NotificationManager notificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);

    }

}
