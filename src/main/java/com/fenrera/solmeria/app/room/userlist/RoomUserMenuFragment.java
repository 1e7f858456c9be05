/*
 * Shows a context-menu dialog for one room participant and builds that dialog on demand through
 * the DialogProviderHost callback. showUserMenu looks the name up in the room session, packs the
 * Buddy into a Bundle and shows a ProviderDialogFragment under a fixed tag. That dialog then calls
 * createDialog with the same id and arguments, and createDialog builds a UserListDialog wired to
 * the host's menu listener. The host comes from the attaching Context in onAttach and is cleared
 * in onDetach, so createDialog needs the fragment to be attached.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.app.dialogs.base.DialogProvider;
import com.fenrera.solmeria.app.dialogs.base.DialogProviderHost;
import com.fenrera.solmeria.app.dialogs.base.ProviderDialogFragment;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.common.struct.Buddy;

public class RoomUserMenuFragment extends Fragment implements DialogProviderHost {

    public RoomUserMenuFragment() {
    }

    private static final String CONTEXT_MENU_TAG = "context_menu_tag";
    private static final int CONTEXT_MENU_TYPE_USER = 1;

    protected MenuHost host;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // After recreation, a dialog shown earlier under CONTEXT_MENU_TAG can still be in the
            // manager; pointing its target at this new instance lets it ask this fragment for its
            // content again.
            BaseDialogFragment.setTargetByTag(getFragmentManager(), CONTEXT_MENU_TAG, this, 0);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The attaching Context must implement MenuHost.MenuHostProvider; any other context fails
        // this cast with a ClassCastException.
        host = ((MenuHost.MenuHostProvider) context).getMenuHost();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    protected void showUserMenu(@NonNull final String username) {
        final SessionManager manager = SessionManager.getInstance();
        final Buddy buddy = manager.getRoomSessionFacade().findParticipant(username);
        // A username with no matching participant shows nothing.
        if (buddy != null) {
            final Bundle args = new Bundle();
            args.putSerializable("room_user_key", buddy);
            // The id passed here is the one createDialog switches on, so the two must stay in
            // step.
            ProviderDialogFragment.newInstance(this, CONTEXT_MENU_TYPE_USER, args).show(
                    getFragmentManager(), CONTEXT_MENU_TAG);
        }
    }

    @Override
    public DialogProvider createDialog(int dialogId, @NonNull Bundle args) {
        switch (dialogId) {
            case CONTEXT_MENU_TYPE_USER:
                return new UserListDialog(getContext(), args, host.getMenuListener());
        }
        // Any id other than CONTEXT_MENU_TYPE_USER yields null.
        return null;
    }

    @Override
    public void onDialogResult(@NonNull String tag, @NonNull Bundle result) {
    }

    @Override
    public void onDialogCancelled(@NonNull String tag) {
    }

    public interface MenuHost {
        interface MenuHostProvider {
            @NonNull
            MenuHost getMenuHost();
        }
        @NonNull
        UserListDialog.UserMenuListener getMenuListener();

        void onUserSelected(@NonNull String nickname);

        void onMenuDismissed();
    }
}
