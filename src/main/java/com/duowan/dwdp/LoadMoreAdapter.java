/*
 * Adapts a list of items to a RecyclerView, with an optional leading row and a trailing footer row
 * that are both drawn from load_more_view. The view type is the layout resource id itself, so
 * onCreateViewHolder inflates it directly. Item holders are built from the given ViewHolder class
 * through its one-View constructor, and subclasses fill them in bindItem with a data index that
 * excludes the header. The mutators update the list and send the matching change notifications
 * together.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public abstract class LoadMoreAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    private Class<VH> mViewHolderClass;

    private int mItemLayoutId;

    private ArrayList<T> items;

    private boolean mHasFooter;

    private boolean mHasHeader;

    private boolean mLoading;

    /**
     * Shared by the header and footer rows; null leaves their text empty.
     */
    private String mFooterText;

    public LoadMoreAdapter(int layoutId, Class<VH> viewHolderClass) {
        mItemLayoutId = layoutId;
        mViewHolderClass = viewHolderClass;
        this.mHasHeader = false;
        // A new adapter has no header and one footer.
        this.mHasFooter = true;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Header and footer positions both map to load_more_view. For example, with a header and 3
        // items, positions 0 and 4 are load rows and positions 1 to 3 are items.
        return isFooterPosition(position) ? R.layout.load_more_view : mItemLayoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        if (viewType == R.layout.load_more_view) {
            return new LoadMoreViewHolder(view);
        }
        try {
            // VH needs a public constructor that takes a single View, because getConstructor only
            // finds public ones. Any reflection failure is rethrown as an unchecked exception.
            return mViewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == R.layout.load_more_view) {
            // With a header, position 0 is the header and every later load_more_view position is
            // the footer; both rows show the same loading flag and text.
            if (position < getHeaderCount()) {
                //header layout
                holder.itemView.setVisibility(mHasHeader ? View.VISIBLE : View.GONE);
                ((LoadMoreViewHolder) holder).progressBar.setVisibility(mLoading ?
                        View.VISIBLE : View.GONE);
                ((LoadMoreViewHolder) holder).footerText.setText(mFooterText);
            } else {
                //load more layout
                holder.itemView.setVisibility(mHasFooter ? View.VISIBLE : View.GONE);
                ((LoadMoreViewHolder) holder).progressBar.setVisibility(mLoading ?
                        View.VISIBLE : View.GONE);
                ((LoadMoreViewHolder) holder).footerText.setText(mFooterText);
            }
        } else {
            bindItem((VH) holder, getItem(position - getHeaderCount()), position - getHeaderCount());
        }
    }

    public abstract void bindItem(VH holder, T item, int position);

    public void setData(ArrayList<T> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void setFooter(boolean loading, String text) {
        // Ignored while there is no footer, so the loading state and text cannot change then.
        if (mHasFooter) {
            mLoading = loading;
            mFooterText = text;
            notifyItemChanged(getDataCount());
        }
    }

    public void setItem(int pos, T item) {
        // items must already be set, and pos is an index into it.
        items.set(pos, item);
        notifyItemChanged(pos);
    }

    public void appendData(ArrayList<T> list) {
        if (items != null) {
            int size = items.size();
            items.addAll(list);
            // New rows are announced from the old size onward; with 10 items and 5 appended,
            // positions 10 to 14.
            notifyItemRangeInserted(size, list.size());
        } else {
            setData(list);
        }
    }

    public void addItem(int pos, T item) {
        if (items != null) {
            items.add(pos, item);
            notifyItemInserted(pos);
        } else {
            items = new ArrayList<T>();
            items.add(item);
            notifyDataSetChanged();
        }
    }

    public void prependData(int showCount, ArrayList<T> list) {
        // The first showCount current items are kept in front of the new rows, and list itself
        // becomes the backing list; with showCount 0 the new list simply replaces the old one.
        // items must not be null and showCount must not exceed its size.
        list.addAll(0, items.subList(0, showCount));
        items = list;
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return mHasHeader ? 1 : 0;
    }

    public int getFooterCount() {
        return mHasFooter ? 1 : 0;
    }

    public boolean isFooterPosition(int position) {
        // True for the header slot and for every position past the items; with no header and 3
        // items, that is positions 3 and above.
        return position < getHeaderCount() ||
                position >= (getHeaderCount() + getDataCount());
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        // position counts the header row; null comes back for anything outside the item range or
        // when no list is set.
        if (position >= getHeaderCount() && position < getHeaderCount() + getDataCount() &&
                items != null && items.size() > position - getHeaderCount()) {
            return items.get(position - getHeaderCount());
        }
        return null;
    }
}
