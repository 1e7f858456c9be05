/*
 * Static helpers used across the app for time formatting, preferences, installed-package and Play
 * services checks, HTML and URL text conversion, screen and keyboard handling, URI classification,
 * app version parsing, and turning login, registration and category codes into display text. The
 * class keeps no state beyond constants. parseLoginErrorCode turns a server error string into the
 * integer code that getLoginErrorMessage maps to a string resource. isRibbitInstalled tests each
 * installed package through RibbitPackagePredicate, which calls back into isRibbitPackage. isLink
 * combines isWebUrl, isMarketUri and a DeepLinkParser.
 */
package com.fenrera.solmeria.app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.common.struct.ProfileData;
import com.fenrera.solmeria.utils.DeepLinkParser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java8.util.stream.StreamSupport;

public class AppUtils
{
    private static final String TAG = AppUtils.class.getSimpleName();

    private static final int SECONDS_PER_HOUR = 3600;
    private static final int SECONDS_PER_MINUTE = 60;
    private static final String TIME_FORMAT = "%02d:%02d:%02d";

    @NonNull
    public static String formatDuration(final long durationInSeconds)
    {
        // Hours do not wrap at 24. For example, 90061 seconds gives 25:01:01. %02d only pads, so
        // 100 hours prints as three digits.
        final long hours = durationInSeconds / SECONDS_PER_HOUR;
        final long minutes = (durationInSeconds % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE;
        // Taking the remainder by the hour and then by the minute gives the same result as
        // durationInSeconds % 60.
        final long seconds = (durationInSeconds % SECONDS_PER_HOUR) % SECONDS_PER_MINUTE;

        return String.format(TIME_FORMAT, hours, minutes, seconds);
    }


    public static long currentTimeSeconds()
    {
        // Gives whole seconds since the Unix epoch. Integer division drops the leftover
        // milliseconds rather than rounding them.
        return System.currentTimeMillis() / 1000;
    }

    @NonNull
    public static SharedPreferences getPreferences(@NonNull final Context context,
                                                   @NonNull final String preferencesName)
    {
        // Uri.encode percent-escapes characters such as '/' or spaces, so any name gives a flat
        // preferences name. Callers must pass the same raw name each time to reach the same
        // preferences.
        return context.getSharedPreferences(Uri.encode(preferencesName), Context.MODE_PRIVATE);
    }


    public static boolean isGooglePlayAvailable(@NonNull final Context context)
    {
        // Every status other than SUCCESS counts as unavailable, including statuses that an update
        // could resolve.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }


    public static boolean isRibbitInstalled(@NonNull final Context context)
    {
        // getInstalledPackages(0) asks for no extra package details. anyMatch stops at the first
        // package the predicate accepts.
        return StreamSupport.stream(context.getPackageManager().getInstalledPackages(0))
                .anyMatch(RibbitPackagePredicate.getInstance());
    }


    static boolean isRibbitPackage(PackageInfo info)
    {
        // Compares the package name exactly and case-sensitively. RibbitPackagePredicate applies
        // this test to each installed package.
        return info.packageName.equals("com.fenrera.ribbit");
    }


    @NonNull
    public static String extractCampaign(@Nullable final String url)
    {
        // Null and empty input both return an empty string. A URL with no campaign parameter gives
        // the same result.
        if (TextUtils.isEmpty(url)) return "";

        String result = "";

        if (url.contains("utm_campaign"))
        {
            StringTokenizer st = new StringTokenizer(url, "&");

            while (st.hasMoreTokens())
            {
                String utmCampaign = st.nextToken();

                if (utmCampaign.contains("utm_campaign"))
                {
                    // Splitting on '=' cuts a value that itself contains '='. For example,
                    // 'utm_campaign=a=b' gives 'a'.
                    StringTokenizer st1 = new StringTokenizer(utmCampaign, "=");
                    String campaignKey = st1.nextToken();
                    // A token without '=' or with an empty value gives an empty campaign value.
                    String campaignValue = st1.hasMoreTokens() ? st1.nextToken() : "";

                    Log.i(TAG, "campaignKey: " + campaignKey + " campaignValue: " + campaignValue);

                    result = campaignValue;

                    // Only the first token containing utm_campaign is used.
                    break;
                }
            }
        }

        return result;
    }


    @NonNull
    public static File getImageDirectory(@NonNull final Context context)
    {
        // This only names the 'img' directory and does not create it, so callers must create it
        // before writing into it.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "img");
    }


    @NonNull
    public static String getDefaultLocaleName()
    {
        // Locale.toString gives forms such as 'en_US' with an underscore, not a language tag such
        // as 'en-US'.
        return Locale.getDefault().toString();
    }


    @NonNull
    public static Spanned fromFormattedHtml(@NonNull final String format, @NonNull final Object... args)
    {
        // The arguments are inserted into the markup before parsing and are not escaped, so any
        // '<' or '&' in them is read as HTML.
        return Html.fromHtml(String.format(format, args));
    }


    @NonNull
    public static String htmlToText(@NonNull final String html)
    {
        // Text inside <n>...</n> markers is HTML-escaped first, so the parse below keeps it as
        // literal text while the rest is read as markup.
        final StringBuilder converted = new StringBuilder(escapeTaggedText(html));

        // Raw newlines would be treated as plain whitespace by the HTML parse, so each one becomes
        // <br/>. After a replacement the loop moves on inside the inserted tag, which contains no
        // '\n', so no newline is skipped.
        for (int i = 0; i < converted.length(); ++i)
            if (converted.charAt(i) == '\n')
                converted.replace(i, i + 1, "<br/>");

        // Flattening the Spanned result to a String drops all styling and leaves only the text.
        return Html.fromHtml(converted.toString()).toString();
    }


    @NonNull
    public static String escapeTaggedText(@NonNull final String text)
    {
        String result = text;

        // The lazy '.+?' matches each marker pair on its own, so '<n>a</n> and <n>b</n>' gives two
        // matches. Without DOTALL, a pair that spans a newline does not match, and neither does an
        // empty pair '<n></n>'.
        final Matcher matcher = Pattern.compile("<n>(.+?)</n>").matcher(result);

        // The matcher scans the original text while replace rewrites result. Each replace drops
        // the marker tags and escapes the content, so '<n>a<b</n>' becomes 'a&lt;b'. Identical
        // pairs are all replaced on the first match.
        while (matcher.find())
            result = result.replace(matcher.group(0), TextUtils.htmlEncode(matcher.group(1)));

        return result;
    }


    public static boolean isTablet(@NonNull final Context context)
    {
        // A boolean resource decides the answer, so the resource qualifiers choose tablet or
        // phone, not a runtime measurement.
        return context.getResources().getBoolean(R.bool.is_tablet_version);
    }


    public static boolean isPhone(@NonNull final Context context)
    {
        return !isTablet(context);
    }


    public static boolean isLandscape(@NonNull final Context context)
    {
        // Any orientation other than landscape, including undefined, returns false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    public static void focusAndShowKeyboard(@NonNull final EditText editText)
    {
        editText.requestFocus();
        // Puts the cursor after the last character, so typing continues the existing text.
        editText.setSelection(editText.getText().length());

        final InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request that the input method may decline.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeLayoutListener(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        // API 16 renamed the listener removal method. Older versions only have the deprecated
        // name, and @TargetApi covers the newer call in the guarded branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            //noinspection deprecation
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
        else
        {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }


    public static boolean isMarketUri(@NonNull final Uri uri)
    {
        return uri.toString().startsWith("market://details?id=");
    }


    public static boolean isWebUrl(@NonNull final Uri uri)
    {
        // matches() requires the whole URI string to fit the platform WEB_URL pattern, not just a
        // part of it.
        return Patterns.WEB_URL.matcher(uri.toString()).matches();
    }


    public static boolean isTrustedHost(@NonNull final Uri uri)
    {
        boolean trusted = false;

        // getHost() is null for URIs without a host; such URIs are not trusted.
        if (uri.getHost() == null) return trusted;
        final String components[] = uri.getHost().split("\\.");
        if (components.length >= 2)
        {
            final String tld = components[components.length - 1];
            final String domain = String.format("%s.%s", components[components.length - 2], tld);

            // Reads the URL factory from the SessionManager singleton on every call.
            trusted = SessionManager.getInstance().getUrlFactory().isSolmeriaHost(domain);
        }

        return trusted;
    }


    @Nullable
    public static String getRealPathFromUri(@NonNull final Context context, @NonNull final Uri contentUri)
    {
        Cursor cursor = null;
        try
        {
            // Asks only for the MediaStore DATA column, which holds a file system path for media
            // rows.
            final String[] projection = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            if (cursor == null) return null;

            // If the provider has no DATA column this throws IllegalArgumentException, which
            // propagates to the caller, but the finally block still closes the cursor.
            final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            return cursor.getString(columnIndex);
        }
        finally
        {
            // Closes the cursor on both return paths and when an exception is thrown.
            if (cursor != null) cursor.close();
        }
    }


    @NonNull
    public static String urlEncode(@NonNull final String s)
    {
        final StringBuilder str = new StringBuilder();

        for (int i = 0; i < s.length(); ++i)
        {
            final char c = s.charAt(i);

            // Only ASCII letters, digits, '-', '_' and '.' pass through unchanged. Everything else
            // is percent-encoded, including spaces and '~', so a space becomes '%20', not '+'.
            if ((c >= 'A' && c <= 'Z') ||
                (c >= 'a' && c <= 'z') ||
                (c >= '0' && c <= '9') ||
                c == '-' || c == '_' || c == '.')
            {
                str.append(c);
            }
            else
            {
                // Each character is written as its UTF-8 bytes, two lower-case hex digits per byte.
                final int end = Character.isHighSurrogate(c) && i + 1 < s.length() ? i + 2 : i + 1;
                // For example, 'é' becomes the UTF-8 bytes C3 A9 and is written as '%c3%a9'.
                // Masking with 0xf drops the sign bits of negative bytes. A high surrogate is
                // encoded together with its partner, so an emoji gives four escapes.
                for (final byte b : s.substring(i, end).getBytes(Charset.forName("UTF-8")))
                    str.append('%').append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
                // Sets i to the last character consumed, so the loop's ++i moves past a surrogate
                // pair.
                i = end - 1;
            }
        }

        return str.toString();
    }


    public static boolean isLink(@NonNull final String url)
    {
        final Uri uri = Uri.parse(url);

        // The checks stop at the first true result. DeepLinkParser is created and handleUri is
        // called only when the string is neither a web URL nor a market details URI.
        return isWebUrl(uri) || isMarketUri(uri) || new DeepLinkParser().handleUri(url);
    }


    @NonNull
    public static ProfileData getAppVersion(@NonNull final Context context)
    {
        ProfileData appVersion;

        try
        {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName must have the form 'major.minor.build'. For example, '3.12.405' gives 3,
            // 12 and 405, and any parts after the third are ignored.
            final StringTokenizer parser = new StringTokenizer(packageInfo.versionName, ".");

            // Byte.parseByte limits major and minor to -128..127, so a part such as '200' throws
            // NumberFormatException.
            final byte major = Byte.parseByte(parser.nextToken());
            final byte minor = Byte.parseByte(parser.nextToken());
            final int build = Integer.parseInt(parser.nextToken());

            appVersion = new ProfileData(major, minor, build);
        }
        catch (final NumberFormatException | NoSuchElementException | PackageManager.NameNotFoundException e)
        {
            // Fewer than three parts, a non-numeric or out-of-range part, or a missing package all
            // fall back to version 0.0.0 instead of throwing.
            Log.e(TAG, "", e);

            appVersion = new ProfileData((byte)0, (byte)0, 0);
        }

        return appVersion;
    }


    @NonNull
    public static String getLoginErrorMessage(@NonNull final Resources resources, final int loginStatus)
    {
        String text;

        // Several codes share one message: 1, 2 and 4 give invalid nick or password; 3 and 103
        // give same serial; 12, 13 and 16 give try again; 1001 and 1002 give cannot connect. -1
        // gives an empty string, and 1004 gives a connecting progress text. Any unlisted code,
        // including 2002 from parseLoginErrorCode, gets the general failure text.
        switch (loginStatus)
        {
            case -1:
                text = "";
                break;

            case 1:
                text = resources.getString(R.string.err_lgn_invalid_nick_or_psswd);
                break;

            case 2:
                text = resources.getString(R.string.err_lgn_invalid_nick_or_psswd);
                break;

            case 3:
                text = resources.getString(R.string.err_lgn_same_serial_logined);
                break;

            case 4:
                text = resources.getString(R.string.err_lgn_invalid_nick_or_psswd);
                break;

            case 5:
                text = resources.getString(R.string.err_lgn_invalid_pro);
                break;

            case 6:
                text = resources.getString(R.string.err_lgn_policy);
                break;

            case 7:
                text = resources.getString(R.string.err_lgn_new_version);
                break;

            case 12:
                text = resources.getString(R.string.err_lgn_try_again);
                break;

            case 13:
                text = resources.getString(R.string.err_lgn_try_again);
                break;

            case 16:
                text = resources.getString(R.string.err_lgn_try_again);
                break;

            case 22:
                text = resources.getString(R.string.err_fb_need_to_register);
                break;

            case 23:
                text = resources.getString(R.string.err_fb_expired_access_token);
                break;

            case 101:
                text = resources.getString(R.string.err_lgn_general_fail);
                break;

            case 103:
                text = resources.getString(R.string.err_lgn_same_serial_logined);
                break;

            case 104:
                text = resources.getString(R.string.err_lgn_same_nick_logined);
                break;

            case 1001:
                text = resources.getString(R.string.err_cannot_connect);
                break;

            case 1002:
                text = resources.getString(R.string.err_cannot_connect);
                break;

            case 1003:
                text = resources.getString(R.string.err_no_internet);
                break;

            case 1004:
                text = resources.getString(R.string.prg_connecting);
                break;

            case 2001:
                text = resources.getString(R.string.err_lgn_choose_fb_nick);
                break;

            default:
                text = resources.getString(R.string.err_lgn_general_fail);
        }

        return text;
    }


    public static int parseLoginErrorCode(@Nullable final String loginErrorValue)
    {
        // Null, unknown strings and 'operation_failed' all return 101. Calling equalsIgnoreCase on
        // the literal accepts a null argument and ignores case. Every code this method returns
        // except 2002 has its own case in getLoginErrorMessage.
        int code = 101;

        if ("same_serial_logged".equalsIgnoreCase(loginErrorValue))
            code = 103;
        else if ("another_user_login".equalsIgnoreCase(loginErrorValue))
            code = 104;
        else if ("too_many_users".equalsIgnoreCase(loginErrorValue))
            code = 3;
        else if ("invalid_nick".equalsIgnoreCase(loginErrorValue))
            code = 2;
        else if ("invalid_pass".equalsIgnoreCase(loginErrorValue))
            code = 1;
        else if ("invalid_ip".equalsIgnoreCase(loginErrorValue))
            code = 4;
        else if ("invalid_guid".equalsIgnoreCase(loginErrorValue))
            code = 6;
        else if ("invalid_serial".equalsIgnoreCase(loginErrorValue))
            code = 5;
        else if ("new_version".equalsIgnoreCase(loginErrorValue))
            code = 7;
        else if ("certificate_corrupted".equalsIgnoreCase(loginErrorValue))
            code = 12;
        else if ("certificate_blocked".equalsIgnoreCase(loginErrorValue))
            code = 13;
        else if ("certificate_suspicious".equalsIgnoreCase(loginErrorValue))
            code = 16;
        else if ("operation_failed".equalsIgnoreCase(loginErrorValue))
            code = 101;
        else if ("choose_fb_nick".equalsIgnoreCase(loginErrorValue))
            code = 2001;
        else if("serial change".equalsIgnoreCase(loginErrorValue))
            code = 2002;

        return code;
    }


    @NonNull
    public static String getRegistrationErrorMessage(@NonNull final Resources resources, final int registrationStatus)
    {
        String text;

        // Unlisted codes, including 4, 5, 10, 13 and 14, get the generic registration failure
        // text.
        switch (registrationStatus)
        {
            case 1:
                text = resources.getString(R.string.err_reg_complete);
                break;

            case 2:
                text = resources.getString(R.string.err_reg_existing_nick);
                break;

            case 3:
                text = resources.getString(R.string.err_reg_invalid_age);
                break;

            case 6:
                text = resources.getString(R.string.err_cannot_connect);
                break;

            case 7:
                text = resources.getString(R.string.err_reg_short_password);
                break;

            case 8:
                text = resources.getString(R.string.err_reg_long_password);
                break;

            case 9:
                text = resources.getString(R.string.err_reg_old_version);
                break;

            case 11:
                text = resources.getString(R.string.err_reg_ivalid_serial);
                break;

            case 12:
                text = resources.getString(R.string.err_reg_suspect_cert);
                break;

            case 15:
                text = resources.getString(R.string.err_reg_expired_serial);
                break;

            case 16:
            {
                text = resources.getString(R.string.err_reg_invalid_cwe_serial);
            }
            break;
            case 17:
            {
                text = resources.getString(R.string.err_reg_expired_cwe_serial);
            }
            break;
            case 18:
            {
                text = resources.getString(R.string.err_reg_invalid_access_token);
            }
            break;
            default:
                text = resources.getString(R.string.err_reg_fail);
        }

        return text;
    }


    @NonNull
    public static String getCategoryTitle(final int categoryId)
    {
        String categoryTitle;

        // Titles are fixed English strings, not resources. An unknown id comes back as its decimal
        // text, so 9 gives '9'.
        switch (categoryId)
        {
            case 2:
                categoryTitle = "Most popular";
                break;
            case 4:
                categoryTitle = "Most favorited";
                break;
            case 3:
                categoryTitle = "Most webcams";
                break;
            case 5:
                categoryTitle = "Most gifted";
                break;
            case 1:
                categoryTitle = "Near you";
                break;
            case 7:
                categoryTitle = "Recently visited";
                break;
            case 8:
                categoryTitle = "Favorites";
                break;
            case 6:
                categoryTitle = "18+";
                break;
            case 255:
                categoryTitle = "Search result";
                break;
            default:
                categoryTitle = String.valueOf(categoryId);
        }

        return categoryTitle;
    }

}
