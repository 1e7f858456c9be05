/*
 * Drives the profile edit screen. It redraws the profile details whenever the saved profile
 * changes, turns a chosen birthday and gender into a profile update, and uploads a new avatar.
 * Results come back through small Action1 callback classes, which call the package-private methods
 * here, and these in turn update the UserDetailEditView. Birthday text is formatted and parsed
 * with one locale-dependent medium date style, so a string the view shows can be parsed back by
 * saveProfileDetails and updateAgeRange.
 */
package com.fenrera.solmeria.app.userdetail.edit;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.image.ImageManager;
import com.fenrera.solmeria.common.struct.StickerPreview;
import com.fenrera.solmeria.log.LogHub;
import com.fenrera.solmeria.service.profile.AgeRules;
import com.fenrera.solmeria.service.profile.Gender;
import com.fenrera.solmeria.service.profile.UserInfo;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.LocalDate;
import rx.Scheduler;

import java.util.Date;

public class UserDetailEditPresenter extends BasePresenter {

	private static final String TAG = UserDetailEditPresenter.class.getSimpleName();

	@NonNull
	private final UserDetailEditView view;

	@NonNull
	private final ProfileFacade userRepository;

	@NonNull
	private final ImageManager imageLoader;

	/**
	 * connectionHub and computation go to BasePresenter. The view also supplies the Context used
	 * for string resources and for the date locale.
	 */
	public UserDetailEditPresenter(@NonNull final ConnectionHub connectionHub,
	                               @NonNull final Scheduler computation,
	                               @NonNull final ProfileFacade userRepository,
	                               @NonNull ImageManager imageLoader,
	                               @NonNull UserDetailEditView view) {
		super(connectionHub, computation);
		this.userRepository = userRepository;
		this.imageLoader = imageLoader;
		this.view = view;
	}

	@Override
	protected void onLoad() {
		// Every update of the user's saved profile redraws the profile details through
		// UserInfoCallback; the saved profile is null until the server's arrives.
		subscribe(userRepository.observePresence().filter(info -> info != null), UserInfoCallback.create(this));
	}

	/* package */void showProfile(final UserInfo userInfo) {
		// The three user fields are wrapped in a LocalDate so they can be formatted as the birthday text
		// with the screen's date formatter.
		final LocalDate date = new LocalDate(userInfo.getMaxRooms(),
				userInfo.getRole(),
				userInfo.getAgeGroup());

		// The birthday is sent already formatted, in the same form that saveProfileDetails later
		// parses.
		view.showProfileDetails(userInfo.hasExpiry(),
				userInfo.getExpiryTime(),
				userInfo.getAccountType(),
				userInfo.getUsername(),
				date.toString(getDateFormatter()));
	}

	/**
	 * chosenDate must use the screen formatter's medium date form for the current locale, as
	 * produced by showProfile or saveBirthday, otherwise Joda's parse throws
	 * IllegalArgumentException. ordinalGender is turned into a Gender through Gender.fromOrdinal.
	 */
	public void saveProfileDetails(@NonNull final String chosenDate, final int ordinalGender) {
		final Date date = LocalDate.parse(chosenDate, getDateFormatter()).toDate();
		final Gender gender = Gender.fromOrdinal(ordinalGender);

		// The update observable goes through applySchedulers, and its Boolean result reaches
		// handleUpdate through SaveResultCallback.
		applySchedulers(userRepository.scheduleUpdate(date, gender)).subscribe(SaveResultCallback.create(this));
	}

	/* package */void handleUpdate(final Boolean success) {
		// On success the loading indicator is turned on, and hideLoading is the separate call that
		// turns it off. On failure the localized update-failed text is shown instead.
		if (success) {
			view.showLoading(true);
		} else {
			final String text = getString4(R.string.profile_update_failed);
			view.showError(text);
		}
	}

	public void hideLoading() {
		view.showLoading(false);
	}

	/**
	 * Gives the view a date to preselect plus the two range bounds. If yearOfBirth is empty,
	 * AgeRules.minAdultDate is preselected. Otherwise the text is parsed with the same formatter,
	 * so it must be a full date in that form and not a bare year.
	 */
	public void updateAgeRange(@NonNull final String yearOfBirth) {
		final Date dateTo = AgeRules.maxAgeDate().toDate();
		final Date dateFrom = AgeRules.minRegistrationDate().toDate();
		final Date selected = (TextUtils.isEmpty(yearOfBirth) ? AgeRules.minAdultDate().toDate() : getDateFormatter().parseLocalDate(yearOfBirth).toDate());

		view.showAgeRange(selected, dateTo, dateFrom);
	}

	/**
	 * Only formats the picked date with the screen formatter and hands the text to the view, and
	 * nothing is sent to the profile here. Joda converts the Date to a LocalDate in the default
	 * time zone.
	 */
	public void saveBirthday(@NonNull final Date date) {
		final LocalDate dateTime = new LocalDate(date);
		final String fomatted = dateTime.toString(getDateFormatter());
		view.showBirthday(fomatted);
	}

	public void onCancel() {
		view.dismissDialog();
	}

	/**
	 * The view enters its upload state before the subscription starts. Success goes through
	 * AvatarUploadCallback to onAvatarUploaded, failure goes through ErrorCallback to logError,
	 * and both paths end by hiding the avatar progress.
	 */
	public void uploadAvatar(@NonNull final String path) {
		view.showUploadStarted();
		subscribe(userRepository.uploadAvatar(path), AvatarUploadCallback.create(this), ErrorCallback.create(this));
	}

	/* package */void onAvatarUploaded(final StickerPreview preview) {
		// Caches the returned preview under the sticker's id in the ImageManager before the view
		// is told that the upload succeeded.
		imageLoader.put(preview.getId(), preview.getPreview());
		view.hideAvatarProgress();
		view.showMessage(getString4(R.string.avatar_update_success));
	}

	/* package */void logError(final Throwable throwable) {
		// Only the throwable's message is logged, not its stack trace.
		LogHub.error(TAG, "Can't save avatar: " + throwable.getMessage());
		view.hideAvatarProgress();
		view.showAvatarError();
	}

	/// PRIVATES METHODS HERE
	@NonNull
	private String getString4(@StringRes int resId) {
		// Resolves the string resource through the view's Context, so it follows the view's
		// current language.
		return view.getContext().getResources().getString(resId);
	}

	@NonNull
	private DateTimeFormatter getDateFormatter() {
		// forStyle("M-") selects the medium date style with no time part, and the locale comes
		// from the view's current configuration. A new formatter is built on every call, so a
		// locale change is picked up by the next format or parse.
		return DateTimeFormat.forStyle("M-").withLocale(view.getContext().getResources().getConfiguration().locale);
	}

	/// VIEW FOR PRESENTER
	public interface UserDetailEditView extends ContextProvider {
		/**
		 * Implemented by the screen. Through ContextProvider it also supplies the Context this
		 * presenter uses for strings and the date locale.
		 */
		void showProfileDetails(boolean hasExpiry, long expiryTime, byte accountType, @NonNull final String username,
								@NonNull final String birthday);

		void showError(@NonNull String message);

		void showLoading(boolean show);

		void showAgeRange(@NonNull final Date birthday, @NonNull final Date minDate, @NonNull final Date maxDate);

		void showBirthday(@NonNull final String birthday);

		void dismissDialog();

		void showUploadStarted();

		void hideAvatarProgress();

		void showAvatarError();

		void showMessage(@NonNull final String message);
	}
}
