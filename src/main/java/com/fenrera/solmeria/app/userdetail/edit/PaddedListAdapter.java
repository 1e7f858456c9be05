/*
 * Adapts a list for spinners and similar widgets, leaving row content to subclasses through
 * bindView. getItemViewType classifies each position as top, middle or bottom. getDropDownView
 * inflates rows with extra padding for the first and last kinds and tags each row with its kind,
 * so a recycled row is reused only for the same kind. getView always uses unpadded middle rows.
 */
package com.fenrera.solmeria.app.userdetail.edit;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrera.solmeria.app.util.ViewUtils;

import java.util.List;

/**
 * List adapter whose drop-down rows get extra top padding on the first item
 * and extra bottom padding on the last item.
 */
public abstract class PaddedListAdapter<T> extends BaseAdapter {

    private enum RowPosition {
        TOP, MIDDLE, BOTTOM
    }

    /**
     * Converted to pixels once in the constructor and added on top of the padding from the XML
     * layout.
     */
    private static final int PADDING_DP = 11;

    @NonNull
    private final Context context;
    @LayoutRes
    private final int layoutRes;
    @NonNull
    private final List<T> items;
    private final int paddingPx;

    public PaddedListAdapter(@NonNull final Context context,
                             @LayoutRes final int layoutRes,
                             @NonNull final List<T> items) {
        super();

        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
        this.paddingPx = ViewUtils.dpToPx(PADDING_DP);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    @NonNull
    public T getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(final int position) {
        // Position 0 is checked before the last position, so a single-item list gets only top
        // padding; with five items, 0 is TOP, 4 is BOTTOM and 1 to 3 are MIDDLE.
        if (position == 0) {
            return RowPosition.TOP.ordinal();
        } else if (position == getCount() - 1) {
            return RowPosition.BOTTOM.ordinal();
        } else {
            return RowPosition.MIDDLE.ordinal();
        }
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    @NonNull
    public View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
        final View view;

        if (convertView == null) {
            // The closed view never gets the extra padding, since it is always inflated as a
            // middle row.
            view = this.inflateRow(RowPosition.MIDDLE, parent);
        } else {
            view = convertView;
        }

        this.bindView(view, position);
        return view;
    }

    @Override
    @NonNull
    public View getDropDownView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
        final RowPosition rowPosition = RowPosition.values()[getItemViewType(position)];
        final View view;

        // Reuses a recycled view only if its tag matches the kind needed; a TOP row offered for
        // position 2 is replaced, so its extra top padding does not appear mid-list.
        if (convertView == null || convertView.getTag() != rowPosition) {
            view = this.inflateRow(rowPosition, parent);
        } else {
            view = convertView;
        }

        this.bindView(view, position);
        return view;
    }

    @NonNull
    private View inflateRow(@NonNull final RowPosition rowPosition, @NonNull final ViewGroup parent) {
        final View view = LayoutInflater.from(this.context).inflate(this.layoutRes, parent, false);

        // Set the padding from the top / bottom, the other parts we take from the view attributes in the XML.
        view.setTag(rowPosition);
        // Left and right padding are kept from the layout; only the top or the bottom value grows
        // by paddingPx.
        view.setPadding(
                view.getPaddingLeft(),
                view.getPaddingTop() + ((rowPosition == RowPosition.TOP) ? this.paddingPx : 0),
                view.getPaddingRight(),
                view.getPaddingBottom() + ((rowPosition == RowPosition.BOTTOM) ? this.paddingPx : 0));

        return view;
    }

    /**
     * Called for new and recycled rows alike, so it must set every part of the row's content.
     */
    protected abstract void bindView(@NonNull View view, final int position);
} // end of class PaddedListAdapter
