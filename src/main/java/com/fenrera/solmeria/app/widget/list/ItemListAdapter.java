package com.fenrera.solmeria.app.widget.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;

public abstract class ItemListAdapter<T extends ItemListAdapter.ListItem> extends BaseAdapter {

    public static final int NO_ID = -1;

    protected final Context context;
    /**
     * Contains T items.
     */
    protected LinkedList<T> items = new LinkedList<>();

    public ItemListAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.addLast(item);
        if (hasLimit() && isOverLimit()) {
            // Short way force free space for new item.
            items.removeFirst();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public T getItemAt(int position) {
        return (position >= items.size()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        T item = getItemAt(position);
        return (item != null) ? item.getId() : NO_ID;
    }

    @Override
    public abstract int getViewTypeCount();

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItemAt(position);

        if (convertView == null) {
            convertView = item.createView(context, parent);
        }

        item.bindView(context, convertView);

        return convertView;
    }

    /**
     * Get T item by ID.
     *
     * @param id item ID
     * @return T by it's ID or {@code null} if no such T with specified ID
     */
    public T findItemById(int id) {
        T item = null;

        for (T litem : items) {
            if (litem.getId() == id) {
                item = litem;
                break;
            }
        }

        return item;
    }

    public boolean hasLimit() {
        return (getMaxCount() > 0);
    }

    public boolean isOverLimit() {
        return (items.size() > getMaxCount());
    }

    public int getMaxCount() {
        // No limit by default.
        return -1;
    }

    /**
     * List item.
     */
    public static abstract class ListItem {

        private int id;

        public ListItem(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public abstract int getViewType();

        public abstract View createView(Context context, ViewGroup parent);

        public abstract void bindView(Context context, View view);
    }
}
