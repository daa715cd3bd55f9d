/*
 * Turns each incoming Firebase message's data map into a system notification for one news item.
 * onMessageReceived passes the message to messageProcess, which hands only the data map to
 * sendNotification; every exception along the way is swallowed, so a malformed message shows
 * nothing. sendNotification reads title, newsid, photo and name, downloads the photo for the large
 * icon and big picture, and builds the tap action. A newsid of "0" opens the dashboard, and any
 * other id opens ReadNewsActivity with the News object.
 */
package com.example.hmo.bns;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.example.hmo.bns.models.News;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("###", "Got a notification");
        // Catching everything keeps a malformed payload from crashing the service.
        try {
            messageProcess(remoteMessage);
        }
        catch (Exception ex){}

    }

    private void messageProcess(RemoteMessage remoteMessage) {
        // The notification payload is ignored. Title, id and images come only from the data map.
        //Getting the message from the bundle
        Map<String, String> data = remoteMessage.getData();



        //Creating notification
        sendNotification(data);

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param data FCM message received.
     */
    private void sendNotification(Map<String, String> data) {

        String title;
        String id;
        String image;
        String feedName;
        News news;
        try {

            // Missing keys give null; a null or non-numeric newsid throws at parseInt below, and
            // the outer catch drops the notification.
            title = data.get("title");
            id = data.get("newsid");
            image = data.get("photo");
            feedName = data.get("name");

            news = new News();
            // Parsing here also validates the id: "42" gives news id 42, while "abc" ends the
            // method with no notification.
            news.setId(Integer.parseInt(id));
            news.setImage(image);
            news.setTitle(title);


            Bitmap bigPicture = null;


            // If the download fails, the bundled notificon drawable is used; if that fails too,
            // the notification has no picture.
            try {
                bigPicture = Tools.downloadBitmapFromUrl(image, 0, 0);
            } catch (Exception ex) {
                try {
                    bigPicture = BitmapFactory.decodeResource(this.getResources(), R.drawable.notificon);

                } catch (Exception ex1) {
                    bigPicture = null;
                }
            }


            // The id already parsed above, so this gives the same number. It serves as both the
            // PendingIntent request code and the notify id, so a second message for news 42
            // replaces the first notification and, through FLAG_UPDATE_CURRENT, its extras.
            int notificationId = 0;
            try {
                notificationId = Integer.parseInt(id);
            } catch (Exception ex) {}


            PendingIntent pendingIntent = null;
            // Id "0" opens the dashboard with extra "notification"="ok" instead of an article.
            if (id.equals("0")) {

                Intent intent = new Intent(this, DashboardActivity.class);
                intent.putExtra("notification", "ok");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Intent intent = new Intent(this, ReadNewsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("notification", "ok");
                // Passing the News object as an extra requires it to be Parcelable or
                // Serializable.
                intent.putExtra("news", news);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }


            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // One channel per news item, so newsid 42 gives "my_channel_42".
            String CHANNEL_ID = "my_channel_" + news.getId();



            Notification notification = null;
            // The light blinks red for 3 s on and 3 s off, and the vibration pattern alternates
            // wait and buzz of 300 ms each, starting with a wait. From Android 8 on, the channel's
            // importance takes the place of the priority set here.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,CHANNEL_ID)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentTitle(feedName)
                    .setContentText(title)
                    .setTicker(title)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setColor(ContextCompat.getColor(getApplication(), R.color.colorPrimaryDark))
                    .setAutoCancel(true)
                    .setLargeIcon(bigPicture)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bigPicture)
                        .setSummaryText(title))
                    .setSound(defaultSoundUri)
                    .setSmallIcon(R.drawable.iconnotif)
                    .setLights(Color.RED, 3000, 3000)
                    .setVibrate(new long[]{300, 300, 300, 300, 300})
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8 on, a notification shows only on a channel the app has created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists only updates it, so repeats for the
                // same news id are harmless.
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            }



            notification = notificationBuilder.build();

            try {

                    // A failure to post is printed, not rethrown.
                    notificationManager.notify(notificationId , notification);


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        catch (Exception ex){}









    }

}
