/*
 * Shared constant strings: endpoint base URLs, status values and the one-letter gender codes.
 */
package ly.persona.sdk.log;

public final class ApiConstants {
    public static final String devBaseUrl = "http://dev.offers.example/api/mobile/v1/";
    public static final String widgetUrl = "https://offers.example/androidwidget/";
    public static final String statusSuccess = "success";
    public static final String statusError = "error";
    public static final String genderMale = "m";
    public static final String genderFemale = "f";
}
