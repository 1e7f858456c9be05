package com.fenrera.solmeria.utils.xml;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A mutable XML node. The attribute map and child list passed in are used as given and changed by
 * the put and add methods.
 */
public class XmlElement {

	private final String name;
	private final Map<String, String> attributes;
	private final List<XmlElement> children;
	private String text;

	/**
	 * Creates <__name_goes__here/>
	 *
	 * @param name name of the node
	 */
	public XmlElement(String name) {
		this(name, new HashMap<String, String>(), new ArrayList<XmlElement>(), null);
	}

	/**
	 * Creates <__name_goes__here attrName="attrValue"/>
	 *
	 * @param name       name of the node
	 * @param attributes attributes
	 */
	public XmlElement(String name, Map<String, String> attributes) {
		this(name, attributes, new ArrayList<XmlElement>(), null);
	}

	/**
	 * Creates <__name_goes__here>text</__name_goes__here>
	 *
	 * @param name name of the node
	 * @param text text inside of the node
	 */
	public XmlElement(String name, String text) {
		this(name, new HashMap<String, String>(), new ArrayList<XmlElement>(), text);

	}

	public XmlElement(String name, Map<String, String> attributes, List<XmlElement> children, String text) {
		this.name = name;
		this.attributes = attributes;
		this.children = children;
		this.text = text;
	}

	public void addChild(XmlElement entry) {
		children.add(entry);
	}


	/**
	 * Creates <__element_name>text</__element_name> and adds it as a child
	 *
	 * @param elementName __element_name
	 * @param text        text to put inside of the node
	 * @return the created child element
	 */
	public XmlElement createChild(String elementName, String text) {
		XmlElement element = new XmlElement(elementName, text);
		children.add(element);
		return element;
	}

	/**
	 * Sets an attribute, as in &lt;body SomeAttributeName="SomeAttributeValue"/&gt;
	 *
	 * @param attrName  attribute name
	 * @param attrValue attribute value
	 */
	public void putAttribute(String attrName, String attrValue) {
		attributes.put(attrName, attrValue);
	}

	public void putLongAttribute(String attrName, long attrValue) {
		putAttribute(attrName, Long.toString(attrValue));
	}

	/**
	 * Sets the text, as in &lt;body&gt;SomeText&lt;/body&gt;
	 *
	 * @param text text to add inside the node
	 */
	public void setText(String text) {
		this.text = text;
	}


	/**
	 * @return true if this node has any attributes specified
	 */
	public boolean hasAttributes() {
		return !attributes.isEmpty();
	}

	/**
	 * @return true if this node has any children nodes
	 */
	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/**
	 * @return true if this node has text
	 */
	public boolean hasText() {
		// An empty string counts as no text, so toString writes a self-closing tag for it.
		return !TextUtils.isEmpty(text);
	}

	/**
	 * @return name of the node
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return text of the node
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param name the name to search
	 * @return value of named attribute or null
	 */
	public String getAttribute(String name) {
		return getAttribute(name, null);
	}

	/**
	 * @param name the name to search
	 * @return value of named attribute or nullValue
	 */
	public String getAttribute(String name, String nullValue) {
		// A null name, or a missing attribute, returns nullValue.
		return name != null && attributes.containsKey(name) ? attributes.get(name) : nullValue;
	}

	/**
	 * @param name the name to search
	 * @return value of named attribute as boolean value or default value if the attribute is absent
	 */
	public boolean getBooleanAttribute(String name, boolean def) {
		// A missing attribute parses the default, so def comes back. Any value other than a
		// case-insensitive "true" gives false.
		boolean result = def;
		String value = getAttribute(name, Boolean.toString(def));
		try {
			result = Boolean.parseBoolean(value);
		} catch (Throwable e) {
			Log.wtf("XmlElementNode", "boolean attribute parse failure", e);
		}
		return result;
	}

	/**
	 * @return first child
	 */
	public XmlElement getFirstChild() {
		return children.isEmpty() ? null : children.get(0);
	}

	/**
	 * @param name the child name to search
	 * @return first child node with that name or null
	 */
	public XmlElement getChild(String name) {
		// Names match case-insensitively; an empty or null name matches nothing and returns null.
		if (!TextUtils.isEmpty(name)) {
			for (XmlElement child : children) {
				if (name.equalsIgnoreCase(child.getName())) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * @param name the child name to search
	 * @return child nodes with that name
	 */
	public List<XmlElement> getChildren(String name) {
		// Always returns a new list, empty when the name is null, empty or unmatched.
		List<XmlElement> elements = new ArrayList<>();
		if (!TextUtils.isEmpty(name)) {
			for (XmlElement child : children) {
				if (name.equalsIgnoreCase(child.getName())) {
					elements.add(child);
				}
			}
		}
		return elements;
	}

	/**
	 * Attribute values and text are written as they are, with no escaping, and attribute order
	 * follows the map's iteration. Children are written before the text.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("<").append(name);
		if (hasAttributes()) {
			for (Map.Entry<String, String> entry : attributes.entrySet()) {
				builder.append(" ");
				builder.append(entry.getKey()).append("=").append("\"").append(entry.getValue()).append("\"");
			}
		}

		if (hasChildren() || hasText()) {
			builder.append(">");

			for (XmlElement child : children) {
				builder.append(child.toString());
			}

			if (hasText()) {
				builder.append(text);
			}

			builder.append("</").append(name).append(">");
		} else {
			builder.append("/>");
		}
		return builder.toString();
	}
}
