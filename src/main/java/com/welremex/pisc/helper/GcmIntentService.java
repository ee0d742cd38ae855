/*
 * Runs on a worker thread when GcmBroadcastReceiver hands over a push. Regular messages with
 * extras become a system notification that opens SplashScreen; other message types and empty
 * bundles post nothing. The wake lock taken by the receiver is released at the end of
 * onHandleIntent. Each notification uses PISC.currentNotificationId and then increments it, so
 * successive pushes stack instead of replacing one another.
 */
package com.welremex.pisc.helper;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.welremex.pisc.R;
import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.preApp.SplashScreen;

public class GcmIntentService extends IntentService {

    private NotificationManager mNotificationManager;
    
    public GcmIntentService() {
        // The string names the IntentService worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An empty push, a deleted-messages or a send-error event posts nothing.
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {  // has effect of unparcelling Bundle
            sendNotification(extras);
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(Bundle b) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Log.d("bundle", b.toString());

        String tickerText = b.getString("tickerText");
        String contentTitle = b.getString("contentTitle");
        String contentText = b.getString("contentText");
        // defaults and flags must both parse as integers. A missing or non-numeric value throws
        // NumberFormatException here, before the notification is built.
        Integer.parseInt(b.getString("defaults"));
        Integer.parseInt(b.getString("flags"));

        Intent notificationIntent = new Intent(this, SplashScreen.class);
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the tap look like a launcher start of
        // SplashScreen.
        notificationIntent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 and flags 0 mean every notification gets a PendingIntent for the same
        // intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(tickerText)
                .setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
        // For example, if the counter is 5, this push is posted as id 5 and the next one uses 6.
        mNotificationManager.notify(PISC.currentNotificationId, mBuilder.build());

        PISC.currentNotificationId++;
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_launcher : R.mipmap.ic_launcher;
    }
}
