package ly.persona.sdk.http;

/**
 * The HTTP method of an ApiRequest; name() is the method as sent.
 */
public enum HttpMethod {
    GET
}
