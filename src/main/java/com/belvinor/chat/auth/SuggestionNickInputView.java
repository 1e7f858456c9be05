/*
 * Wraps an inflated nickname input layout (hint, suggestion-aware input field, progress, button,
 * helper and error lines) and relays the field's text changes, focus changes and editor actions to
 * one Listener, which defaults to a no-op. Callers drive the display through setters, and
 * setHelperText and setError switch the helper and error lines against each other. The children's
 * saved state is bundled into this view's own SavedState instead of the shared container.
 */
package com.belvinor.chat.auth;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvinor.chat.uicommon.util.ViewUtils;

import java.util.List;

public class SuggestionNickInputView extends FrameLayout {

    /**
     * Looks up the child views by id under the given root, so it can only be built after the
     * layout has been inflated into this view; each cast assumes the layout declares that id with
     * a matching view type.
     */
    protected class SuggestionNickViews {
        protected final TextView hintView;
        private final ErrorLayout errorLayout;
        protected final SuggestionEditText inputView;
        protected final View progressView;
        protected final View buttonView;
        protected final TextView helperView;
        protected final TextView errorView;

        public SuggestionNickViews(View root) {
            this.hintView = (TextView) ViewUtils.findView(root, R.id.auth_hint);
            this.errorLayout = (ErrorLayout) ViewUtils.findView(root, R.id.auth_error_layout);
            this.inputView = (SuggestionEditText) ViewUtils.findView(root, R.id.auth_input);
            this.progressView = ViewUtils.findView(root, R.id.auth_input_progress);
            this.buttonView = ViewUtils.findView(root, R.id.auth_input_button);
            this.helperView = (TextView) ViewUtils.findView(root, R.id.auth_helper_text);
            this.errorView = (TextView) ViewUtils.findView(root, R.id.auth_error);
        }
    }

    public interface Listener {
        void onEditorAction();
        void onTextChanged(String newText);
        void onFocusChanged(boolean focused);

        class NullListener implements Listener {
            @Override public void onEditorAction() {}
            @Override
            public void onTextChanged(String newText) {}
            @Override public void onFocusChanged(boolean focused) {}
        }
    }

    /**
     * Never null, because setListener swaps null for a NullListener, so the notify methods call it
     * without checks.
     */
    private Listener listener = new Listener.NullListener();
    protected final SuggestionNickViews views;
    /**
     * Field initializers run before the constructor body, so the watcher exists when it is
     * attached below. It calls notifyTextChanged, which reads listener at call time, so a later
     * setListener takes effect.
     */
    private final TextWatcher textWatcher = ViewUtils.createTextWatcher(this::notifyTextChanged);

    public SuggestionNickInputView(@NonNull Context context) {
        this(context, null, 0);
    }

    public SuggestionNickInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionNickInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.suggestion_auth_input_layout, this, true);
        views = new SuggestionNickViews(this);

        views.inputView.addTextChangedListener(textWatcher);
        views.inputView.setOnFocusChangeListener(this::notifyFocusChanged);
    }

    private void notifyTextChanged(String newText) {
        listener.onTextChanged(newText);
    }

    private void notifyFocusChanged(View ___, boolean focused) {
        listener.onFocusChanged(focused);
    }

    public void setText(String text) {
        // Any held suggestion is dropped before the new text is written, and the view's own
        // watcher is handed to setTextSilently along with the text.
        views.inputView.forgetSuggestion();
        ViewUtils.setTextSilently(views.inputView, text, textWatcher);
    }

    public void setButtonVisible(boolean visible) {
        views.buttonView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgressVisible(boolean visible) {
        views.progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = (listener == null) ? new Listener.NullListener() : listener;
        // Rebuilt on every call because the method reference binds to the listener object current
        // at that moment; before the first setListener call no editor action listener is installed
        // on the input.
        views.inputView.setOnEditorActionListener(ViewUtils.createEditorActionListener(this.listener::onEditorAction));
    }

    public void setHint(int messageId) {
        views.hintView.setText(messageId);
    }

    /**
     * The helper text stays in helperView, so a later setError with empty text can show it again.
     */
    public void setHelperText(String text) {
        setHelperVisible(true);
        setErrorVisible(false);

        views.errorLayout.setError(false);
        views.helperView.setText(text);
    }

    public void setFilters(InputFilter[] filters) {
        views.inputView.setFilters(filters);
    }

    public void setInputType(int inputType) {
        views.inputView.setInputType(inputType);
    }

    public void setError(String text) {
        // Null or empty text clears the error. The helper comes back only if there is no error and
        // helperView still holds text: setError("taken") shows the error and hides the helper,
        // while setError("") hides the error and shows the helper if setHelperText was called
        // earlier with non-empty text.
        boolean showError = !TextUtils.isEmpty(text);
        boolean showHelper = !showError && !TextUtils.isEmpty(views.helperView.getText().toString());

        setHelperVisible(showHelper);
        setErrorVisible(showError);

        views.errorView.setText(text);
        views.errorLayout.setError(showError);
    }

    public void clearText() {
        ViewUtils.clearText(views.inputView);
    }

    public void setSuggestions(List<String> suggestions) {
        views.inputView.offerSuggestions(suggestions);
    }

    public String getText() {
        return views.inputView.getText().toString();
    }

    public Typeface getTypeface() {
        return views.inputView.getTypeface();
    }

    private void setHelperVisible(boolean visible) {
        views.helperView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setErrorVisible(boolean visible) {
        views.errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Each child writes its state, keyed by view id, into a private SparseArray kept in
        // SavedState; since only this view is frozen into the shared container, several instances
        // whose inflated children share ids do not overwrite each other.
        Parcelable superState = super.onSaveInstanceState();
        SparseArray<Parcelable> children = new SparseArray<>();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).saveHierarchyState(children);
        }

        SavedState state = new SavedState(superState);
        state.hierarchyState = children;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState built by onSaveInstanceState; any other Parcelable fails this
        // cast with ClassCastException.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).restoreHierarchyState(savedState.hierarchyState);
        }
    }

    // Children are saved and restored through this view's own SavedState.
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    private static class SavedState extends BaseSavedState {
        /**
         * Written after the base state in writeToParcel and read back in the same order by the
         * Parcel constructor; the two have to stay in step.
         */
        private SparseArray hierarchyState;

        private SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in, ClassLoader loader) {
            super(in);
            this.hierarchyState = in.readSparseArray(loader);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSparseArray(this.hierarchyState);
        }

        /**
         * ClassLoaderCreator lets the framework supply a class loader for unparcelling the
         * children's states; the plain createFromParcel passes null to readSparseArray.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in, null);
            }

            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
