/*
 * Adds row click handling to a RecyclerView. A map keyed by list holds at most one instance per
 * list when created through addTo. That instance puts one shared click listener on rows as they
 * attach, and on current rows when a listener is set. On a click it looks up the row's adapter
 * position before calling back.
 */
package com.syvafen.znj.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 给 RecyclerView 加上行点击：addTo 挂到列表上，removeFrom 取下。
 */
public class ItemClickSupport {

    /** 每个列表只挂一个 */
    private static final Map<RecyclerView, WeakReference<ItemClickSupport>> SUPPORTS = new WeakHashMap<RecyclerView, WeakReference<ItemClickSupport>>();

    private static ItemClickSupport lookup(RecyclerView view) {
        // Returns null when nothing is registered or the weak reference has been cleared.
        WeakReference<ItemClickSupport> ref = SUPPORTS.get(view);
        return ref == null ? null : ref.get();
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Position is read at click time, so a row that has moved reports where it is now.
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                int position = holder.getAdapterPosition();
                // NO_POSITION means the row is no longer backed by adapter data, e.g. removed
                // before the next layout; such clicks are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
                }
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // Newly attached or recycled rows get the listener only while one is set.
                    if (mOnItemClickListener != null) {
                        view.setOnClickListener(mOnClickListener);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        SUPPORTS.put(recyclerView, new WeakReference<ItemClickSupport>(this));
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        // Repeated addTo calls return the instance already registered.
        ItemClickSupport support = lookup(view);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public static ItemClickSupport removeFrom(RecyclerView view) {
        ItemClickSupport support = lookup(view);
        if (support != null) {
            // Stops wiring rows that attach later and drops the registration.
            view.removeOnChildAttachStateChangeListener(support.mAttachListener);
            SUPPORTS.remove(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Rows already attached won't pass through the attach callback again, so they are updated
        // here; a null listener clears them.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            mRecyclerView.getChildAt(i).setOnClickListener(listener == null ? null : mOnClickListener);
        }
        return this;
    }
}
