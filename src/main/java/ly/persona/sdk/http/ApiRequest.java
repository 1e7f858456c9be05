/*
 * Describes an HTTP request as a base URL, an optional path, a method, headers and query
 * parameters. It either renders them into one GET URL or applies the headers and method to an
 * HttpURLConnection. Query pairs come first from fields marked @ApiField, found by reflection up
 * the class hierarchy, then from the params map, so subclasses add parameters by declaring
 * annotated fields.
 */
package ly.persona.sdk.http;

import android.text.TextUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiRequest implements Serializable {

    private static final String tag = ApiRequest.class.getSimpleName();

    @ApiField
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPath(String path) {
        this.path = path;
    }

    protected String url;
    private String path;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    private HttpMethod method;

    public ApiRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public ApiRequest(String url, String path, HttpMethod method) {
        this.url = url;
        this.method = method;
        this.path = path;
    }

    public ApiRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * params must already be set, since putAll is called on it directly.
     */
    public void addParams(Map<String, String> params) {
        this.params.putAll(params);
    }

    /**
     * Headers are optional; the method enum's name, for example "GET", becomes the request method.
     */
    public void configureConnection(HttpURLConnection connection) throws ProtocolException {
        if(headers != null) {
            for (String field : headers.keySet()) {
                connection.setRequestProperty(field, headers.get(field));
            }
        }
        connection.setRequestMethod(getMethod().name());
    }

    /**
     * Replaces any headers set before with the two JSON headers.
     */
    protected void setDefaultHeaders() {
        headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
    }

    /**
     * Annotated field names go in raw and their values URL-encoded. Map keys and values are both
     * encoded, and null values and empty names are skipped. With token "a b" and params {gender:
     * "m"}, the result is "token=a+b&gender=m". An encoding or access error is printed and that
     * pair is left out.
     */
    protected String buildQuery() {
        StringBuilder builder = new StringBuilder();
        for (Field field : getAnnotatedFields()) {
            // Needed so private annotated fields like token can be read.
            if(!field.isAccessible()) {
                field.setAccessible(true);
            }
            try {
                String value = field.get(this) == null ? null : String.valueOf(field.get(this));
                String name = field.getName();
                if(value != null && !TextUtils.isEmpty(name)){
                    builder.append(name)
                            .append("=")
                            .append(URLEncoder.encode(String.valueOf(value), "UTF-8"))
                            .append("&");
                }
            } catch (IllegalAccessException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if(value != null && !TextUtils.isEmpty(key)) {
                    try {
                        builder.append(URLEncoder.encode(key, "UTF-8"))
                                .append("=")
                                .append(URLEncoder.encode(String.valueOf(value), "UTF-8"))
                                .append("&");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // drop the trailing "&"
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Climbs from the runtime class to Object, so a subclass's annotated fields come before its
     * parents'.
     */
    private List<Field> getAnnotatedFields() {
        List<Field> fields = new ArrayList<Field>();
        Class clazz = this.getClass();

        while(!clazz.equals(Object.class)) {
            Field[] declaredFields = clazz.getDeclaredFields();
            int count = declaredFields.length;

            for(int index = 0; index < count; ++index) {
                Field field = declaredFields[index];
                if(field.isAnnotationPresent(ApiField.class)) {
                    fields.add(field);
                }
            }

            clazz = clazz.getSuperclass();
        }

        return fields;
    }

    /**
     * A null url becomes "null" and a null path adds nothing. "?" is always appended, so an empty
     * query gives "base?".
     */
    public String getFullUrl() {
        return new StringBuilder(String.valueOf(url))
                .append(path == null ? "" : path)
                .append("?")
                .append(buildQuery())
                .toString();
    }

    public HttpMethod getMethod() {
        return method;
    }
}
