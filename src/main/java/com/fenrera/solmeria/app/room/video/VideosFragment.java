/*
 * Hosts the room's video panel and links it to the activity's callbacks. A fullscreen flag read in
 * onInflate picks both the layout and the panel mode in onCreateView, where the panel is built
 * from session-manager services. The lifecycle calls are passed on to the panel. Panel events
 * become Callbacks calls through poolListener, and choosing a user opens a context-menu dialog
 * that createDialog builds.
 */
package com.fenrera.solmeria.app.room.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialogs.base.DialogProvider;
import com.fenrera.solmeria.app.dialogs.base.DialogProviderHost;
import com.fenrera.solmeria.app.dialogs.base.ProviderDialogFragment;
import com.fenrera.solmeria.app.room.selfie.SelfiePreviewModel;
import com.fenrera.solmeria.app.room.userlist.UserListDialog;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.build.Styleables;

import java.util.List;

public class VideosFragment extends Fragment
        implements DialogProviderHost {
    /**
     * Request id sent along with the dialog fragment and matched again in createDialog; any other
     * id produces no dialog.
     */
    private static final int CONTEXT_MENU_REQUEST = 1;
    private static final String TAG = VideosFragment.class.getSimpleName();

    /**
     * Contract the host activity supplies. onActivityCreated casts the activity to Host, so an
     * activity that does not implement it fails there with a ClassCastException.
     */
    public interface Callbacks {
        interface Host {
            @NonNull
            Callbacks getCallbacks();
        }

        void startVideos();

        void stopVideos();

        void pauseVideos();

        void clearVideos();

        void setActiveUser(@NonNull String nick);

        void removeUser(@NonNull String nick);

        boolean isVideoAllowed();

        @NonNull
        UserListDialog.UserMenuListener getUserListCallbacks();

        void openVideo(@NonNull String nickname);

        void closeVideo(@NonNull String nickname);
    }

    private RoomVideoPanel videoPool;
    private Callbacks callbacks;
    /**
     * Set in onInflate. It stays false when the attribute is absent, or when the fragment is
     * created in code, because onInflate then never runs.
     */
    private boolean fullscreen;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final int layout = (fullscreen ? R.layout.room_videos_fragment_fullscreen : R.layout.room_videos_fragment);
        final View view = LayoutInflater.from(getContext()).inflate(layout, container, false);

        // A new panel is built on every view creation and replaces any earlier one. It takes its
        // container from the inflated view, so both layouts must contain room_video_pool.
        final SessionManager manager = SessionManager.getInstance();
        videoPool = new RoomVideoPanel(
                manager.getConnectionHub(),
                manager.getExecutor(),
                manager.getRoomSessionFacade(),
                manager.getServiceFacade(),
                manager.getProfileFacade(),
                manager.getBusyState(),
                (ViewGroup) view.findViewById(R.id.room_video_pool),
                getContext(),
                poolListener,
                manager.isOfflineMode(),
                manager.getUserContentRepository(),
                fullscreen);

        return view;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // Reads the first entry of the styleable array at index 0. Recycle hands the TypedArray
        // back once the value has been copied out.
        final TypedArray args = context.obtainStyledAttributes(attrs, Styleables.PagerStyleable.FULLSCREEN_STYLEABLE);
        fullscreen = args.getBoolean(0, false);
        args.recycle();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every poolListener method goes through callbacks, so panel events depend on this step
        // having run.
        callbacks = ((Callbacks.Host) getActivity()).getCallbacks();
    }

    @Override
    public void onStart() {
        super.onStart();
        videoPool.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        videoPool.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPool.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPool.resume();
    }

    public void addVideo(String nick) {
        videoPool.showUser(nick);
    }

    /**
     * Returns the panel height from the pool.
     */
    public int getPanelHeight() {
        return videoPool.getPanelHeight();
    }

    /**
     * Returns 0 while the fragment has no view, that is, before onCreateView or after the view is
     * destroyed. Otherwise it returns the view's height, which is also 0 until layout has run.
     */
    public int getViewHeight() {
        View v = getView();
        if (v == null)
            return 0;
        else
            return v.getHeight();
    }

    @NonNull
    public List<SelfiePreviewModel> getPreviewModels() {
        return videoPool.getPreviewModels();
    }

    @Override
    public DialogProvider createDialog(int id, @NonNull final Bundle params) {
        // Only CONTEXT_MENU_REQUEST yields a dialog, built from the params bundle that
        // onUserSelected filled with the chosen buddy; any other id returns null.
        UserListDialog dialog = null;
        switch (id) {
            case CONTEXT_MENU_REQUEST:
                dialog = new UserListDialog(
                        getContext(),
                        params,
                        callbacks.getUserListCallbacks());
                break;
        }
        return dialog;
    }

    @Override
    public void onDialogResult(@NonNull String tag, @NonNull Bundle results) {

    }

    @Override
    public void onDialogCancelled(@NonNull String tag) {

    }

    /**
     * Maps each panel event to one host callback: show starts the videos, hide stops them,
     * collapse pauses them and expand clears them. Joins set the active user and leaves remove a
     * user.
     */
    private final RoomVideoPanel.PanelListener poolListener = new RoomVideoPanel.PanelListener() {
        @Override
        public void onShow() {
            callbacks.startVideos();
        }

        @Override
        public void onHide() {
            callbacks.stopVideos();
        }

        @Override
        public void onCollapse() {
            callbacks.pauseVideos();
        }

        @Override
        public boolean canShowSelfie() {
            return callbacks.isVideoAllowed();
        }

        @Override
        public void onUserJoined(@NonNull String userName) {
            callbacks.setActiveUser(userName);
        }

        @Override
        public void onUserLeft(@NonNull String userName) {

            callbacks.removeUser(userName);
        }

        @Override
        public void onExpand() {
            callbacks.clearVideos();
        }

        @Override
        public void onUserSelected(@NonNull Buddy buddy) {
            // The buddy travels as a Serializable under room_user_key in the dialog's params
            // bundle, and the dialog is shown under context_menu_tag.
            Bundle bundle = new Bundle();
            bundle.putSerializable("room_user_key", buddy);
            ProviderDialogFragment.newInstance(VideosFragment.this, CONTEXT_MENU_REQUEST, bundle)
                    .show(getFragmentManager(), "context_menu_tag");
        }
    };

}
