/*
 * ListView whose rows slide left to uncover a per-row button menu. setAdapter wraps the caller's
 * adapter so each row view sits inside a SwipeMenuLayout with a menu built by the creator. On
 * down, touch handling picks the row under the finger. A mostly horizontal drag past touch slop
 * becomes a swipe that moves that row, and on release the row snaps open or shut. One open row is
 * tracked in mOpenLayout, and a new touch elsewhere closes it. A button click closes the row and
 * reports its position and button index.
 */
package com.syvafen.znj.widget.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 列表项可以左滑露出菜单的 ListView：菜单由 SwipeMenuCreator 为每行生成，
 * 点击菜单按钮回调 OnMenuItemClickListener（最后一个按钮是删除，另回调 onMenuDeleteClick）。
 */
public class SwipeMenuListView extends ListView {

    /**
     * position is the row's list position; index is the button's place in the menu.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);

        void onMenuDeleteClick(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * Minimum horizontal travel before a drag counts as a swipe.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mSwiping;
    /**
     * Row under the current gesture's down point, or null.
     */
    private SwipeMenuLayout mTouchLayout;
    /**
     * The row left open after the last release; it is closed when a touch lands anywhere else.
     */
    private SwipeMenuLayout mOpenLayout;
    /**
     * Open width of the touched row at down, so dragging a row that is already open continues from
     * its current width.
     */
    private int mStartOpen;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wraps the caller's adapter; a null adapter is passed on as null.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // The row is fixed at down, and later moves keep acting on it even if the finger
                // leaves it.
                mTouchLayout = findLayoutAt((int) mDownX, (int) mDownY);
                // Touching anywhere but the open row closes it, including empty space, where
                // mTouchLayout is null.
                if (mOpenLayout != null && mOpenLayout != mTouchLayout) {
                    mOpenLayout.setOpenOffset(0);
                    mOpenLayout = null;
                }
                mStartOpen = mTouchLayout == null ? 0 : mTouchLayout.getOpenOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a horizontal swipe starts, intercepting takes the rest of the gesture away
                // from the row's children, so the content gets no click.
                if (startSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Covers gestures the list handles itself, where the intercept path never ran the move
        // check.
        if (action == MotionEvent.ACTION_MOVE && !mSwiping) {
            startSwipe(ev);
        }
        if (mSwiping && mTouchLayout != null) {
            // A leftward drag grows the offset: starting from 0, a 120 px move left gives 120.
            int offset = mStartOpen - (int) (ev.getX() - mDownX);
            if (action == MotionEvent.ACTION_MOVE) {
                mTouchLayout.setOpenOffset(offset);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Snaps on release: with a 200 px menu, 120 opens fully and 80 closes; exactly 100
                // also closes.
                boolean open = offset > mTouchLayout.getMenuWidth() / 2;
                mTouchLayout.setOpenOffset(open ? mTouchLayout.getMenuWidth() : 0);
                mOpenLayout = open ? mTouchLayout : null;
                mSwiping = false;
            }
            // Every swipe event is consumed, so the list neither scrolls nor clicks.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Needs a row with a non-empty menu and a drag beyond the slop that is more horizontal
        // than vertical. Once set, mSwiping stays true until release, cancel or the next down.
        if (mTouchLayout != null && mTouchLayout.getMenuWidth() > 0
                && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSwiping = true;
            // Keeps ancestor views from intercepting the rest of this gesture.
            requestDisallowInterceptTouchEvent(true);
        }
        return mSwiping;
    }

    private SwipeMenuLayout findLayoutAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        // Any child that is not a SwipeMenuLayout gives null and cannot swipe.
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    /**
     * 一行：内容在下层铺满，菜单贴在右侧、平时移出可见区域
     */
    class SwipeMenuLayout extends FrameLayout {
        private final View mContentView;
        private final LinearLayout mMenuView;
        private final SwipeMenu mMenu;
        private int mPosition;
        private int mMenuWidth;
        private int mOpenOffset;

        SwipeMenuLayout(View contentView, SwipeMenu menu) {
            super(contentView.getContext());
            mContentView = contentView;
            mMenu = menu;
            // The content fills the width underneath; the menu is added after it, so it draws on
            // top.
            addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mMenuView = new LinearLayout(getContext());
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                mMenuView.addView(createItemView(items.get(i), i));
                // The menu width is the sum of the button widths, e.g. 160 + 200 = 360 px.
                mMenuWidth += items.get(i).getWidth();
            }
            addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            setOpenOffset(0);
        }

        private View createItemView(SwipeMenuItem item, final int index) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // Each button is exactly its item width wide and full row height.
            layout.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            if (item.getBackground() != null) {
                layout.setBackgroundDrawable(item.getBackground());
            }
            if (item.getIcon() != 0) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(item.getIcon());
                layout.addView(icon);
            }
            if (item.getTitle() != null) {
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                title.setGravity(Gravity.CENTER);
                if (item.getTitleSize() > 0) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                if (item.getTitleColor() != 0) {
                    title.setTextColor(item.getTitleColor());
                }
                layout.addView(title);
            }
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read before closing, so the callback gets the adapter position
                    // this row was last bound to.
                    int position = mPosition;
                    setOpenOffset(0);
                    mOpenLayout = null;
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClick(position, mMenu, index);
                        // The last button also fires onMenuDeleteClick, after the general
                        // callback.
                        if (index == mMenu.getMenuItems().size() - 1) {
                            mOnMenuItemClickListener.onMenuDeleteClick(position);
                        }
                    }
                }
            });
            return layout;
        }

        View getContentView() {
            return mContentView;
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        int getOpenOffset() {
            return mOpenOffset;
        }

        /** 露出菜单的宽度，0 为关闭 */
        void setOpenOffset(int offset) {
            // Clamped to 0..menu width. The content slides left by the offset, while the menu
            // starts one menu width to the right and slides in by the same amount. With a 360 px
            // menu and offset 120, the content sits at -120 and the menu at 240.
            mOpenOffset = Math.max(0, Math.min(offset, mMenuWidth));
            mContentView.setTranslationX(-mOpenOffset);
            mMenuView.setTranslationX(mMenuWidth - mOpenOffset);
        }
    }

    /**
     * 把使用者的 Adapter 的每一行包进 SwipeMenuLayout，其余都转交原 Adapter
     */
    class SwipeMenuAdapter implements ListAdapter {
        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled wrapper by handing its content view back to the caller's adapter.
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content = mAdapter.getView(position, layout == null ? null : layout.getContentView(), parent);
            // A new wrapper and menu are built when there is nothing to reuse or the adapter
            // returned a different view.
            if (layout == null || layout.getContentView() != content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                // Without a creator the menu is empty, its width is 0 and the row cannot swipe.
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                // A view can have only one parent, so the content is detached from any old parent
                // first.
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                layout = new SwipeMenuLayout(content, menu);
            }
            // A recycled open wrapper that now shows another position stops being the open row.
            if (layout == mOpenLayout && layout.mPosition != position) {
                mOpenLayout = null;
            }
            layout.mPosition = position;
            // Every row but the open one is shown closed, so recycled rows never appear half open.
            if (layout != mOpenLayout) {
                layout.setOpenOffset(0);
            }
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Data, type and enabled queries go straight to the wrapped adapter, because wrapping
            // changes only the row views, not the items.
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
