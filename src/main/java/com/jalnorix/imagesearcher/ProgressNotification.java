/*
 * Manages one progress notification, posted under id 1 on a low-importance channel, and also
 * serves as the receiver for its own cancel button. show() creates the channel, registers the
 * receiver and sets up an indeterminate, ongoing notification, but posts nothing. notifyProgress()
 * posts the builder's current state, showError() only changes that state, and dismiss()
 * unregisters and removes the notification. Once a cancel broadcast or a dismiss has happened,
 * notifyProgress() does nothing, and getCancelled() tells a user cancel apart from a plain
 * dismiss.
 */
package com.jalnorix.imagesearcher;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public final class ProgressNotification extends BroadcastReceiver {
    public static final Companion Companion = new Companion();
    /**
     * The same id names the channel created in show and the builder's channel, so each post lands
     * on that channel.
     */
    private static final String CID = "cid";

    private final NotificationCompat.Builder builder;
    private final Context context;
    private final NotificationManagerCompat notificationManager;
    private boolean cancelled = false;
    private boolean dismissed = false;

    public ProgressNotification(Context context, NotificationManagerCompat notificationManager) {
        this.context = context;
        this.notificationManager = notificationManager;
        this.builder = new NotificationCompat.Builder(this.context, CID);
    }

    public final boolean getCancelled() {
        return cancelled;
    }

    public final void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CID, "File uploader", NotificationManager.IMPORTANCE_LOW);
            NotificationManager m = context.getSystemService(NotificationManager.class);
            m.createNotificationChannel(mChannel);
        }

        // Registration happens only here, so show must come before dismiss, and dismiss must run
        // just once: unregisterReceiver throws for a receiver that is not registered.
        context.registerReceiver(this, new IntentFilter("ProgressNotification:cancel"));
        Intent intent = new Intent();
        intent.setAction("ProgressNotification:cancel");
        PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent, 0);
        builder.setSmallIcon(R.drawable.ic_small_icon)
                .setContentTitle(context.getString(R.string.picture_upload))
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT))
                .setChannelId(CID)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setProgress(100, 0, true)
                .setOngoing(true);
        builder.setColor(context.getResources().getColor(R.color.colorUploading));
        builder.addAction(R.drawable.ic_cancel_black_24dp, "Cancel", pintent);
    }

    public final void notifyProgress() {
        if (cancelled || dismissed) return;
        notificationManager.notify(1, builder.build());
    }

    public final void showError() {
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setOngoing(false);
        // Sets the bar to a fixed 90 of 100 with the error color and text, and makes the
        // notification swipeable. The change appears only on the next notifyProgress, which is
        // skipped once the notification is cancelled or dismissed.
        builder.setProgress(100, 90, false);
        builder.setColor(context.getResources().getColor(R.color.colorUploadError));
        builder.setContentText(context.getString(R.string.picture_upload_error));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "ProgressNotification:cancel".equals(intent.getAction())) {
            cancelled = true;
            dismiss();
        }
    }

    public final void dismiss() {
        dismissed = true;
        context.unregisterReceiver(this);
        notificationManager.cancel(1);
    }

    public final Context getContext() {
        return context;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
