/*
 * A dialog-sized fragment for entering a locked room. It feeds text changes, editor submit, both
 * buttons and window insets to LockedPresenter, and gives that presenter PresenterView to update
 * progress, texts, errors, the keyboard and the lock icon. The presenter is built through the
 * companion from four component dependencies and this fragment's inner view. The binding is
 * produced reflectively, and a back press is handed to the presenter and reported as handled.
 */
package com.belvinor.chat.presentation.ui.room.locked

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.databinding.FragmentLockedBinding
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.bindListener
import com.belvinor.chat.uicommon.bindTextWatcher
import com.belvinor.chat.uicommon.component
import components.PresentationComponent
import dependencies.audioLinkProvider
import dependencies.audioRepository
import dependencies.proStatusMapper
import keyboard.inputMethodManager
import presenters.AdapterDelegates
import viewutils.applyDialogSizeFromTheme
import viewutils.dpToPx
import viewutils.editorActionListener
import viewutils.setDialogSize
import viewutils.textWatcher

class LockedFragment : BaseFragment<PresentationComponent>() {
  
  /**
   * The factory receives this fragment so the presenter can be given an inner PresenterView bound
   * to this instance.
   */
  private val lockedPresenter by presenterDelegate { createPresenter(this) }
  
  // Inflates the binding reflectively through its static inflate method.
  private val binding by viewBinding { layoutInflater: LayoutInflater, group: ViewGroup? ->
    try {
      // Looks up a static method named d taking (LayoutInflater, ViewGroup, boolean) and invokes
      // it with a null receiver. Passing false leaves the inflated root unattached to group.
      FragmentLockedBinding::class.java.getMethod(
        "d",
        LayoutInflater::class.java,
        ViewGroup::class.java,
        Boolean::class.javaPrimitiveType
      ).invoke(null, layoutInflater, group, false) as FragmentLockedBinding
    } catch (e: Exception) {
      // Any failure, whether a missing method, a wrong signature or a bad cast of the result, is
      // rethrown wrapped with its cause.
      throw RuntimeException("The ViewBinding inflate function has been changed.", e)
    }
  }
  
  override fun createFragmentLayout(): AdapterDelegates {
    return AdapterDelegates(
      lockedPresenter,
      null
    )
  }
  
  /**
   * Returning true consumes the back press, so the presenter's close handling replaces the default
   * dismissal.
   */
  override fun onBackPressed(): Boolean {
    lockedPresenter.onCloseClick()
    return true
  }
  
  /**
   * The explicit size is applied after the theme size so it wins: 304dp wide with wrap-content
   * height. Doing this in onResume reapplies it on every resume.
   */
  override fun onResume() {
    super.onResume()
    
    dialog?.applyDialogSizeFromTheme()
    setDialogSize(dialog, dpToPx(304F), ViewGroup.LayoutParams.WRAP_CONTENT)
  }
  
  /**
   * Submit can come from two places, the keyboard editor action and the primary button, and both
   * call onSubmitClick. Text edits go to onInputChanged through onTextChanged.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    bindTextWatcher(
      { binding.lockedRoomInput.addTextChangedListener(it) },
      { binding.lockedRoomInput.removeTextChangedListener(it) },
      textWatcher { text -> onTextChanged(text) }
    )
    bindListener(
      { binding.lockedRoomInput.setOnEditorActionListener(it) },
      editorActionListener { lockedPresenter.onSubmitClick() }
    )
    bindListener(
      { binding.primaryButton.setOnClickListener(it) },
      { _: View -> lockedPresenter.onSubmitClick() }
    )
    bindListener(
      { binding.secondaryButton.setOnClickListener(it) },
      View.OnClickListener { lockedPresenter.onCloseClick() }
    )
    bindListener(
      { ViewCompat.setOnApplyWindowInsetsListener(binding.root, it) },
      OnApplyWindowInsetsListener { v: View, insets: WindowInsetsCompat -> handleInsets(v, insets) }
    )
  }
  
  private fun onTextChanged(text: String) {
    lockedPresenter.onInputChanged(text)
  }
  
  private fun handleInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    // Returns the same insets object, so they are not consumed and remain available to the rest of
    // the view hierarchy.
    presentationSafeAreaInsets(v, insets.s(), false)
    
    return insets
  }
  
  /**
   * An inner class, so the presenter's calls reach this fragment's binding, view and activity.
   */
  private inner class PresenterView : LockedPresenter.View {
    override fun setProgressVisible(visible: Boolean) {
      binding.lockedRoomProgress.isVisible = visible
    }
    
    override fun setDescription(description: String) {
      binding.description.text = description
    }
    
    override fun setMessage(message: String) {
      binding.message.text = message
    }
    
    override fun setInputVisible(isVisible: Boolean) {
      binding.lockedRoomInput.isVisible = isVisible
    }
    
    override fun setText(text: String) {
      binding.primaryButton.text = text
    }
    
    /**
     * An empty string turns the error off and clears it. A whitespace-only string such as " "
     * enables the error state but sets the text to null.
     */
    override fun setError(error: String) {
      with(binding) {
        inputLayout.isErrorEnabled = error.isNotEmpty()
        inputLayout.error = error.ifBlank { null }
      }
    }
    
    /**
     * Each step is null-checked, so when the view, window token or activity is missing the call
     * does nothing. Flag 0 requests no special hide behavior.
     */
    override fun hideKeyboard() {
      view?.rootView?.windowToken?.let { windowToken ->
        activity?.let { activity ->
          inputMethodManager(activity)?.hideSoftInputFromWindow(windowToken, 0)
        }
      }
    }
    
    override fun setSubmitEnabled(isEnabled: Boolean) {
      binding.primaryButton.isEnabled = isEnabled
    }
    
    /**
     * Locked shows the white circle with the close icon, and unlocked shows the locked-room
     * background with the lock icon.
     */
    override fun setLockIcon(isLocked: Boolean) {
      binding.lockIconBackground.setImageResource(
        if(isLocked) R.drawable.white_circle
        else R.drawable.room_locked_image_background
      )
      
      binding.lockIcon.setImageResource(
        if(isLocked) R.drawable.ic_close_rounded
        else R.drawable.ic_lock
      )
    }
  }
  
  companion object {
    /**
     * Each dependency is fetched from the fragment's component. The presenter gets a fresh
     * PresenterView tied to this fragment.
     */
    private fun createPresenter(fragment: LockedFragment): LockedPresenter {
      val audioLinkProvider = fragment.component().audioLinkProvider()
      
      val proStatusMapper = fragment.component().proStatusMapper()
      val globalParams = fragment.component().globalParams()
      val audioRepository = fragment.component().audioRepository()

      return LockedPresenter(
        audioLinkProvider,
        proStatusMapper,
        globalParams,
        audioRepository,
        fragment.PresenterView()
      )
    }
  }
}
