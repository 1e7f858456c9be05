/*
 * Copies the text given to the constructor to the system clipboard as plain text, then confirms
 * with a long toast. execute ignores its Bundle and always returns true.
 */
package com.fenrera.solmeria.app.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.fenrera.solmeria.android.R;

public final class CopyToClipboardAction implements ContextAction<Context> {
    private final String text;

    public CopyToClipboardAction(String texts) {
        this.text = texts;
    }

    @Override
    public boolean execute(@NonNull Context context, @NonNull Bundle data) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label; only the text is stored.
        ClipData clip = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, R.string.msg_text_copied_to_clipboard, Toast.LENGTH_LONG).show();
        return true;
    }
}
