/*
 * A list of values that renders itself as JSON through the shared iterable writer, using the
 * default renderer unless one is given. The static helpers do the same for any list or iterable
 * and write "null" for a null one. toString returns the JSON text, and addValue goes through
 * JsonMerger rather than plain add.
 */
package net.valnelor.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.valnelor.core.writer.JsonWriters;

public class JsonArray extends ArrayList<Object> implements List<Object>, JsonAware, JsonWritable {
	private static final long serialVersionUID = 9106884089231309568L;

	public static String toJsonString(List<? extends Object> list) {
		return toJsonString(list, JsonDefaults.DEFAULT_RENDERER);
	}

	public static String toJsonString(List<? extends Object> list, JsonRenderer renderer) {
		final StringBuilder sb = new StringBuilder();
		try {
			writeJson(list, sb, renderer);
		} catch (IOException e) {
			// Impossible as we're using a StringBuilder
		}
		return sb.toString();
	}

	/**
	 * A null iterable writes the literal null instead of calling the writer.
	 */
	public static void writeJson(Iterable<? extends Object> iterable, Appendable out, JsonRenderer renderer) throws IOException {
		if (iterable == null)
			out.append("null");
		else
			JsonWriters.ITERABLE_WRITER.write(iterable, out, renderer);
	}

	public static void writeJson(List<? extends Object> list, Appendable out) throws IOException {
		writeJson(list, out, JsonDefaults.DEFAULT_RENDERER);
	}

	public void addValue(Object object) {
		JsonMerger.merge(this, object);
	}

	@Override
	public String toJsonString() {
		return toJsonString(this, JsonDefaults.DEFAULT_RENDERER);
	}

	@Override
	public String toJsonString(JsonRenderer renderer) {
		return toJsonString(this, renderer);
	}

	@Override
	public String toString() {
		return toJsonString();
	}

	public String renderWith(JsonRenderer renderer) {
		return toJsonString(renderer);
	}

	@Override
	public void writeJson(Appendable out) throws IOException {
		writeJson(this, out, JsonDefaults.DEFAULT_RENDERER);
	}

	@Override
	public void writeJson(Appendable out, JsonRenderer renderer) throws IOException {
		writeJson(this, out, renderer);
	}
}
