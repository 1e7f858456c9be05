/*
 * Shows a status picker seeded with the session's current status and privilege flags, and either
 * applies the chosen status at once or sends it through a confirmation dialog. A shared ResultFlag
 * decides which dialog closes the activity. The picker finishes it on dismiss unless a
 * confirmation was opened, and in that case the confirmation's dismiss listener finishes it
 * instead. On confirm, the status is set in the session, the confirmation checkbox is written into
 * the cached privacy settings, and the snapshot is saved.
 */
package com.fenrera.solmeria.app.pages.dialogs;

import android.os.Bundle;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.dialogs.ConfirmStatusDialog;
import com.fenrera.solmeria.app.dialogs.StatusOptionsDialog;
import com.fenrera.solmeria.app.settings.CacheManager;
import com.fenrera.solmeria.app.settings.CacheSnapshot;
import com.fenrera.solmeria.app.settings.PrivacySettings;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class SelectStatusPage extends BaseActivity
{
    // Cleared when a confirmation dialog takes over finishing the page
    private static class ResultFlag
    {
        public boolean finishOnDismiss;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The flag is held in an object so the anonymous listeners below, which can only capture
        // final locals, can still change its value.
        final ResultFlag flag = new ResultFlag();

        flag.finishOnDismiss = true;

        final BaseActivity self = this;

        StatusOptionsDialog dialog = new StatusOptionsDialog(this);
        dialog.setup(this, SessionManager.getInstance().getUserStatus().getCurrentStatus(),
                     SessionManager.getInstance().getPrivilegeFlags());
        dialog.setOptionListener(new StatusOptionsDialog.OptionListener() {
            @Override
            public void onOptionSelected(int i)
            {
                // Only statuses 8 and 16 can need confirmation, and only when the cached privacy
                // settings allow them. Any other value goes straight to the session.
                boolean needConfirm = isPrivilegedStatus(i);
                if (!needConfirm)
                    SessionManager.getInstance().setStatus(i);
                else
                {
                    // This must be cleared before the picker dismisses, or the picker's dismiss
                    // listener would finish the page while the confirmation is still open.
                    flag.finishOnDismiss = false;
                    showStatusConfirm(self, i);
                }
            }

            @Override
            public void onCancel()
            {
                self.finish();
            }
        });
        dialog.setDismissListener(new StatusOptionsDialog.DismissListener() {
            @Override
            public void onDismiss()
            {
                if (flag.finishOnDismiss)
                    self.finish();
            }
        });
        dialog.show();
    }

    private boolean isPrivilegedStatus(int status)
    {
        final PrivacySettings s = CacheManager.getInstance().getSnapshot().getPrivacySettings();
        return (status == 8 && s.canBeInvisible()) ||
               (status == 16 && s.canUsePrivacy());
    }

    private void showStatusConfirm(final BaseActivity activity, final int selectedStatus)
    {
        final ConfirmStatusDialog d = new ConfirmStatusDialog(activity);

        // Status 8 gets the invisible message and 16 the privacy message. No other value reaches
        // this point, because isPrivilegedStatus returns false for everything else.
        switch (selectedStatus)
        {
            case 16:
                d.setMessage(R.string.msg_change_to_privacy);
                break;

            case 8:
                d.setMessage(R.string.msg_change_to_invisible);
                break;
        }

        d.show();
        d.setConfirmListener(new ConfirmStatusDialog.ConfirmListener() {
            @Override
            public void onConfirm()
            {
                SessionManager.getInstance().setStatus(selectedStatus);
                applyStatus(selectedStatus);
            }

            @Override
            public void onCancel()
            {
            }

            private void applyStatus(int status)
            {
                // The checkbox value becomes the new setting: privacy mode for status 16,
                // invisible for status 8. The snapshot is then saved.
                final boolean checked = d.isCheckboxChecked();
                final CacheSnapshot snapshot = CacheManager.getInstance().getSnapshot();

                switch (status)
                {
                    case 16:
                        snapshot.getPrivacySettings().setPrivacyMode(checked);
                        break;

                    case 8:
                        snapshot.getPrivacySettings().setInvisible(checked);
                        break;
                }

                snapshot.save();
            }
        });
        // This finishes the page whether the user confirmed or cancelled, because the picker's own
        // dismiss listener no longer does so.
        d.setDismissListener(new ConfirmStatusDialog.DismissListener() {
            @Override
            public void onDismiss() {
                activity.finish();
            }
        });
    }
}
