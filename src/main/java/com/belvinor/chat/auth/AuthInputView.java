/*
 * A frame layout that inflates the shared auth input layout and keeps typed references to its
 * children in a Views holder that subclasses reuse. Callers set the hint, helper text, input
 * filters and input type. setError switches between the helper line and the error line and marks
 * the ErrorLayout. For state saving, the dispatch overrides stop children from saving into the
 * window-wide container. Instead, onSaveInstanceState collects the children's hierarchy state into
 * a private SparseArray inside SavedState, and onRestoreInstanceState hands it back. As a result,
 * several of these views on one screen, each with the same inner ids, keep separate state.
 */
package com.belvinor.chat.auth;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belvinor.chat.uicommon.util.ViewUtils;

public class AuthInputView extends FrameLayout {

    /**
     * Built right after inflation so the lookups find the children; subclasses wire their
     * listeners through it.
     */
    protected final Views views;

    public AuthInputView(@NonNull Context context) {
        this(context, null);
    }

    public AuthInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, the layout's views become direct children of this frame,
        // which the save and restore loops iterate over.
        LayoutInflater
                .from(context)
                .inflate(R.layout.auth_input_layout, this, true);

        this.views = new Views(this);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void setHint(@StringRes int hint) {
        views.hintText.setText(hint);
    }

    /**
     * Showing the helper line here means a helper text set before any error is visible at once.
     */
    public void setHelperText(@StringRes int helper) {
        setHelperVisible(true);
        views.helperText.setText(helper);
    }

    public void setFilters(InputFilter[] filters) {
        views.inputField.setFilters(filters);
    }

    public void setInputType(int type) {
        views.inputField.setInputType(type);
    }

    /**
     * A null or empty error clears the error state. With helper text set, the error "Bad" hides
     * the helper and shows the error line; a later setError(null) hides the error line, shows the
     * helper again and clears the ErrorLayout error state.
     */
    public void setError(@Nullable String error) {
        final boolean hasError = !TextUtils.isEmpty(error);
        // Based on the helper's current text, so the helper reappears after an error only if
        // setHelperText was called earlier.
        final boolean hasHelper = !TextUtils.isEmpty(views.helperText.getText());

        setHelperVisible(!hasError && hasHelper);
        setErrorVisible(hasError);

        this.views.errorText.setText(error);
        this.views.errorLayout.setError(hasError);
    }

    public void showKeyboard() {
        ViewUtils.showKeyboard(views.inputField);
    }

    public String getText() {
        return views.inputField.getText().toString();
    }

    public Typeface getTypeface() {
        return views.inputField.getTypeface();
    }

    private void setHelperVisible(boolean visible) {
        views.helperText.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setErrorVisible(boolean visible) {
        views.errorText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Carries the superclass state plus the children's state, which is saved here instead of in
     * the shared container.
     */
    private static class SavedState extends BaseSavedState {

        private SparseArray hierarchyState;

        private SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * The loader is passed so readSparseArray can rebuild the children's own Parcelable
         * states.
         */
        private SavedState(Parcel in, ClassLoader loader) {
            super(in);
            this.hierarchyState = in.readSparseArray(loader);
        }

        @Override
        public void writeToParcel(Parcel out, int i) {
            super.writeToParcel(out, i);

            out.writeSparseArray(this.hierarchyState);
        }

        /**
         * A ClassLoaderCreator, so the framework can supply a class loader; the form without a
         * loader passes null through.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                return createFromParcel(source, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        final SparseArray hierarchyState = new SparseArray();

        // Every child writes into the same array, keyed by the ids of the views in its subtree.
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).saveHierarchyState(hierarchyState);
        }

        final SavedState savedState = new SavedState(superState);
        savedState.hierarchyState = hierarchyState;

        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object returned by onSaveInstanceState; any other Parcelable throws
        // ClassCastException here.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).restoreHierarchyState(savedState.hierarchyState);
        }
    }

    /**
     * Saves only this view itself, so children are skipped here and saved by onSaveInstanceState
     * into SavedState.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view itself, because the children get their state back in
        // onRestoreInstanceState.
        dispatchThawSelfOnly(container);
    }

    /**
     * Each cast must match the widget type declared for that id in the inflated layout, or
     * construction throws ClassCastException.
     */
    protected class Views {

        public final TextView hintText;
        public final ErrorLayout errorLayout;
        public final AutoCompleteTextView inputField;
        public final View inputButtonLayout;
        public final AuthIconImageView inputButton;
        public final TextView helperText;
        public final TextView errorText;

        public Views(View root) {
            this.hintText = (TextView) ViewUtils.findView(root, R.id.auth_hint);
            this.errorLayout = (ErrorLayout) ViewUtils.findView(root, R.id.auth_error_layout);
            this.inputField = (AutoCompleteTextView) ViewUtils.findView(root, R.id.auth_input);
            this.inputButtonLayout = ViewUtils.findView(root, R.id.auth_input_button_layout);
            this.inputButton = (AuthIconImageView) ViewUtils.findView(root, R.id.auth_input_button);
            this.helperText = (TextView) ViewUtils.findView(root, R.id.auth_helper_text);
            this.errorText = (TextView) ViewUtils.findView(root, R.id.auth_error);
        }
    }
}
