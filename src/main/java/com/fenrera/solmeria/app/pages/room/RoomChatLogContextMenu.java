/*
 * Builds a context menu for one chat log row with a single copy item. The constructor stores the
 * row position under "selection" as the menu's action parameters. CopyAction reads that value
 * back, looks the entry up in the room's chat adapter and puts its text on the clipboard.
 */
package com.fenrera.solmeria.app.pages.room;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.actions.IAction;
import com.fenrera.solmeria.app.menu.ActionMenu;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class RoomChatLogContextMenu extends ActionMenu
{
    public RoomChatLogContextMenu(BaseActivity context, int position)
    {
        super(context);
        addCopyItem();

        Bundle args = new Bundle();
        args.putInt("selection", position);
        setActionParams(args);

        setTitle(R.string.ctx_context_menu);
    }

    public static final class CopyAction implements IAction
    {

        @Override
        public boolean perform(final BaseActivity activity, Bundle params) throws ActionException
        {
            final int position = params.getInt("selection");
            // The casts require the activity to be a RoomsTabPage whose cached session is a
            // RoomFace; any other activity throws ClassCastException here.
            ChatLogAdapter.LogItem logItem = (ChatLogAdapter.LogItem)((RoomFace)((RoomsTabPage)activity).cacheSession()).getChatAdapter().getEntry( position );

            // A missing entry returns false and leaves the clipboard unchanged.
            if(logItem == null)
            {
                return false;
            }

            String text = logItem.getText();

            final ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            Toast.makeText(activity, R.string.msg_text_copied_to_clipboard, 5000).show();
            return true;
        }
    }

    private void addCopyItem()
    {
        addItem(ACTION_COPY, -1, R.string.ctx_copy_message_text, CopyAction.class);
    }

    private static final int ACTION_COPY = 1047201;

}
