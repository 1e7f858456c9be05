/*
 * Describes one media stream from a semicolon-separated raw string that is parsed lazily.
 * setRawData stores the string, and the id, type, size, bitrate and fps getters parse it on first
 * call and then keep the results. Parsing never sets the start and end times.
 */
package com.fenrera.solmeria.service.room.model;

import com.fenrera.solmeria.ClassNames;

import java.util.StringTokenizer;

public class StreamStatus {

	public static final String TYPE_AUDIO_OUT = "AOUT";
	public static final String TYPE_AUDIO_IN = "AIN";
	public static final String TYPE_VIDEO_IN = "VIN";
	public static final String TYPE_VIDEO_OUT = "VOUT";

	public static final String SEPARATOR = ";";
	public int version = 0;
	private long startTime = 0;
	private long endTime = 0;
	private String rawData = "";
	private String id = "";
	private String type = "";
	private int width = 0;
	private int height = 0;
	private int bitrate = 0;
	private int fps = 0;

	@Override
	public String toString() {
		return ClassNames.getName(this);
	}

	public String getId() {
		parseRawData();
		return id;
	}

	public void setRawData(final String value) {
		rawData = value;
	}

	public String getType() {
		parseRawData();
		return type;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getWidth() {
		parseRawData();
		return width;
	}

	public int getHeight() {
		parseRawData();
		return height;
	}

	public int getBitrate() {
		parseRawData();
		return bitrate;
	}

	public int getFps() {
		parseRawData();
		return fps;
	}

	private void parseRawData() {
		// An empty rawData means it was already parsed or never set, so the cached fields stay as
		// they are.
		if ((rawData == null) || ("".equals(rawData))) {
			return;
		}

		// Clear fields
		id = "";
		type = "";
		width = 0;
		height = 0;
		bitrate = 0;
		fps = 0;

		// StringTokenizer skips empty tokens, so "a;;VIN" yields id a and type VIN; later fields
		// shift left when a value is missing.
		final StringTokenizer tokenizer = new StringTokenizer(rawData, SEPARATOR);

		// ID
		if (tokenizer.hasMoreTokens()) {
			id = tokenizer.nextToken();
		}

		// Type
		if (tokenizer.hasMoreTokens()) {
			String tmp = tokenizer.nextToken();
			// An unknown type token is consumed but leaves type empty.
			if (TYPE_AUDIO_OUT.equals(tmp) ||
					TYPE_AUDIO_IN.equals(tmp) ||
					TYPE_VIDEO_IN.equals(tmp) ||
					TYPE_VIDEO_OUT.equals(tmp)) {
				type = tmp;
			}
		}

		// width
		if (tokenizer.hasMoreTokens()) {
			// For "cam;VIN;640;480;500;30" width becomes 640, then height 480, bitrate 500 and fps
			// 30; a non-numeric token throws NumberFormatException and leaves rawData unparsed.
			width = Integer.valueOf(tokenizer.nextToken());
		}

		// height
		if (tokenizer.hasMoreTokens()) {
			height = Integer.valueOf(tokenizer.nextToken());
		}

		// bitrate
		if (tokenizer.hasMoreTokens()) {
			bitrate = Integer.valueOf(tokenizer.nextToken());
		}

		// frames per second
		if (tokenizer.hasMoreTokens()) {
			fps = Integer.valueOf(tokenizer.nextToken());
		}

		rawData = "";
	}
}
