/*
 * A compound authentication input field built from an inflated layout: hint, editable
 * auto-complete field, optional icon button, helper text and error text inside an ErrorLayout.
 * Subclasses reach the child views through the protected InputViews holder and attach their own
 * listeners. setError and setHelperText decide which of the helper and error lines is shown. The
 * view saves and restores its children's state itself, inside its own SavedState, instead of
 * letting each child write into the shared container.
 */
package com.belvinor.chat.authentication;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinor.chat.uicommon.ViewUtils;

public class AuthInputView extends FrameLayout {

    private final static String logTag = AuthInputView.class.getSimpleName();

    /**
     * Built right after inflation in the constructor, so every child lookup happens once and
     * subclasses can use these references as soon as super() returns.
     */
    @NonNull protected final InputViews views;

    public AuthInputView(@NonNull Context context) {
        this(context, null, 0);
    }
    public AuthInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public AuthInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaches the inflated layout directly to this FrameLayout, so the InputViews lookups
        // below search this view's own subtree.
        LayoutInflater.from(context).inflate(R.layout.auth_input_layout, this, true);

        views = new InputViews(this);

        views.inputField.setOnFocusChangeListener((view, hasFocus) -> {
            String message = "input focus changed " + hasFocus;
        });
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void setHint(@StringRes int resId) {
        views.hintView.setText(resId);
    }

    /**
     * Forces the helper line visible even if an error is showing; a later setError with a
     * non-empty message hides it again.
     */
    public void setHelperText(@StringRes int resId) {
        setHelperVisible(true);
        views.helperView.setText(resId);
    }

    public void setFilters(@NonNull InputFilter[] filters) {
        views.inputField.setFilters(filters);
    }

    public void setInputType(int type) {
        views.inputField.setInputType(type);
    }

    /**
     * An empty string clears the error. Example: helper text "Min 8 chars" and error "" gives
     * hasError false and hasText true, so the helper is shown, the error line is hidden and the
     * layout drops its error state. A non-empty error hides the helper whatever its text.
     */
    public void setError(@NonNull String error) {
        boolean hasError = !TextUtils.isEmpty(error);
        boolean hasText = !TextUtils.isEmpty(views.helperView.getText());
        setHelperVisible(!hasError && hasText);
        setErrorVisible(hasError);

        views.errorView.setText(error);
        // Toggles the custom error drawable state on the surrounding layout, so its backgrounds
        // can switch to error styling.
        views.errorLayout.setError(hasError);
    }

    public void hideKeyboard() {
        ViewUtils.hideKeyboard(views.inputField);
    }

    @NonNull
    public String getText() {
        return views.inputField.getText().toString();
    }

    @NonNull
    public Typeface getTypeface() {
        return views.inputField.getTypeface();
    }

    private void setHelperVisible(boolean visible) {
        views.helperView.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setErrorVisible(boolean visible) {
        views.errorView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Child views come from the same layout in every instance, so they share ids. Saving them into
     * a private SparseArray stored in this view's SavedState keeps two AuthInputViews on one
     * screen from overwriting each other's child state.
     */
    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable self = super.onSaveInstanceState();

        SparseArray<Parcelable> viewStates = new SparseArray<>();
        for (int i=0; i<getChildCount(); ++i) {
            getChildAt(i).saveHierarchyState(viewStates);
        }

        SavedState state = new SavedState(self);
        state.viewStates = viewStates;

        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the Parcelable came from onSaveInstanceState above. Any other type
        // throws ClassCastException.
        SavedState savedState = (SavedState) state;

        // The superclass must receive its own wrapped state, not the SavedState wrapper.
        super.onRestoreInstanceState(savedState.getSuperState());

        // Restores children from the private array, matching the order and ids used when saving.
        for (int i=0; i<getChildCount(); ++i) {
            View view = getChildAt(i);
            view.restoreHierarchyState(savedState.viewStates);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Children's states are saved together with this view's own state in onSaveInstanceState
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Children's states are restored in onRestoreInstanceState
        dispatchThawSelfOnly(container);
    }

    /**
     * Wraps the superclass state and adds the children's saved states as a SparseArray.
     */
    private static class SavedState extends BaseSavedState {

        /**
         * A ClassLoaderCreator lets the framework supply the class loader that readSparseArray
         * needs to rebuild the children's Parcelable states.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {

            public SavedState createFromParcel(Parcel source) {
                return newSavedState(source);
            }

            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return newSavedState(source, loader);
            }

            public SavedState newSavedState(Parcel source) {
                return newSavedState(source, null);
            }

            public SavedState newSavedState(Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }

            public SavedState[] newArray(int size) {
                return newSavedStateArray(size);
            }

            public SavedState[] newSavedStateArray(int size) {
                return new SavedState[size];
            }

        };

        private SavedState(Parcelable s) {
            super(s);
        }

        private SparseArray viewStates;

        /**
         * Reads in the same order writeToParcel writes: superclass data first, then the sparse
         * array.
         */
        private SavedState(Parcel p, ClassLoader l) {
            super(p);
            viewStates = p.readSparseArray(l);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSparseArray(viewStates);
        }

    }

    /**
     * The casts fail at construction with ClassCastException if the layout's view types for these
     * ids differ from the declared field types.
     */
    protected class InputViews {
        protected final TextView hintView;

        private final ErrorLayout errorLayout;
        protected final AutoCompleteTextView inputField;

        protected final View inputButtonLayout;
        protected final AuthIconImageView inputButton;

        protected final TextView helperView;
        protected final TextView errorView;

        public InputViews(@NonNull View v) {
            hintView = (TextView) ViewUtils.findView(v, R.id.auth_hint);
            errorLayout = (ErrorLayout) ViewUtils.findView(v, R.id.auth_error_layout);
            inputField = (AutoCompleteTextView) ViewUtils.findView(v, R.id.auth_input);
            inputButtonLayout = ViewUtils.findView(v, R.id.auth_input_button_layout);
            inputButton = (AuthIconImageView) ViewUtils.findView(v, R.id.auth_input_button);
            helperView = (TextView) ViewUtils.findView(v, R.id.auth_helper_text);
            errorView = (TextView) ViewUtils.findView(v, R.id.auth_error);
        }
    }

}
