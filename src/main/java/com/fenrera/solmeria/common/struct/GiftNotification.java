/*
 * Describes one received gift with its sender, message and read state, and converts it to and from
 * a flat JSON object using the nine KEY_ constants. Instances come from explicit values, another
 * instance, a GiftInfo or a JSON string. No method changes an existing object; markAsRead returns
 * a changed copy instead. toJson writes every key that the JSON constructor reads, so its output
 * can be read back into an object.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.fenrera.solmeria.ClassNames;
import com.fenrera.solmeria.connect.GiftInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Иммутабельное представление гифта.
 */
public class GiftNotification implements Serializable, Cloneable
{
	private static final String KEY_RECEIVED_GIFT_ID = "received_gift_id";
	private static final String KEY_GIFT_ID = "gift_id";
	private static final String KEY_IMAGE_ID = "image_id";
	private static final String KEY_GIFT_NAME = "gift_name";
	private static final String KEY_SENDER_NICK = "sender_nick";
	private static final String KEY_SENDER_ALIAS = "sender_alias";
	private static final String KEY_PRIVATE_MESSAGE = "private_message";
	private static final String KEY_IS_ANONYMOUS = "is_anonymous";
	private static final String KEY_IS_READ = "is_read";

	private long receivedGiftId = 0L;
	private long giftId = 0L;
	private long imageId = 0L;
	private String giftName = "";
	private String senderNick = "";
	private String senderAlias = "";
	private String privateMessage = "";
	private boolean anonymous = false;
	private boolean read = false;
	
	public GiftNotification(final long giftId,
	                        @NonNull final String giftName,
	                        final long imageId,
	                        @NonNull final String senderNick,
	                        @NonNull final String senderAlias,
	                        @NonNull final String privateMessage,
	                        final boolean anonymous,
							final boolean read) {
		super();
		// Objects built this way always start with receivedGiftId 0; only the GiftInfo and JSON
		// constructors or a copy can carry another value.
		this.receivedGiftId = 0L;
		this.giftId = giftId;
		this.giftName = giftName;
		this.imageId = imageId;
		this.senderNick = senderNick;
		this.senderAlias = senderAlias;
		this.privateMessage = privateMessage;
		this.anonymous = anonymous;
		this.read = read;
	}

	public GiftNotification(@NonNull final GiftNotification other) {
		this.receivedGiftId = other.receivedGiftId;
		this.giftId = other.giftId;
		this.giftName = other.giftName;
		this.imageId = other.imageId;
		this.senderNick = other.senderNick;
		this.senderAlias = other.senderAlias;
		this.privateMessage = other.privateMessage;
		this.anonymous = other.anonymous;
		this.read = other.read;
	}

	/**
	 * Fills each field from a GiftInfo getter as they stand. receivedGiftId comes from getPoints,
	 * giftId from getSequence, giftName from getImageUrl and imageId from getTimestamp. senderNick
	 * comes from getTitle, senderAlias from getDescription, privateMessage from getIconUrl,
	 * anonymous from isFlagOne and read from isVisible.
	 */
	public GiftNotification(@NonNull final GiftInfo gift) {
		super();
		this.receivedGiftId = gift.getPoints();
		this.giftId = gift.getSequence();
		this.giftName = gift.getImageUrl();
		this.imageId = gift.getTimestamp();
		this.senderNick = gift.getTitle();
		this.senderAlias = gift.getDescription();
		this.privateMessage = gift.getIconUrl();
		this.anonymous = gift.isFlagOne();
		this.read = gift.isVisible();
	}

	public GiftNotification(@NonNull final String json) {
		super();

		// Every key is optional, and a missing key leaves the field at its default (0, empty
		// string or false). If the text is not a JSON object, or a value has the wrong type, the
		// exception is only printed. Fields read before the failure keep their values and the rest
		// stay at defaults, so a bad gift_id leaves gift_name and every later field at its
		// default.
		try {
			JSONObject object = new JSONObject(json);

			if (object.has(KEY_RECEIVED_GIFT_ID))
				this.receivedGiftId = object.getLong(KEY_RECEIVED_GIFT_ID);
			if (object.has(KEY_GIFT_ID))
				this.giftId = object.getLong(KEY_GIFT_ID);
			if (object.has(KEY_GIFT_NAME))
				this.giftName = object.getString(KEY_GIFT_NAME);
			if (object.has(KEY_IMAGE_ID))
				this.imageId = object.getLong(KEY_IMAGE_ID);
			if (object.has(KEY_SENDER_NICK))
				this.senderNick = object.getString(KEY_SENDER_NICK);
			if (object.has(KEY_SENDER_ALIAS))
				this.senderAlias = object.getString(KEY_SENDER_ALIAS);
			if (object.has(KEY_PRIVATE_MESSAGE))
				this.privateMessage = object.getString(KEY_PRIVATE_MESSAGE);
			if (object.has(KEY_IS_ANONYMOUS))
				this.anonymous = object.getBoolean(KEY_IS_ANONYMOUS);
			if (object.has(KEY_IS_READ))
				this.read = object.getBoolean(KEY_IS_READ);
		}
		catch (final JSONException e) {
			e.printStackTrace();
		}
	}

	public long getReceivedGiftId() {
		return receivedGiftId;
	}

	public long getGiftId() {
		return giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public long getImageId() {
		return imageId;
	}

	public String getSenderNick() {
		return senderNick;
	}

	public String getSenderAlias() {
		return senderAlias;
	}

	@Nullable
	public String getDisplayName() {
		// Returns null for anonymous gifts. Otherwise a non-empty alias wins: alias "" with nick
		// "n1" gives "n1", while alias "a1" gives "a1".
		return isAnonymous()
				? null
				: (TextUtils.isEmpty(senderAlias) ? senderNick : senderAlias);
	}

	public String getPrivateMessage() {
		return privateMessage;
	}

	public Spanned getPrivateMessageHtml() {
		// Parses the stored message as HTML markup, so tags become styling spans rather than
		// visible text.
		return Html.fromHtml(privateMessage);
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public boolean isRead() {
		return read;
	}

	public String toJson() {
		JSONObject object = new JSONObject();

		try {
			object.put(KEY_RECEIVED_GIFT_ID, receivedGiftId);
			object.put(KEY_GIFT_ID, giftId);
			object.put(KEY_IMAGE_ID, imageId);
			object.put(KEY_GIFT_NAME, giftName);
			object.put(KEY_SENDER_NICK, senderNick);
			object.put(KEY_SENDER_ALIAS, senderAlias);
			object.put(KEY_PRIVATE_MESSAGE, privateMessage);
			object.put(KEY_IS_ANONYMOUS, anonymous);
			object.put(KEY_IS_READ, read);
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}

	/** @see java.lang.Object#clone() */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * Object.clone already copies every field, including read, so the explicit assignments keep
	 * the same values. On CloneNotSupportedException the trace is printed and null is returned.
	 */
	public GiftNotification copy() {
		GiftNotification gh = null;
		try {
			gh = (GiftNotification) super.clone();
			gh.receivedGiftId = this.receivedGiftId;
			gh.giftId = this.giftId;
			gh.imageId = this.imageId;
			gh.giftName = this.giftName;
			gh.senderNick = this.senderNick;
			gh.senderAlias = this.senderAlias;
			gh.privateMessage = this.privateMessage;
			gh.anonymous = this.anonymous;
		} catch (final CloneNotSupportedException exp) {
			exp.printStackTrace();
		}
		return gh;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares all nine fields; string fields are compared null-safely, so two nulls count as
		// equal.
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;

		GiftNotification giftHistory = (GiftNotification) obj;

		if (receivedGiftId != giftHistory.receivedGiftId)
			return false;
		if (giftId != giftHistory.giftId)
			return false;
		if (imageId != giftHistory.imageId)
			return false;
		if (anonymous != giftHistory.anonymous)
			return false;
		if (giftName != null ? !giftName.equals(giftHistory.giftName) : giftHistory.giftName != null)
			return false;
		if (senderNick != null ? !senderNick.equals(giftHistory.senderNick) : giftHistory.senderNick != null)
			return false;
		if (senderAlias != null ? !senderAlias.equals(giftHistory.senderAlias) : giftHistory.senderAlias != null)
			return false;

		if (read != giftHistory.read)
			return false;

		return !(privateMessage != null ? !privateMessage.equals(giftHistory.privateMessage) : giftHistory.privateMessage != null);

	}

	@Override
	public String toString() {
		return ClassNames.getName(this);
	}

	@NonNull
	public GiftNotification markAsRead() {
		// Builds the copy through the copy constructor, so the receiver stays unread and callers
		// must use the returned object.
		GiftNotification nc = new GiftNotification(this);
		nc.read = true;
		return nc;
	}
}
