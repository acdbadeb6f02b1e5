/*
 * Bound service that keeps a media notification in step with the shared Player. In onCreate it
 * registers as the player's listener and its broadcast receiver. On each playback change it
 * refreshes both RemoteViews layouts (play icon, title, artist, previous/next visibility, album
 * art). It then either re-posts the existing notification or starts the service in the foreground
 * with a new one. Notification buttons send package-scoped broadcasts carrying a random token tied
 * to this instance; handleAction drops any without the matching token and maps the rest to Player
 * calls. Album art downloads on TaskExecutor and is applied on the handler's thread, which
 * re-posts the notification.
 */
package cc.syrerix.major;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import cc.syrerix.major.common.util.Logger;
import cc.syrerix.major.common.net.TaskExecutor;
import cc.syrerix.major.entity.Song;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

public class PlayService extends Service {

    private static final String TAG = "PlayService";

    /**
     * Broadcast actions sent by the notification and matched in handleAction.
     */
    private static final String ACTION_PLAY_TOGGLE = "com.syrerix.major.music.ACTION.PLAY_TOGGLE";
    private static final String ACTION_PLAY_LAST = "com.syrerix.major.music.ACTION.PLAY_LAST";
    private static final String ACTION_PLAY_NEXT = "com.syrerix.major.music.ACTION.PLAY_NEXT";
    private static final String ACTION_STOP_SERVICE = "com.syrerix.major.music.ACTION.STOP_SERVICE";
    private static final String ACTION_LAUNCHER = "com.syrerix.major.music.ACTION_LAUNCHER";

    private static final String EXTRA_ACTION_TOKEN = "action_token";

    /**
     * The same id is used by notify and startForeground, so every post replaces the one
     * notification.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * A random number of up to 130 bits written in base 32, so at most 26 characters (130 / 5). A
     * new service instance gets a new token.
     */
    private final String actionToken = new BigInteger(130, new SecureRandom()).toString(32);

    /**
     * Rebuilt by createNotification; the handler and notifyPlayStatusChanged build from whatever
     * instance it holds.
     */
    private static NotificationCompat.Builder notificationBuilder;

    private Player player;

    /**
     * Null when no foreground notification is shown. notifyPlayStatusChanged picks its branch on
     * this, and the stop action resets it to null.
     */
    private Notification notification;
    /**
     * Created once and then updated in place; each build of notificationBuilder picks up their
     * current contents.
     */
    private RemoteViews bigRemoteViews;
    private RemoteViews smallRemoteViews;
    private NotificationManager notificationManager;

    /**
     * Used both to create the channel and to build notifications on Android O and later, so the
     * two must stay equal.
     */
    private String channelId = "syrerix";

    private final Binder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; earlier versions use the builder
        // without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        Logger.e(TAG, "");
        player = Player.getInstance();
        player.setListener(playStatusListener);
        registerActionReceiver(this);
        // Builds the builder but posts nothing; notification stays null, so the first playback
        // change goes through startForeground.
        createNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.e(TAG, "-----onStartCommand-------");
        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // delivers a null intent, which this method does not read.
        return Service.START_STICKY;//sticky active
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration and listener set in onCreate.
        unregisterReceiver(actionReceiver);
        player.clearListener(playStatusListener);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        String channelName = "syrerix 通知";
        // High importance lets the notification show prominently, while the null sound, disabled
        // lights and the single zero-length vibration pattern keep it silent.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        notificationChannel.enableLights(false);
        notificationChannel.setSound(null, null);
        notificationChannel.setVibrationPattern(new long[]{0});
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    private void createNotification() {
        Logger.e(TAG, "---------createNotification----------");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        }
        // Calling these also creates the cached layouts on first use and fills in the current
        // song.
        RemoteViews smallRemoteViews = getSmallRemoteViews();
        RemoteViews bigRemoteViews = getBigRemoteViews();
        // Tapping the notification body sends ACTION_LAUNCHER, which handleAction turns into
        // opening MainActivity.
        PendingIntent pendingIntent = createActionPendingIntent(ACTION_LAUNCHER);
        notificationBuilder
                .setCustomContentView(smallRemoteViews)
                .setCustomBigContentView(bigRemoteViews)
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent);
    }

    private PlaybackListener playStatusListener = new PlaybackListener() {
        @Override
        public void onPlaybackChanged() {
            Logger.e(TAG, "---------notifyPlayStatusChanged------4------");
            notifyPlayStatusChanged();
        }
    };

    /**
     * The first branch runs while a notification is shown: it rebuilds from the builder and
     * re-posts it. Otherwise the builder is recreated and the service enters the foreground with a
     * fresh notification.
     */
    private void notifyPlayStatusChanged() {
        Logger.e(TAG, "---------notifyPlayStatusChanged------5------");
        getBigRemoteViews();
        getSmallRemoteViews();
        if (notification != null && notificationBuilder != null) {
            try {
                Logger.e(TAG, "---------notifyPlayStatusChanged------7------");
                notification = notificationBuilder.build();
                // Overwrites any flags the builder set, keeping only FLAG_FOREGROUND_SERVICE so
                // the re-posted notification cannot be swiped away.
                notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
                notificationManager.notify(NOTIFICATION_ID, notification);
                Logger.e(TAG, "---------notifyPlayStatusChanged------8------");
            } catch (Exception e) {
                Logger.e(TAG, "showNotification --->" + e.toString());
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            Logger.e(TAG, "---------notifyPlayStatusChanged------6------");
            createNotification();
            notification = notificationBuilder.build();
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Creates and wires the layout once, then always refreshes its content before returning it;
     * getSmallRemoteViews follows the same pattern.
     */
    private RemoteViews getBigRemoteViews() {
        if (bigRemoteViews == null) {
            bigRemoteViews = new RemoteViews(getPackageName(), R.layout.remote_view_music_player_big);
            setupRemoteViewActions(bigRemoteViews);
        }
        updateRemoteViews(bigRemoteViews);
        return bigRemoteViews;
    }

    private RemoteViews getSmallRemoteViews() {
        if (smallRemoteViews == null) {
            smallRemoteViews = new RemoteViews(getPackageName(), R.layout.remote_view_music_player);
            setupRemoteViewActions(smallRemoteViews);
        }
        updateRemoteViews(smallRemoteViews);
        return smallRemoteViews;
    }

    /**
     * Sets the button icons and click intents; called once per layout when it is first created.
     */
    private void setupRemoteViewActions(RemoteViews views) {
        // 关闭播放服务按钮
        views.setImageViewResource(R.id.image_view_close, R.drawable.ic_remote_view_close);
        // 上一首按钮
        views.setImageViewResource(R.id.image_view_play_last, R.drawable.ic_remote_view_play_last);
        // 下一首按钮
        views.setImageViewResource(R.id.image_view_play_next, R.drawable.ic_remote_view_play_next);

        views.setOnClickPendingIntent(R.id.button_close, createActionPendingIntent(ACTION_STOP_SERVICE));
        views.setOnClickPendingIntent(R.id.button_play_last, createActionPendingIntent(ACTION_PLAY_LAST));
        views.setOnClickPendingIntent(R.id.button_play_next, createActionPendingIntent(ACTION_PLAY_NEXT));
        views.setOnClickPendingIntent(R.id.button_play_toggle, createActionPendingIntent(ACTION_PLAY_TOGGLE));

        updatePlayModeVisibility(views);
    }

    /**
     * The play/pause icon follows isPlaying. The album image is set directly only if the song's
     * image URL matches the last loaded one and a bitmap exists; otherwise a load starts and the
     * handler sets the image when it finishes.
     */
    private void updateRemoteViews(RemoteViews views) {
        views.setImageViewResource(R.id.image_view_play_toggle,
                player.isPlaying() ? R.drawable.ic_remote_view_pause : R.drawable.ic_remote_view_play);
        updatePlayModeVisibility(views);

        Song song = player.getCurrentSong();
        if (song != null) {
            // 昵称
            views.setTextViewText(R.id.text_view_name, song.getTitle());
            views.setTextViewText(R.id.text_view_artist, song.getAnchor());
            // 头像
            if (currentImageUrl.equals(song.getTitleImageUrl()) && albumBitmap != null) {
                views.setImageViewBitmap(R.id.image_view_album, albumBitmap);
            } else {
                loadAlbumImage(song.getTitleImageUrl());
            }
        }
    }

    public void updatePlayModeVisibility(RemoteViews views) {
        int visibility = View.INVISIBLE;
        // Only the icons of the previous and next buttons are hidden; the visibility of the
        // buttons themselves is not changed.
        if (player.getCurrentType() == Player.SongType.TYPE_PROGRESSIVE) {
            visibility = View.VISIBLE;
        }
        views.setViewVisibility(R.id.image_view_play_last, visibility);
        views.setViewVisibility(R.id.image_view_play_next, visibility);
    }

    private PendingIntent createActionPendingIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_ACTION_TOKEN, actionToken);
        // All intents share request code 0, but their actions differ, so each gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT replaces the stored extras, so the current token is
        // carried.
        return PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /* 图片资源 */
    private String currentImageUrl = "";
    /**
     * A null bitmap makes the handler show the launcher icon instead.
     */
    private Bitmap albumBitmap = null;

    /* RemoteView 刷新用图片*/
    private Handler imageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.e(TAG, "");
            try {
                if (albumBitmap == null) {
                    bigRemoteViews.setImageViewResource(R.id.image_view_album, R.drawable.ic_launcher);
                    smallRemoteViews.setImageViewResource(R.id.image_view_album, R.drawable.ic_launcher);
                } else {
                    bigRemoteViews.setImageViewBitmap(R.id.image_view_album, albumBitmap);
                    smallRemoteViews.setImageViewBitmap(R.id.image_view_album, albumBitmap);
                }
                // Builds a new notification from the builder so the changed layouts are posted;
                // exceptions here are ignored.
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            } catch (Exception e) { }
            return true;
        }
    });

    public void loadAlbumImage(String imageUrl) {
        if (imageUrl == null) return;

        // A repeat request for the same non-empty URL returns early. currentImageUrl is set before
        // the worker starts, so calls made during a download are also skipped.
        if (currentImageUrl.length() > 0 && currentImageUrl.equals(imageUrl)) {
            Logger.e(TAG, "正在加载图片，不进行二次加载");
            return;
        }
        Logger.e(TAG, "---------------开始加载图片------------------");
        currentImageUrl = imageUrl;

        //子线程加载网络图片
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The value "appLogo" skips the download and leaves the bitmap null, so the
                    // launcher icon is shown.
                    if (currentImageUrl.equals("appLogo")) {
                        albumBitmap = null;
                    } else {
                        String imgUrl = currentImageUrl;
                        if (!imgUrl.startsWith("http")) {
                            imgUrl = "http:" + imgUrl;
                        }
                        Logger.e(TAG, currentImageUrl + "");
                        URL url = new URL(imgUrl);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // First pass reads only the image size, over a separate connection, to
                        // pick a downscale factor for a 150 by 150 target.
                        int scale = calculateInSampleSize(url, options, 150, 150);
                        options.inSampleSize = scale;
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        InputStream inputStream = connection.getInputStream();
                        // calculateInSampleSize set this flag to true on the same options object;
                        // it must be reset to false or decodeStream returns no bitmap.
                        options.inJustDecodeBounds = false;

                        albumBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                        inputStream.close();

                        Logger.e(TAG, "加载图片下载完成");
                    }
                } catch (IOException e) {
                    albumBitmap = null;
                    Logger.e(TAG, e.toString());
                    ThrowableExtension.printStackTrace(e);
                } catch (OutOfMemoryError ex) {
                    albumBitmap = null;
                    Logger.e(TAG, ex.toString());
                    ThrowableExtension.printStackTrace(ex);
                } catch (Exception exx) {
                    albumBitmap = null;
                    Logger.e(TAG, exx.toString());
                    ThrowableExtension.printStackTrace(exx);
                }

                // Sent after success or failure alike, so the notification always ends up with
                // either the new bitmap or the fallback icon.
                Message msg = imageHandler.obtainMessage();
                msg.what = 1;
                imageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Opens its own connection and decodes only the bounds; the caller then opens another
     * connection for the real decode. Example: a 600x450 image with a 150x150 target gives
     * heightRatio round(3.0)=3 and widthRatio round(4.0)=4, and the smaller, 3, is used. If the
     * bounds cannot be read, outWidth and outHeight are -1, so 1 is returned; any exception also
     * leaves 1.
     */
    public static int calculateInSampleSize(URL url, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        try {
            URLConnection connection = url.openConnection();
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            int height = options.outHeight;
            int width = options.outWidth;
            Logger.e(TAG, width + "" + height);
            if (height > reqHeight || width > reqWidth) {
                final int heightRatio = Math.round((float) height / (float) reqHeight);
                final int widthRatio = Math.round((float) width / (float) reqWidth);
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
            Logger.e(TAG, "计算后的缩小比例：" + inSampleSize);
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return inSampleSize;
    }

    private void registerActionReceiver(Context ctx) {
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(ACTION_STOP_SERVICE);
        actionFilter.addAction(ACTION_PLAY_LAST);
        actionFilter.addAction(ACTION_PLAY_NEXT);
        actionFilter.addAction(ACTION_PLAY_TOGGLE);
        actionFilter.addAction(ACTION_LAUNCHER);
        // Registered on the context passed in, here the service itself, and removed again in
        // onDestroy.
        ctx.registerReceiver(actionReceiver, actionFilter);
    }

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleAction(context, intent);
        }
    };

    private void handleAction(Context context, Intent intent) {
        // Broadcasts without this instance's token are dropped, including those from
        // PendingIntents made by an earlier instance of the service.
        if (!actionToken.equals(intent.getStringExtra(EXTRA_ACTION_TOKEN))) {
            return;
        }
        String action = intent.getAction();
        Logger.e(TAG, action + "");
        if (ACTION_PLAY_TOGGLE.equals(action)) {
            player.playOrPause();
        } else if (ACTION_PLAY_NEXT.equals(action)) {
            // The status is set to Playing before skipping, so the next or previous track is
            // treated as playing.
            player.setStatus(Player.Status.Playing);
            player.playNext();
        } else if (ACTION_PLAY_LAST.equals(action)) {
            player.setStatus(Player.Status.Playing);
            player.playPrevious();
        } else if (ACTION_STOP_SERVICE.equals(action)) {
            if (player.isPlaying()) {
                player.setStatus(Player.Status.Pause);
                player.pause();
            }
            // stopForeground(true) also removes the notification. Resetting notification to null
            // makes the next playback change call startForeground again.
            stopForeground(true);
            notification = null;
        } else if (ACTION_LAUNCHER.equals(action)) {
            Intent launchIntent = new Intent(this, MainActivity.class);
            // NEW_TASK is required when starting an activity from a service context; CLEAR_TOP
            // brings an existing MainActivity to the front instead of stacking a new one.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);

           // MainActivity.onDestroy sets this flag back to false.
           player.setPendingPageOpen(true);
        }
    }

}
