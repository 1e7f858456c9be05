/*
 * Input dialog that asks for a nickname and returns it as a new contact, refusing names already in
 * the contact list or equal to the user's own alias.
 */
package com.fenrera.solmeria.app.dialogs;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.TextFilters;

public class AddContactDialog extends InputValueDialog {
    @NonNull
    public static AddContactDialog newInstance(@NonNull String defaultValue) {
        // The display-name filter is applied to the input before configure sets the two string
        // resources and the default text.
        return (AddContactDialog) new AddContactDialog()
                .setInputFilter(TextFilters.DISPLAY_NAME_FILTER)
                .configure(R.string.dlg_add_contact, R.string.dlg_enter_nickname, defaultValue);
    }

    @Override
    protected void submit() {
        String value = editText.getText().toString();

        // The existing-contact check runs first. The own-alias check ignores case, so "Bob" is
        // refused when the alias is "bob"; only when both checks pass is the value returned.
        if (SessionManager.getInstance().getContactFacade().hasContact(value)) {
            showMessage(R.string.err_contact_already_in_contacts);
        } else if (value.equalsIgnoreCase(SessionManager.getInstance().getProfileFacade().getAlias())) {
            showMessage(R.string.err_cant_add_yourself_to_contacts);
        } else {
            returnResult(createValueBundle(value));
        }
    }
}
