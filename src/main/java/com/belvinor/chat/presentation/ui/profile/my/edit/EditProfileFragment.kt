/*
 * Shows an editable profile form and forwards each edit, click and selection to
 * EditProfilePresenter, while a separate MyAvatarPresenter handles picking, uploading and showing
 * the avatar. Both presenters are created lazily from the same component and talk back through two
 * inner view classes that write straight into the shared binding. Control flows from widget
 * listeners into presenter setters or methods, and from presenter callbacks back into widget
 * state, text and toasts. Image-source results come back through ImagePickerCallback and are
 * matched against the two request codes in the companion object.
 */
package com.belvinor.chat.presentation.ui.profile.my.edit

import android.os.Bundle
import android.text.InputFilter
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast
import androidx.core.view.isVisible
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.ui.profile.my.MyAvatarPresenter
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.bindListener
import com.belvinor.chat.uicommon.bindWatcher
import com.belvinor.chat.uicommon.componentOf
import com.belvinor.chat.uicommon.scrollTo
import component.AppComponent
import databinding.EditProfileFragmentBinding
import editprofile.EditProfileViewData
import editprofile.ProfileResources
import imageloading.LoadOptions
import imagepicker.ImagePickerCallback
import imagepicker.ImagePickerOption
import inputfilters.InputFilters
import mapping.toLoadInfo
import mvp.AdapterDelegates
import profileavatar.AvatarInfo
import screen.ScreenUtils
import spinneradapter.VariantAdapter
import viewutils.itemSelectedListener
import viewutils.setSize
import viewutils.textWatcher
import viewutils.toastMessage
import java.time.LocalDate

class EditProfileFragment : BaseFragment<AppComponent>(), ImagePickerCallback {

    // The binding is inflated reflectively through its static inflate method.
    private val binding by viewBinding { layoutInflater, group ->
        try {
            // Any failure while looking up or invoking the method, including a failed cast of its
            // result, is turned into a RuntimeException that keeps the original exception as its
            // cause.
            EditProfileFragmentBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, layoutInflater, group, false) as EditProfileFragmentBinding
        } catch (e: Exception) {
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }
    private val presenter by uiPresenter {
        // Each dependency comes from componentOf(this), and the view passed in is a new inner
        // EditProfileView, so presenter callbacks act on this fragment's binding.
        EditProfilePresenter(
            userRepository = componentOf(this).userRepository(),
            chatRepository = componentOf(this).chatRepository(),
            messageProvider = componentOf(this).messageProvider(),
            chatPreferences = componentOf(this).chatPreferences(),
            profileResources = ProfileResources(requireContext()),
            appSettings = componentOf(this).appSettings(),
            view = EditProfileView()
        )
    }
    private val avatarPresenter by uiPresenter {
        MyAvatarPresenter(
            userRepository = componentOf(this).userRepository(),
            avatarRepository = componentOf(this).avatarRepository(),
            appSettings = componentOf(this).appSettings(),
            avatarUploader = componentOf(this).avatarUploader(),
            view = MyAvatarView()
        )
    }

    override fun createAdapterDelegates(): AdapterDelegates {
        // Both presenters are handed to the delegates; the third argument is passed as null.
        return AdapterDelegates(presenter, avatarPresenter, null)
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        // On phones nothing is resized here. On tablets the dialog is given the fixed dimension
        // sizes again on every resume.
        if (ScreenUtils.isTablet(context)) {
            dialog.setSize(
                width = resources.getDimension(R.dimen.dialog_width).toInt(),
                height = resources.getDimension(R.dimen.dialog_height).toInt()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            // Each array applies the printable filter first and then the length cap. The fields
            // fed by the nickname and about watchers are capped at 40 characters, and those fed by
            // the headline and bio watchers at 1000.
            d.k.filters = arrayOf(InputFilters.printableFilter, InputFilter.LengthFilter(40))
            d.n.filters = arrayOf(InputFilters.printableFilter, InputFilter.LengthFilter(40))
            d.q.filters = arrayOf(InputFilters.printableFilter, InputFilter.LengthFilter(1000))
            d.m.filters = arrayOf(InputFilters.printableFilter, InputFilter.LengthFilter(1000))

            f.b.apply {
                setTitle(R.string.edit_profile)
                setNavigationIcon(com.belvinor.chat.uicommon.R.drawable.ic_navigation_back)
                setNavigationOnClickListener(::onBackClicked)
            }

            bindListener({ binding.c.setOnClickListener(it) }, View.OnClickListener { onSaveClicked(it) })
            bindListener({ binding.d.g.setOnClickListener(it) }, View.OnClickListener { onAvatarPickerClicked(it) })
            bindListener({ binding.d.f.setOnClickListener(it) }, View.OnClickListener { onBirthdayClicked(it) })
            bindListener({ binding.d.l.onItemSelectedListener = it }, itemSelectedListener(::onGenderSelected))
            bindListener({ binding.d.o.onItemSelectedListener = it }, itemSelectedListener(::onLookingForSelected))

            // Each watcher comes with its matching add and remove function so bindWatcher can
            // detach it again. Any setText call made while a watcher is attached, including those
            // in showProfile, also reaches the matching change method on the presenter.
            bindWatcher(::addNicknameWatcher, ::removeNicknameWatcher, textWatcher(::onNicknameChanged))
            bindWatcher(::addAboutWatcher, ::removeAboutWatcher, textWatcher(::onAboutChanged))
            bindWatcher(::addHeadlineWatcher, ::removeHeadlineWatcher, textWatcher(::onHeadlineChanged))
            bindWatcher(::addBioWatcher, ::removeBioWatcher, textWatcher(::onBioChanged))

            bindListener({ binding.d.p.setOnClickListener(it) }, View.OnClickListener { onSecondaryClicked(it) })
            bindListener(
                { binding.d.h.setOnCheckedChangeListener(it) },
                CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> onCheckedChanged(buttonView, isChecked) }
            )
        }
    }

    override fun onImageSourceResult(requestCode: Int) {
        // Request codes other than the two camera and gallery constants are ignored.
        when (requestCode) {
            REQUEST_CAMERA -> avatarPresenter.onCameraResult()
            REQUEST_GALLERY -> avatarPresenter.onGalleryResult()
        }
    }

    override fun onBirthdayPicked(date: LocalDate) {
        presenter.onBirthdayPicked(date)
    }

    private fun onBackClicked(view: View) {
        presenter.onBack()
    }

    private fun onSaveClicked(view: View) {
        presenter.save()
    }

    private fun onAvatarPickerClicked(view: View) {
        avatarPresenter.onPickAvatar()
    }

    private fun onBirthdayClicked(view: View) {
        // The presenter receives the field's current text, which is whatever showProfile or
        // showBirthday last set there.
        presenter.onBirthdayClicked(birthday = binding.d.f.text.toString())
    }

    private fun onGenderSelected(gender: Int?) {
        // A null selection leaves the presenter's current gender unchanged, and
        // onLookingForSelected handles a null value the same way.
        gender?.let { presenter.gender = it }
    }

    private fun onLookingForSelected(selected: Int?) {
        selected?.let { presenter.lookingFor = it }
    }

    private fun onNicknameChanged(s: String) {
        presenter.changeNickname(s)
    }

    private fun onAboutChanged(s: String) {
        presenter.changeAbout(s)
    }

    private fun onHeadlineChanged(s: String) {
        presenter.changeHeadline(s)
    }

    private fun onBioChanged(s: String) {
        presenter.changeBio(s)
    }

    private fun onSecondaryClicked(v: View) {
        presenter.onSecondaryClicked()
    }

    private fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only the checked state is forwarded; the button itself is ignored.
        presenter.isChecked = isChecked
    }

    private fun addNicknameWatcher(watcher: TextWatcher) {
        binding.d.k.addTextChangedListener(watcher)
    }

    private fun addAboutWatcher(watcher: TextWatcher) {
        binding.d.n.addTextChangedListener(watcher)
    }

    private fun addHeadlineWatcher(watcher: TextWatcher) {
        binding.d.q.addTextChangedListener(watcher)
    }

    private fun addBioWatcher(watcher: TextWatcher) {
        binding.d.m.addTextChangedListener(watcher)
    }

    private fun removeNicknameWatcher(watcher: TextWatcher) {
        binding.d.k.removeTextChangedListener(watcher)
    }

    private fun removeAboutWatcher(watcher: TextWatcher) {
        binding.d.n.removeTextChangedListener(watcher)
    }

    private fun removeHeadlineWatcher(watcher: TextWatcher) {
        binding.d.q.removeTextChangedListener(watcher)
    }

    private fun removeBioWatcher(watcher: TextWatcher) {
        binding.d.m.removeTextChangedListener(watcher)
    }

    /**
     * Implements the presenter's view by writing into the same widgets whose listeners call back
     * into the presenter, so presenter updates and user edits share these fields.
     */
    private inner class EditProfileView : EditProfilePresenter.View {
        override fun showProfile(viewData: EditProfileViewData) {
            // The two selectable fields receive index positions, so viewData.gender and
            // viewData.lookingFor must fall within the range of their adapter's items.
            binding.d.f.setText(viewData.birthday)
            binding.d.l.setSelection(viewData.gender)
            binding.d.k.setText(viewData.nickname)
            binding.d.n.setText(viewData.about)
            binding.d.o.setSelection(viewData.lookingFor)
            binding.d.q.setText(viewData.headline)
            binding.d.m.setText(viewData.bio)
        }

        override fun setLoading(visible: Boolean) {
            binding.e.isVisible = visible
        }

        override fun setVariants(variants: List<String>) {
            // Replacing the adapter rebuilds the drop-down list, so the lookingFor selection is
            // only meaningful once setVariants has supplied these variants.
            binding.d.o.adapter = VariantAdapter(
                context = requireContext(),
                resource = R.layout.spinner_dropdown_item,
                variants = variants
            )
        }

        override fun showBirthday(birthday: String) {
            binding.d.f.setText(birthday)
        }

        override fun showMessage(message: String) {
            toastMessage(message, requireContext())
        }

        override fun setBirthdayEnabled(enable: Boolean) {
            binding.d.f.isEnabled = enable
        }

        override fun setSaveEnabled(enable: Boolean) {
            binding.c.isEnabled = enable
        }

        override fun scrollToPosition(position: Int) {
            val context = requireContext()
            // On tablets the screen is shown as a dialog, so the offset is taken relative to the dialog's height.
            val scrollPosition =
                if (ScreenUtils.isTablet(context)) {
                    // The position is reduced by the display height minus the dialog height and
                    // clamped at zero. With a 2000px display and a 1200px dialog, position 900
                    // scrolls to 100, and position 500 gives -300, which is clamped to 0.
                    val height = resources.getDimension(com.belvinor.chat.presentation.R.dimen.dialog_height).toInt()
                    val metrics = DisplayMetrics()
                    val display = requireActivity().windowManager.defaultDisplay
                    display.getMetrics(metrics)
                    (position - (metrics.heightPixels - height)).coerceAtLeast(0)
                } else {
                    position
                }
            // The final argument is passed as true, together with the scroll target and the
            // computed offset.
            this@EditProfileFragment.scrollTo(binding.b, scrollPosition, true)
        }

        override fun setChecked(isChecked: Boolean) {
            binding.d.h.isChecked = isChecked
        }
    }

    private inner class MyAvatarView : MyAvatarPresenter.AvatarView {
        override fun setAvatarProgressVisible(isProgressVisible: Boolean) {
            binding.d.e.isVisible = isProgressVisible
        }

        override fun showAvatar(avatar: AvatarInfo) {
            // The two visibility flags are set independently, so if an image is neither
            // placeholder nor custom, both views stay hidden.
            binding.d.c.isVisible = avatar.image.isPlaceholder
            binding.d.b.isVisible = avatar.image.isCustom

            if (avatar.image.isCustom) {
                // An image is loaded only for a custom avatar, with the CHECK_EXISTING_CACHING
                // option set.
                binding.d.d.loadWithLoadingState(avatar.image.toLoadInfo(), LoadOptions().apply {
                    put("CHECK_EXISTING_CACHING", true)
                })
            }
        }

        override fun showToast(message: String) {
            // showToast and showError produce the same long toast, so on screen the user cannot
            // tell an error from a notice.
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }

        override fun showError(message: String) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }

        override fun showImageSourcePicker() {
            // Each option carries the request code that onImageSourceResult later matches to
            // choose between the camera and gallery handlers.
            val options = listOf(
                ImagePickerOption.Builder(requireContext(), REQUEST_CAMERA, R.string.from_camera).build(),
                ImagePickerOption.Builder(requireContext(), REQUEST_GALLERY, R.string.from_gallery).build(),
            )
            // The list is copied into an ArrayList before it is passed to showPickerOptions.
            showPickerOptions(ArrayList(options))
        }
    }

    companion object {
        /**
         * These values only need to differ from each other, because onImageSourceResult compares
         * incoming codes against both.
         */
        const val REQUEST_CAMERA = 3242
        const val REQUEST_GALLERY = 4353
    }
}
