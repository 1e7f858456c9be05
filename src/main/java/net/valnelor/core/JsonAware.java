/*
 * Types that can render themselves as JSON text with a given renderer.
 */
package net.valnelor.core;

public interface JsonAware extends JsonConvertible {
	String toJsonString(JsonRenderer renderer);

}
