/*
 * Posts a status bar notification titled with the app name, carrying the given text, which opens
 * MainActivity when tapped. It first reads the quiet-hours settings stored under "times". If they
 * are enabled and the current hour falls inside the window, it returns without posting. Otherwise
 * it turns on default sound, vibration and lights, plus a blue LED, before posting.
 */
package com.sytera.d8.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.sytera.d8.activity.MainActivity;
import com.sytera.d8.activity.R;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.tools.DateTool;

/**
 * 提示信息
 *
 */
public class MyNotification {

    /**
     * 
     * @param ctx
     * @param content
     */
    public static void showNotification(Context ctx, String content) {

        // 获取NotificationManager引用
        NotificationManager notificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // 实例化通知栏通知
        Notification notification = new Notification(R.drawable.ic_launcher, content,
                System.currentTimeMillis());

        // 自动取消通知
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // 设置对应的声音文件、振动、LED灯到通知栏
        // read setting
        SharedPreferences timesharepre = D8Application.getInstance().getSharedPreferences("times", Context.MODE_PRIVATE);
        // Only the first two characters are parsed, so stored values must begin with a two-digit
        // hour such as "07:30"; anything else throws.
        int hour = Integer.parseInt(timesharepre.getString("hour", "00:00").substring(0, 2));
        int hour2 = Integer.parseInt(timesharepre.getString("hour2", "00:00").substring(0, 2));
        boolean isopen = timesharepre.getBoolean("isopen", false);
        int nowhour = Integer.parseInt(DateTool.getNowHour());
        // When isopen is set, the notification is dropped if the current hour lies in the
        // window from hour (included) to hour2 (excluded), which may run past midnight: 22 and 7
        // drop hours 22 through 6, 17 and 18 drop hour 17.
        if (isopen == true) {
            if (hour <= hour2) {
                if (nowhour >= hour && nowhour < hour2) {
                    return;
                } else {
                    notification.defaults = Notification.DEFAULT_ALL;
                }
            } else {
                if (nowhour >= hour || nowhour < hour2) {
                    return;
                } else {
                    notification.defaults = Notification.DEFAULT_ALL;
                }
            }
        } else {
            notification.defaults = Notification.DEFAULT_ALL;
        }
        notification.ledOnMS = 5000; // 闪光时间，毫秒
        notification.ledARGB = Color.BLUE;

        // 通知栏标题
        CharSequence contentTitle = ctx.getText(R.string.app_name);

        // 设置通知 点击跳转
        Intent notificationIntent = new Intent(ctx, MainActivity.class);
        // Request code and flags are both 0, so repeated calls get a matching PendingIntent for
        // the same MainActivity intent.
        PendingIntent contentItent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);

        // 设置通知的事件消息
        notification.setLatestEventInfo(ctx, contentTitle, content, contentItent);

        // 把Notification传递给NotificationManager
        notificationManager.notify(0, notification);
    }

    /** 清除通知 */
    private void clearNotification(Context ctx) {
        NotificationManager notificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 通过通知管理器来取消一个指定ID的通知
        notificationManager.cancel(0);

    }

}
