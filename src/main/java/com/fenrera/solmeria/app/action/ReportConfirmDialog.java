/*
 * Confirms an abuse report for a nick and sends it as a room chat command. show puts the nick into
 * a Bundle and calls execute on a new instance, which stores the context and nick and shows a
 * yes/cancel dialog with itself as listener. On yes, sendReport sends "/report <nick>" through the
 * room session and shows a thank-you dialog. The nick is then ignored if the room connector is
 * bound and a room is joined.
 */
package com.fenrera.solmeria.app.action;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.AppConstants;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.connector.room.RoomServiceConnector;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;

public class ReportConfirmDialog implements DialogInterface.OnClickListener, ContextAction<Context> {
    /**
     * Both fields are set by execute and read in onClick and sendReport, so execute must run
     * first.
     */
    private Context context;
    private String nick;

    public static void show(@NonNull Context context, @NonNull String nick) {
        Bundle data = new Bundle();
        data.putString(AppConstants.DialogArgs.USER_NAME, nick);
        new ReportConfirmDialog().execute(context, data);
    }

    @Override
    public boolean execute(@NonNull Context context, @NonNull Bundle data) {
        this.context = context;
        nick = data.getString(AppConstants.DialogArgs.USER_NAME);
        // A missing or empty nick returns false and shows nothing.
        if (TextUtils.isEmpty(nick)) {
            return false;
        }
        new AlertDialog.Builder(this.context)
                .setPositiveButton(R.string.yes, this)
                .setNegativeButton(R.string.cancel, this)
                .setTitle(context.getString(R.string.dlg_abs_title))
                .setMessage(context.getString(R.string.dlg_abs_text))
                .create()
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonPressed) {
        switch (buttonPressed) {
            case DialogInterface.BUTTON_POSITIVE: {
                // The report is sent before, and regardless of, the bound-and-joined check below.
                sendReport();
                RoomServiceConnector roomServiceConnector = SessionManager.getInstance().getRoomServiceConnector();
                RoomSessionFacade roomSessionFacade = SessionManager.getInstance().getRoomSessionFacade();
                // Ignores the nick only when the room connector is bound and the room session
                // reports isJoined.
                if (roomServiceConnector.isBound() && roomSessionFacade.isJoined()) {
                    SessionManager.getInstance().getServiceFacade().ignoreUser(nick);
                }
                break;
            }
        }
    }

    private void sendReport() {
        RoomSessionFacade roomSessionFacade = SessionManager.getInstance().getRoomSessionFacade();
        // Example: nick y2 sends the chat message "/report y2".
        roomSessionFacade.sendMessage("/report " + nick);

        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dlg_abs_thx_title))
                .setMessage(context.getString(R.string.dlg_abs_thx_text))
                .setPositiveButton(R.string.ok, null)
                .create()
                .show();
    }
}
