/*
 * Shared constants grouped by nested interfaces: dialog argument keys, log tags, server error
 * strings, numeric result codes, report kinds, and query parameter names used to build report and
 * redirect URLs. Interface fields are implicitly public static final, so callers read them in a
 * form such as AppConstants.DialogArgs.USER_NAME.
 */
package com.fenrera.solmeria.app;

public interface AppConstants {
    int LIMIT = 1000;

    /**
     * Authority of the messages content provider (providers.MessagesContentProvider).
     */
    String AUTHORITY = "com.fenrera.solmeria.android.MessagesContentProvider";

    interface AppNames {
        String APP_NAME = "Solmeria";
    }

    interface PrefsNames {
        String PREFS_NAME = "SolmeriaAppPrefs";
    }

    /**
     * Bundle keys for dialog and action arguments; AbuseReporter and ReportConfirmDialog read the
     * nick to report under USER_NAME.
     */
    interface DialogArgs {
        String FROG_CAST_ID = "frog_cast_id";
        String LINK_PREFIX = "link_";
        String PRO_STATUS = "pro_status";
        String TEXT = "text";
        String USER_NAME = "user_name";
        String MESSAGE_TEXT = "message_text_for_simple_dialog";
        String RECIPIENT_NAME = "recipient_name";
    }

    interface LogTags {
        String LOG_APP = "CFApp:";
        String LOG_PG = "CFApp:PG:";
        String LOG_COMM = "CFApp:Comm:";
        String LOG_GUI = "CFApp:Gui:";
        String LOG_SESSION = "CFApp:Session:";
        String LOG_DIALOG = "CFApp:Dialog:";
        String LOG_UTILS = "CFApp:Utils:";
    }

    /**
     * Error identifiers compared as exact strings; SERIAL_CHANGE contains a space rather than an
     * underscore, so matching must use the literal as written.
     */
    interface ErrorCodes {
        String INVALID_PASS = "invalid_pass";
        String INVALID_NICK = "invalid_nick";
        String TOO_MANY_USERS = "too_many_users";
        String INVALID_IP = "invalid_ip";
        String INVALID_SERIAL = "invalid_serial";
        String INVALID_GUID = "invalid_guid";
        String NEW_VERSION = "new_version";
        String CERTIFICATE_CORRUPTED = "certificate_corrupted";
        String CERTIFICATE_BLOCKED = "certificate_blocked";
        String SAME_SERIAL_LOGGED = "same_serial_logged";
        String ANOTHER_USER_LOGIN = "another_user_login";
        String CERTIFICATE_SUSPICIOUS = "certificate_suspicious";
        String OPERATION_FAILED = "operation_failed";
        String CHOOSE_FB_NICK = "choose_fb_nick";
        String SERIAL_CHANGE = "serial change";
    }

    /**
     * Numeric result codes; beyond RESULT_NONE and RESULT_OK the names carry only their value, so
     * code should match on the constant and not on any implied order.
     */
    interface ResultCodes {
        int RESULT_NONE = -1;
        int RESULT_OK = 1;
        int RESULT_2 = 2;
        int RESULT_3 = 3;
        int RESULT_4 = 4;
        int RESULT_5 = 5;
        int RESULT_6 = 6;
        int RESULT_7 = 7;
        int RESULT_12 = 12;
        int RESULT_13 = 13;
        int RESULT_16 = 16;
        int RESULT_101 = 101;
        int RESULT_103 = 103;
        int RESULT_104 = 104;
        int RESULT_1001 = 1001;
        int RESULT_1002 = 1002;
        int RESULT_1003 = 1003;
        int RESULT_1004 = 1004;
        int RESULT_2001 = 2001;
        int RESULT_2002 = 2002;
        int RESULT_22 = 22;
        int RESULT_23 = 23;
        int RESULT_24 = 24;
    }

    interface ReportType {
        int REPORT_NICK = 0;
        int ABUSE_NICK = 1;
        int ABUSE_CONTENT = 2;
        int OTHER_3 = 3;
        int OTHER_4 = 4;
        int OTHER_5 = 5;
    }

    interface ExtraKeys {
        /**
         * Query parameter names that AbuseReporter's ReportTask appends to the
         * inappropriate-content URI.
         */
        interface ReportParams {
            String NICK_REPORTER = "nick_reporter";
            String NICK_ABUSER = "nick_abuser";
            String CONTENT_ABUSE = "content_abuse";
            String AUTH_HASH = "auth_hash";
            String PLATFORM = "platform";
            String CLIENT_VERSION = "client_version";
        }

        /**
         * Redirect query names: the URL openers put the auth hash under SHORT_TARGET and the
         * destination under TARGET, and CartUrlOpener sends the cart id under CART.
         */
        interface UrlParams {
            String TARGET = "target";
            String SHORT_TARGET = "t";
            String CART = "cart";
            String NICK = "nick";
            String LANG = "lang";
        }
    }
}
