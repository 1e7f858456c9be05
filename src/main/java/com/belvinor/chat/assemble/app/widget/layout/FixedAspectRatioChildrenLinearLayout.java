package com.belvinor.chat.assemble.app.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belvinor.chat.assemble.Resources2;

/**
 * This layout lays out theirs children to have same/fixed aspect ratio as given by {@link #widthAspect} and {@link #heightAspect} values.
 * The first child could be heavier than the others. This heaviness is defined by the width and height aspects
 * of that {@link FixedAspectRatioFrameLayout}.
 * <p/>
 * This layout takes into account {@link #minHeight}/{@link #minWidth} values and if it's scaled to lower than this one's it will
 * layout children height/width to be bigger, than aspect ratio of this layout, but this ones still in ratio to each another
 * according {@link #widthAspect} and {@link #heightAspect}. Also in last case this layout will measure himself as bigger, then it's parent.
 */
public class FixedAspectRatioChildrenLinearLayout extends LinearLayout {

    /**
     * Aspect ratio values for layout width and height - proportions in which children shall be laid out.
     */
    private int widthAspect;
    private int heightAspect;

    /**
     * Minimal values for this layout height and width. In case if layout is smaller than this values {@link #onMeasure(int, int)}
     * will layout children with greater aspect ratio values.
     */
    private int minHeight = 200;
    private int minWidth = 250;

    public FixedAspectRatioChildrenLinearLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FixedAspectRatioChildrenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // depending on orientation layout children in horizontal or vertical manner
        if (getOrientation() == HORIZONTAL) {
            layoutHorizontally();
        } else {
            layoutVertically();
        }
    }

    private void layoutHorizontally() {
        // get all available width
        int widthAvailable = getMeasuredWidth();

        // compute whole view width ratio
        int childCount = getChildCount();

        // only first child could have settings different from default
        FixedAspectRatioFrameLayout firstChild = ((FixedAspectRatioFrameLayout) getChildAt(0));
        // The first child's width is scaled so its height matches heightAspect; e.g. with 11:9
        // defaults and a 22:9 first child this gives 22 units against 11 for each other child.
        float firstChildWidthRatio = firstChild.getWidthAspect() / ((float) firstChild.getHeightAspect() / heightAspect);
        // With three children and the 22:9 first child above, the total is 2 * 11 + 22 = 44 width
        // units.
        float totalWidthRatio = (childCount - 1) * widthAspect + firstChildWidthRatio;

        // get size of a one width ratio - we do this to restore view width\height from ratio
        float unitWidth = widthAvailable / totalWidthRatio;
        // compute children height from ratio
        float height = unitWidth * heightAspect;

        // lay out children - height is common for all the childs
        if (height >= minHeight) {
            int roundedHeight = Math.round(height);

            // measure this layout and the first child
            setMeasuredDimension(widthAvailable, roundedHeight);
            // The first child is measured with its own share of the width, like the others.
            layoutChildAt(0, (int) (firstChildWidthRatio * unitWidth), roundedHeight);

            // The first child's share is truncated to int, so any rounding loss lands in the
            // remaining width and is then spread over the other children.
            int remainedWidth = widthAvailable - (int) (firstChildWidthRatio * unitWidth);
            // Requires at least two children; with exactly one child this divides by zero, and
            // with none getChildAt(0) is null.
            int childWidth = remainedWidth / (childCount - 1); // width for the all rest children
            // Example: 100 px over 3 children gives 33 each and 1 leftover, so the second child
            // gets 34.
            int pxToFill = remainedWidth % (childCount - 1); // do not lose pixel on round - spread them one by one over the first children
            for (int i = 1; i < childCount; i++) {

                layoutChildAt(i, childWidth + ((pxToFill-- > 0) ? 1 : 0), roundedHeight);
            }
        } else {
            // layout all the children to minimal height with original aspects and then calculate width as sum of theirs widths and wrap_content for height
            float unitHeight = minHeight / (float) heightAspect;

            // The first child may measure itself not exact as it is set with it's width and height ratio.
            layoutChildAt(0, Math.round(firstChildWidthRatio * unitHeight), minHeight);
            int childWidthAccumulator = getChildAt(0).getMeasuredWidth();
            // the other childes are laid out as normal.
            for (int i = 1; i < childCount; i++) {
                // Truncation here can make the summed width differ slightly from the ratio, which
                // is why the measured widths are accumulated.
                layoutChildAt(i, (int) (widthAspect * unitHeight), minHeight);

                childWidthAccumulator += getChildAt(i).getMeasuredWidth();
            }
            // Margins are taken from the last child only and assumed equal for every child.
            MarginLayoutParams lp = (MarginLayoutParams) getChildAt(childCount - 1).getLayoutParams();
            childWidthAccumulator += childCount * (lp.leftMargin + lp.rightMargin);
            // This width may exceed what the parent offered; the measured size is not clamped to
            // the spec.
            setMeasuredDimension(childWidthAccumulator, minHeight);
        }
    }

    private void layoutVertically() {
        // get all available height
        int heightAvailable = getMeasuredHeight();

        // compute whole view height ratio
        int childCount = getChildCount();

        // only first child could have settings different from default
        FixedAspectRatioFrameLayout firstChild = ((FixedAspectRatioFrameLayout) getChildAt(0));
        // Mirror of the horizontal case: the first child's height is scaled so its width matches
        // widthAspect.
        float firstChildHeightRatio = firstChild.getHeightAspect() / ((float) firstChild.getWidthAspect() / widthAspect);
        float totalHeightRatio = (childCount - 1) * heightAspect + firstChildHeightRatio;

        // get size of a one height ratio
        float unitHeight = heightAvailable / totalHeightRatio;
        // compute children width from ratio
        float width = unitHeight * widthAspect;

        // lay out children - width is common for all the childs
        if (width >= minWidth) {
            int roundedWidth = Math.round(width);

            // measure this layout and the first child
            setMeasuredDimension(roundedWidth, heightAvailable);
            layoutChildAt(0, roundedWidth, (int) (firstChildHeightRatio * unitHeight));

            int remainedHeight = heightAvailable - (int) (firstChildHeightRatio * unitHeight);
            int childHeight = remainedHeight / (childCount - 1); // height for the all rest children
            // The remainder is handed out one pixel at a time to the first of the remaining
            // children, so their heights add up to remainedHeight.
            int pxToFill = remainedHeight % (childCount - 1); // do not lose pixels
            for (int i = 1; i < childCount; i++) {

                layoutChildAt(i, roundedWidth, childHeight + ((pxToFill-- > 0) ? 1 : 0));
            }
        } else {
            float unitWidth = minWidth / (float) widthAspect;

            // The first child may measure itself not exact as it is set with it's width and height ratio.
            layoutChildAt(0, minWidth, Math.round(firstChildHeightRatio * unitWidth));
            int childHeightAccumulator = getChildAt(0).getMeasuredHeight();
            // All children after the first share this single truncated height.
            int secondChildHeight = (int) (heightAspect * unitWidth);
            // the other childes are laid out as normal.
            for (int i = 1; i < childCount; i++) {
                layoutChildAt(i, minWidth, secondChildHeight);

                childHeightAccumulator += getChildAt(i).getMeasuredHeight();
            }
            MarginLayoutParams lp = (MarginLayoutParams) getChildAt(childCount - 1).getLayoutParams();
            // As in the horizontal case, only the last child's vertical margins are used,
            // multiplied by the child count.
            childHeightAccumulator += childCount * (lp.topMargin + lp.bottomMargin);
            setMeasuredDimension(minWidth, childHeightAccumulator);
        }
    }

    private void layoutChildAt(int index, int childWidth, int childHeight) {
        View child = getChildAt(index);
        int desiredWidth = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int desiredHeight = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        measureChild(child, desiredWidth, desiredHeight);
    }

    private void readAttributes(@NonNull Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, Resources2.Styleables.LayoutRestrictions);
        // minWidth and minHeight keep their defaults of 250 and 200 px when the attribute is
        // absent.
        minWidth = attributes.getDimensionPixelSize(Resources2.Styleables.LayoutRestrictions_minWidth, minWidth);
        minHeight = attributes.getDimensionPixelSize(Resources2.Styleables.LayoutRestrictions_minHeight, minHeight);
        attributes.recycle();
        // These aspects are fixed at 11:9 regardless of attributes, and are set by both
        // constructors so the ratio math never divides by zero.
        heightAspect = 9;
        widthAspect = 11;
    }
}
