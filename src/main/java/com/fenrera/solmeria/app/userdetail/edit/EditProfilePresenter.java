/*
 * Presents an editable profile through the EditProfileView interface. onLoad subscribes to three
 * repository streams: it turns each UserInfo into a ProfileData for the form, and it combines an
 * underage flag with a teen-age permission into the view's loading state. The nine form fields are
 * written to a Bundle and read back from it. restoreState sets ignoreNextProfile, so the next
 * profile emission updates only the avatar and leaves the restored form alone. Birthday text flows
 * both ways through birthdayFormatter, so text produced for the view can be parsed again by
 * showBirthdayPicker and saveProfile. Spinner options are filled in the constructor, so the view
 * must already supply a context by then.
 */
package com.fenrera.solmeria.app.userdetail.edit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.image.ImageManager;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.struct.StickerPreview;
import com.fenrera.solmeria.service.profile.AgeRules;
import com.fenrera.solmeria.service.profile.Gender;
import com.fenrera.solmeria.service.profile.PersonalDetails;
import com.fenrera.solmeria.service.profile.UserInfo;

import rx.Scheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditProfilePresenter extends BasePresenter {

    /**
     * Bundle keys for saveState and restoreState; each key holds one form value, with spinner
     * selections stored as ints.
     */
    private static final String KEY_BIRTHDAY = "birthday_key";
    private static final String KEY_GENDER = "gender_key";
    private static final String KEY_FIRST_NAME = "first_name_key";
    private static final String KEY_LAST_NAME = "last_name_key";
    private static final String KEY_LOCATION = "location_key";
    private static final String KEY_MARITAL_STATUS = "marital_status_key";
    private static final String KEY_SEEKING = "you_are_seeking_key";
    private static final String KEY_OCCUPATION = "occupation_key";
    private static final String KEY_HOMEPAGE = "homepage_key";

    @NonNull
    private final ProfileFacade profileRepository;
    @NonNull
    private final ImageManager avatarStore;
    @NonNull
    private final EditProfileView view;

    /**
     * Set by restoreState and cleared by the next onProfileLoaded, so exactly one later profile
     * emission skips refilling the form.
     */
    private boolean ignoreNextProfile = false;
    /**
     * isTeenAge comes from the profile's hasCapability and allowTeenAge from the privacy stream;
     * the loading flag and the birthday check both read them.
     */
    private boolean isTeenAge = false;
    private boolean allowTeenAge = false;

    public EditProfilePresenter(@NonNull final ConnectionHub connectionHub,
                                @NonNull final Scheduler scheduler,
                                @NonNull final ProfileFacade profileRepository,
                                @NonNull final ImageManager avatarStore,
                                @NonNull final EditProfileView view) {
        super(connectionHub, scheduler);

        this.profileRepository = profileRepository;
        this.avatarStore = avatarStore;
        this.view = view;

        // Runs during construction and calls view.getContext(), so the view must already have a
        // context.
        populateSpinners();
    }

    @Override
    protected void onLoad() {
        // The raw Action1 callbacks cast each emission: presence items must be UserInfo and the
        // other two streams must emit Boolean, or the cast throws ClassCastException.
        subscribe(profileRepository.observePresence(), new rx.functions.Action1() {

            @Override
            public void call(Object userInfo) {
                onProfileLoaded((UserInfo) userInfo);
            }
        });
        subscribe(profileRepository.observePrivacy(), new rx.functions.Action1() {
            @Override
            public void call(Object loaded) {
                EditProfilePresenter.this.handleLoad((Boolean) loaded);
            }
        });
        subscribe(profileRepository.observeNeedFinalizeRegistration(), new rx.functions.Action1() {
            @Override
            public void call(Object saved) {
                EditProfilePresenter.this.handleRefresh((Boolean) saved);
            }
        });
    }

    private void onProfileLoaded(final UserInfo userInfo) {
        // Avatar state is applied on every emission, including the one skipped after restoreState.
        view.setAvatar(userInfo.hasExpiry(),userInfo.getExpiryTime());

        if (ignoreNextProfile) {
            ignoreNextProfile = false;
        } else {
            // Year, month and day come from getMaxRooms, getRole and getAgeGroup in that order; a
            // combination that is not a valid date makes Joda throw IllegalFieldValueException.
            final String birthdayText = new org.joda.time.LocalDate(
                    userInfo.getMaxRooms(),
                    userInfo.getRole(),
                    userInfo.getAgeGroup()
            ).toString(birthdayFormatter());

            // Spinner-backed fields arrive 1-based and are shown 0-based, so each is reduced by
            // one: account type 1 becomes position 0 and privacy 3 becomes position 2.
            view.showProfile(new ProfileData(
                            birthdayText,
                            userInfo.getAccountType() - 1,
                            userInfo.getAvatarUrl(),
                            userInfo.getCountry(),
                            userInfo.getStatus(),
                            userInfo.getGender() - 1,
                            userInfo.getPrivacy() - 1,
                            userInfo.getCity(),
                            userInfo.getRegion()
                    )
            );
            isTeenAge = userInfo.hasCapability();
            // Loading is false only when the profile is underage and teen age is not allowed;
            // isTeenAge true with allowTeenAge false gives false, and every other combination
            // gives true.
            view.setLoading(allowTeenAge || !isTeenAge);
        }
    }

    /**
     * Recomputes the same expression with the newest permission, so the result holds whichever of
     * the two streams emits last; a null Boolean would throw NullPointerException on unboxing.
     */
    final void handleLoad(final Boolean loaded) {
        allowTeenAge = loaded;
        view.setLoading(allowTeenAge || !isTeenAge);
    }

    private void handleRefresh(final Boolean refreshed) {
        if (refreshed) {
            view.showSpinner();
            view.hideSpinner();
        } else {
            view.hideLoading();
            view.dismissDialog();
        }
    }

    public void restoreState(@Nullable final Bundle state) {
        // A null state leaves both the form and ignoreNextProfile untouched.
        if (state != null) {
            // The restored values take priority, so the next repository profile must not overwrite
            // them.
            ignoreNextProfile = true;

            // Missing keys fall back to UserInfo.createDefault, using the same date building and
            // minus-one conversions as onProfileLoaded, so an absent key shows what a default
            // profile would show.
            UserInfo defaultUserInfo = UserInfo.createDefault();

            final String birthday = state.getString(
                    KEY_BIRTHDAY,
                    new org.joda.time.LocalDate(
                        defaultUserInfo.getMaxRooms(),
                        defaultUserInfo.getRole(),
                        defaultUserInfo.getAgeGroup()
                    ).toString(birthdayFormatter())
            );
            final int gender = state.getInt(KEY_GENDER, defaultUserInfo.getAccountType() - 1);
            final String firstName = state.getString(
                    KEY_FIRST_NAME,
                    defaultUserInfo.getAvatarUrl()
            );
            final String lastName = state.getString(
                    KEY_LAST_NAME,
                    defaultUserInfo.getCountry()
            );
            final String location = state.getString(
                    KEY_LOCATION,
                    defaultUserInfo.getStatus()
            );
            final int relationshipStatus = state.getInt(
                    KEY_MARITAL_STATUS,
                    defaultUserInfo.getGender()-1
            );
            final int messagePrivacy = state.getInt(
                    KEY_SEEKING,
                    defaultUserInfo.getPrivacy() -1
            );
            final String email = state.getString(KEY_OCCUPATION, defaultUserInfo.getCity());
            final String homepage = state.getString(KEY_HOMEPAGE, defaultUserInfo.getRegion());

            view.showProfile(new ProfileData(
                birthday,
                gender,
                firstName,
                lastName,
                location,
                relationshipStatus,
                messagePrivacy,
                email,
                homepage
            ));
        }
    }

    /**
     * Stores the nine values under their keys; restoreState reads each key back into the same
     * ProfileData slot, so both methods must keep the same key for each argument.
     */
    public void saveState(
            @NonNull final Bundle dest,
            @NonNull final String birthday,
            final int gender,
            @NonNull final String firstName,
            @NonNull final String lastName,
            @NonNull final String location,
            final int relationshipStatus,
            final int messagePrivacy,
            @NonNull final String occupation,
            @NonNull final String website) {
        dest.putString(KEY_BIRTHDAY, birthday);
        dest.putInt(KEY_GENDER, gender);
        dest.putString(KEY_FIRST_NAME, firstName);
        dest.putString(KEY_LAST_NAME, lastName);
        dest.putString(KEY_LOCATION, location);
        dest.putInt(KEY_MARITAL_STATUS, relationshipStatus);
        dest.putInt(KEY_SEEKING, messagePrivacy);
        dest.putString(KEY_OCCUPATION, occupation);
        dest.putString(KEY_HOMEPAGE, website);
    }

    public void onBackPressed() {
        view.setSaveEnabled(true);
    }

    public void onDialogDismissed() {
        view.showSaved();
    }

    public void uploadAvatar(@NonNull final String mimeType) {
        // The picker is shown before the upload is subscribed; success and failure both end by
        // hiding the avatar progress.
        view.showAvatarPicker();

        subscribe(profileRepository.uploadAvatar(mimeType),
                new rx.functions.Action1() {
                    @Override
                    public void call(final Object preview) {
                        onAvatarUploaded((StickerPreview) preview);
                    }
                },
                new rx.functions.Action1() {
                    @Override
                    public void call(final Object error) {
                        logError((Throwable) error);
                    }
                });
    }

    private void onAvatarUploaded(final StickerPreview preview) {
        // Caches the returned preview in the image store under the preview's id as a Long before
        // reporting success.
        avatarStore.put(Long.valueOf(preview.getId()), preview.getPreview());
        view.hideAvatarProgress();
        view.showMessage(getString(R.string.avatar_update_success));
    }

    private void logError(final Throwable error) {
        // Any failure ends the same way: the avatar progress is hidden and the generic
        // can_not_save_avatar text is shown.
        view.hideAvatarProgress();
        view.showToast(getString(R.string.can_not_save_avatar));
    }

    public void showBirthdayPicker(@NonNull final String currentBirthday) {
        // Both bounds come from AgeRules; the view receives initial, max, min in that order,
        // matching showBirthdayDialog's parameters.
        final Date maxBirthdate = AgeRules.maxAgeDate().toDate();
        final Date minBirthdate = AgeRules.minRegistrationDate().toDate();
        final Date initialBirthdate;

        // Empty text starts the picker at minAdultDate. Any other text must be in
        // birthdayFormatter's format, as produced by onProfileLoaded and onBirthdaySelected, or
        // parseLocalDate throws IllegalArgumentException.
        if (TextUtils.isEmpty(currentBirthday)) {
            initialBirthdate = AgeRules.minAdultDate().toDate();
        } else {
            initialBirthdate = birthdayFormatter().parseLocalDate(currentBirthday).toDate();
        }

        view.showBirthdayDialog(initialBirthdate, maxBirthdate, minBirthdate);
    }

    public void onBirthdaySelected(@Nullable final Date birthday) {
        final Date date;

        // A missing selection falls back to minAdultDate, so the age check below always has a
        // date.
        if (birthday == null) {
            date = AgeRules.minAdultDate().toDate();
        } else {
            date = birthday;
        }

        // An underage date is turned away with a toast unless allowTeenAge is set; otherwise the
        // date is formatted with birthdayFormatter and passed to view.showError.
        if (!allowTeenAge && AgeRules.isUnderage(AgeRules.ageOf(date))) {
            view.showToast(view.getContext().getString(R.string.can_not_set_teen_age));
        } else {
            view.showError(
                    new org.joda.time.LocalDate(date).toString(birthdayFormatter())
            );
        }
    }

    public void saveProfile(
            @NonNull final String birthday,
            final int gender,
            @NonNull final String firstName,
            @NonNull final String lastName,
            @NonNull final String location,
            final int relationship,
            final int privacy,
            @NonNull final String occupation,
            @NonNull final String homepage) {

        // The birthday text is parsed with the same formatter that produced it, and the int
        // positions become enums through Gender.fromOrdinal and the fromIndex methods. The request
        // runs through applySchedulers, only an item handler is subscribed, and the subscription
        // is kept through addSubscription.
        addSubscription(
            this.applySchedulers(
                this.profileRepository.checkPermission(
                    new PersonalDetails(
                            birthdayFormatter().parseLocalDate(birthday).toDate(),
                            Gender.fromOrdinal(gender),
                            firstName,
                            lastName,
                            location,
                            PersonalDetails.RelationshipStatus.fromIndex(relationship),
                            PersonalDetails.MessagePrivacy.fromIndex(privacy),
                            occupation,
                            homepage
                    )
                )
            )
            .subscribe(
                new rx.functions.Action1() {
                    @Override
                    public void call(final Object updated) {
                        handleUpdate((Boolean) updated);
                    }
                }
            )
        );
    }

    private void handleUpdate(final Boolean updated) {
        // True reports success through showBirthday with the success text; false shows the failure
        // text as a toast.
        if (updated) {
            view.showBirthday(getString(R.string.profile_successfully_updated));
        } else {
            view.showToast(getString(R.string.profile_update_failed));
        }
    }

    public void hideProgress() {
        this.view.hideProgress();
    }


    /**
     * List order fixes the spinner positions, 0 to 3 for marital options and 0 to 4 for seeking
     * options, and saveProfile passes these positions on as indices.
     */
    private void populateSpinners() {
        // Marital status.
        List<String> maritalStatus = new ArrayList<>();
        maritalStatus.add( getString(R.string.marital_single) );
        maritalStatus.add( getString(R.string.marital_married) );
        maritalStatus.add( getString(R.string.marital_divorced) );
        maritalStatus.add( getString(R.string.marital_in_relations) );
        view.setMaritalOptions(maritalStatus);

        // You are seeking.
        List<String> seeking = new ArrayList<>();
        seeking.add( getString(R.string.seeking_male) );
        seeking.add( getString(R.string.seeking_female) );
        seeking.add( getString(R.string.seeking_anyone) );
        seeking.add( getString(R.string.seeking_friends) );
        seeking.add( getString(R.string.seeking_nobody) );
        view.setSeekingOptions(seeking);
    }

    // -----------------------------------
    // Util Methods
    // -----------------------------------

    @NonNull
    private String getString(@StringRes final int res) {
        // Resolves through the view's context on every call.
        return view.getContext().getResources().getString(res);
    }

    @NonNull
    private org.joda.time.format.DateTimeFormatter birthdayFormatter() {
        // forStyle("M-") gives a medium-length date with no time part. The locale is read from the
        // current configuration and a new formatter is built on each call, so text formatted under
        // one locale may not parse under another.
        return org.joda.time.format.DateTimeFormat.forStyle("M-")
            .withLocale(
                view.getContext().getResources().getConfiguration().locale
            )
        ;
    }

    // -----------------------------------
    // The interface that this presenter requires
    // -----------------------------------

    public interface EditProfileView extends ContextProvider {

        void hideProgress();
        void setLoading(boolean loading);
        void hideLoading();


        // For Populating UI.

        void showProfile(@NonNull ProfileData profile);
        void setMaritalOptions(@NonNull List<String> options);
        void setSeekingOptions(@NonNull List<String> options);


        // For Changing Avatar

        void hideAvatarProgress();
        void showAvatarPicker();


        void showSpinner();
        void hideSpinner();

        void showSaved();

        void showBirthday(@NonNull String message);
        /**
         * Receives the start date first, then the max and min bounds, in that order.
         */
        void showBirthdayDialog(@NonNull Date default_, @NonNull Date max, @NonNull Date min);
        void setSaveEnabled(boolean enabled);

        void showError(@NonNull String error);
        void showToast(@NonNull String message);
        void showMessage(@NonNull String message);

        void dismissDialog();
        void setAvatar(boolean hasAvatar, long expiry);
    }
}
