/*
 * Stacks a header, a wrapper holding the refreshable view, and a footer in a vertical LinearLayout
 * whose negative top and bottom padding keep header and footer just outside the visible area.
 * Scrolling the whole layout to a negative y reveals the header, and a positive y reveals the
 * footer. onInterceptTouchEvent watches a gesture until checkStartDrag sees a mostly vertical move
 * at an edge the subclass reports as ready, then takes the gesture, and onTouchEvent feeds each
 * move to pullEvent. The state goes from reset through pull and release to refreshing, and a
 * release past the threshold calls the listener. onRefreshComplete scrolls back and resets both
 * loading layouts.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvafen.znj.R;

/**
 * 下拉刷新/上拉加载的容器：头部、可刷新的View、尾部竖直排列，头尾藏在负的内边距之外，
 * 拉动时整体滚动把它们露出来。拉过头部高度后松手即进入刷新并回调监听，onRefreshComplete 收回。
 * 布局里可用 app:ptrMode (disabled / pullFromStart / pullFromEnd / both) 指定方向，默认 both。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 拉动距离与滚动距离之比，拉起来有阻尼感 */
    private static final float FRICTION = 2.0f;

    /**
     * Each constant carries the integer the ptrMode attribute uses; mCurrentMode is only ever set
     * to PULL_FROM_START or PULL_FROM_END.
     */
    public enum Mode {
        /** 不能拉动 */
        DISABLED(0x0),
        /** 只能从顶部下拉刷新 */
        PULL_FROM_START(0x1),
        /** 只能从底部上拉加载 */
        PULL_FROM_END(0x2),
        /** 两头都可以 */
        BOTH(0x3);

        private final int mIntValue;

        Mode(int value) {
            mIntValue = value;
        }

        /**
         * A value with no matching constant falls back to BOTH.
         */
        static Mode mapIntToValue(int value) {
            for (Mode mode : Mode.values()) {
                if (mode.mIntValue == value) {
                    return mode;
                }
            }
            return BOTH;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** 两个方向都回调同一个方法 */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 下拉、上拉分别回调 */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Reset is idle. Pull means exposed but below the threshold, and release means at or past it.
     * Refreshing holds the header or footer open until onRefreshComplete.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private int mState = STATE_RESET;
    private Mode mMode = Mode.BOTH;
    /** 本次拉动的方向（PULL_FROM_START 或 PULL_FROM_END） */
    private Mode mCurrentMode = Mode.PULL_FROM_START;

    /**
     * Assigned only in the constructor and never replaced; subclasses use it directly.
     */
    T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * Pixel height of the header and footer, and also the scroll distance that arms a refresh: 60
     * dp, e.g. 180 px at density 3.
     */
    private final int mLoadingHeight;

    private final int mTouchSlop;
    /**
     * mLastMotionY is the point drag distance is checked from, while mInitialMotionY stays at the
     * down position and is what pullEvent measures from.
     */
    private float mLastMotionX, mLastMotionY;
    private float mInitialMotionY;
    private boolean mIsBeingDragged = false;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);

        Drawable headerBg = null;
        int textColor = Color.DKGRAY;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Pulltorefresh);
            if (a.hasValue(R.styleable.Pulltorefresh_ptrMode)) {
                // Read only when the attribute is present, so the 0x3 default is never used;
                // without the attribute mMode stays BOTH.
                mMode = Mode.mapIntToValue(a.getInteger(R.styleable.Pulltorefresh_ptrMode, 0x3));
            }
            headerBg = a.getDrawable(R.styleable.Pulltorefresh_ptrHeaderBackground);
            textColor = a.getColor(R.styleable.Pulltorefresh_ptrHeaderTextColor, textColor);
            a.recycle();
        }

        // Called from this constructor, so a subclass's own instance fields are not yet
        // initialised when it runs.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mHeaderLayout = new LoadingLayout(context, true, textColor, headerBg);
        mFooterLayout = new LoadingLayout(context, false, textColor, headerBg);
        addViewInternal(mHeaderLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight));
        // Example: a 1000 px tall view with a 180 px loading height has 1360 px of content height
        // after the negative padding, so the weighted wrapper gets exactly 1000 px and the header
        // and footer sit just above and below the visible area.
        addViewInternal(mRefreshableViewWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addViewInternal(mFooterLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight));
        // 头尾都放在可见区域之外
        setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
    }

    /** 生成被包裹的可刷新View */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 已滚到顶部，可以下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 已滚到底部，可以上拉 */
    protected abstract boolean isReadyForPullEnd();

    /** 布局里写在本控件内的子View是否交给可刷新View（ScrollView 需要） */
    protected boolean takesXmlChildren() {
        return false;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** 包着可刷新View的 FrameLayout，空数据View也放在这里 */
    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    /**
     * Bypasses the addView override so the container's own three children always land in this
     * LinearLayout.
     */
    private void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Before the refreshable view exists, or when the subclass does not take XML children,
        // children go into this LinearLayout itself.
        if (mRefreshableView != null && takesXmlChildren()) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public void setMode(Mode mode) {
        if (mode != null && mode != mMode) {
            mMode = mode;
            // While refreshing, the open header or footer stays; otherwise any exposed one is
            // scrolled away.
            if (mState != STATE_REFRESHING) {
                scrollTo(0, 0);
            }
        }
    }

    public Mode getMode() {
        return mMode;
    }

    /**
     * Only one listener kind is held at a time; setting either clears the other.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /** 结束刷新，收回头部/尾部 */
    public void onRefreshComplete() {
        // Reset scrolls back to 0, clears the drag flag and restores the text of both loading
        // layouts.
        if (mState != STATE_RESET) {
            setState(STATE_RESET);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Disabled or refreshing, touches pass straight through to the children.
        if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once dragging, every later event of the gesture is taken; returning true here sends
        // ACTION_CANCEL to the child that had it.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN is never intercepted, so children still see taps and ordinary
                // scrolls; only the start point is recorded.
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event);
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = event.getX();
                // Claiming ACTION_DOWN keeps the rest of the gesture coming here when no child
                // handled it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(event);
                }
                if (mIsBeingDragged) {
                    // Example: down at y 100 with a 24 px slop, a move to 130 starts a pull from
                    // the top, and pullEvent scrolls by min(100 - 130, 0) / 2 = -15.
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A refresh starts only when released past the threshold with a listener set;
                    // otherwise the view snaps back to reset.
                    if (mState == STATE_RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(STATE_REFRESHING);
                    } else {
                        setState(STATE_RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** 竖直移动超过 touchSlop、且在顶部/底部时开始拉动 */
    private void checkStartDrag(MotionEvent event) {
        // dy is measured from the last recorded point, which until a drag starts is the down
        // position, so it is the total movement of the gesture.
        float y = event.getY();
        float dy = y - mLastMotionY;
        float dx = event.getX() - mLastMotionX;
        // The move must pass the touch slop and be more vertical than horizontal, which leaves
        // sideways swipes to the children.
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            // Downward movement can only start a pull from the top and upward only from the
            // bottom; each needs its mode enabled and its edge ready.
            if (mMode.showHeaderLoadingLayout() && dy >= 1f && isReadyForPullStart()) {
                mLastMotionY = y;
                mIsBeingDragged = true;
                mCurrentMode = Mode.PULL_FROM_START;
            } else if (mMode.showFooterLoadingLayout() && dy <= -1f && isReadyForPullEnd()) {
                mLastMotionY = y;
                mIsBeingDragged = true;
                mCurrentMode = Mode.PULL_FROM_END;
            }
        }
    }

    /** 按手指移动距离滚动，并在超过头部高度时切到“松开刷新” */
    private void pullEvent() {
        int newScroll;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // Clamped at 0 so moving back past the start never exposes the other end; a pull from
            // the end gives a positive scroll, and a pull from the start a negative one.
            newScroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        } else {
            newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        scrollTo(0, newScroll);
        if (newScroll != 0) {
            // With a 180 px loading height, a scroll of -180 arms the refresh; at exactly 0 the
            // state is left as it was.
            setState(Math.abs(newScroll) >= mLoadingHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
        }
    }

    private void setState(int state) {
        mState = state;
        // Only the layout on the side being pulled gets the new text; reset restores both.
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case STATE_RESET:
                mIsBeingDragged = false;
                scrollTo(0, 0);
                mHeaderLayout.reset();
                mFooterLayout.reset();
                break;
            case STATE_PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case STATE_RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case STATE_REFRESHING:
                layout.refreshing();
                // Scrolls to exactly one loading height so the header or footer stays fully
                // visible while loading.
                scrollTo(0, mCurrentMode == Mode.PULL_FROM_END ? mLoadingHeight : -mLoadingHeight);
                // The listener runs synchronously inside the touch-up handling; the layout stays
                // open until onRefreshComplete is called.
                callRefreshListener();
                break;
            default:
                break;
        }
    }

    private void callRefreshListener() {
        // OnRefreshListener is checked first, though the setters never leave both set.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            // mCurrentMode still holds the direction of the last pull and picks which callback
            // runs.
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /**
     * 头部/尾部：转圈 + 提示文字
     */
    static class LoadingLayout extends LinearLayout {
        /**
         * Chooses between the header and the footer set of strings.
         */
        private final boolean mHeader;
        private final ProgressBar mProgress;
        private final TextView mText;

        LoadingLayout(Context context, boolean header, int textColor, Drawable background) {
            super(context);
            mHeader = header;
            setGravity(Gravity.CENTER);
            setOrientation(HORIZONTAL);
            if (background != null) {
                // A copy from the constant state keeps header and footer from sharing one Drawable
                // object, which reports to a single view callback; without a constant state the
                // same object is used.
                setBackgroundDrawable(background.getConstantState() != null
                        ? background.getConstantState().newDrawable() : background);
            }
            // A 20 dp spinner with half that as the gap before the text, e.g. 60 and 30 px at
            // density 3.
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            mProgress = new ProgressBar(context);
            mProgress.setVisibility(View.GONE);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = size / 2;
            addView(mProgress, lp);
            mText = new TextView(context);
            mText.setTextColor(textColor);
            mText.setTextSize(14);
            addView(mText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            reset();
        }

        void reset() {
            // The spinner shows only while refreshing; reset hides it and restores the pull text.
            mProgress.setVisibility(View.GONE);
            pullToRefresh();
        }

        void pullToRefresh() {
            mText.setText(mHeader ? R.string.pull_to_refresh_pull_label
                    : R.string.pull_to_refresh_from_bottom_pull_label);
        }

        void releaseToRefresh() {
            mText.setText(mHeader ? R.string.pull_to_refresh_release_label
                    : R.string.pull_to_refresh_from_bottom_release_label);
        }

        void refreshing() {
            mProgress.setVisibility(View.VISIBLE);
            mText.setText(mHeader ? R.string.pull_to_refresh_refreshing_label
                    : R.string.pull_to_refresh_from_bottom_refreshing_label);
        }
    }
}
