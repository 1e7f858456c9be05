/*
 * Parses an XML string into a tree of XmlElement nodes with a pull parser that is not
 * namespace-aware. Each start tag pushes a new element with its attributes, and each end tag pops
 * it and attaches it to the element beneath. A placeholder pushed at reset sits under everything,
 * so the document root ends up as its only child. The stack lives in one static builder and is
 * cleared at the start of each parse.
 */
package com.fenrera.solmeria.utils.xml;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {

	private final static String TAG = "CFApp:PullParser";
	private final static XmlTreeBuilder builder = new XmlTreeBuilder();

	private XmlParser() {
	}

	public static XmlElement parse(String input) throws XmlPullParserException, IOException {
		return builder.build(new StringReader(input));
	}

	private static class XmlTreeBuilder {

		private final Stack<XmlElement> stack = new Stack<>();

		XmlElement build(Reader reader) throws XmlPullParserException, IOException {
			reset();

			final XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(false);
			final XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(reader);

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						onStartDocument(parser);
						break;

					case XmlPullParser.START_TAG:
						onStartTag(parser);
						break;

					case XmlPullParser.TEXT:
						onText(parser);
						break;

					case XmlPullParser.END_TAG:
						onEndTag(parser);
						break;
				}
				eventType = parser.next();
			}
			// The root element is the only child of the placeholder node
			return stack.peek().getFirstChild();
		}

		private void onStartDocument(XmlPullParser parser) {
		}

		private void onStartTag(XmlPullParser parser) {
			final String name = parser.getName();

			Map<String, String> attributes = new HashMap<>(parser.getAttributeCount());
			for (int i = 0; i < parser.getAttributeCount(); ++i) {
				attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
			}

			XmlElement element = new XmlElement(name, attributes);
			stack.push(element);
		}

		private void onEndTag(XmlPullParser parser) {
			XmlElement element = stack.pop();
			// The placeholder keeps the stack non-empty when the root closes, so this peek still
			// finds a parent.
			stack.peek().addChild(element);
		}

		private void onText(XmlPullParser parser) {
			// Each text event replaces the top element's text, so for <a>x<b/>y</a> the element a
			// keeps only "y".
			stack.peek().setText(parser.getText());
		}

		private void reset() {
			stack.clear();
			stack.push(new XmlElement("__fake"));
		}
	}
}
