/*
 * Feeds a list view with chat log rows and picks a renderer for each ChatLogItem by its content
 * type: text bubble, sticker, gift or sticker set. getView builds a row only when no recycled view
 * is passed, then always binds it. So each renderer splits its work between createView, which
 * inflates and sets up holders, and bindView, which fills in the data. getItemViewType gives each
 * pair of content type and direction its own number, so a recycled row is reused only for an item
 * with the same layout. All renderers share the Callback given to the constructor, which receives
 * row clicks.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ChatLogAdapter extends BaseAdapter
{

    /**
     * Row click events raised by the renderers; the gift renderer, for one, calls onUserClick with
     * the gift's id and display name.
     */
    public interface Callback
    {
        void onUserClick(long exid, @Nullable String alias);

        void onStickerSetClick(long exid, @Nullable String alias);

        void onUpgradeClick(ChatLogItem item);

        void onSendGiftClick(ChatLogItem item);

        void onBreakPrivacyClick(ChatLogItem item);

        void onDeclineBreakPrivacyClick(ChatLogItem item);
    }

    private final Context context;

    private final ChatBubbleRenderer bubbleRenderer;

    private final ImageChatLogRenderer imageRenderer;

    private final GiftChatLogRenderer giftRenderer;

    private final StickerSetChatLogRenderer stickerSetRenderer;

    private final LayoutInflater inflater;

    /**
     * The field is not final because setItems swaps the whole list, and every position lookup
     * reads the current reference.
     */
    private List<ChatLogItem> items;



    public ChatLogAdapter(
            @NonNull Context context, @NonNull List<ChatLogItem> items, @NonNull Callback callback)
    {
        this.context = context;
        this.items = items;
        bubbleRenderer = new ChatBubbleRenderer(callback);
        imageRenderer = new ImageChatLogRenderer(callback);
        giftRenderer = new GiftChatLogRenderer(callback);
        stickerSetRenderer = new StickerSetChatLogRenderer(callback);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position)
    {
        return getChatItem(position);
    }

    public void setItems(@NonNull List<ChatLogItem> items)
    {
        // Only the reference is swapped; the list view redraws from it only after
        // notifyDataSetChanged is called on this adapter.
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    public ChatLogItem getChatItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids come from the item's own id, so an id stays tied to its message rather than to
        // its position.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view is reused as it is. The list view only hands back a view from an item
        // with the same getItemViewType, and that is what lets bindView assume the layout matches.
        if (convertView == null)
        {
            convertView = createView(position, parent);
        }
        bindView(convertView, context, position);
        return convertView;
    }

    public View createView(int position, ViewGroup parent)
    {
        View view;
        final ChatLogItem item = getChatItem(position);
        // This must dispatch on the same content type as bindView, because each renderer's
        // bindView expects the view its own createView built.
        switch (item.getContentType())
        {
            case TEXT:
                view = bubbleRenderer.createView(inflater, parent, item);
                break;
            case STICKER:
                view = imageRenderer.createView(inflater, parent, item);
                break;
            case GIFT:
                view = giftRenderer.createView(inflater, parent, item);
                break;
            case STICKER_SET:
                view = stickerSetRenderer.createView(inflater, parent, item);
                break;
            default:
                // Every current ContentType has a case, so this is reached only if a new constant
                // is added without a renderer.
                throw new RuntimeException(
                        "Can't create view for IM with content type " + item.getContentType());
        }
        return view;
    }

    public void bindView(@NonNull View convertView, Context context, int position)
    {
        final ChatLogItem item = getChatItem(position);
        switch (item.getContentType())
        {
            case TEXT:
                bubbleRenderer.bindView(convertView, context, item);
                break;
            case STICKER:
                imageRenderer.bindView(convertView, context, item);
                break;
            case GIFT:
                giftRenderer.bindView(convertView, context, item);
                break;
            case STICKER_SET:
                stickerSetRenderer.bindView(convertView, context, item);
                break;
            default:
                throw new RuntimeException(
                        "Can't bind view for IM with content type " + item.getContentType());
        }
    }

    @Override
    public int getViewTypeCount()
    {
        // This must be one more than the largest value getItemViewType returns; the types run from
        // 0 to 6, which gives 7.
        return 7;
    }

    @Override
    public int getItemViewType(int position)
    {
        final ChatLogItem item = getChatItem(position);
        // Numbers go by content type and direction. Text gets 0 to 2 for incoming, outgoing and
        // system, and sticker gets 3 and 4. Gift gets 5 and sticker set gets 6, both for incoming
        // only.
        if (item.getContentType() == ChatLogItem.ContentType.TEXT)
        {
            switch (item.getDirection())
            {
                case INCOMING:
                    return 0;
                case OUTGOING:
                    return 1;
                case SYSTEM:
                    return 2;
            }
        }
        if (item.getContentType() == ChatLogItem.ContentType.STICKER)
        {
            switch (item.getDirection())
            {
                case INCOMING:
                    return 3;
                case OUTGOING:
                    return 4;
            }
        }
        if (item.getContentType() == ChatLogItem.ContentType.GIFT)
        {
            switch (item.getDirection())
            {
                case INCOMING:
                    return 5;
            }
        }
        if (item.getContentType() == ChatLogItem.ContentType.STICKER_SET)
        {
            switch (item.getDirection())
            {
                case INCOMING:
                    return 6;
            }
        }

        // Any pair not listed above falls through the switches to here. For example, a GIFT item
        // with direction OUTGOING matches nothing in the gift switch, fails every later check and
        // throws.
        throw new RuntimeException("Can't recognise view type for itemType "
                + item.getContentType());
    }
}
