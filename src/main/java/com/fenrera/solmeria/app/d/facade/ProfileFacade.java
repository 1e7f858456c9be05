/*
 * Wraps the solmeria service connector for the current user's name, status message, flags,
 * membership, avatar, balance and profile details. String getters fall back to an empty string,
 * getStatus and observeStatus fall back to UNKNOWN, getPresence falls back to offline flags and
 * isCurrentUser falls back to false. Observe methods split into two kinds when unbound. Some emit
 * one default value, and others return an Observable that completes without emitting, so a
 * subscriber that needs a first value must know which kind it holds.
 */
package com.fenrera.solmeria.app.d.facade;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.connector.solmeria.SolmeriaServiceConnector;
import com.fenrera.solmeria.common.struct.GiftNotification;
import com.fenrera.solmeria.common.struct.SetUserAliasResult;
import com.fenrera.solmeria.common.struct.StickerPreview;
import com.fenrera.solmeria.common.struct.StickerSetInfo2;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.profile.Gender;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.service.profile.PersonalDetails;
import com.fenrera.solmeria.service.profile.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import java8.util.Optional;
import rx.Observable;

/**
 * <p/>
 * User profile facade.
 *
 */
public class ProfileFacade {

	/**
	 * Getters fall back to "", UNKNOWN or offline flags when unbound, so callers rarely see null.
	 */
	private final SolmeriaServiceConnector session;

	/**
	 * Only the connector is kept, and methods re-read isConnected and getService on each call, so
	 * binding changes after construction are seen.
	 */
	public ProfileFacade( SolmeriaServiceConnector session ) {
		this.session = session;
	}

	public String getAlias() {
		if ( !session.isConnected() ) {
			// Returns an empty string rather than null, so callers can show the result directly.
			return "";
		}
		return session.getService().getUserName();
	}

	/**
	 * Получить статус текущего пользователя.
	 *
	 * @return статус текущего пользователя.
	 */
	@NonNull
	public MembershipLevel getStatus() {
		if ( !session.isConnected() ) {
			// Returns UNKNOWN when unbound, the same value observeStatus emits in that case.
			return MembershipLevel.UNKNOWN;
		}
		return session.getService().getMembershipLevel();
	}

	/**
	 * Получить псевдоним пользователя.
	 *
	 * @return псевдоним пользователя.
	 */
	public String getNickname() {
		if ( !session.isConnected() ) {
			return "";
		}
		return session.getService().getStatusMessage();
	}

	public UserProfile.UserFlags getPresence() {
		if ( !session.isConnected() ) {
			// Offline flags when unbound, so callers can read them without a null check.
			return UserProfile.UserFlags.offline();
		}
		return session.getService().getUserFlags();
	}

	public void setPresence( UserProfile.UserFlags presence ) {
		if ( session.isConnected() ) {
			// The flags object is passed through unchanged; nothing is sent when unbound, so the
			// change is lost rather than queued.
			session.getService().setUserFlags( presence );
		}
	}

	public void setNickname( String alias ) {
		if ( session.isConnected() ) {
			session.getService().setStatusMessage( alias );
		}
	}

	/**
	 * Get the user's display name: the alias, or the user name when there is none.
	 *
	 * @return the user's display name.
	 */
	public String getDisplayName() {
		if ( !session.isConnected() ) {
			return "";
		}
		return session.getService().getDisplayName();
	}

	public Observable<String> observeBio() {
		if ( !session.isConnected() ) {
			// Emits one empty string and completes when unbound; when bound, the stream comes from
			// observeUserName.
			return Observable.just( "" );
		}
		return session.getService().observeUserName();
	}

	public Observable<SetUserAliasResult> setAlias( String loginId ) {
		if ( !session.isConnected() ) {
			// Emits one result with code UNKNOWN when unbound, so subscribers always get an answer
			// instead of a bare completion.
			return Observable.just( new SetUserAliasResult( SetUserAliasResult.SetUserAliasCode.UNKNOWN ) );
		}
		return session.getService().setUserAlias( loginId );
	}

	/**
	 * Upload the image at path as the user's avatar; nothing is sent until it is subscribed to.
	 */
	@NonNull
	public Observable<StickerPreview> uploadAvatar( @NonNull String path ) {
		if ( !session.isConnected() ) {
			return Observable.empty();
		}
		return session.getService().uploadAvatar( path );
	}

	/**
	 * Observe the user's coin balance
	 */
	@NonNull
	public Observable<Long> getUserId() {
		if ( !session.isConnected() ) {
			return Observable.empty();
		}
		return session.getService().observeCoinBalance();
	}

	public Observable<Long> getUserCount() {
		if ( !session.isConnected() ) {
			// Emits 0L once when unbound, so subscribers see it as a value and not as the absence
			// of data.
			return Observable.just( 0L );
		}
		return session.getService().observeServerTime();
	}

	@NonNull
	public Observable<List<GiftNotification>> observeFriends() {
		if ( !session.isConnected() ) {
			return Observable.just( new ArrayList<>() );
		}
		return session.getService().observeGiftNotifications();
	}

	public Observable<UserProfile> observeUser() {
		if ( !session.isConnected() ) {
			// Emits a new empty UserProfile when unbound, so subscribers get a non-null profile
			// with no data.
			return Observable.just( new UserProfile() );
		}
		return session.getService().observeOwnProfile();
	}

	public void markGiftRead( long giftId ) {
		session.getService().markGiftRead( giftId );
	}

	public boolean isCurrentUser( @Nullable String userName ) {
		// Returns false when unbound, so no name counts as the current user; when bound, a null
		// name is passed to the service.
		if ( !session.isConnected() ) {
			return false;
		}
		return session.getService().isCurrentUser( userName );
	}

	/**
	 * Observe membership level
	 */
	@NonNull
	public Observable<MembershipLevel> observeStatus() {
		if ( !session.isConnected() ) {
			return Observable.just( MembershipLevel.UNKNOWN );
		}
		return session.getService().observeMembershipLevel();
	}

	@NonNull
	public Observable<UserInfo> observePresence() {
		if ( !session.isConnected() ) {
			// Completes without emitting when unbound, whereas observeStatus emits UNKNOWN.
			return Observable.empty();
		}
		return session.getService().observeProfileSummary();
	}

	public boolean hasPendingUpdate() {
		// The short-circuit keeps getService from being reached while unbound.
		return session.isConnected() && session.getService().hasSubscription();
	}

	@NonNull
	public Observable<Optional<StickerSetInfo2>> observeAlias( @NonNull String alias ) {
		if ( !session.isConnected() ) {
			return Observable.empty();
		}
		return session.getService().observeStickerSet( alias );
	}

	@NonNull
	public Observable<Boolean> observeNeedFinalizeRegistration() {
		if ( !session.isConnected() ) {
			return Observable.empty();
		}
		return session.getService().observeNeedFinalizeRegistration();
	}

	@NonNull
	public String getLastUpdate() {
		if ( !session.isConnected() ) {
			return "";
		}
		return session.getService().getDisplayName();
	}

	@NonNull
	public Observable<Boolean> observePrivacy() {
		if ( !session.isConnected() ) {
			return Observable.empty();
		}
		return session.getService().observePrivacy();
	}

	@NonNull
	public Observable<Boolean> scheduleUpdate( @NonNull Date date, @NonNull Gender gender ) {
		if ( !session.isConnected() ) {
			// When unbound, nothing is sent and no Boolean is emitted, so a caller waiting for
			// success or failure sees only completion.
			return Observable.empty();
		}
		return session.getService().updateBirthDateAndGender( date, gender );
	}

	@NonNull
	public Observable<Boolean> checkPermission( @NonNull PersonalDetails details ) {
		if ( !session.isConnected() ) {
			return Observable.empty();
		}
		return session.getService().updatePersonalDetails( details );
	}
}
