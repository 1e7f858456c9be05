/*
 * A compound input field made of an input view, a length indicator and an error message, all
 * inflated from one binding. Init reads the max length, the indicator margin flag and the
 * indicator color from XML attributes. It then installs a text watcher that keeps the "current /
 * max" indicator up to date and forwards each change to listener. setErrorState swaps the
 * indicator text color and the input background tint between the error list and the normal or
 * focused lists.
 */
package com.belvinor.chat.components

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import databinding.TextInputViewBinding
import resources.ColorResources
import theme.ThemeColors
import util.DialogSizer

class TextInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflating with this as the parent attaches the layout's views directly inside this
     * ConstraintLayout.
     */
    private val binding: TextInputViewBinding =
        TextInputViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * These are fixed once in init and later chosen by setErrorState.
     */
    private val normalColor: ColorStateList
    private val focusedColor: ColorStateList
    private val errorColor: ColorStateList

    /**
     * This is optional, and text changes are dropped while it is null.
     */
    var listener: TextChangeListener? = null

    init {
        // length filter
        var maxLength = DEFAULT_MAX_LENGTH
        var hideLengthIndicator = true
        var normalColorRes = R.color.mtrl_indicator_text_color
        attrs?.let {
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.TextInputView,
                0,
                0,
            )
                .apply {
                    // A missing or unset maxLength falls back to 50, and the input then refuses
                    // any characters past that count.
                    maxLength = getInt(R.styleable.TextInputView_android_maxLength, DEFAULT_MAX_LENGTH)
                    binding.input.filters = arrayOf(InputFilter.LengthFilter(maxLength))

                    // The useGoneMarginBottom attribute feeds this flag, which defaults to true.
                    hideLengthIndicator = getBoolean(R.styleable.TextInputView_useGoneMarginBottom, true)

                    // The -1 default fails the takeIf check, so normalColorRes keeps the Material
                    // indicator color unless a real resource id is given.
                    getResourceId(R.styleable.TextInputView_lengthIndicatorNormalColor, -1)
                        .takeIf { it > 0 }
                        ?.let { normalColorRes = it }
                }
        }

        // Only the normal color is resolved through ThemeColors; the focused and error colors come
        // from ColorResources.
        normalColor = ThemeColors.getSafeColorStateList(context, normalColorRes)
        focusedColor = ColorResources.getSafeColorStateList(context, R.color.mtrl_filled_stroke_color)
        errorColor = ColorResources.getSafeColorStateList(context, R.color.mtrl_error)

        binding.input.addTextChangedListener(DialogSizer.textWatcher {
            // The indicator counts the text's length against the same maxLength that was given to
            // the length filter.
            binding.lengthIndicator.text = formatLengthIndicator(it.length, maxLength)
            listener?.onTextChanged(it)
        })

        binding.lengthIndicator.setTextColor(normalColor)
        // Before any input, this shows "00 / 50" with the default maximum.
        binding.lengthIndicator.text = formatLengthIndicator(0, maxLength)
        binding.errorMsg.setTextColor(errorColor)

        if (!hideLengthIndicator) {
            // use the regular bottom margin when the bottom constraint target is gone
            val lengthIndicator = binding.lengthIndicator
            // The cast assumes the indicator sits directly in a ConstraintLayout.
            val params = lengthIndicator.layoutParams as ConstraintLayout.LayoutParams
            // Copying bottomMargin into goneBottomMargin keeps the same spacing when the view it
            // is constrained to becomes GONE.
            params.goneBottomMargin = params.bottomMargin
            lengthIndicator.layoutParams = params
        }
    }

    fun focusInput() {
        DialogSizer.focus(binding.input)
    }

    private fun formatLengthIndicator(currentLength: Int, maxLength: Int): String {
        // The count is padded to at least two digits, so 7 of 50 gives "07 / 50" and 120 of 200
        // gives "120 / 200".
        return String.format("%02d", currentLength) + " / " + maxLength
    }

    private fun getTextColors(isError: Boolean): ColorStateList {
        return if (isError) errorColor else normalColor
    }

    private fun getStrokeColors(isError: Boolean): ColorStateList {
        return if (isError) errorColor else focusedColor
    }

    /**
     * true shows the message and turns both the indicator text and the input tint to the error
     * color; false hides the message and restores the normal text color and the focused tint.
     */
    fun setErrorState(isError: Boolean) {
        binding.errorMsg.visibility = if (isError) VISIBLE else GONE
        binding.lengthIndicator.setTextColor(getTextColors(isError))
        ViewCompat.setBackgroundTintList(binding.input, getStrokeColors(isError))
    }

    fun setError(error: String) {
        binding.errorMsg.setText(error)
    }

    fun setHint(hint: String) {
        binding.input.hint = hint
    }

    fun setText(text: String) {
        binding.input.setText(text)
        // Moving the cursor to the end of the text lets the user keep typing after the preset
        // value.
        binding.input.setSelection(text.length)
    }

    interface TextChangeListener {
        fun onTextChanged(text: String)
    }

    companion object {
        private const val DEFAULT_MAX_LENGTH = 50
    }
}
