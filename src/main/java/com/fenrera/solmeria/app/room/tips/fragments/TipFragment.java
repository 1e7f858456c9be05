/*
 * Shows one tip page: a preview image and a description read from its arguments Bundle. A tap
 * anywhere on the page asks the host activity for the next page. The host is found by casting
 * getActivity to TipListener once the activity is created. PermissionTipFragment reuses this
 * class's view holder and listener interface.
 */
package com.fenrera.solmeria.app.room.tips.fragments;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;

public class TipFragment extends Fragment {

    private static final String PREVIEW_KEY = "preview_resource_id_key";
    private static final String DESCRIPTION_KEY = "description_key";

    private TipListener listener;

    public static TipFragment newInstance(@DrawableRes int previewResourceId, @NonNull String description) {
        TipFragment fragment = new TipFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(PREVIEW_KEY, previewResourceId);
        arguments.putString(DESCRIPTION_KEY, description);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain tips_description and tips_preview_image, which
        // TipViewHolder looks up.
        View view = inflater.inflate(R.layout.tips_detail_fragment, container, false);

        TipViewHolder viewHolder = new TipViewHolder(view);
        viewHolder.root.setOnClickListener(TipNextClickListener.create(this));
        viewHolder.description.setText(getArguments().getString(DESCRIPTION_KEY));
        viewHolder.previewImage.setImageResource(getArguments().getInt(PREVIEW_KEY));
        return view;
    }

    void onNextClicked(View view) {
        listener.onNextRequested();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the host activity does not implement TipListener.
        listener = (TipListener) getActivity();
    }

    protected interface TipListener {
        void onNextRequested();
    }

    /**
     * Caches the root view and the description and preview views found inside it, once per created
     * view. PermissionViewHolder extends it with the request button.
     */
    protected class TipViewHolder {

        protected final TextView description;
        protected final ImageView previewImage;
        protected final View root;

        public TipViewHolder(@NonNull View root) {
            this.root = root;
            description = (TextView) root.findViewById(R.id.tips_description);
            previewImage = (ImageView) root.findViewById(R.id.tips_preview_image);
        }
    }
}
