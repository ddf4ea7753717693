/*
 * Adapter that places an optional header row, the item list and an optional footer row in one
 * position space. getItemViewType and onBindViewHolder sort each position into header, footer or
 * item and dispatch to the matching hooks. Item hooks receive adapter positions, so subclasses use
 * getItem to subtract the header. Mutators change mItems and send matching change notifications.
 */
package com.syvafen.znj.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 带可选头部、尾部的 RecyclerView 列表适配器。
 * VH 为 ViewHolder 类型，T 为列表项，H/F 为头部/尾部的数据（为 null 时不显示头部/尾部）。
 * 位置都是适配器位置：有头部时第 0 行是头部，getItem(position) 自动减去头部。
 */
public abstract class RecyclerArrayAdapter<VH extends RecyclerView.ViewHolder, T, H, F>
        extends RecyclerView.Adapter<VH> {

    /**
     * Negative so they can't clash with item types, which default to 0.
     */
    protected static final int TYPE_HEADER = -2;
    protected static final int TYPE_FOOTER = -3;
    protected static final int TYPE_ITEM = 0;

    private final List<T> mItems = new ArrayList<T>();
    private H mHeader;
    private F mFooter;

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int position);

    /** 有头部数据时必须重写 */
    protected VH onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException("header set but onCreateHeaderViewHolder not overridden");
    }

    protected void onBindHeaderViewHolder(VH holder, int position) {
    }

    /** 有尾部数据时必须重写 */
    protected VH onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException("footer set but onCreateFooterViewHolder not overridden");
    }

    protected void onBindFooterViewHolder(VH holder, int position) {
    }

    /** 列表项的 viewType（不能为 TYPE_HEADER/TYPE_FOOTER） */
    protected int getItemViewTypeOfItem(int position) {
        return TYPE_ITEM;
    }

    /**
     * Final so that subclasses go through the header, footer and item hooks.
     */
    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        if (isHeaderPosition(position)) {
            onBindHeaderViewHolder(holder, position);
        } else if (isFooterPosition(position)) {
            onBindFooterViewHolder(holder, position);
        } else {
            // Item hooks get the adapter position, header included; use getItem(position) for the
            // data.
            onBindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        }
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return getItemViewTypeOfItem(position);
    }

    /** 头部 + 列表项 + 尾部 */
    @Override
    public int getItemCount() {
        // For example, a header, 5 items and a footer give 7 rows: header at 0, items at 1 to 5,
        // footer at 6.
        return getHeaderCount() + mItems.size() + (hasFooter() ? 1 : 0);
    }

    private int getHeaderCount() {
        return hasHeader() ? 1 : 0;
    }

    public boolean hasHeader() {
        return mHeader != null;
    }

    public boolean hasFooter() {
        return mFooter != null;
    }

    public boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooterPosition(int position) {
        // The footer is always the last adapter position.
        return hasFooter() && position == getItemCount() - 1;
    }

    public H getHeader() {
        return mHeader;
    }

    public void setHeader(H header) {
        mHeader = header;
        // A full refresh is needed because adding or removing the header shifts every item
        // position.
        notifyDataSetChanged();
    }

    public F getFooter() {
        return mFooter;
    }

    public void setFooter(F footer) {
        mFooter = footer;
        notifyDataSetChanged();
    }

    /** 按适配器位置取列表项；头部/尾部位置返回 null */
    public T getItem(int position) {
        // With a header, position 1 maps to index 0. Position 0 gives -1 and the footer position
        // gives mItems.size(); both return null.
        int index = position - getHeaderCount();
        if (index < 0 || index >= mItems.size()) {
            return null;
        }
        return mItems.get(index);
    }

    /** 全部列表项（不含头尾） */
    public List<T> getAll() {
        // Returns the backing list itself; changes made through it send no notification.
        return mItems;
    }

    /** 用新数据替换全部列表项（第一页） */
    public void addAll(List<T> items) {
        // Clears first, so a null list empties the adapter.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** 追加到末尾（加载更多） */
    public void appendAll(List<T> items) {
        appendAll(mItems.size(), items);
    }

    /** 插入到列表项的第 index 个位置 */
    public void appendAll(int index, List<T> items) {
        // Null or empty input sends no notification.
        if (items == null || items.isEmpty()) {
            return;
        }
        mItems.addAll(index, items);
        // Offset by the header: inserting at item index 3 with a header notifies from adapter
        // position 4.
        notifyItemRangeInserted(index + getHeaderCount(), items.size());
    }

    public void add(int index, T item) {
        mItems.add(index, item);
        // Same header offset as appendAll.
        notifyItemInserted(index + getHeaderCount());
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }
}
