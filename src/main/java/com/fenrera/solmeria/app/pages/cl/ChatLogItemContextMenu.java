/*
 * Builds a context menu for one chat log entry that offers one copy action. The constructor stores
 * the chosen position in the menu extras under "selection". CopyAction later reads that key back,
 * fetches the entry from the page's current fragment and puts its text on the clipboard.
 */
package com.fenrera.solmeria.app.pages.cl;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.actions.IAction;
import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.menu.ActionMenu;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class ChatLogItemContextMenu extends ActionMenu
{
	public ChatLogItemContextMenu(BaseActivity activity, int selectedPos)
	{
		super(activity);
		addCopyItem();
		final Bundle extras = new Bundle();
		// The key must match the one CopyAction reads, or the copy would look up the wrong entry.
		extras.putInt("selection", selectedPos);
		setExtras(extras);
		setTitle(R.string.ctx_context_menu);
	}

	private void addCopyItem()
	{
		addItem(0xFFAA, -1, R.string.ctx_copy_message_text, CopyAction.class);
	}

	public static final class CopyAction implements IAction
	{
		@Override
		public boolean perform(BaseActivity activity, Bundle extras) throws ActionException
		{
			final int pos = extras.getInt("selection");
			// The cast throws ClassCastException unless the menu was opened from a ChatLogPage.
			ChatLogPage chatLogPage = (ChatLogPage) activity;

			final ChatLogItem item = chatLogPage.currentPageFragment().getItem(pos);
			// With no entry at that position, nothing is copied and no toast is shown.
			if (item == null)
				return false;
			else
			{
				final String text = item.getText();
				final ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(text);
				Toast.makeText(activity, R.string.msg_text_copied_to_clipboard, 5000).show();
				return true;
			}
		}
	}
}
