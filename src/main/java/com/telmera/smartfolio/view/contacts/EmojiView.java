/*
 * Shows a fixed grid of twelve emoji images and turns touches on them into animation events on the
 * shared EventBus. Two index-aligned lists, one of drawable ids and one of the matching emoji
 * text, feed the adapter, and a grid position picks from both. A long press starts a burst
 * animation at the touched image, and lifting the finger ends it. A single tap posts either a
 * normal or a quick-reply single animation, depending on a flag set by the caller and on
 * ContactManager state. The view subscribes to the bus only while attached, so it can replay a
 * long press for demo actions and reload the images when the theme changes.
 */
package com.telmera.smartfolio.view.contacts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vdurmont.emoji.EmojiParser;
import com.telmera.smartfolio.Constants;
import com.telmera.smartfolio.R;
import com.telmera.smartfolio.manager.ContactManager;
import com.telmera.smartfolio.model.eventsBus.ThemeChangeBusEvent;
import com.telmera.smartfolio.model.eventsBus.contacts.ContactsRafaleAnimationBusEvent;
import com.telmera.smartfolio.model.eventsBus.contacts.ContactsSingleAnimationBusEvent;
import com.telmera.smartfolio.model.eventsBus.contacts.ContactsSingleAnimationQuickReplyBusEvent;
import com.telmera.smartfolio.model.eventsBus.demo.DemoActionEventBus;
import com.telmera.smartfolio.utils.Utils;
import com.telmera.smartfolio.view.adapter.ContactEmojiAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiView extends RelativeLayout {

    private static final String TAG = EmojiView.class.getSimpleName();
    private GridView mGridView;
    private ArrayList<Integer> mEmojiList;
    private ArrayList<String> mEmojyTextList;
    private ContactEmojiAdapter mAdater;
    /**
     * Set by a long press and cleared when the touch ends, so only a long press is followed by the
     * end-of-burst event.
     */
    private boolean isEmojiLongPressed = false;
    /**
     * False by default; setmIsQuickReply must match ContactManager's quick-reply screen state for
     * a tap to post anything.
     */
    private boolean mIsQuickReply;

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mEmojiList = new ArrayList<>();
        mEmojyTextList = new ArrayList<>();

        initEmojy();
        initEmojyText();
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contacts_emoji_view, this, true);

        initUI();
        initListeners();
    }

    private void initUI(){
        mGridView = (GridView) findViewById(R.id.contacts_emojy_grid_view);

        mAdater = new ContactEmojiAdapter(getContext(), mEmojiList, mEmojyTextList);
        mGridView.setAdapter(mAdater);
    }

    public boolean ismIsQuickReply() {
        return mIsQuickReply;
    }

    /**
     * Returns this so the flag can be set while building the view.
     */
    public EmojiView setmIsQuickReply(boolean mIsQuickReply) {
        this.mIsQuickReply = mIsQuickReply;
        return this;
    }

    private void initListeners(){
        // Listen touch emoji on the grid
        mGridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event is passed to the grid itself and false is returned, so the grid's
                // normal click and long-click detection still run alongside this listener.
                v.onTouchEvent(event);

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (isEmojiLongPressed) {
                        if (isEmojiLongPressed) {
                            isEmojiLongPressed = false;
                            // The true flag with zero coordinates and no image marks the end of
                            // the burst started by the long press.
                            EventBus.getDefault().post(new ContactsRafaleAnimationBusEvent(0, 0, null, true, ""));
                        }
                    }
                }
                return false;
            }
        });

        // Listen to long touch on grid view
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Start emoji animation
                isEmojiLongPressed = true;
                int[] location = new int[2];
                // When the cell is a LinearLayout, its first child is taken as the image and the
                // animation starts from that image's screen position; otherwise location stays at
                // 0,0 and the cell itself is sent.
                if (view instanceof LinearLayout) {
                    ImageView v = (ImageView) ((LinearLayout) view).getChildAt(0);
                    v.getLocationOnScreen(location);
                    view = v;
                }
                boolean inQuickReply = ContactManager.getInstance(getContext()).isQuickReplyContact();

                // x is shifted right by one cell width, and y is shifted up by one cell width less
                // the status bar height in a quick-reply contact: an image at 100,800 with a
                // 60-pixel cell and a 24-pixel bar gives 160,764, or 160,740 outside quick reply.
                EventBus.getDefault().post(new ContactsRafaleAnimationBusEvent(
                        location[0] + Utils.getDimension(getContext(), R.dimen.contacts_emoji_adapter_width),
                        location[1] - (
                                Utils.getDimension(getContext(), R.dimen.contacts_emoji_adapter_width)
                                        - (inQuickReply ?
                                        Utils.getDimension(getContext(), R.dimen.top_status_bar_height) : 0)),
                        (ImageView) view, false, mEmojyTextList.get(position)));
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        // Listen to simple touch on grid view
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int[] location = new int[2];

                ImageView v = (ImageView) ((LinearLayout)view).getChildAt(0);
                v.getLocationOnScreen(location);

                v.getLocationOnScreen(location);

                boolean inQuickReply = ContactManager.getInstance(getContext()).isQuickReplyContact();
                // The normal event needs both the manager and this view out of quick reply, and
                // the quick-reply event needs both in it; when they disagree the tap posts
                // nothing.
                if(!ContactManager.getInstance(getContext()).isQuickReplyScreen() && !mIsQuickReply) {
                    EventBus.getDefault().post(new ContactsSingleAnimationBusEvent(
                            location[0] + Utils.getDimension(getContext(), R.dimen.contacts_emoji_adapter_width),
                            location[1] - (
                                    Utils.getDimension(getContext(), R.dimen.contacts_emoji_adapter_width)
                                            - (inQuickReply ?
                                            Utils.getDimension(getContext(), R.dimen.top_status_bar_height) : 0)),
                            v, false, mEmojyTextList.get(position)));
                }else if (ContactManager.getInstance(getContext()).isQuickReplyScreen() && mIsQuickReply){
                    EventBus.getDefault().post(new ContactsSingleAnimationQuickReplyBusEvent(
                            location[0] + Utils.getDimension(getContext(), R.dimen.contacts_emoji_adapter_width),
                            location[1] - (
                                    Utils.getDimension(getContext(), R.dimen.contacts_emoji_adapter_width)
                                            - (inQuickReply ?
                                            Utils.getDimension(getContext(), R.dimen.top_status_bar_height) : 0)),
                            v, false, mEmojyTextList.get(position)));
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered only while attached, so a detached view receives no bus events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DemoActionEventBus event) {
        // Demo action: simulate a long press on an emoji
        if (event.getAction() == Constants.DEMO_CONTACT_EMOJI_ANIM) {
            simulateEmojiAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangeBusEvent event) {
        // Only the drawable ids are reloaded and the text list stays as it was; a new adapter is
        // set so the grid redraws.
        initEmojy();
        mAdater = new ContactEmojiAdapter(getContext(), mEmojiList, mEmojyTextList);
        mGridView.setAdapter(mAdater);
    }

    private void simulateEmojiAnimation(){
        // Pick an emoji position from the demo range
        int rand = Utils.getRandomRange(8, 9);
        final View child = mGridView.getChildAt(rand);
        // Runs the same long-click listener as a real press, which sets isEmojiLongPressed and
        // posts the start event.
        child.performLongClick();
        // Launch end longpressed animation
        Handler handler = new Handler(Looper.getMainLooper());
        // A simulated press gets no touch-up, so the end event is posted after 800 ms instead.
        handler.postDelayed(new Runnable() {
            public void run() {
                isEmojiLongPressed = false;
                EventBus.getDefault().post(new ContactsRafaleAnimationBusEvent(0, 0, null, true, ""));
            }
        }, 800);
    }

    private void initEmojy(){
        // Order matters: position n here must match position n in initEmojyText.
        if(mEmojiList != null){
            mEmojiList.clear();
            mEmojiList.add(Utils.getDrawableId("ic_grinning", getContext()));
            mEmojiList.add(Utils.getDrawableId("ic_heart_eyes", getContext()));
            mEmojiList.add(Utils.getDrawableId("ic_tears_joy", getContext()));
            mEmojiList.add(Utils.getDrawableId("ic_throw_kiss", getContext()));
            mEmojiList.add(Utils.getDrawableId("ic_cry", getContext()));
            mEmojiList.add(Utils.getDrawableId("ic_wink", getContext()));
            mEmojiList.add(Utils.getDrawableId("ic_cool", getContext()));
            mEmojiList.add(Utils.getDrawableId("ic_angry", getContext()));
            mEmojiList.add(Utils.getDrawableId("ic_heart", getContext()));
            mEmojiList.add(Utils.getDrawableId("ic_glass", getContext()));
            mEmojiList.add(Utils.getDrawableId("ic_peace", getContext()));
            mEmojiList.add(Utils.getDrawableId("ic_thumb_up", getContext()));
        }
    }

    private void initEmojyText(){
        if(mEmojyTextList != null){
            mEmojyTextList.clear();
            // Order must match initEmojy, because the same grid position indexes both lists; some
            // entries are literal code points rather than parsed aliases.
            mEmojyTextList.add(EmojiParser.parseToUnicode(":grinning:"));
            mEmojyTextList.add(EmojiParser.parseToUnicode(":heart_eyes:"));
            mEmojyTextList.add(EmojiParser.parseToUnicode(":joy:"));
            mEmojyTextList.add(EmojiParser.parseToUnicode(":kissing_heart:"));
            mEmojyTextList.add(EmojiParser.parseToUnicode(":cry:"));
            mEmojyTextList.add(EmojiParser.parseToUnicode(":wink:"));
            mEmojyTextList.add("\uD83D\uDE0E");
            mEmojyTextList.add(EmojiParser.parseToUnicode(":angry:"));
            mEmojyTextList.add(EmojiParser.parseToUnicode(":heart:"));
            mEmojyTextList.add("\uD83C\uDF79");
            mEmojyTextList.add("\u270C");
            mEmojyTextList.add(EmojiParser.parseToUnicode(":thumbsup:"));
        }
    }
}
