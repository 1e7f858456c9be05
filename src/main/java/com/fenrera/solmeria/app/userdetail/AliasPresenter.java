/*
 * Drives the display-name change flow between a ProfileFacade session and an AliasView. onLoad
 * subscribes to two facade streams. One pushes the current name into the view; the other sets
 * nextChangeTime, an epoch-seconds value that onAliasRequested compares with the current time.
 * onAliasRequested gates the flow on membership status and that time. changeAlias submits a new
 * name, and handleResult either shows it or routes the result code through showResultError to a
 * localized message.
 */
package com.fenrera.solmeria.app.userdetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.common.struct.SetUserAliasResult;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Scheduler;

import java.util.concurrent.TimeUnit;

public class AliasPresenter extends BasePresenter {

  /**
   * Cooldown length in days used by buildCooldownMessage: MembershipLevel.EXTREME gets
   * MAX_DAYS_EXTREME and every other status gets MAX_DAYS_DEFAULT.
   */
  private static final int MAX_DAYS_DEFAULT = 30;
  private static final int MAX_DAYS_EXTREME = 90;
  private static final String TAG = AliasPresenter.class.getSimpleName();
  @NonNull private final AnalyticsTracker analytics;
  /**
   * Epoch seconds delivered by the getUserCount stream. It stays 0 until that stream emits, which
   * keeps the nextChangeTime > now check false.
   */
  private long nextChangeTime;
  /**
   * Name sent by the last changeAlias call, held so handleResult can show it once the server
   * accepts it.
   */
  @Nullable private String pendingAlias;
  @NonNull private final ProfileFacade userSession;
  @NonNull private final AliasView view;

  public AliasPresenter(@NonNull AliasView view, @NonNull ConnectionHub connectionHub, @NonNull Scheduler viewThreadScheduler, @NonNull ProfileFacade userSession, @NonNull AnalyticsTracker analytics) {
    super(connectionHub, viewThreadScheduler);
    this.view = view;
    this.userSession = userSession;
    this.analytics = analytics;
  }

  @Override
  protected void onLoad() {
    subscribe(userSession.observeBio(),
        view::showAlias);
    // The value is stored as it arrives. onAliasRequested reads it as seconds, and showResultError
    // scales it to milliseconds.
    subscribe(userSession.getUserCount(),
        this::setNextChangeTime);
  }

  void setNextChangeTime(Long seconds) {
    this.nextChangeTime = seconds;
  }

  public void changeAlias(@NonNull String alias) {
    // A name equal to the current display name ignoring case, e.g. "Alex" against "alex", sends no
    // request and leaves pendingAlias unchanged.
    if (!userSession.getDisplayName().equalsIgnoreCase(alias)) {
      pendingAlias = alias;
      // The result is observed on the Android main thread because handleResult updates the view.
      userSession.setAlias(alias)
          .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(this::handleResult, this::logError);
    }
  }

  void handleResult(SetUserAliasResult result) {
    final SetUserAliasResult.SetUserAliasCode code = result.getCode();
    // A missing code is handled like OK, so only an explicit non-OK code reaches showResultError.
    if (code == null || code == SetUserAliasResult.SetUserAliasCode.OK) {
      analytics.trackChangeDisplayNameResult(0x7F);
      view.showAlias(pendingAlias);
    } else {
      showResultError(code);
    }
  }

  void logError(Throwable t) {
    errorHandler().call(t);
  }

  public void onResume() {
    analytics.trackChangeDisplayNameResult(255);
  }

  public void onAliasRequested() {
    // Statuses below extreme never reach the time check; they get the upgrade prompt instead.
    if (userSession.getStatus().isExtremeOrHigher()) {
      analytics.trackChangeDisplayNameClicked();
      // Seconds, to match nextChangeTime. With nextChangeTime = now + 3600 the TOO_EARLY message
      // is shown. With nextChangeTime at or before now, the text from buildCooldownMessage is
      // shown.
      long now = System.currentTimeMillis() / 1000L;
      if (nextChangeTime > now) {
        showResultError(SetUserAliasResult.SetUserAliasCode.TOO_EARLY);
      } else {
        view.showCooldown(buildCooldownMessage());
      }
    } else {
      analytics.trackBuyProClicked(Contact.Premium.EXTREME);
      view.showUpgradePrompt();
    }
  }

  /**
   * Maps a result code to a localized message, records the code's ordinal with analytics and
   * passes the message to the view. The ordinal follows the declaration order of SetUserAliasCode,
   * so reordering that enum changes the tracked values.
   */
  private void showResultError(@NonNull SetUserAliasResult.SetUserAliasCode code) {
    final Context context = view.getContext();
    String message = "";
    switch (code) {
      case TOO_EARLY:
        // nextChangeTime is epoch seconds, so it is multiplied by 1000 to get the milliseconds
        // DateUtils.formatDateTime takes.
        CharSequence timeLeft = DateUtils.formatDateTime(context, nextChangeTime * 1000L, 20);
        message = context.getString(R.string.too_earlie_to_change_dn, timeLeft);
        break;
      case NICK_IS_BUSY:
        message = context.getString(R.string.nick_is_busy);
        break;
      case BAD_WORDS:
        message = context.getString(R.string.bad_words);
        break;
      case UNAVAILABLE_SYMBOLS:
        message = context.getString(R.string.alias_invalid_characters);
        break;
      case OK:
        break;
      case UNKNOWN:
        message = context.getString(R.string.internal_error);
        break;
      default:
        if (TextUtils.isEmpty("")) {
          message = context.getString(R.string.internal_error);
        }
        break;
    }

    analytics.trackChangeDisplayNameResult(code.ordinal());
    view.showError(message);
  }

  /**
   * Builds the "not able to change until" text from the current time plus the cooldown length.
   * Only MembershipLevel.EXTREME gets 90 days; any other status gets 30, including one above
   * extreme that passes isExtremeOrHigher. The offset is 30 × 86,400,000 = 2,592,000,000 ms or 90
   * × 86,400,000 = 7,776,000,000 ms.
   */
  private String buildCooldownMessage() {
    final MembershipLevel status = userSession.getStatus();
    // Multiplying by the long literal 1000L turns seconds into milliseconds in long arithmetic.
    final long timeCooldownMillis = AppUtils.currentTimeSeconds() * 1000L;
    final long cooldownEndMillis = timeCooldownMillis
        + TimeUnit.MILLISECONDS.convert(status == MembershipLevel.EXTREME
        ? MAX_DAYS_EXTREME
        : MAX_DAYS_DEFAULT, TimeUnit.DAYS);
    final Context context = view.getContext();
    return context.getString(R.string.not_able_change_alias_until, DateUtils.formatDateTime(context, cooldownEndMillis, 20));
  }

  /**
   * Implemented by the screen; getContext, inherited from ContextProvider, supplies the resources
   * for every message text.
   */
  public interface AliasView extends ContextProvider {

    void showAlias(@NonNull String str);

    void showError(@NonNull String errorText);

    void showCooldown(@NonNull String promptText);

    void showUpgradePrompt();
  }
}
