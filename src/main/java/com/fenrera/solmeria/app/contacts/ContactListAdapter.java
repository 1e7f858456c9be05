package com.fenrera.solmeria.app.contacts;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.userdetail.AvatarView;
import com.fenrera.solmeria.app.widget.OnlineStatusIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the contact list page. Unless show-all is set, only the contacts that are online
 * are listed.
 */
public class ContactListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Contact> allContacts = new ArrayList<>();
    private final List<Contact> shownContacts = new ArrayList<>();
    private boolean showAll = false;

    public ContactListAdapter(@NonNull final Context context) {
        this.context = context;
    }

    public void setShowAll(final boolean showAll) {
        this.showAll = showAll;
        updateShown();
    }

    /**
     * Replaces the whole list with the given contacts.
     */
    public void replaceAll(@NonNull final List<Contact> contacts) {
        this.allContacts.clear();
        this.allContacts.addAll(contacts);
        updateShown();
    }

    private void updateShown() {
        this.shownContacts.clear();
        for (Contact contact : this.allContacts) {
            if (this.showAll || contact.isOnline()) {
                this.shownContacts.add(contact);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * @return the contact shown at the position, or null for a position outside the list.
     */
    @Nullable
    public Contact getContact(final int position) {
        if (position < 0 || position >= this.shownContacts.size()) {
            return null;
        }
        return this.shownContacts.get(position);
    }

    @Override
    public int getCount() {
        return this.shownContacts.size();
    }

    @Override
    public Object getItem(final int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.room_users_list_item, parent, false);
        }
        final Contact contact = this.shownContacts.get(position);

        final AvatarView avatar = (AvatarView) convertView.findViewById(R.id.avatar);
        if (contact.isPrivacyOn()) {
            avatar.setAvatarResource(R.drawable.ic_user_blocked);
        } else if (contact.getKind() == Contact.Kind.ROOM) {
            avatar.setAvatarResource(R.drawable.ic_room);
        } else if (contact.getKind() == Contact.Kind.BOT) {
            avatar.setAvatarResource(R.drawable.ic_bot);
        } else {
            avatar.setAvatarResource(R.drawable.room_avatar);
        }

        final OnlineStatusIndicator status = (OnlineStatusIndicator) convertView.findViewById(R.id.online_status_indicator);
        status.setVisibility(View.VISIBLE);
        status.setStatus(contact.getStatus());
        status.setPrivacyVisible(contact.isHidden());

        final TextView displayName = (TextView) convertView.findViewById(R.id.display_name);
        displayName.setText(contact.getDisplayName());

        final TextView statusText = (TextView) convertView.findViewById(R.id.custom_status);
        statusText.setText(contact.getStatusText());
        statusText.setVisibility(TextUtils.isEmpty(contact.getStatusText()) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
