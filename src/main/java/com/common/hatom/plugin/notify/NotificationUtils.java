/*
 * Posts or updates a notification that opens an activity, named by class name, with a JSON string
 * as an extra. Both overloads end in the full createOrUpdateStackNotification; the short one
 * supplies the default channel. On Android N and later, every notification joins one group, and a
 * summary under id 0 shows how many are active. That summary is posted or cancelled after each
 * post, based on getNotificationNum. On O and later the channel is created on every call; before
 * O, high priority is set on the builder instead.
 */
package com.common.hatom.plugin.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import app.util2.AppUtils;

public class NotificationUtils {
    /** 通知栏 Group 所需的常量 id 信息 */
    private static final int GROUP_SUMMARY_ID = 0;
    /**
     * One key shared by every notification, so all of them bundle into a single group.
     */
    private static final String GROUP_KEY = "the unique key for a group";
    /**
     * %s receives the active count, for example "您有3条通知" for three.
     */
    private static final String GROUP_SUMMARY_TEXT = "您有%s条通知";

    /** 当前通知的数量 */
    private static int notificationNum = 0;

    /** Notification channel 相关需要的常量信息*/
    private static final String CHANNEL_ID = "common_channel_id_for_notification";
    private static final String CHANNEL_NAME = "common_channel_name_for_notification";
    private static final String CHANNEL_DESCRIPTION = "the description of the channel";

    /** PendingIntent 传递参数 key */
    public static String PENDING_INTENT_KEY_DATA = "pending_intent_key_data";

    //创建或更新通知栏，默认 channel 信息
    public static void createOrUpdateStackNotification(Context context, int notificationId, String title, String content
            , String targetActivityName, String jsonData) {

        createOrUpdateStackNotification(context, notificationId, title, content, targetActivityName
                , CHANNEL_ID, CHANNEL_NAME, CHANNEL_DESCRIPTION, jsonData);
    }

    /**
     * Counts this app's active notifications, leaving out the summary. Two normal notifications
     * plus the summary give length 3 and return 2; with no summary the full length is returned.
     * Only called under the N check, which also satisfies the M requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static int getNotificationNum(NotificationManager notificationManager) {
        StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
        for (StatusBarNotification notification : notifications) {
            if (notification.getId() == GROUP_SUMMARY_ID) {
                return notifications.length - 1;
            }
        }
        return notifications.length;
    }

    /**
     * 创建（更新）通知栏
     * @param context           上下文
     * @param notificationId    通知 id
     * @param title             通知 title
     * @param content           通知内容信息
     * @param targetActivityName    点击打开的 Activity
     * @param channelId         channelId
     * @param channelName       channelName
     * @param channelDescription    channel description
     * @param jsonData          传递数据
     */
    public static void createOrUpdateStackNotification(Context context, int notificationId, String title, String content
            , String targetActivityName, String channelId, String channelName, String channelDescription,
                                                       String jsonData) {

        try {
            // targetActivityName must be a fully qualified class name; otherwise the error is
            // rethrown below as IllegalArgumentException.
            Class<?> targetActivity = Class.forName(targetActivityName);
            final Intent intent = new Intent(context, targetActivity);

            //传递 data 数据
            intent.putExtra(PENDING_INTENT_KEY_DATA, jsonData);

            // Adds the parent activities declared in the manifest, so Back from the opened
            // activity moves through them.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(intent);
            // notificationId doubles as the request code, so distinct ids get separate
            // PendingIntents. Reusing an id reuses the intent, and FLAG_UPDATE_CURRENT replaces
            // its extras so the newest jsonData is delivered.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

            // Tapping dismisses the notification. The vibration pattern waits 0 ms, then vibrates
            // and pauses in 1000 ms steps.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(AppUtils.getAppIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(AppUtils.getApp().getResources(), AppUtils.getAppIcon()))
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setVibrate(new long[]{0, 1000, 1000, 1000})
                    ;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notificationBuilder.setGroup(GROUP_KEY);
            }

            // Once a channel exists, later calls do not reset its user-controlled importance or
            // vibration, so these settings take effect only on first creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(channelDescription);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{0, 1000, 1000, 1000});
                notificationManager.createNotificationChannel(channel);
            } else {
                // Before O there are no channels, so importance is expressed as builder priority.
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }

            Notification notification = notificationBuilder.build();

            // Set after build, so it replaces any defaults and enables only the default sound.
            notification.defaults = Notification.DEFAULT_SOUND;
            // Posting with an existing id updates that notification instead of adding another.
            notificationManager.notify(notificationId, notification);


            //Group 消息的默认创建
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // Counted after posting, so the new notification is included.
                notificationNum = getNotificationNum(notificationManager);
                // With two or more active, a summary such as "您有2条通知" is posted or updated. With
                // one or none, the summary is cancelled so a lone notification shows ungrouped.
                if (notificationNum > 1) {
                    Notification summaryNotification;
                    NotificationCompat.Builder groupNotificationBuilder = new NotificationCompat.Builder(context, channelId)
                            .setSmallIcon(AppUtils.getAppIcon())
                            .setLargeIcon(BitmapFactory.decodeResource(AppUtils.getApp().getResources(), AppUtils.getAppIcon()))
                            .setStyle(new NotificationCompat.BigTextStyle().setSummaryText(String.format(GROUP_SUMMARY_TEXT, notificationNum)))
                            .setGroup(GROUP_KEY)
                            .setGroupSummary(true)
                            ;
                    summaryNotification = groupNotificationBuilder.build();
                    notificationManager.notify(GROUP_SUMMARY_ID, summaryNotification);
                } else {
                    notificationManager.cancel(GROUP_SUMMARY_ID);
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Wrapping in an unchecked exception lets a wrong class name reach the caller without
            // a checked throws clause.
            throw new IllegalArgumentException(e);
        }

    }


}
