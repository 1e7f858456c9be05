/*
 * Runs the client's connection lifecycle: password login, auto-login, Facebook account lookup and
 * registration, as one state machine. Public calls check the current state, build a request and
 * call tryLogin, tryFacebookInfo or tryRegister, which go through dispatchAction. dispatchAction
 * starts one SocketConnection per server from the static backend source, or stores a pendingAction
 * until the server list loads. AttemptListener makes the first attempt that opens activeAttempt
 * and releases the rest, then drives state changes, retries through retryOrFail and errors through
 * handleError. Results reach observers through three BehaviorSubjects, and login data is kept in
 * AppSettings.
 */
package com.fenrera.solmeria.connect;

import android.content.Context;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.common.struct.RegState;
import com.fenrera.solmeria.common.struct.ProfileData;
import com.fenrera.solmeria.common.struct.RegInfo;
import com.fenrera.solmeria.common.struct.ServerAddress;
import com.fenrera.solmeria.common.struct.UserInfo2;
import com.fenrera.solmeria.net.hosts.ListServerSource;
import com.fenrera.solmeria.net.hosts.ServerSource;
import com.fenrera.solmeria.service.NetworkListener;
import com.fenrera.solmeria.service.NetworkStateReceiver;
import com.fenrera.solmeria.service.cache.UserProfile.UserFlags;
import com.fenrera.solmeria.service.model.Details;
import com.fenrera.solmeria.service.model.LoginState;
import com.fenrera.solmeria.service.model.RegistrationState;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.service.profile.UserInfo;
import com.fenrera.solmeria.service.settings.AppSettings;
import com.fenrera.solmeria.utils.AnalyticsTracker;
import com.fenrera.solmeria.utils.DeviceIdGenerator;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.joda.time.LocalDate;
import rx.functions.Func1;
import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import java8.util.stream.StreamSupport;

/**
 * As a NetworkListener, it retries auto-login when the network comes back while disconnected.
 */
public class ConnectionManager implements NetworkListener {

	//region attributes

	private static final String TAG = ConnectionManager.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance; it guards dispatching, cancelling and most
	 * attempt callbacks, while pendingAttempts is guarded by its own monitor.
	 */
	private static final Object stateLock = new Object();
	/**
	 * Limits retryCount in each retrying state; publishLoginState resets the count to 0 on
	 * CONNECTED and on DISCONNECTED.
	 */
	private static final int MAX_RETRIES = 10;

	/**
	 * Stays false until the server list is loaded; while it is false, dispatchAction only records
	 * pendingAction.
	 */
	private boolean ready = false;
	/**
	 * Taken from the session state in onRoomJoined; a non-authenticated room update replaces it
	 * with the stored room cookie.
	 */
	private int[] userIds;
	@NonNull
	private ConnectionConfig timing;
	/**
	 * Sent as the secure flag; publishLoginState clears it for every state except CONNECTED.
	 */
	private boolean authenticated;

	/**
	 * Attempts started but not yet chosen; the list is locked on itself in every place it is used.
	 */
	private final ArrayList<RoomSession> pendingAttempts = new ArrayList<>();
	/**
	 * Number of attempt closes to wait for before retryOrFail runs: the backend priority after a
	 * dispatch, 1 on the saved-address path, and one less for each non-active attempt that closes.
	 */
	private int pendingCount = 0;
	@Nullable
	private RoomSession activeAttempt = null;
	private int retryCount = 0;
	@Nullable
	private Subscription subscription = null;
	@Nullable
	private UserInfo2 credentials = null;
	/**
	 * -1 means no error; publishLoginState resets it for any state other than DISCONNECTED, so
	 * callers set it just before publishing DISCONNECTED.
	 */
	private int errorCode = -1;

	@NonNull
	private ConnectionState state = ConnectionState.DISCONNECTED;
	@NonNull
	private final BehaviorSubject<com.fenrera.solmeria.common.struct.ConnectionState> statusSubject = BehaviorSubject.create();

	@Nullable
	private RegInfo regInfo = null;
	@NonNull
	private final BehaviorSubject<RegistrationState> loginStateSubject =
			BehaviorSubject.create(new RegistrationState(RegistrationState.RegistrationStatus.NONE, 1));
	@Nullable
	private String facebookId = null;
	@Nullable
	private Details registrationInfo = null;
	@Nullable
	private UserInfo2 facebookRequest = null;
	@NonNull
	private final BehaviorSubject<LoginState> loginErrorSubject =
			BehaviorSubject.create(new LoginState(LoginState.LoginStatus.NONE));

	@Nullable
	private PendingAction pendingAction = null;
	@NonNull
	private final NetworkStateReceiver networkReceiver;
	@NonNull
	private final SessionHost callbacks;
	@NonNull
	private final AppSettings storage;
	@NonNull
	private final ConnectionPool connectionSettings;
	@NonNull
	private final ServerListener sessionStore;

	@NonNull
	private static ServerSource backend = new ServerSource.EmptyServerSource();

	//endregion

	//region constructor

	public ConnectionManager(@NonNull SessionHost callbacks, @NonNull ServerListener sessionStore,
							 @NonNull ConnectionPool connectionSettings, @NonNull AppSettings storage) {
		this.sessionStore = sessionStore;
		this.callbacks = callbacks;
		this.connectionSettings = connectionSettings;
		this.storage = storage;
		// Read before the backend is built, because the list source takes its priority from this
		// config.
		timing = storage.getConnectionConfig();

		// setup connection ready state
		if (connectionSettings.isLoaded()) {
			ready = true;
			backend = new ListServerSource(connectionSettings.getGifts(), timing.getPriority());
		} else {
			ready = false;
			backend = new ServerSource.EmptyServerSource();
			// When the list arrives, onAccountsLoaded builds the backend and replays any action
			// requested in the meantime.
			connectionSettings.setCallback(this::onAccountsLoaded);
		}

		networkReceiver = new NetworkStateReceiver(this);
		// Publishes the initial DISCONNECTED status, so observeStatus subscribers get a value at
		// once.
		notifyStatus();

		// forget the saved server address when the stored version differs
		if (storage.getVersionCode() != 5237) {
			// The saved server address is what tryAutoLogin connects to first, so clearing it
			// makes auto-login go through the full server list.
			storage.setIntercomDataOrAccount(null);
			storage.setVersionCode(5237);
		}
	}

	//endregion

	//region properties

	//region username

	/**
	 * Gets last used username.
	 *
	 * @return The username.
	 */
	@Nullable
	public String getUsername() {
		return storage.getLastLogin();
	}

	/**
	 * Gets historical account names.
	 *
	 * @return The names.
	 */
	@NonNull
	public List<String> getAccountNames() {
		return storage.getServerList();
	}

	//endregion

	//region session token

	/**
	 * Gets whether a saved session token exists.
	 *
	 * @return The result.
	 */
	public boolean hasSavedToken() {
		// A stored hash equal to an empty array means that no token is saved.
		return !Arrays.equals(storage.getPasswordHash(), new byte[]{});
	}

	/**
	 * Clears any saved tokens.
	 */
	public void clearSavedToken() {
		// Storing an empty array makes hasSavedToken false, which turns off the password path of
		// tryAutoLogin.
		storage.setPasswordHash(new byte[]{});
	}

	//endregion

	/**
	 * Clears the last error code and publishes the status again.
	 */
	public void reset() {
		// Publishing again sends a status whose error code is -1.
		errorCode = -1;
		notifyStatus();
	}

	/**
	 * Gets the logged in user ids.
	 *
	 * @return The user ids or null if the user is not logged in.
	 */
	@Nullable
	public int[] getUserIds() {
		return userIds;
	}

	/**
	 * Gets the unique persistent device id.
	 *
	 * @return The device ids.
	 */
	@NonNull
	public int[] getDeviceIds() {
		int[] ids = storage.getInstallId();
		// Generated once and saved, so later calls return the same ids.
		if (ids == null) {
			ids = DeviceIdGenerator.computeDeviceIdBlocks(callbacks.getContext());
			storage.setInstallId(ids);
		}
		return ids;
	}

	/**
	 * Gets the device key.
	 * <p/>
	 * The key is generated only once.
	 *
	 * @return The device key.
	 */
	@NonNull
	private String getDeviceKey() {
		String key = storage.getDeviceIdHash();
		// An empty stored value counts as missing; the key is generated and saved.
		if (TextUtils.isEmpty(key)) {
			key = DeviceIdGenerator.computeDeviceIdHash(callbacks.getContext());
			storage.setDeviceIdHash(key);
		}
		return key;
	}

	/**
	 * Affects every instance from the next dispatch on; it does not set ready.
	 */
	public static void setBackend(@NonNull ServerSource backend) {
		ConnectionManager.backend = backend;
	}

	/**
	 * Gets the network state receiver for this connector.
	 *
	 * @return The receiver.
	 */
	@NonNull
	public NetworkStateReceiver getNetworkReceiver() {
		return networkReceiver;
	}

	/**
	 * Gets the connection status.
	 *
	 * @return The connection status.
	 */
	@NonNull
	public com.fenrera.solmeria.common.struct.ConnectionState getConnectionStatus() {
		final com.fenrera.solmeria.common.struct.ConnectionState.Status status;
		// For example, RECEIVING_FACEBOOK_INFO is reported as CONNECTING, while REGISTERING falls
		// into NOT_CONNECTED.
		switch (state) {
			case CONNECTING:
			case RECEIVING_FACEBOOK_INFO:
				status = com.fenrera.solmeria.common.struct.ConnectionState.Status.CONNECTING;
				break;
			case CONNECTED:
				status = com.fenrera.solmeria.common.struct.ConnectionState.Status.CONNECTED;
				break;
			default:
				status = com.fenrera.solmeria.common.struct.ConnectionState.Status.NOT_CONNECTED;
				break;
		}
		return new com.fenrera.solmeria.common.struct.ConnectionState()
				.setStatus(status)
				.setErrorCode(errorCode)
				.setSecure(authenticated);
	}

	/**
	 * Connection status observable
	 *
	 * @return The connection status.
	 */
	@NonNull
	public Observable<com.fenrera.solmeria.common.struct.ConnectionState> observeStatus() {
		return statusSubject.asObservable();
	}

	/**
	 * Gets an observable for the registration state.
	 *
	 * @return The observable.
	 */
	@NonNull
	public Observable<RegistrationState> observeLoginState() {
		return loginStateSubject.asObservable();
	}

	/**
	 * Gets an observable for login errors.
	 *
	 * @return The observable.
	 */
	@NonNull
	public Observable<LoginState> observeLoginError() {
		return loginErrorSubject.asObservable();
	}

	//endregion

	//region login

	/**
	 * Tries to login using stored credentials.
	 *
	 * @return true if the login process has started.
	 */
	public boolean tryAutoLogin() {
		// Does nothing unless the signed-in flag is set; it then prefers a saved server address
		// and falls back to the last username plus saved token.
		boolean started = false;
		boolean autoLogin = storage.isSignedIn(false);
		ServerAddress address = storage.getUserInfo();
		if (autoLogin) {
			if (!address.isEmpty()) {
				publishLoginState(ConnectionState.CONNECTING);
				synchronized (pendingAttempts) {
					pendingAttempts.clear();
					pendingCount = 1;
					// The only attempt made without dispatchAction: a single connection to the
					// saved address, with no fan-out subscription.
					pendingAttempts.add(new SocketConnection(new AttemptListener(), sessionStore, timing, address).copy());
				}
				// The address is removed once it is used, so a failing address is not tried again
				// by the next auto-login.
				storage.setIntercomDataOrAccount(null);
				started = true;
			} else {
				String username = storage.getLastLogin();
				if (!TextUtils.isEmpty(username) && hasSavedToken()) {
					// An empty password makes createCredentials attach the saved hash instead.
					loginWithPassword(username, "");
					started = true;
				}
			}
		}
		return started;
	}

	/**
	 * Attempts login using username and password.
	 *
	 * @param username The username to login.
	 * @param password The password to use.
	 */
	public void loginWithPassword(@NonNull String username, @NonNull String password) {
		// Ignored unless disconnected, so a second call during a login attempt has no effect.
		if (state == ConnectionState.DISCONNECTED) {
			if (!isNetworkAvailable()) {
				// 1003 is the same code that retryOrFail sets when there is no network.
				errorCode = 1003;
				publishLoginState(ConnectionState.DISCONNECTED);
			} else {
				AnalyticsTracker.getInstance().trackLoginAttempt();
				publishLoginState(ConnectionState.CONNECTING);
				// Must be set before tryLogin, which gives up and publishes DISCONNECTED when
				// credentials are null.
				credentials = createCredentials(username, password, "");
				tryLogin();
			}
		}
	}

	/**
	 * Attempts login using a Facebook identifier.
	 *
	 * @param facebookId The Facebook identifier.
	 */
	public void loginWithFacebook(@NonNull String facebookId) {
		if (state == ConnectionState.DISCONNECTED) {
			if (!isNetworkAvailable()) {
				errorCode = 1003;
				publishLoginState(ConnectionState.DISCONNECTED);
			} else {
				// The lookup phase has its own state; onSessionError acts only in this state.
				publishLoginState(ConnectionState.RECEIVING_FACEBOOK_INFO);
				this.facebookRequest = createCredentials("", "", facebookId);
				this.facebookId = facebookId;
				tryFacebookInfo();
			}
		}
	}

	/**
	 * Logs in to the given account of a Facebook user.
	 *
	 * @param facebookId The Facebook identifier.
	 * @param username   The account username.
	 */
	public void loginWithAccount(@NonNull String facebookId, @NonNull String username) {
		// Also accepted during the lookup phase, because onSessionError calls it there.
		if (state == ConnectionState.DISCONNECTED || state == ConnectionState.RECEIVING_FACEBOOK_INFO) {
			if (!isNetworkAvailable()) {
				errorCode = 1003;
				publishLoginState(ConnectionState.DISCONNECTED);
			} else if (activeAttempt != null) {
				publishLoginState(ConnectionState.CONNECTING);
				credentials = createCredentials(username, "", facebookId);
				activeAttempt.applyUpdate(credentials);
			}
		}
	}

	/**
	 * Logs out.
	 */
	public void logout() {
		// Only acts while connecting or connected.
		if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTED) {
			// logout facebook
			LoginManager.getInstance().logOut();
			AccessToken.setCurrentAccessToken(null);
			// logout Solmeria
			errorCode = -1;
			publishLoginState(ConnectionState.DISCONNECTED);
			// Turning auto-login off stops onConnected and retryOrFail from logging back in.
			storage.setSignedIn(false);
			storage.setIntercomDataOrAccount(null);
			if (activeAttempt != null) {
				activeAttempt.stop();
			}
			// Pending attempts are released at once, and the active attempt after the 1000 ms
			// timer.
			scheduleAttempts(true);
			callbacks.clearSession();
		}
	}

	/**
	 * Logs out and reconnects.
	 */
	public void reconnect() {
		logout();
		// Set after logout, which clears it, so that tryAutoLogin goes ahead.
		storage.setSignedIn(true);
		tryAutoLogin();
	}

	//endregion

	//region registration

	/**
	 * Registers a new account.
	 *
	 * @param username The username for the new account.
	 * @param email    The e-mail for the new account.
	 * @param password The password for the new account.
	 */
	public void register(@NonNull String username, @NonNull String email, @NonNull String password) {
		if (state == ConnectionState.DISCONNECTED) {
			if (!isNetworkAvailable()) {
				errorCode = 1003;
				publishLoginState(ConnectionState.DISCONNECTED);
			} else {
				AnalyticsTracker.getInstance().trackAccountCreateAttempt();
				publishLoginState(ConnectionState.REGISTERING);
				// The builder gets the email as its status text and the password as its bio.
				regInfo = createRegInfo(username, new UserInfo.Builder()
						.setUsername(username)
						.setStatusText(email)
						.setBio(password)
						.build());
				// Kept so that a successful registration can log in with the same password.
				regInfo.setToken(password);
				tryRegister();
				publishRegistrationState(new RegistrationState(RegistrationState.RegistrationStatus.REGISTERING, 1));
			}
		}
	}

	/**
	 * Registers a new account using the Facebook info received before.
	 *
	 * @param username      The new username.
	 * @param facebookToken The Facebook token.
	 */
	public void registerWithExisting(@NonNull String username, @NonNull String facebookToken) {
		if (state == ConnectionState.DISCONNECTED) {
			if (!isNetworkAvailable()) {
				errorCode = 1003;
				publishLoginState(ConnectionState.DISCONNECTED);
			} else if (registrationInfo != null) {
				AnalyticsTracker.getInstance().trackAccountCreateAttempt();
				publishLoginState(ConnectionState.REGISTERING);
				// The id is read as seconds since the epoch and turned into milliseconds; for
				// example, 86400 becomes 86,400,000 ms, one day after the epoch.
				long time = registrationInfo.getId() * 1000L;
				// Joda's LocalDate(long) uses the default time zone; its day, month and year go to
				// the age group, role and user id fields.
				LocalDate birthdate = new LocalDate(time);
				regInfo = createRegInfo(username, new UserInfo.Builder()
						.setUsername(username)
						.setAvatarUrl(registrationInfo.getTitle())
						.setCountry(registrationInfo.getImageUrl())
						.setAccountType(registrationInfo.getType())
						.setStatus(registrationInfo.getDescription())
						.setStatusText(registrationInfo.getThumbUrl())
						.setAgeGroup((byte) birthdate.getDayOfMonth())
						.setRole((byte) birthdate.getMonthOfYear())
						.setUserId(birthdate.getYear())
						.build());
				// A status message on regInfo makes onRegistered log in through Facebook
				// afterwards.
				regInfo.setStatusMessage(facebookToken);
				tryRegister();
				publishRegistrationState(new RegistrationState(RegistrationState.RegistrationStatus.REGISTERING, 1));
			}
		}
	}

	/**
	 * Requests the stopping of the registration process.
	 * <p/>
	 * This publishes DISCONNECTED and resets the registration and login states.
	 */
	public void cancelRegistration() {
		if (state == ConnectionState.REGISTERING) {
			publishLoginState(ConnectionState.DISCONNECTED);
			registrationInfo = null;
			// A zero delay means the active attempt is also cancelled almost at once.
			scheduleAttempts(false);
			publishRegistrationState(new RegistrationState(RegistrationState.RegistrationStatus.NONE, 1));
			publishLoginError(new LoginState(LoginState.LoginStatus.NONE));
		}
	}

	//endregion

	//region network receiver

	@Override
	public void onConnected(@NonNull NetworkInfo networkInfo) {
		if (state == ConnectionState.DISCONNECTED) {
			tryAutoLogin();
		}
	}

	/**
	 * Lost sessions are handled by onSessionClosed instead.
	 */
	@Override
	public void onDisconnected(@Nullable NetworkInfo i_networkInfo) {
	}

	//endregion

	//region helpers

	@NonNull
	private UserInfo2 createCredentials(@NonNull String username, @NonNull String password, @NonNull String facebookId) {
		UserInfo2 credentials = new UserInfo2(username, password, facebookId);
		// Only a request with neither password nor Facebook id, as on the auto-login path, carries
		// the saved hash.
		if (TextUtils.isEmpty(password) && TextUtils.isEmpty(facebookId)) {
			credentials.setAvatar(storage.getPasswordHash());
		}
		credentials.applyProfile(callbacks.getProfile());
		credentials.setInvisible(callbacks.isInvisible());
		credentials.setLanguage(storage.getCampaignName());
		credentials.setColors(getDeviceIds());
		credentials.setNote(getDeviceKey());
		// Flags and status message are looked up by username, which is empty for a Facebook
		// lookup.
		credentials.setStatus(callbacks.getUserFlags(username).getBits());
		credentials.setStatusMessage(callbacks.getStatusMessage(username));
		credentials.setBio(callbacks.getBio());
		return credentials;
	}

	@NonNull
	final RegInfo createRegInfo(@NonNull String username, @NonNull UserInfo userInfo) {
		RegInfo regInfo = new RegInfo();
		regInfo.setLogin(username);
		regInfo.setUserInfo(userInfo);
		regInfo.setLanguage(storage.getCampaignName());
		regInfo.applyProfile(callbacks.getProfile());
		regInfo.setColors(getDeviceIds());
		regInfo.setNote(getDeviceKey());
		return regInfo;
	}

	@NonNull
	private MembershipLevel toAccountType(int srvAcctType) {
		final MembershipLevel membershipLevel;
		switch (srvAcctType) {
			case 0:
				membershipLevel = MembershipLevel.FREE;
				break;
			case 1:
				membershipLevel = MembershipLevel.PRO;
				break;
			case 2:
				membershipLevel = MembershipLevel.EXTREME;
				break;
			case 3:
				membershipLevel = MembershipLevel.GOLD;
				break;
			default:
				membershipLevel = MembershipLevel.UNKNOWN;
				break;
		}
		return membershipLevel;
	}

	//endregion

	//region connection management

	void onAccountsLoaded(@NonNull List<com.fenrera.solmeria.net.hosts.ServerAddress> addresses) {
		// Replaces the backend before ready is set and before replaying, so the replayed dispatch
		// uses the loaded list.
		backend = new ListServerSource(addresses, timing.getPriority());
		ready = true;
		if (pendingAction != null) {
			switch (pendingAction) {
				case LOGIN:
					tryLogin();
					break;
				case REQUEST_FACEBOOK_INFO:
					tryFacebookInfo();
					break;
				case REGISTER:
					tryRegister();
					break;
			}
		}
		pendingAction = null;
	}

	private void cancelAttempts() {
		// The host gets a new ListenerAdapter before the active attempt is released.
		callbacks.setListener(new Listener.ListenerAdapter());
		if (activeAttempt != null) {
			activeAttempt.release();
			activeAttempt = null;
		}
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	//endregion

	private void scheduleAttempts(boolean immediate) {
		// true waits 1000 ms and false waits 0 ms; after that, onDelayElapsed cancels every
		// attempt under stateLock.
		long delay = immediate ? 1000 : 0;
		Observable.timer(delay, TimeUnit.MILLISECONDS)
				.subscribe(this::onDelayElapsed);
		synchronized (pendingAttempts) {
			if (!pendingAttempts.isEmpty()) {
				// Pending attempts other than the active one are released now; the active one is
				// released by the timer's cancelAttempts.
				StreamSupport.stream(pendingAttempts)
						.filter(this::isStaleAttempt)
						.forEach(RoomSession::release);
				pendingAttempts.clear();
			}
		}
	}

	//region callback handlers

	void onDelayElapsed(Long id) {
		synchronized (stateLock) {
			cancelAttempts();
		}
	}

	boolean isStaleAttempt(RoomSession attempt) {
		// Compares identities.
		return attempt != activeAttempt;
	}

	private boolean isNetworkAvailable() {
		return networkReceiver.isConnected(callbacks.getContext());
	}

	//endregion

	//region publish state

	private void publishLoginState(@NonNull ConnectionState state) {
		// The state is stored first so that notifyStatus publishes it; for example, publishing
		// CONNECTING resets errorCode to -1 and authenticated to false.
		this.state = state;
		if (this.state != ConnectionState.CONNECTED) {
			authenticated = false;
		}
		if (this.state != ConnectionState.DISCONNECTED) {
			errorCode = -1;
		}
		// Success drops every stored request and resets both login subjects to NONE.
		if (this.state == ConnectionState.CONNECTED) {
			retryCount = 0;
			credentials = null;
			facebookRequest = null;
			regInfo = null;
			facebookId = null;
			registrationInfo = null;
			loginStateSubject.onNext(new RegistrationState(RegistrationState.RegistrationStatus.NONE, 1));
			loginErrorSubject.onNext(new LoginState(LoginState.LoginStatus.NONE));
		}
		if (this.state == ConnectionState.DISCONNECTED) {
			retryCount = 0;
		}
		notifyStatus();
	}

	private void notifyStatus() {
		statusSubject.onNext(getConnectionStatus());
	}

	private void publishRegistrationState(@NonNull RegistrationState state) {
		loginStateSubject.onNext(state);
	}

	private void publishLoginError(@NonNull LoginState state) {
		loginErrorSubject.onNext(state);
	}

	//endregion

	//region retries

	private void retryOrFail() {
		// Example: while CONNECTING with retryCount 9, the count becomes 10 and tryLogin runs; on
		// the next failure 10 is not below 10, so error 1001 is set.
		if (!isNetworkAvailable()) {
			// no network connection
			errorCode = 1003;
		} else {
			switch (state) {
				case CONNECTED:
					// Publishing DISCONNECTED first resets retryCount, so the auto-login after a
					// lost session starts counting from 0.
					publishLoginState(ConnectionState.DISCONNECTED);
					if (tryAutoLogin()) return;
					break;
				case CONNECTING:
					if (retryCount < MAX_RETRIES) {
						retryCount++;
						// tryAutoLogin is tried only when tryLogin finds no credentials.
						if (tryLogin() || tryAutoLogin()) return;
					}
					break;
				case RECEIVING_FACEBOOK_INFO:
					if (retryCount < MAX_RETRIES) {
						retryCount++;
						if (tryFacebookInfo()) return;
					}
					break;
				case REGISTERING:
					if (retryCount < MAX_RETRIES) {
						retryCount++;
						if (tryRegister()) return;
					}
					break;
				// Returns without the cleanup below, so a second failure report does nothing more.
				case DISCONNECTED:
					// already failed, quit
					return;
			}
			errorCode = 1001;
		}
		// Final failure: clear the session, reset every published state and cancel the attempts.
		callbacks.clearSession();
		publishLoginState(ConnectionState.DISCONNECTED);
		publishRegistrationState(new RegistrationState(RegistrationState.RegistrationStatus.NONE, 1));
		publishLoginError(new LoginState(LoginState.LoginStatus.NONE));
		scheduleAttempts(false);
	}

	private void handleError(int error) {
		if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTED) {
			// prevent retry
			storage.setSignedIn(false);
			// Set before publishing DISCONNECTED, which keeps the code.
			errorCode = error;
			publishLoginState(ConnectionState.DISCONNECTED);
			callbacks.clearSession();
		}
		storage.setIntercomDataOrAccount(null);
		// Codes 1 and 2 drop the saved token; 2002 turns auto-login back on and retries at once.
		switch (error) {
			case 1:
				clearSavedToken();
				break;
			case 2:
				clearSavedToken();
				break;
			case 2002:
				storage.setSignedIn(true);
				tryAutoLogin();
				break;
		}
	}

	//endregion

	//region retry actions

	private boolean tryLogin() {
		final boolean willTry;
		// With no request stored, the state drops to DISCONNECTED and false tells retryOrFail to
		// try something else.
		if (credentials == null) {
			willTry = false;
			publishLoginState(ConnectionState.DISCONNECTED);
		} else {
			willTry = true;
			dispatchAction(PendingAction.LOGIN, this::createLoginAttempt);
		}
		return willTry;
	}

	final SocketConnection createLoginAttempt(com.fenrera.solmeria.net.hosts.ServerAddress address) {
		// Reads the credentials field as each server is mapped, so all attempts in one fan-out use
		// the current request.
		return new SocketConnection(new AttemptListener(), sessionStore, timing, address, credentials, false);
	}

	private boolean tryFacebookInfo() {
		final boolean willTry;
		if (facebookRequest == null) {
			willTry = false;
			publishLoginState(ConnectionState.DISCONNECTED);
		} else {
			willTry = true;
			dispatchAction(PendingAction.REQUEST_FACEBOOK_INFO, this::createFacebookAttempt);
		}
		return willTry;
	}

	private SocketConnection createFacebookAttempt(com.fenrera.solmeria.net.hosts.ServerAddress address) {
		return new SocketConnection(new AttemptListener(), sessionStore, timing, address, facebookRequest, true);
	}

	private boolean tryRegister() {
		final boolean willTry;
		if (regInfo == null) {
			willTry = false;
			publishLoginState(ConnectionState.DISCONNECTED);
		} else {
			willTry = true;
			dispatchAction(PendingAction.REGISTER, this::createRegisterAttempt);
		}
		return willTry;
	}

	private SocketConnection createRegisterAttempt(com.fenrera.solmeria.net.hosts.ServerAddress address) {
		return new SocketConnection(new AttemptListener(), sessionStore, timing, address, regInfo);
	}

	private void dispatchAction(@NonNull PendingAction act, @NonNull Func1<com.fenrera.solmeria.net.hosts.ServerAddress, SocketConnection> mapper) {
		synchronized (stateLock) {
			// Before the list loads, only the action is remembered and the callers still return
			// true.
			if (!ready) {
				pendingAction = act;
			} else {
				// Any earlier attempts and fan-out are stopped before new ones begin.
				cancelAttempts();
				pendingCount = backend.getPriority();
				// one attempt per server, spaced by the configured timeout
				subscription = backend.getServers()
						.zipWith(Observable.interval(0L, timing.getTimeout(), TimeUnit.SECONDS), ConnectionManager::passThrough)
						.map(mapper)
						.subscribe(this::addAttempt, ConnectionManager::logError);
			}
		}
	}

	/**
	 * Drops the interval tick and keeps only the server.
	 */
	private static com.fenrera.solmeria.net.hosts.ServerAddress passThrough(com.fenrera.solmeria.net.hosts.ServerAddress server, Long step) {
		return server;
	}

	/**
	 * pendingAttempts is changed here under its lock.
	 */
	private void addAttempt(SocketConnection attempt) {
		// copy() is called before storing, as on the saved-address path of tryAutoLogin.
		attempt.copy();
		synchronized (pendingAttempts) {
			pendingAttempts.add(attempt);
		}
	}

	//endregion

	//region logging

	static void logError(Throwable throwable) {
		// Fan-out errors are only logged and start no retry.
		Log.e(TAG, "", throwable);
	}

	@NonNull
	private String describeState() {
		return state + " ";
	}

	//endregion

	private enum ConnectionState {
		DISCONNECTED,
		CONNECTING,
		RECEIVING_FACEBOOK_INFO,
		CONNECTED,
		REGISTERING
	}

	private enum PendingAction {
		LOGIN,
		REQUEST_FACEBOOK_INFO,
		REGISTER
	}

	/**
	 * A new instance is created for each attempt; every instance shares the manager's fields.
	 */
	private class AttemptListener implements SessionCallback {
		@Override
		public void onSessionOpened(@NonNull RoomSession attempt) {
			// Stops the fan-out so that no more servers are tried.
			if (subscription != null) {
				subscription.unsubscribe();
			}
			synchronized (pendingAttempts) {
				// An empty list means another attempt already won or the list was cleared, so this
				// one is released.
				if (pendingAttempts.isEmpty()) {
					attempt.release();
				} else {
					// The opened attempt becomes active and its listener goes to the host; the
					// others are released. If the attempt is not in the list, all are released and
					// activeAttempt stays as it was.
					for (RoomSession other : pendingAttempts) {
						if (other == attempt) {
							activeAttempt = attempt;
							callbacks.setListener(activeAttempt.getListener());
						} else {
							other.release();
						}
					}
					pendingAttempts.clear();
				}
			}
		}

		@Override
		public void onSessionMessage(@NonNull RoomSession attempt, @NonNull String message) {
			// The host is detached before the message is turned into an error code for
			// handleError.
			if (attempt == activeAttempt) {
				callbacks.setListener(new Listener.ListenerAdapter());
				activeAttempt = null;
				attempt.release();
				handleError(AppUtils.parseLoginErrorCode(message));
			}
		}

		@Override
		public void onSessionClosed(@NonNull RoomSession attempt) {
			// A drop of the active session retries through retryOrFail.
			if (attempt == activeAttempt) {
				cancelAttempts();
				retryOrFail();
			} else {
				// A losing attempt only counts down; for example, with priority 3, retryOrFail
				// runs after the third close while no attempt has won.
				--pendingCount;
				attempt.release();
				synchronized (pendingAttempts) {
					pendingAttempts.remove(attempt);
				}
				if (pendingCount == 0) {
					retryOrFail();
				}
			}
		}

		@Override
		public void onRegistered(@NonNull RoomSession attempt, @NonNull RegInfo regInfo, @NonNull RegState result) {
			synchronized (stateLock) {
				// Ignores stale attempts and replies that arrive after leaving REGISTERING.
				if (activeAttempt != attempt || state != ConnectionState.REGISTERING) {
					return;
				}
				// State 2 is a failure and state 1 is success; other values are ignored.
				switch (result.getState()) {
					case 2:
						int errorCode = result.getErrorCode();
						// Codes 10 and 19 are treated as 6, and 6 is retried while retries remain;
						// for example, 19 with retryCount 4 becomes 6 and retries with the count
						// at 5.
						if (errorCode == 10 || errorCode == 19) {
							errorCode = 6;
						}
						if (errorCode == 6 && retryCount < MAX_RETRIES) {
							retryCount++;
							tryRegister();
							break;
						}
						publishLoginState(ConnectionState.DISCONNECTED);
						publishRegistrationState(new RegistrationState(RegistrationState.RegistrationStatus.FAILED, errorCode, result.getMessageArgs()));
						break;
					case 1:
						// Goes back to DISCONNECTED first, because both login methods act only in
						// that state.
						publishLoginState(ConnectionState.DISCONNECTED);
						callbacks.notifyRegistered();
						publishRegistrationState(new RegistrationState(RegistrationState.RegistrationStatus.REGISTERED, 1, result.getMessageArgs()));
						// log in to the account just created
						if (ConnectionManager.this.regInfo != null) {
							if (ConnectionManager.this.regInfo.hasStatusMessage()) {
								loginWithFacebook(ConnectionManager.this.regInfo.getStatusMessage());
							} else {
								loginWithPassword(ConnectionManager.this.regInfo.getLogin(), ConnectionManager.this.regInfo.getToken());
							}
						}
						// Cleared after the login call, which has already copied what it needed
						// into its own request.
						ConnectionManager.this.regInfo = null;
						ConnectionManager.this.registrationInfo = null;
						break;
				}
			}
		}

		@Override
		public void onSessionCode(@NonNull RoomSession attempt, int error) {
			synchronized (stateLock) {
				if (activeAttempt == attempt) {
					cancelAttempts();
					handleError(error);
				}
			}
		}

		@Override
		public void onSessionError(@NonNull RoomSession attempt, int error, @Nullable Details result, @Nullable String[] params) {
			synchronized (stateLock) {
				// Only lookup replies from the active attempt are handled.
				if (activeAttempt != attempt || state != ConnectionState.RECEIVING_FACEBOOK_INFO) {
					return;
				}
				switch (error) {
					case 1:
						// A null list is treated as empty, which leads to the choice branch.
						if (params == null) {
							params = new String[]{};
						}
						// Exactly one account logs in to it directly; zero or several publish a
						// choice list instead.
						if (params.length == 1) {
							if (facebookId != null) {
								loginWithAccount(facebookId, params[0]);
							}
						} else {
							publishLoginError(new LoginState(LoginState.LoginStatus.LOGIN_CHOOSING, params));
							publishLoginState(ConnectionState.DISCONNECTED);
						}
						break;
					case 22:
						registrationInfo = result;
						publishLoginError(new LoginState(LoginState.LoginStatus.REGISTRATION));
						publishLoginState(ConnectionState.DISCONNECTED);
						break;
					case 23:
						publishLoginError(new LoginState(LoginState.LoginStatus.TOKEN_EXPIRED));
						publishLoginState(ConnectionState.DISCONNECTED);
						break;
					case 24:
						// Starts the lookup again without raising retryCount.
						tryFacebookInfo();
						break;
				}
			}
		}

		@Override
		public void onRoomJoined(@NonNull RoomSession attempt, @NonNull SessionState state, @NonNull FlagHolder isAdministrator, @NonNull ConnectionConfig timing) {
			synchronized (stateLock) {
				// Inside this method, state is the SessionState parameter, not the manager's
				// field.
				if (activeAttempt != attempt) {
					return;
				}
				storage.setCertificate(state.getData());
				connectionSettings.updateKeys(state.getChunks().keySet());
				// Only requests with more than a display name save the username and the token for
				// auto-login.
				if (credentials != null && !credentials.hasOnlyDisplayName()) {
					// record entered username
					String userName = credentials.getUsername();
					storage.setLastLogin(userName);
					storage.setUserInfo(userName);
					// record autologin information
					storage.setPasswordHash(state.getThumbnail());
				}
				userIds = state.getBounds();
				callbacks.setKeyMap(state.getIndex());
				// Without a request, the profile is updated with online flags and empty status
				// text.
				UserFlags status = UserFlags.online();
				String text = "";
				if (credentials != null) {
					status = new UserFlags(credentials.getStatus());
					text = credentials.getStatusMessage();
				}
				callbacks.updateUserProfile(
						state.getDescription(),
						toAccountType(state.getHeight()),
						state.getTag(),
						status,
						text,
						state.getPrimaryName(),
						state.getSecondaryName());
			}
			// Done outside the lock; the next dispatch uses the new timeout and priority.
			ConnectionManager.this.timing = timing;
			storage.setConnectionConfig(timing);
		}

		@Override
		public void onRoomUpdated(@NonNull RoomSession attempt, @NonNull SessionData update) {
			if (attempt == activeAttempt) {
				// The session counts as authenticated when the attempt reports that it is not
				// active.
				authenticated = !attempt.isActive();
				storage.setSignedIn(true);
				if (authenticated) {
					storage.setRoomCookie(userIds);
				} else {
					userIds = storage.getRoomCookie(null);
				}
				// Starts the attempt and updates the host before publishing CONNECTED, which
				// clears the stored requests.
				activeAttempt.start();
				callbacks.applyRoomUpdate(!authenticated, update);
				publishLoginState(ConnectionState.CONNECTED);
			}
		}

		@Override
		public void onServerMessage(@NonNull ServerAddress address) {
			// Saved from any attempt, active or not; tryAutoLogin connects to it next time.
			storage.setIntercomDataOrAccount(address);
		}
	}

	/**
	 * Host side that the manager calls for context, profile data and session updates.
	 */
	public interface SessionHost {

		void setListener(@NonNull Listener listener);

		void setKeyMap(@NonNull HashMap<String, ArrayList<String>> keyMap);

		void applyRoomUpdate(boolean clearUserInfo, @NonNull SessionData update);

		void clearSession();

		@NonNull
		UserFlags getUserFlags(@NonNull String userName);

		@NonNull
		String getStatusMessage(@NonNull String userName);

		@NonNull
		ProfileData getProfile();

		@NonNull
		Context getContext();

		boolean isInvisible();

		@NonNull
		String getBio();

		/**
		 * Called with the joined session's profile fields and the status taken from the login
		 * request.
		 */
		void updateUserProfile(
				@NonNull String description,
				@NonNull MembershipLevel accountType, @NonNull String email,
				@NonNull UserFlags flags, @NonNull String statusMessage,
				@NonNull String name, @NonNull String surname);

		void notifyRegistered();
	}
}
