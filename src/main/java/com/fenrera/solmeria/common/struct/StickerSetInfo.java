/*
 * Immutable record of a sticker set and its sender, built through the nested Builder. The Builder
 * can also load values from JSON, copy an existing instance and write JSON. The JSON keys are the
 * five "m..." names and toJson writes all of them, so fromJson on that output reads back the same
 * values. Builder calls chain by returning the builder, and build can be called at any point with
 * whatever values it holds.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Иммутабельное представление данных о серии стикеров. Чтобы
 * создать доступен билдер. Билдер так же работает на запись и чтение JSON'а.
 */
public class StickerSetInfo
{
	public static class Builder
	{
		private int setId = 0;
		private long previewId = 0;
		@NonNull
		private String setName = "";
		@NonNull
		private String senderNick = "";
		@NonNull
		private String senderAlias = "";

		public Builder() {

		}

		@NonNull
		public Builder fromJson(@NonNull final String json) {
			// The outer try catches text that is not a JSON object, leaving every field as it was.
			// Each key has its own try, so a value of the wrong type is skipped and the remaining
			// keys are still read. Only keys present in the object overwrite fields, so calling
			// fromJson after copyFrom changes just those.
			try {
				JSONObject object = new JSONObject(json);
				try {
					if (object.has("mStickerSetID")) {
						this.setId = object.getInt("mStickerSetID");
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
				try {
					if (object.has("mStickerSetPreviewID")) {
						this.previewId = object.getLong("mStickerSetPreviewID");
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
				try {
					if (object.has("mStickerSetName")) {
						this.setName = object.getString("mStickerSetName");
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
				try {
					if (object.has("mSenderNick")) {
						this.senderNick = object.getString("mSenderNick");
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
				try {
					if (object.has("mSenderAlias")) {
						this.senderAlias = object.getString("mSenderAlias");
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			}
			return this;
		}

		@NonNull
		public Builder copyFrom(@NonNull final StickerSetInfo info) {
			this.setId = info.getSetId();
			this.previewId = info.getPreviewId();
			this.setName = info.getSetName();
			this.senderNick = info.getSenderNick();
			this.senderAlias = info.getSenderAlias();
			return this;
		}

		@NonNull
		public String toJson() {
			JSONObject object = new JSONObject();
			try {
				object.put("mStickerSetID", setId);
				object.put("mStickerSetPreviewID", previewId);
				object.put("mStickerSetName", setName);
				object.put("mSenderNick", senderNick);
				object.put("mSenderAlias", senderAlias);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
			return object.toString();
		}

		@NonNull
		public StickerSetInfo build() {
			// The builder keeps its values after build, so repeated calls give separate instances
			// with the same data.
			return new StickerSetInfo(setId, previewId, setName, senderNick, senderAlias);
		}
	}

	private final int setId;
	private final long previewId;
	@NonNull
	private final String setName;
	@NonNull
	private final String senderNick;
	@NonNull
	private final String senderAlias;

	public StickerSetInfo(final int mStickerSetID,
						  final long mStickerSetPreviewID,
	                      @NonNull final String mStickerSetName,
	                      @NonNull final String mSenderNick,
	                      @NonNull final String mSenderAlias) {
		this.setId = mStickerSetID;
		this.previewId = mStickerSetPreviewID;
		this.setName = mStickerSetName;
		this.senderNick = mSenderNick;
		this.senderAlias = mSenderAlias;
	}

	public int getSetId() {
		return setId;
	}

	public long getPreviewId() {
		return previewId;
	}

	@NonNull
	public String getSetName() {
		return setName;
	}

	@NonNull
	public String getSenderNick() {
		return senderNick;
	}

	@NonNull
	public String getSenderAlias() {
		return senderAlias;
	}
}
