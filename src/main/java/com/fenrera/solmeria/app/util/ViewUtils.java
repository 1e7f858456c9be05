package com.fenrera.solmeria.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.android.R;
import util.callback.ResultCallback;

public class ViewUtils
{
    /**
     * Return accent color defined by current theme.
     *
     * @param context Current context.
     * @return Theme accent color.
     */
    @ColorInt
    public static int getColorAccent(@NonNull final Context context)
    {
        // Resolving with resolveRefs true follows attribute references, so data holds the final
        // color value; if the attribute is absent, data keeps its default.
        final TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);

        return typedValue.data;
    }


    public static int getActionBarHeight(@NonNull final Context context)
    {
        int height = 0;

        final TypedValue typedValue = new TypedValue();
        // Tries the support-library attribute first, then the platform one; if neither resolves,
        // the height stays 0.
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true) ||
            context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
        {
            height = TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }

        return height;
    }


    public static int getStatusBarHeight(@NonNull final Context context)
    {
        int height = 0;

        // Looks up the platform dimen by name; an identifier of 0 means it is absent, and the
        // method returns 0.
        final int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0)
            height = context.getResources().getDimensionPixelSize(identifier);

        return height;
    }


    public static int getNavigationBarHeight(@NonNull final Context context)
    {
        int height = 0;
        final Resources resources = context.getResources();

        // Landscape and portrait use separate platform dimens; a missing one gives a height of 0,
        // not an error.
        final int identifier = resources.getIdentifier(
                AppUtils.isLandscape(context) ? "navigation_bar_height_landscape" : "navigation_bar_height",
                "dimen",
                "android");

        if (identifier > 0)
            height = resources.getDimensionPixelSize(identifier);

        return height;
    }


    public static void setTranslucentStatusBar(@NonNull final Window window, final boolean enable)
    {
        // Below Lollipop the flag is left untouched, so the call does nothing on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (enable)
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            else
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    public static void addStatusBarPadding(@NonNull final Context context, @NonNull final View view)
    {
        // Replaces all four padding values, so any existing left, right or bottom padding is reset
        // to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            view.setPadding(0, ViewUtils.getStatusBarHeight(context), 0, 0);
    }


    public static float spToPx(@NonNull final Context context, final float sp)
    {
        // Uses scaledDensity, so the user's font scale is included; for example, 14sp at 2.0 gives
        // 28.0px.
        return context.getResources().getDisplayMetrics().scaledDensity * sp;
    }


    public static int dpToPx(float dp)
    {
        // Uses system display metrics rather than a context; the cast truncates, so 1.5dp at
        // density 3.0 gives 4px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int)(dp * scale);
    }


    public static int pxToDp(float px)
    {
        // Truncates toward zero, so 5px at density 3.0 gives 1dp.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int)(px/scale);
    }


    public static void setImageAlphaCompat(@NonNull final ImageView view, final int alpha)
    {
        // alpha is 0..255; before Jelly Bean it is scaled to 0..1 and applied to the whole view,
        // not only the image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setImageAlpha(alpha);
        else
            view.setAlpha(alpha / 255.0f);
    }


    /**
     * The cast is unchecked; a wrong T fails with ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(@NonNull final Activity activity, @IdRes int viewId)
    {
        return (T)activity.findViewById(viewId);
    }


    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(@NonNull final View view, @IdRes int viewId)
    {
        return (T)view.findViewById(viewId);
    }


    @NonNull
    public static TextWatcher createTextWatcher(@NonNull final ResultCallback<String> callback)
    {
        return new TextWatcher()
        {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {
            }


            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
            {
            }


            @Override
            public void afterTextChanged(final Editable s)
            {
                // Only the final text is reported, after every edit, including programmatic
                // setText calls.
                callback.onResult(s.toString());
            }
        };
    }
}
