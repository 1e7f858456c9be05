/*
 * Backs a list view of conversation rows. setItems keeps the given list, sorts it in place with
 * compareConversations (newest last message first) and indexes it by lower-case user name for
 * indexOfUser. getView reuses row views through a holder kept in the view's tag. bindView fills
 * the name, last-message preview, timestamp, unread count, avatar, gift and online indicators from
 * the item and its contact. getNextUserName picks a neighbouring conversation by sorted position.
 */
package com.fenrera.solmeria.app.im.conversations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.im.chat.actions.ChatLogItem;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.userdetail.AvatarView;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.app.widget.GiftStatusIndicator;
import com.fenrera.solmeria.app.widget.OnlineStatusIndicator;
import com.fenrera.solmeria.app.widget.TimeStampView;
import com.fenrera.solmeria.app.widget.UnreadMessagesIndicator;
import com.fenrera.solmeria.service.profile.Gender;
import com.fenrera.solmeria.utils.CollectionUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.Collator;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationsAdapter extends BaseAdapter
{
    /**
     * Caches a row's child views once per inflated view, so bindView does not look them up again;
     * the two avatar-substitute views are found through ViewUtils.findView.
     */
    protected static class ConversationViewHolder
    {
        public final AvatarView avatar;
        public final TextView nameView;
        public final TextView lastMessageView;
        public final OnlineStatusIndicator onlineIndicator;
        public final BlobImageView shortTermGiftView;
        public final GiftStatusIndicator giftIndicator;
        public final TimeStampView timeStampView;
        public final UnreadMessagesIndicator unreadIndicator;
        public final CircleImageView avatarBackground;
        public final ImageView avatarSubstitute;

        public ConversationViewHolder(View view) {
            avatar = (AvatarView) view.findViewById(R.id.avatar);
            nameView = (TextView) view.findViewById(R.id.conversations_item_name);
            lastMessageView = (TextView) view.findViewById(R.id.conversation_item_last_message);
            onlineIndicator = (OnlineStatusIndicator) view.findViewById(R.id.online_status_indicator);
            giftIndicator = (GiftStatusIndicator) view.findViewById(R.id.gift_status_indicator);
            shortTermGiftView = (BlobImageView) view.findViewById(R.id.conversation_item_short_term_gift);
            timeStampView = (TimeStampView) view.findViewById(R.id.im_session_timestamp);
            unreadIndicator = (UnreadMessagesIndicator) view.findViewById(R.id.im_session_unread_count);
            avatarBackground = (CircleImageView) ViewUtils.findView(view, R.id.conversation_item_avatar_substitute_background);
            avatarSubstitute = (ImageView) ViewUtils.findView(view, R.id.conversation_item_avatar_substitute);
        }
    }

    private final Context context;
    /**
     * Holds the caller's list itself, so sorting reorders that same list.
     */
    private List<ConversationItem> items;
    /**
     * Maps lower-case user name to item and is filled by setItems; indexOfUser looks the item up
     * here, then finds its position in items.
     */
    private Map<String, ConversationItem> itemsByName;

    @Override
    public Object getItem (int position) {
        return getItemAt(position);
    }

    public ConversationsAdapter(Context context, @NonNull List<ConversationItem> items) {
        this.context = context;
        this.itemsByName = new HashMap<>();
        setItems(items);
    }

    /**
     * A linear scan that returns the first item with that id, or null when none matches;
     * getDisplayNameById works the same way.
     */
    public String getUserNameById(long id) {
        for (ConversationItem item : items) {
            if (item.getId() == id) {
                return item.getContact().getLowerUsername();
            }
        }
        return null;
    }

    public String getDisplayNameById(long id) {
        for (ConversationItem item : items) {
            if (item.getId() == id) {
                return item.getName();
            }
        }
        return null;
    }


    @Override
    public int getCount () {
        return items.size();
    }

    /**
     * A position at or past the end gives null instead of throwing; a negative position still
     * reaches items.get and throws.
     */
    public ConversationItem getItemAt (int position) {
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId (int position) {
        return getItemAt(position).getId();
    }

    @Nullable
    public String getUserNameAt (int position) {
        final ConversationItem item = getItemAt(position);
        return item != null ? item.getContact().getLowerUsername() : null;
    }

    protected View createView (ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.conversation_item_layout, parent, false);
        // The holder is stored as the tag, and bindView casts the tag back, so every view passed
        // to bindView must come from createView.
        view.setTag(new ConversationViewHolder(view));
        return view;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        final ConversationItem item = getItemAt(position);
        // A recycled view already carries its holder, so a view is only inflated when convertView
        // is missing.
        final View view = convertView != null ? convertView : createView(parent);
        bindView(item, view);
        return view;
    }

    public void bindView (ConversationItem item, View view) {
        final ConversationViewHolder holder = (ConversationViewHolder) view.getTag();
        final Resources resources = context.getResources();

        final Contact contact = item.getContact();
        final String displayName;
        final String unknownUserName = item.getName();
        // The fixed anonymous user name, the same value ContextMenuDialog checks, is shown as the
        // localized anonymous-sender label.
        displayName = "cdd2bd99-109e-4b4d-83eb-b53bf70c574c".equals(unknownUserName)
                ? context.getString(R.string.anonymous_gift_sender) : unknownUserName;
        holder.nameView.setText(displayName);
        holder.nameView.setTextColor(contact.getColor());

        final ChatLogItem lastMessage = item.getLastMessage();
        // With no last message, the row shows placeholder text in its own colour and a timestamp
        // of -1, the same marker compareConversations uses for such rows.
        if (lastMessage == null) {
            holder.lastMessageView.setText(R.string.no_messages_yet);
            holder.lastMessageView.setTextColor(Color.parseColor("#afb5b8"));
            holder.timeStampView.setTimestamp(-1L);
        }
        else {
            switch (lastMessage.getContentType()) {
                case TEXT:
                    holder.lastMessageView.setText(lastMessage.getText());
                    break;
                case STICKER:
                    holder.lastMessageView.setText(resources.getString(R.string.sticker_sent));
                    break;
                case GIFT:
                    holder.lastMessageView.setText(resources.getString(R.string.gift_received));
                    break;
                case STICKER_SET:
                    holder.lastMessageView.setText(R.string.sticker_set_received);
                    break;
                default:
                    break;
            }
            holder.lastMessageView.setTextColor(Color.parseColor("#808689"));
            holder.timeStampView.setTimestamp(lastMessage.getTimestamp());
        }
        holder.unreadIndicator.setCount(item.getUnreadCount());
        holder.avatar.setUser(contact.getAvatar(), contact.getGender() == Gender.FEMALE, false,
                contact.getKind(), contact.getDisplayName());
        holder.giftIndicator.setGiftStatus(contact.getGiftStatus(), contact.getGiftStatusTime());
        holder.onlineIndicator.setStatus(contact.getStatus());
        holder.onlineIndicator.setPrivacyVisible(contact.isHidden());
        // Visibility is set on every bind, so a recycled row never keeps a previous item's gift;
        // the image loads only when there is a gift.
        holder.shortTermGiftView.setVisibility(item.hasShortTermGift() ? View.VISIBLE : View.GONE);
        if (item.hasShortTermGift()) {
            holder.shortTermGiftView.loadImageById(item.getShortTermGiftId());
        }

        // The substitute avatar views are always hidden, and the AvatarView above shows the
        // avatar.
        holder.avatarBackground.setVisibility(View.GONE);
        holder.avatarSubstitute.setVisibility(View.GONE);
    }


    private void sortItems () {
        // Sorts the list held in items in place; the name map is unaffected because it holds
        // items, not positions.
        Collections.sort(items, ConversationComparator.getInstance());
    }

    // Newest conversations first; conversations without messages go last, ordered by name.
    static int compareConversations (ConversationItem lhs, ConversationItem rhs) {
        // A missing last message counts as time -1. Example: times 200 and 100 give
        // Long.compare(100, 200) = -1, so the newer lhs sorts first; times -1 and 100 fall through
        // to the last line and return 1, which puts the empty one after.
        final long lhsTime = lhs.getLastMessage() == null ? -1L : lhs.getLastMessage().getTimestamp();
        final long rhsTime = rhs.getLastMessage() == null ? -1L : rhs.getLastMessage().getTimestamp();
        if (lhsTime != -1L && rhsTime != -1L) {
            return Long.compare(rhsTime, lhsTime);
        }
        if (lhsTime == -1L && rhsTime == -1L) {
            // When neither has messages, names are compared with the default-locale collator at
            // tertiary strength, so differences in case and accents still order them.
            final Collator collator = Collator.getInstance();
            collator.setStrength(Collator.TERTIARY);
            return collator.compare(lhs.getName(), rhs.getName());
        }
        return lhsTime == -1L ? 1 : -1;
    }

    public int indexOfUser (@NonNull String userName) {
        // The argument is lower-cased to match the map's keys; an unknown name gives a null item,
        // and indexOf then returns -1.
        final ConversationItem item = itemsByName.get(userName.toLowerCase());
        return items.indexOf(item);
    }

    public void setItems (List<ConversationItem> items) {
        this.items = items;
        // Indexes by name before sorting; the order does not matter because the map holds item
        // references.
        CollectionUtils.putAllByKey(itemsByName, this.items, ConversationNameKey.getInstance());
        sortItems();
    }

    static String getUserName (ConversationItem item) {
        return item.getContact().getLowerUsername();
    }

    @Nullable
    public String getNextUserName (@Nullable String currentUserName) {
        // With one item or none, there is no other conversation to move to, so null is returned.
        if (items.size() <= 1) {
            return null;
        }
        String nextUserName;
        // An empty or unknown current name falls back to the first row.
        if (TextUtils.isEmpty(currentUserName)) {
            nextUserName = getUserNameAt(0);
        }
        else {
            final int oldIndex = indexOfUser(currentUserName);
            if (oldIndex == -1) {
                nextUserName = getUserNameAt(0);
            }
            else {
                // Takes the next row, or the previous one when the current row is last. Example:
                // with 3 items, index 0 gives 1 and index 2 gives 1.
                final int newIndex = oldIndex == items.size() - 1 ? oldIndex - 1 : oldIndex + 1;
                nextUserName = getUserNameAt(newIndex);
            }
        }
        return nextUserName;
    }
}
