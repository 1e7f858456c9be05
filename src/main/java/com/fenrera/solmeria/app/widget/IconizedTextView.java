/*
 * TextView that draws heart icons in place of the tags ::heart:: and ::heartred::. setText is
 * overridden so every text passes through replaceIconTags. That method keeps the characters but
 * covers each tag occurrence with an ImageSpan of the matching drawable.
 */
package com.fenrera.solmeria.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;

import java.util.Arrays;
import java.util.List;

public class IconizedTextView extends TextView {

	/**
	 * The two lists are parallel: the tag at index i is drawn with the resource at index i.
	 */
	private static final List<String> ICON_TAGS = Arrays.asList("::heart::", "::heartred::");
	private static final List<Integer> ICON_RESOURCES = Arrays.asList(R.drawable.fav_empty, R.drawable.fav_full);

	public IconizedTextView(@NonNull Context context) {
		this(context, null);
	}

	public IconizedTextView(@NonNull Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IconizedTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(@NonNull CharSequence text, BufferType type) {
		super.setText(replaceIconTags(text), type);
	}

	private CharSequence replaceIconTags(@NonNull CharSequence text) {
		// Converting to a String drops any spans the caller's text already carried, so only the
		// icon spans remain.
		final String textToReplace = String.valueOf(text);
		final SpannableStringBuilder result = new SpannableStringBuilder(textToReplace);

		for (int i = 0; i < ICON_TAGS.size(); i++) {
			final String tag = ICON_TAGS.get(i);
			int startIndex = 0;
			while (startIndex != -1) {
				// Searching resumes just past each match, so occurrences never overlap. For
				// "a::heart::b::heart::", matches are found at 1 and 11 and span 1–10 and 11–20,
				// and the next search returns -1, which ends the loop.
				int index = textToReplace.indexOf(tag, startIndex);
				if (index != -1) {
					startIndex = index + tag.length();
					final ImageSpan image = new ImageSpan(getContext(), ICON_RESOURCES.get(i));
					result.setSpan(image, index, startIndex, 0);
				} else {
					startIndex = index;
				}
			}
		}

		return result;
	}

}
