/*
 * Shows the track currently playing in another media app, with its title, artist, a blurred grey
 * cover and previous, play/pause and next buttons, or an empty panel with a button that opens the
 * last-used player when no track can be shown. The constructor inflates the layout, looks up the
 * views, wires the clicks and applies the theme. Attaching registers with EventBus, picks the
 * panel from PlayerManager's session and metadata and forwards the attach to PlayerManager;
 * detaching reverses this and frees the cover bitmap. While attached, bus events recolor the view,
 * refill the track fields or swap the play/pause icon.
 */
package com.telmera.smartfolio.view.playerScreen;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.manager.PlayerManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.model.eventsBus.ThemeChangeBusEvent;
import com.telmera.smartfolio.model.eventsBus.TrackEventBus;
import com.telmera.smartfolio.model.eventsBus.settings.PlayerStatusBusEvent;
import com.telmera.smartfolio.model.player.TrackModel;
import com.telmera.smartfolio.utils.Utils;
import com.telmera.utils.LogUtil;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerScreen extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "PlayerScreen";
    private boolean isTracking = false;


    private TextView mTitle;
    private TextView mArtist;
    private ImageView mCover;

    private ImageButton nextTrackBt;
    private ImageButton prevTrackBt;
    private ImageButton playPauseBt;
    private Button openMusicApp;
    private Button openAppTrack;

    private View player_rl;
    private View empty_rl;

    private ImageView playPauseBtOutline;
    /**
     * Package of the app that sent the last track passed to updateUI; the open-app button launches
     * it, and it stays null until a non-null track arrives.
     */
    private String mPkgName;

    /**
     * Read once at attach and not refreshed by later bus events, so track and status events change
     * the panels without consulting it.
     */
    private boolean mPlayerSessionStatus = false;


    /**
     * All three constructors end in the three-argument one, so initUI runs exactly once per
     * instance.
     */
    public PlayerScreen(Context context) {
        this(context, null);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the @Subscribe handlers below run
        // only while the view is attached.
        EventBus.getDefault().register(this);
        // This flag must be set before updateEmptyState(), which reads it. A session counts as active
        // only when PlayerManager reports an active media controller.
        mPlayerSessionStatus = PlayerManager.getInstance(getContext()).getActiveMediaController()!=null;
        LogUtil.d(TAG, "mPlayerSessionStatus "+mPlayerSessionStatus);
        updateEmptyState();
        // Runs again after the constructor's call because the last-used player and the playback
        // status are re-read from PlayerManager and may have changed since construction.
        initPlayerButtons();
        PlayerManager.getInstance(getContext()).onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Frees the cover bitmap before PlayerManager is told about the detach.
        recycleUI();
        PlayerManager.getInstance(getContext()).onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, " getPlayerStatus " + PlayerManager.getInstance(getContext()).getPlayBackStatus());
        // Every button shares this listener, so the view id selects the action.
        switch (v.getId()) {
            case R.id.player_prev_button:
                PlayerManager.getInstance(getContext()).onPrev();
                break;
            case R.id.player_next_button:
                PlayerManager.getInstance(getContext()).onNext();
                break;
            case R.id.player_play_pause_button:
                PlayerManager.getInstance(getContext()).onPlayPauseAction(false);
                break;
            case R.id.player_empty_button:
                // The empty-panel button opens the last-used player rather than the app of the
                // current track.
                PlayerManager.getInstance(getContext()).onTrackMusicAction("open");
                Utils.launchSpecificApp(getContext(), PlayerManager.getInstance(getContext()).getmLastUsedPlayer());
                break;

            case R.id.player_track_open_app:
                // Relies on mPkgName from the most recent updateUI call.
                Utils.launchSpecificApp(getContext(), mPkgName);
                PlayerManager.getInstance(getContext()).onTrackMusicAction("open");

                break;
        }

    }

    /**
     * Recycles the cover only when it is a BitmapDrawable; other drawables and a missing cover are
     * left unchanged.
     */
    private void recycleUI() {
        if (mCover != null) {
            Drawable drawable = mCover.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                ((BitmapDrawable) drawable).getBitmap().recycle();
                // Clearing the ImageView keeps it from drawing the recycled bitmap, which Android
                // rejects with an exception.
                mCover.setImageDrawable(null);
            }
        }
    }

    public PlayerScreen(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }


    public PlayerScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        // With attachToRoot true, inflate returns this view itself, so v.findViewById and
        // findViewById search the same tree.
        View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.player_screen_layout, this, true);

        player_rl = findViewById(R.id.layout_player_track);
        empty_rl = findViewById(R.id.layout_player_empty);
        openMusicApp = (Button) v.findViewById(R.id.player_empty_button);


        mTitle = (TextView) findViewById(R.id.player_title_track);
        mArtist = (TextView) findViewById(R.id.player_singer_track);
        mCover = (ImageView) findViewById(R.id.player_track_cover);
        nextTrackBt = (ImageButton) findViewById(R.id.player_next_button);
        prevTrackBt = (ImageButton) findViewById(R.id.player_prev_button);
        playPauseBt = (ImageButton) findViewById(R.id.player_play_pause_button);

        openAppTrack = (Button) findViewById(R.id.player_track_open_app);

        playPauseBtOutline = (ImageView) findViewById(R.id.player_play_pause_button_outline);
        // Must come after the lookups above, because it writes to openMusicApp and playPauseBt.
        initPlayerButtons();
        initListeners();
        updateTheme();

    }

    private void initPlayerButtons() {
        // The empty-panel button is labelled with the app name of the last-used player package.
        openMusicApp.setText(Utils.getAppLabel(getContext(), PlayerManager.getInstance(getContext()).getmLastUsedPlayer()));
        updatePlayerButtons(PlayerManager.getInstance(getContext()).getPlayBackStatus());
    }

    private void initListeners() {
        openMusicApp.setOnClickListener(this);
        nextTrackBt.setOnClickListener(this);
        prevTrackBt.setOnClickListener(this);
        playPauseBt.setOnClickListener(this);
        openAppTrack.setOnClickListener(this);

    }

    /**
     * Reads the theme manager afresh on each call, so a ThemeChangeBusEvent recolors the buttons,
     * title and outline in place.
     */
    private void updateTheme() {
        openMusicApp.setBackground(SmartFolioThemeManager.getInstance(getContext()).getRoundedButtonDrawable());
        mTitle.setTextColor(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
        openAppTrack.setBackground(SmartFolioThemeManager.getInstance(getContext()).getRoundedButtonDrawable());
        playPauseBtOutline.setColorFilter(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());

    }


    /**
     * The player panel appears only when all three hold: an active session at attach, non-null
     * metadata, and an allowed app. For example, an active session with metadata from an app that
     * is not allowed still shows the empty panel. The same result is passed to TrackingHelper.
     */
    private void updateEmptyState() {

        MediaMetadata mediaMetadata = PlayerManager.getInstance(getContext()).getCurrentTrack();

        boolean isPlayer = (mPlayerSessionStatus && mediaMetadata != null && PlayerManager.getInstance(getContext()).isAllowedApp());
        TrackingHelper.getInstance().setmPlayerState(isPlayer);

        if (isPlayer) {
            // PlayerManager turns the raw MediaMetadata into the TrackModel that updateUI expects.
            updateUI(PlayerManager.getInstance(getContext()).parseNewTrack(mediaMetadata));
            empty_rl.setVisibility(GONE);
            player_rl.setVisibility(VISIBLE);
        } else {
            player_rl.setVisibility(GONE);
            empty_rl.setVisibility(VISIBLE);

        }

    }

    /**
     * MAIN delivery runs these handlers on the UI thread, so they may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangeBusEvent event) {
        updateTheme();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrackEventBus event) {
        LogUtil.d(TAG, "onNewPlayerTrack " + event.getTrackModel().toString());
        // Fields update even when the app is not allowed, but the panels switch only when it is.
        updateUI(event.getTrackModel());
        // A track from an allowed app replaces the empty state shown at attach.
        if (PlayerManager.getInstance(getContext()).isAllowedApp()) {
            empty_rl.setVisibility(GONE);
            player_rl.setVisibility(VISIBLE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerStatusBusEvent event) {
        LogUtil.d(TAG, "PlayerStatusBusEvent " + event.getStatus());
        // The status is a PlaybackState code, passed straight to updatePlayerButtons.
        updatePlayerButtons(event.getStatus());


    }


    /**
     * A null model changes nothing, and a model without a cover keeps the previous cover image.
     */
    private void updateUI(TrackModel trackModel) {
        Log.d(TAG, "updateUI PLAYER");
        if (trackModel != null) {
            mTitle.setText(trackModel.getTitle());
            mArtist.setText(trackModel.getArtist());
            mPkgName = trackModel.getPkgName();
            openAppTrack.setText(Utils.getAppLabel(getContext(), mPkgName));

            if (trackModel.getCover() != null) {
                // Blurs the cover with radius 5 off the UI thread and sets the result into mCover
                // when it is done.
                Blurry.with(getContext())
                        .radius(5)
                        .async()
                        .from(trackModel.getCover())
                        .into(mCover);
                // The filter is set on the ImageView, not the bitmap, so it also applies to the
                // image the async blur sets later.
                coverFilter(mCover);
            }

        }
    }

    /**
     * Only STATE_PLAYING shows the pause icon; STATE_PAUSED and every other code, such as
     * STATE_STOPPED or STATE_BUFFERING, show the play icon.
     */
    private void updatePlayerButtons(int statusCode) {

        switch (statusCode) {

            case PlaybackState.STATE_PLAYING:
                if (playPauseBt != null)
                    playPauseBt.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_player_pause));

                break;
            case PlaybackState.STATE_PAUSED:
                if (playPauseBt != null)
                    playPauseBt.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_player_play));

                break;
            default:
                if (playPauseBt != null)
                    playPauseBt.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_player_play));

                break;
        }
    }

    private void coverFilter(ImageView cover) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns the cover grey, and alpha 0.2 draws it at 20% opacity behind the
        // track text.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        cover.setColorFilter(filter);
        cover.setAlpha(0.2f);
    }


}
