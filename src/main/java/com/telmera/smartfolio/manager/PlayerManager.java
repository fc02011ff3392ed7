/*
 * Keeps one shared link to the current media session, relays its changes as events on the default
 * EventBus, and sends playback commands to it. getInstance builds it once: the constructor lists
 * the active sessions through the notification-listener component, listens for session changes,
 * and reads allowed package names from an XML resource. setCurrentController moves this object's
 * callback to a new controller, and startup, onActiveSessionsChanged and getActiveMediaController
 * all go through it. Metadata changes become a TrackModel posted after a 300 ms debounce, while
 * playback states are posted at once. onAttachedToWindow and onDetachedFromWindow bound the time
 * when user actions are logged.
 */
package com.telmera.smartfolio.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.model.eventsBus.TrackEventBus;
import com.telmera.smartfolio.model.eventsBus.settings.PlayerStatusBusEvent;
import com.telmera.smartfolio.model.player.TrackModel;
import com.telmera.smartfolio.service.SmartFolioNotificationListener;
import com.telmera.smartfolio.utils.Utils;
import com.telmera.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerManager extends MediaController.Callback
        implements MediaSessionManager.OnActiveSessionsChangedListener {
    /**
     * Key in the SharedPreferences file named after TAG that holds the package of the controller
     * that last produced a track.
     */
    private static final String KEY_LAST_PLAYER_APP = "key_last_player";
    private static PlayerManager mPlayerManager;
    private static final String TAG = PlayerManager.class.getSimpleName();
    /**
     * Set by onMetadataChanged, and null after a change to no metadata.
     */
    TrackModel currentTrack;
    private MediaController mMediaController;
    /**
     * Holds the sessions found at construction. Later session changes don't update it, and
     * onDestroy and onSessionDestroyed clear it.
     */
    private List<MediaController> mControllers;
    private Context mContext;
    private MediaSessionManager mMediaSessionManager;
    /**
     * Filled from the pkname attribute of each app element in the whitelist resource and checked
     * by isAllowedApp.
     */
    private ArrayList<String> mWhiteListedApps;
    /**
     * Built on the constructing thread, so that thread needs a Looper, and the debounced track
     * posts run there.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Gate for onTrackMusicAction. It is true between onAttachedToWindow and onDetachedFromWindow.
     */
    private boolean isTracking;

    private PlayerManager(Context context) {
        // The application context is kept so the static instance doesn't hold on to the caller's
        // context.
        this.mContext = context.getApplicationContext();
        this.mMediaController = null;
        this.mWhiteListedApps = new ArrayList<>();
        initMediaControl();
        initWhiteListApp();
        mHandler = new Handler();
    }

    /**
     * Not synchronized, so callers must reach it from one thread. Only the first caller's context
     * is used until onDestroy resets the instance.
     */
    public static PlayerManager getInstance(Context context) {
        if (mPlayerManager == null) {
            mPlayerManager = new PlayerManager(context);
        }
        return mPlayerManager;
    }

    private void initMediaControl() {

        if (mContext != null) {
            LogUtil.d(TAG, "initMediaControl");

            mMediaSessionManager = (MediaSessionManager) this.mContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
            // Both this call and the listener registration name the notification-listener
            // component. getActiveSessions throws SecurityException when that listener isn't
            // enabled.
            mControllers = mMediaSessionManager.getActiveSessions(new ComponentName(mContext, SmartFolioNotificationListener.class));
            mMediaSessionManager.addOnActiveSessionsChangedListener(this, new ComponentName(mContext, SmartFolioNotificationListener.class));

            if (!mControllers.isEmpty()) {

                // The last controller with metadata in list order stays as mMediaController, and
                // only it keeps this callback.
                for (int i = 0; i < mControllers.size(); i++) {

                    // Sessions without metadata are skipped, so a list holding only idle sessions
                    // leaves no current controller.
                    if (mControllers.get(i).getMetadata() != null) {

                        LogUtil.d(TAG, "my controllers " + mControllers.get(i).getSessionToken().toString());
                        setCurrentController(mControllers.get(i));
                    }
                }
            } else {
                LogUtil.d(TAG, "controller empty");
            }
        } else LogUtil.d(TAG, "initMediaControl CONTEXT NULL");

    }

    private void initWhiteListApp() {

        // Walks the XML events up to END_DOCUMENT and takes pkname from each app start tag. Other
        // tags are ignored.
        XmlResourceParser xmlResourceParser = mContext.getResources().getXml(R.xml.whitelist_music_apps);
        try {

            int eventType = xmlResourceParser.getEventType();
            LogUtil.d("te", "XmlResourceParser TAG " + eventType);
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    if ("app".equals(xmlResourceParser.getName())) {

                        // A missing pkname attribute adds null to the list.
                        String value = xmlResourceParser.getAttributeValue(null, "pkname");
                        mWhiteListedApps.add(value);
                    }
                }
                eventType = xmlResourceParser.next();
            }
            // On a parse or read error, the list keeps the names read before it.
            xmlResourceParser.close();

        } catch (XmlPullParserException | IOException e) {
        }
    }

    public void onAttachedToWindow() {
        onStartTracking();
    }

    public void onDetachedFromWindow() {

        onStopTracking();
    }

    private void onStartTracking() {
        isTracking = true;
    }

    private void onStopTracking() {
        isTracking = false;
        // Logged when tracking stops, after the flag is cleared.
        TrackingHelper.getInstance().logMusicEvent();
    }

    /**
     * Actions outside the attach/detach window are dropped.
     */
    public void onTrackMusicAction(String action) {
        if (isTracking) {
            TrackingHelper.getInstance().logMusicAction(action);
        }
    }

    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        mControllers.clear();
        if (mMediaSessionManager != null)
            mMediaSessionManager.removeOnActiveSessionsChangedListener(this);
        if (mMediaController != null) mMediaController.unregisterCallback(this);
        // The next getInstance builds a manager that listens again.
        mPlayerManager = null;
    }

    /**
     * The last non-null controller in the list becomes current. An empty list clears the current
     * controller.
     */
    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {

        LogUtil.d(TAG, "onActiveSessionsChanged with size " + controllers.size());
        if (!controllers.isEmpty()) {

            for (int i = 0; i < controllers.size(); i++) {

                LogUtil.d(TAG, "active session " + controllers.get(i));

                if (controllers.get(i) != null) {

                    setCurrentController(controllers.get(i));
                }
            }
        } else setCurrentController(null);
    }

    /**
     * Makes the given controller, or none, current. The callback moves to it from the controller
     * it replaces, so only the current session reports, and a controller made current again holds
     * it once.
     */
    private void setCurrentController(MediaController controller) {
        if (mMediaController != null) mMediaController.unregisterCallback(this);
        mMediaController = controller;
        if (mMediaController != null) mMediaController.registerCallback(this);
    }

    /**
     * Debounce: each change cancels any pending post on mHandler, a change to no metadata too. For
     * example, three changes 100 ms apart produce one TrackEventBus, 300 ms after the last one.
     * The runnable reads currentTrack when it runs, so it posts the newest track.
     */
    @Override
    public void onMetadataChanged(MediaMetadata metadata) {

        super.onMetadataChanged(metadata);

        // parseNewTrack also saves the current controller's package as the last used player, each
        // time this callback fires with metadata.
        currentTrack = parseNewTrack(metadata);
        // Passing null removes every pending callback and message on mHandler, and here the only
        // one is the delayed track post.
        mHandler.removeCallbacksAndMessages(null);

        if (null != currentTrack) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new TrackEventBus(currentTrack));
                }
            }, 300);

        }
    }

    @Override
    public void onSessionDestroyed() {
        super.onSessionDestroyed();
        // Teardown is skipped when Utils.isApeMusic holds for the current controller. Otherwise it
        // stops listening and drops the callback, but unlike onDestroy it keeps mMediaController
        // and the singleton.
        if (mMediaController != null && !Utils.isApeMusic(mMediaController)) {
            LogUtil.d(TAG, "onSessionDestroyed");

            mControllers.clear();
            if (mMediaSessionManager != null)
                mMediaSessionManager.removeOnActiveSessionsChangedListener(this);
            if (mMediaController != null) mMediaController.unregisterCallback(this);
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        super.onPlaybackStateChanged(state);
        // A null state posts nothing. Otherwise the raw PlaybackState constant is posted.
        if (state == null) return;

        LogUtil.d(TAG, "onPlaybackStateChanged " + state.getState());
        EventBus.getDefault().post(new PlayerStatusBusEvent(state.getState()));
    }

    public boolean isMediaSessionActive() {
        if (mMediaController != null) {

            // Active means a current controller with metadata, the same test initMediaControl uses
            // to pick one.
            return !(mMediaController.getMetadata() == null);

        } else return false;
    }

    public String getmLastUsedPlayer() {
        // Returns an empty string when nothing has been saved yet.
        SharedPreferences prefs = mContext.getSharedPreferences(
                TAG, Context.MODE_PRIVATE);
        String str = prefs.getString(KEY_LAST_PLAYER_APP, "");
        LogUtil.d(TAG, "getmLastUsedPlayer " + str);
        return str;
    }

    public PlayerManager setmLastUsedPlayer(String lastUsedPlayer) {

            /* Save last used player on Shared Preferences */
        try {
            SharedPreferences prefs = mContext.getSharedPreferences(
                    TAG, Context.MODE_PRIVATE);
            SharedPreferences.Editor edt = prefs.edit();
            edt.putString(KEY_LAST_PLAYER_APP, lastUsedPlayer);

            // commit writes synchronously and blocks the calling thread, and parseNewTrack reaches
            // this on every metadata change.
            edt.commit();

            LogUtil.d(TAG, "setmLastUsedPlayer  " + lastUsedPlayer);
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
        // Returns this so calls can be chained.
        return this;
    }

    public MediaMetadata getCurrentTrack() {
        if (mMediaController != null) {
            return mMediaController.getMetadata();
        }
        return null;
    }

    public int getPlayBackStatus() {

        if (mMediaController != null && mMediaController.getPlaybackState() != null) {
            LogUtil.d(TAG, "getPlayBackStatuss " + mMediaController.getPlaybackState().getState());
            return mMediaController.getPlaybackState().getState();
        } else {
            // Reached when there is no controller or the controller has no playback state.
            return PlaybackState.STATE_NONE;
        }
    }

    public int getPbStatus() {

        if (mMediaController != null && mMediaController.getPlaybackState() != null) {
            return mMediaController.getPlaybackState().getState();
        } else {
            // Same test as getPlayBackStatus, without logging and with 28 instead of STATE_NONE as
            // the fallback.
            return 28;
        }
    }

    /**
     * Title and subtitle stay empty strings and the icon stays null when the description lacks
     * them.
     */
    public TrackModel parseNewTrack(MediaMetadata mediaMetadata) {
        if (mediaMetadata != null) {


            String trackName = "";
            String artistesName = "";
            Bitmap icon = null;
            String packageName = "";

            if (mediaMetadata.getDescription() != null && mediaMetadata.getDescription().getTitle() != null) {
                trackName = mediaMetadata.getDescription().getTitle().toString();
            }
            if (mediaMetadata.getDescription() != null && mediaMetadata.getDescription().getSubtitle() != null) {
                artistesName = mediaMetadata.getDescription().getSubtitle().toString();
            }
            if (mediaMetadata.getDescription() != null && mediaMetadata.getDescription().getIconBitmap() != null) {
                icon = mediaMetadata.getDescription().getIconBitmap();
            }
            // The package comes from the current controller, not from the metadata, so without a
            // controller it stays empty and nothing is saved.
            if (mMediaController != null) {
                packageName = mMediaController.getPackageName();
                setmLastUsedPlayer(packageName);
            }

            return new TrackModel(trackName, artistesName, icon, packageName);
        }

        // onMetadataChanged treats this null as no track and posts nothing.
        return null;
    }

    public void onPlayPauseAction(boolean isActionFromWelcomeScreen) {

        if (mMediaController != null) {

            // With no playback state nothing is sent. Any state other than STATE_PLAYING, such as
            // paused, stopped or buffering, sends play.
            if (mMediaController.getPlaybackState() != null) {

                if (mMediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {

                    TrackingHelper.getInstance().sendPlayerTrackAction(mContext, TrackingHelper.ACTION_PAUSE);
                    mMediaController.getTransportControls().pause();
                    // Actions from the welcome screen go to WelcomeScreenManager instead of the
                    // isTracking gate.
                    if (!isActionFromWelcomeScreen)
                        onTrackMusicAction("pause");
                    else
                        WelcomeScreenManager.getInstance(mContext).onTrackIteractiveActionEvent("pause");
                } else {

                    TrackingHelper.getInstance().sendPlayerTrackAction(mContext, TrackingHelper.ACTION_PLAY);
                    mMediaController.getTransportControls().play();
                    if (!isActionFromWelcomeScreen)
                        onTrackMusicAction("play");
                    else WelcomeScreenManager
                            .getInstance(mContext)
                            .onTrackIteractiveActionEvent("play");
                }
            }
        }

    }

    public void onNext() {
        // Unlike onPlayPauseAction, this has no welcome-screen branch and always goes through
        // onTrackMusicAction.
        if (mMediaController != null && mMediaController.getTransportControls() != null) {
            TrackingHelper.getInstance().sendPlayerTrackAction(mContext, TrackingHelper.ACTION_NEXT);
            mMediaController.getTransportControls().skipToNext();
            onTrackMusicAction("next");
        }

    }

    public void onPrev() {
        if (mMediaController != null && mMediaController.getTransportControls() != null) {
            TrackingHelper.getInstance().sendPlayerTrackAction(mContext, TrackingHelper.ACTION_PREV);
            mMediaController.getTransportControls().skipToPrevious();
            onTrackMusicAction("prev");
        }
    }

    /**
     * Always takes the first active session and makes it current. The callback moves to it from
     * the controller it replaces, and is registered again on every call.
     */
    public MediaController getActiveMediaController() {
        if (mMediaSessionManager != null) {
            // Queries the session service again rather than reading mControllers.
            List<MediaController> mediaControllers = mMediaSessionManager.getActiveSessions(new ComponentName(mContext, SmartFolioNotificationListener.class));

            if (!mediaControllers.isEmpty()) {
                setCurrentController(mediaControllers.get(0));
                LogUtil.d(TAG, "getActiveMediaController " + mediaControllers.get(0).getPackageName());
                return mediaControllers.get(0);
            }
        }
        LogUtil.d(TAG, "getActiveMediaController " + null);
        return null;
    }

    public boolean isAllowedApp() {
        // An empty whitelist, no controller, or a controller without a package name all count as
        // not allowed.
        if (mWhiteListedApps != null && !mWhiteListedApps.isEmpty() && this.mMediaController != null && this.mMediaController.getPackageName() != null)
            return mWhiteListedApps.contains(this.mMediaController.getPackageName());
        else
            return false;
    }
}
