/*
 * List adapter offering one row per UserFlags value from UserFlags.all(), each with a tinted
 * status icon, a status label and a check mark for the selected row. select() moves the check mark
 * between items and refreshes the list. getView reuses row views and rebinds them, while drop-down
 * rows go through the base adapter's getView.
 */
package com.fenrera.solmeria.app.dialogs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.layout.ExpandView;
import com.fenrera.solmeria.app.widget.list.ItemListAdapter;
import com.fenrera.solmeria.service.cache.UserProfile.UserFlags;

public class OnlineStatusAdapter extends ItemListAdapter<OnlineStatusAdapter.StatusItem> {
    /**
     * Index of the checked item; it starts at 0, although no item is marked selected until
     * select() is first called.
     */
    private int selected = 0;

    public OnlineStatusAdapter(final Context context) {
        super(context);

        for (UserFlags flags : UserFlags.all()) {
            items.add(new StatusItem(flags));
        }
    }

    @Override
    public int getViewTypeCount() {
        // One view type, since every item reports ITEM (0); Android requires type ids below this
        // count.
        return ViewTypes.HEADER;
    }

    @Override
    public long getItemId(int position) {
        return getItemAt(position).getId();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Uses ItemListAdapter's getView rather than this class's override, passing no parent.
        return getItemView(position, convertView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatusItem item = getItemAt(position);
        // A view is inflated only when no recycled one is given; binding always runs, so a
        // recycled row shows this item.
        if (convertView == null) {
            convertView = item.createView(context, parent);
        }

        item.bindView(context, convertView);
        return convertView;
    }

    public void select(int position) {
        // The old item is cleared before the new one is set, so select() with the current index
        // leaves it checked. Example: with selected at 2, select(4) unchecks 2, checks 4 and
        // stores 4.
        items.get(selected).setSelected(false);
        items.get(position).setSelected(true);
        selected = position;

        notifyDataSetChanged();
    }

    private View getItemView(int position, View convertView) {
        return super.getView(position, convertView, null);
    }

    private interface ViewTypes {
        int ITEM = 0;
        int HEADER = 1;
    }

    /**
     * Label priority is offline, busy, away, blocked (shown as invisible), then online, so a
     * status that is both busy and away reads busy.
     */
    private static class StatusTextResolver {
        public static int getStatusText(@NonNull UserFlags status) {
            return status.isOffline() ?
                    R.string.sts_offline :
                    status.isBusy() ?
                            R.string.sts_busy :
                            status.isAway() ?
                                    R.string.sts_away :
                                    status.isBlocked() ? R.string.sts_invisible : R.string.sts_online;
        }
    }

    public static final class StatusItem extends ItemListAdapter.ListItem {
        private final UserFlags status;
        private boolean selected;

        StatusItem(final UserFlags status) {
            // The flag bits are passed to ListItem, whose getId is what getItemId returns.
            super(status.getBits());
            this.status = status;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int getViewType() {
            return OnlineStatusAdapter.ViewTypes.ITEM;
        }

        @Override
        public View createView(final Context context, final ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.online_status_list_item, parent, false);
        }

        @Override
        public void bindView(final Context context, final View view) {
            // A new drawable is made from the icon's constant state and given its own colour
            // filter. The filter is online by default, then away, busy, or offline for blocked or
            // offline, checked in that order. A status that is both busy and away therefore gets
            // the away colour, unlike its label.
            Drawable icon = ((ImageView) view.findViewById(R.id.status_icon)).getDrawable().mutate()
                                                                             .getConstantState().newDrawable();
            icon.setColorFilter(ContextCompat.getColor(context, R.color.status_online), PorterDuff.Mode.SRC_IN);

            if (status.isAway()) {
                icon.setColorFilter(ContextCompat.getColor(context, R.color.status_away), PorterDuff.Mode.SRC_IN);
            } else if (status.isBusy()) {
                icon.setColorFilter(ContextCompat.getColor(context, R.color.status_busy), PorterDuff.Mode.SRC_IN);
            } else if (status.isBlocked() || status.isOffline()) {
                icon.setColorFilter(ContextCompat.getColor(context, R.color.status_offline), PorterDuff.Mode.SRC_IN);
            }

            ((TextView) view.findViewById(R.id.status_title)).setText(StatusTextResolver.getStatusText(status));
            ((ExpandView) view.findViewById(R.id.status_check)).setChecked(selected);
        }

        public UserFlags getStatus() {
            return status;
        }
    }
}
