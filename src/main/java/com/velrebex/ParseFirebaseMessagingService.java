/*
 * Receives Firebase Cloud Messaging tokens and messages for the app. A new token is stored through
 * SessionManager and registered together with the device's ANDROID_ID. Each incoming message goes
 * first to the Parse PushRouter, then its "data" JSON is parsed by getMessage, which updates the
 * home screen's badge and friend list and broadcasts BROADCAST_ACTION_NOTI. When the payload's
 * notiFlag is "1", generateNotification picks a title and a target activity by pushType and posts
 * a notification, unless the chat that message belongs to is already open. The parsed values sit
 * in instance fields shared by both methods, so getMessage must fill them before
 * generateNotification reads them.
 */
package com.velrebex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenranix.ActivityChatListing;
import com.fenranix.ActivityGroupChat;
import com.fenranix.ActivityHome;
import com.fenranix.ActivityPostDetails;
import com.fenranix.ActivityShowChat;
import com.fenranix.ActivityUserProfile;
import com.fenranix.R;
import com.parse.PLog;
import com.parse.PushRouter;
import com.utils.SessionManager;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * These carry one message's values from getMessage to generateNotification; postId, userId,
     * groupId, groupName and userImg are written only by the push types that use them.
     */
    private String message = "",userName = "",postId = "",userId = "",pushType = "",groupId = "",groupName = "";
    private String notiFlag = "",userImg = "";
    private Context _act;
    /**
     * 1 means the chat or group the message belongs to is on screen, so no notification is posted;
     * 0 means post it.
     */
    private int sendChatNotification = 0;
    /**
     * Action of the follow-accept broadcast, which carries the new friend's "userId".
     */
    public static String BROADCAST_ACTION = "com.fenranix.broadcast";
    /**
     * Action broadcast after every push that parses, with "type" set to "ReceiveBroadCast".
     */
    public static String BROADCAST_ACTION_NOTI = "com.fenranix.broadcastAction";
    /**
     * Set to 1 by the social push types and to 0 by the two chat types in generateNotification;
     * group_add, group_exit and user_remove leave it as it was.
     */
    public static int isNewNoti = 0;
    /**
     * Set to 1 by follow_user in both getMessage and generateNotification; nothing in this class
     * sets it back to 0.
     */
    public static int isFollow = 0;
    private SessionManager sessionManager;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("token?????","token?????");
        // The ANDROID_ID is passed with the new token to VelreBex.register after the token is
        // saved in SessionManager.
        String deviceId= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        sessionManager = new SessionManager(this);
        sessionManager.storeDeviceToken(s);
        VelreBex.register(s, deviceId);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e("onMessageReceived<><>","onMessageReceived<><>");
        PLog.e("VelreBex", "onMessageReceived");
        // Each key is read from the data map and is null when the payload lacks it.
        String pushId = remoteMessage.getData().get("push_id");
        String timeStr = remoteMessage.getData().get("time");
        String dataStr = remoteMessage.getData().get("data");
        String channel = remoteMessage.getData().get("channel");

        JSONObject pushData = null;
        // A payload without "data" reaches handlePush with null pushData; a "data" string that is
        // not valid JSON ends processing here, so neither the router nor getMessage sees it.
        if (dataStr != null) {
            try {
                pushData = new JSONObject(dataStr);
            } catch (JSONException e) {
                PLog.e("VelreBex", "Ignoring push because of JSON exception while processing: " + dataStr, e);
                return;
            }
        }

        PushRouter.getInstance().handlePush(pushId, timeStr ,channel, pushData);

        try{
            // When "data" is absent, toString on the null value throws and the catch drops the
            // message, so getMessage only runs for payloads that carry data.
            getMessage(ParseFirebaseMessagingService.this, remoteMessage.getData().get("data").toString());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * These values are fields of the service, so a key absent from this payload keeps what an
     * earlier push stored. notiFlag, however, is cleared for every push before it is read.
     */
    private void getMessage(final Context context, String data) {
        _act = context;
        try {

            // The expected shape is {"aps":{"alert":{...}}}; a missing "aps" or "alert" yields
            // null from optJSONObject and the next access throws, as does getString for a missing
            // userName or pushType, and the outer catch then skips everything below.
            JSONObject jsonObject = new JSONObject(data);
            JSONObject apsObj = jsonObject.optJSONObject("aps");
            JSONObject alertObj = apsObj.optJSONObject("alert");

            userName = alertObj.getString("userName");
            pushType = alertObj.getString("pushType");

            notiFlag = "";
            if(alertObj.has("notiFlag")){
                notiFlag = alertObj.getString("notiFlag");
            }

            Log.e("notiFlag???","notiFlag???"+notiFlag);
            Log.e("pushType???","pushType???"+pushType);


            // The type checks are separate ifs, but at most one matches since pushType equals a
            // single string; the post-related types read postId, build message as userName
            // followed by a string resource and refresh the home badge.
            if(pushType.equals("post_like")){
                postId = alertObj.getString("postId");
                message = userName + getResources().getString(R.string.noti_1);
                showNotiBadge();
            }
            if(pushType.equals("comment_like")){
                postId = alertObj.getString("postId");
                message = userName + getResources().getString(R.string.noti_9);
                showNotiBadge();
            }
            if(pushType.equals("post_comment")){
                postId = alertObj.getString("postId");
                message = userName + getResources().getString(R.string.noti_3);
                showNotiBadge();
            }
            if(pushType.equals("post_share")){
                postId = alertObj.getString("postId");
                message = userName + getResources().getString(R.string.noti_2);
                showNotiBadge();
            }
            if(pushType.equals("comment_tag")){
                postId = alertObj.getString("postId");
                message = userName + getResources().getString(R.string.noti_2);
                showNotiBadge();
            }
            if(pushType.equals("post_tag")){
                postId = alertObj.getString("postId");
                message = userName + getResources().getString(R.string.noti_4);
                showNotiBadge();
            }
            if(pushType.equals("user_tag")){
                postId = alertObj.getString("postId");
                message = userName + getResources().getString(R.string.noti_4);
                showNotiBadge();
            }
            // The follow types read userId and use the server-supplied body as the whole message.
            if(pushType.equals("follow_user")){
                userId = alertObj.getString("userId");
                message = alertObj.getString("body");
                isFollow = 1;
                showNotiBadge();
            }
            if(pushType.equals("follow_public_user")){
                userId = alertObj.getString("userId");
                message = alertObj.getString("body");
                showNotiBadge();
            }
            if(pushType.equals("follow_request_accept")){
                userId = alertObj.getString("userId");
                message = alertObj.getString("body");
                showNotiBadge();

                try {
                    // Adds the accepting user to the home screen's friend list; any exception, for
                    // example when the home activity is not available, is printed and ignored.
                    ActivityHome.getInstance().listFriends.add(userId);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Direct chat does not touch the badge; userImg is optional, because its missing key
            // is caught without abandoning the message, and an empty body is shown as "Image".
            if(pushType.equals("chat_message")){
                userId = alertObj.getString("userId");
                try {
                    userImg = alertObj.getString("userImg");
                }catch (Exception e){
                    e.printStackTrace();
                }

                message = alertObj.getString("body");

                if(message.length() == 0){
                    message = "Image";
                }
            }

            if(pushType.equals("user_remove")){
                groupName = alertObj.getString("groupName");
                // Builds HTML with the admin and group names in bold dark text;
                // generateNotification renders it through Html.fromHtml for this type only.
                message = "Group admin <b><font color='#333333'>" + userName + "</font></b>" + getResources().getString(R.string.noti_8) + "<b><font color='#333333'>" + groupName + "</font></b>";
            }

            if(pushType.equals("group_chat_message")){
                groupId = alertObj.getString("groupId");
                groupName = alertObj.getString("groupName");
                message = alertObj.getString("body");

                if(message.length() == 0){
                    message = "Image";
                }
            }

            if(pushType.equals("group_add")){
                groupId = alertObj.getString("groupId");
                groupName = alertObj.getString("groupName");
                message = alertObj.getString("body");
            }

            // group_exit reads its text from "message" rather than "body".
            if(pushType.equals("group_exit")){
                groupId = alertObj.getString("groupId");
                groupName = alertObj.getString("groupName");
                message = alertObj.getString("message");
            }

            // Sent for every push that parsed this far, whether or not a system notification
            // follows.
            try {
                Intent intent = new Intent();
                intent.putExtra("type", "ReceiveBroadCast");
                intent.setAction(BROADCAST_ACTION_NOTI);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                Log.e("in catch", "in catch");
                e.printStackTrace();
            }

            // Only a notiFlag of exactly "1" posts a notification; an absent or different value
            // leaves only the badge and broadcast updates.
            if (notiFlag.equals("1")) {
                generateNotification(context, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when no ActivityHome instance exists; exceptions from the badge update are
     * logged and swallowed so push handling carries on.
     */
    private void showNotiBadge(){
        try {
            if(ActivityHome.getInstance() != null){
                ActivityHome.getInstance().showNotificationsBadge();
            }
        }catch (Exception e){
            Log.e("null}}}}","null}}}}"+e.toString());
            e.printStackTrace();
        }

    }

    private void generateNotification(Context context, String message) {
        long when = System.currentTimeMillis();
        String CHANNEL_ID = getString(R.string.FCMChannel);
        int icon = R.drawable.appicon;
        // nextInt(8999) gives 0 to 8998, so ids run from 1000 to 9998; the same number is the
        // PendingIntent request code, keeping each notification's intent separate, though two
        // pushes can draw the same id by chance.
        int notificationId = new Random().nextInt(8999) + 1000;
        Notification notification = new Notification(icon, message, when);

        String title;

        // The sender's name titles direct chats, the group name titles group chats and
        // user_remove, and the app name titles every other type.
        if (pushType.equals("chat_message")) {
            title = userName;
        } else if (pushType.equals("group_chat_message") || pushType.equals("user_remove")) {
            title = groupName;
        } else {
            title = context.getString(R.string.app_name);
        }

        Intent notificationIntent;

        // Each branch picks the screen the notification opens and the extras it needs; the final
        // else covers post_like, post_comment, post_share and any unmatched type, opening the post
        // identified by postId.
        if(pushType.equals("follow_public_user")){
            isNewNoti = 1;
            notificationIntent = new Intent(context, ActivityUserProfile.class);
            notificationIntent.putExtra("userId", userId)
                    .putExtra("imgProfile", "")
                    .putExtra("position","");
        }else if(pushType.equals("follow_user")){
            isNewNoti = 1;
            isFollow = 1;
            try {
                Log.e("getInstance()::","getInstance()::"+ActivityHome.getInstance());
            }catch (Exception e){
                Log.e("Exception::","Exception::"+e.toString());
                e.printStackTrace();
            }

            try {
                // Flags the home activity so it can react to the follow request; if it is
                // unavailable the exception is printed and ignored.
                ActivityHome.getInstance().followRequest = true;
            }catch (Exception e){
                e.printStackTrace();
            }

            notificationIntent = new Intent(ParseFirebaseMessagingService.this, ActivityHome.class);

        }else if(pushType.equals("follow_request_accept")){
            isNewNoti = 1;
            try {
                // For follow_request_accept a second broadcast, on BROADCAST_ACTION, carries the
                // accepting user's id; it is only sent when notiFlag is "1", since this method
                // runs only then.
                Intent intent = new Intent();
                intent.putExtra("type", "ReceiveBroadCast");
                intent.setAction(BROADCAST_ACTION);
                intent.putExtra("userId",userId);
                context.sendBroadcast(intent);
            } catch (Exception e){
                Log.e("in catch", "in catch");
                e.printStackTrace();
            }

            notificationIntent = new Intent(context, ActivityUserProfile.class);
            notificationIntent.putExtra("userId", userId)
                    .putExtra("imgProfile", "")
                    .putExtra("position","");
        }else if (pushType.equals("chat_message")) {
            isNewNoti = 0;
            notificationIntent = new Intent(context, ActivityShowChat.class);
            notificationIntent.putExtra("userImg", userImg)
                    .putExtra("username", userName)
                    .putExtra("userId", userId);

        } else if (pushType.equals("group_chat_message")) {
            isNewNoti = 0;
            notificationIntent = new Intent(context, ActivityGroupChat.class);
            notificationIntent.putExtra("groupName", groupName)
                    .putExtra("groupId", groupId);
        } else if (pushType.equals("group_add")) {
            notificationIntent = new Intent(context, ActivityGroupChat.class);
            notificationIntent.putExtra("groupName", groupName)
                    .putExtra("groupId", groupId);
        } else if (pushType.equals("group_exit")) {
            notificationIntent = new Intent(context, ActivityGroupChat.class);
            notificationIntent.putExtra("groupName", groupName)
                    .putExtra("groupId", groupId);
        } else if (pushType.equals("user_remove")) {
            notificationIntent = new Intent(context, ActivityChatListing.class);
        } else if (pushType.equals("user_tag")) {
            isNewNoti = 1;
            notificationIntent = new Intent(context, ActivityPostDetails.class);
            notificationIntent.putExtra("postId", postId);
        } else if (pushType.equals("post_tag")) {
            isNewNoti = 1;
            notificationIntent = new Intent(context, ActivityPostDetails.class);
            notificationIntent.putExtra("postId", postId);
        } else if (pushType.equals("comment_tag")) {
            isNewNoti = 1;
            notificationIntent = new Intent(context, ActivityPostDetails.class);
            notificationIntent.putExtra("postId", postId);
        } else if (pushType.equals("comment_like")) {
            isNewNoti = 1;
            notificationIntent = new Intent(context, ActivityPostDetails.class);
            notificationIntent.putExtra("postId", postId)
                    .putExtra("position", 0)
                    .putExtra("userId", "")
                    .putExtra("post_likes", "")
                    .putExtra("commentCount","")
                    .putExtra("fromClass", "notificationScreen");
        } else {
            isNewNoti = 1;
            notificationIntent = new Intent(context, ActivityPostDetails.class);
            notificationIntent.putExtra("postId", postId);
        }

        // A chat notification is suppressed while the chat screen's static _act is the chat with
        // the sender (or the group) of the message. Every other type resets the flag to 0.
        if (pushType.equals("chat_message")) {
            if (ActivityShowChat._act == null || !userId.equals(((ActivityShowChat) ActivityShowChat._act).userId)) {
                sendChatNotification = 0;
            } else {
                sendChatNotification = 1;
            }
        } else {
            sendChatNotification = 0;
        }

        // For group messages the block above has already set 0; this check replaces it with 1 when
        // the open group chat has the same groupId.
        if (pushType.equals("group_chat_message")) {
            if (ActivityGroupChat._act == null || !groupId.equals(((ActivityGroupChat) ActivityGroupChat._act).groupId)) {
                sendChatNotification = 0;
            } else {
                sendChatNotification = 1;
            }
        }

        Log.e("sendChatNotification}}}}", "sendChatNotification}}}}" + sendChatNotification);

        if (sendChatNotification == 0) {
            // If the target activity is already in the task, the activities above it are cleared
            // so a tap does not stack another copy on top.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code, so
            // a tap always delivers this message's extras.
            PendingIntent intent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            Uri sounduri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(pushType.equals("user_remove") ? Html.fromHtml(message) : message)
                    .setAutoCancel(true)
                    .setSound(sounduri)
                    .setContentIntent(intent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Tints the notification with the app's colorPrimary.
                builder.setColor(getResources().getColor(R.color.colorPrimary));
            }

            builder.setSmallIcon(R.drawable.ic_logo_fenranix);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose ID already exists only updates its name, so the
                // channel is always given the app's name.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }

            // Posting under notificationId means a later notification that draws the same id
            // replaces this one instead of appearing beside it.
            manager.notify(notificationId, builder.build());

        }

    }

}
