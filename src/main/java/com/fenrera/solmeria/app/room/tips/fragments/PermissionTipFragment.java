/*
 * Shows the first tip page, which adds a request-permission button to the plain tip layout. Its
 * arguments Bundle carries the preview drawable and the description text. Taps on the page root
 * ask the host for the next page. Taps on the button call onAuthenticated on the host, so the host
 * must implement PermissionTipListener.
 */
package com.fenrera.solmeria.app.room.tips.fragments;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrera.solmeria.android.R;

public class PermissionTipFragment extends TipFragment {

    /**
     * These key strings match TipFragment's keys, which are private there and so are declared
     * again here.
     */
    private static final String PREVIEW_KEY = "preview_resource_id_key";
    private static final String DESCRIPTION_KEY = "description_key";

    /**
     * This field is separate from TipFragment's private listener. It is set in onActivityCreated
     * by casting the host, so a host that does not implement PermissionTipListener fails there
     * with ClassCastException.
     */
    private PermissionTipListener listener;

    public static PermissionTipFragment newInstance(@DrawableRes int previewResourceId, @NonNull String description) {
        PermissionTipFragment fragment = new PermissionTipFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(PREVIEW_KEY, previewResourceId);
        arguments.putString(DESCRIPTION_KEY, description);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tips_detail_permission_fragment, container, false);

        PermissionViewHolder viewHolder = new PermissionViewHolder(view);
        viewHolder.root.setOnClickListener(PermissionNextClickListener.create(this));
        // getArguments is non-null when the fragment was built by newInstance, which stores both
        // keys read here.
        viewHolder.description.setText(getArguments().getString(DESCRIPTION_KEY));
        viewHolder.previewImage.setImageResource(getArguments().getInt(PREVIEW_KEY));
        viewHolder.requestButton.setOnClickListener(PermissionRequestClickListener.create(this));
        return view;
    }

    final void onNextClicked(View view) {
        listener.onNextRequested();
    }

    final void onNextClickedPermission(View view) {
        listener.onAuthenticated();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listener = (PermissionTipListener) getActivity();
    }

    /**
     * Reuses the root, description and preview lookups from TipViewHolder and adds the request
     * button. The permission layout must contain the request_permission view.
     */
    private class PermissionViewHolder extends TipViewHolder {
        private final View requestButton;

        public PermissionViewHolder(View view) {
            super(view);

            requestButton = view.findViewById(R.id.request_permission);
        }
    }

    /**
     * Adds onAuthenticated to the next-page callback. TipsActivity implements it to start the
     * permission requests.
     */
    public interface PermissionTipListener extends TipListener {
        void onAuthenticated();
    }
}
