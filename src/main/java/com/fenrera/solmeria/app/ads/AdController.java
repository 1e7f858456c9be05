/*
 * Drives banner and interstitial ads from the user's membership level and from room and chat
 * navigation. onLoad subscribes to the profile status stream with UNKNOWN values dropped, and
 * applyUserState then switches both ads on for FREE users and off for any other known level, so no
 * ad shows before the first known status. Room joins and chat opens ask the frequency limiter
 * whether a placement is due. A room interstitial also suspends the service facade until the
 * interstitial's completion callback reaches resumePendingRoomAd. Lifecycle methods forward to the
 * shared banner, and start and stop must be paired because the banner counts them.
 */
package com.fenrera.solmeria.app.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.fenrera.solmeria.app.ads.banner.VmaxBannerAd;
import com.fenrera.solmeria.app.ads.interstitial.InterstitialAd;
import com.fenrera.solmeria.app.base.AppNavigator;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.storage.AdFrequencyLimiter;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.facade.ServiceFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.service.profile.MembershipLevel;

import rx.Observable;
import rx.Scheduler;

public class AdController extends BasePresenter implements AppNavigator.ChatOpenListener, AppNavigator.RoomJoinListener {

    @NonNull
    private final ProfileFacade userState;

    private final ServiceFacade adRequestController;
    private final AdFrequencyLimiter adPermissionManager;

    private final RoomSessionFacade roomInfo;
    private String currentChatRoom = "";
    private boolean isFreeUser = false;
    /**
     * Set only when a room interstitial has called toggleSuspend, so resumePendingRoomAd issues
     * the matching second toggle once per room ad and does nothing for completions that arrive
     * with no room ad pending.
     */
    private boolean roomAdPending = false;


    @NonNull
    private final VmaxBannerAd vmaxBanner;

    @NonNull
    private final InterstitialAd interstitialAd;

    private static final String bannerPlacementId = "YOUR_VMAX_BANNER_PLACEMENT_ID";
    private static final String interstitialPlacementId = "YOUR_VMAX_INTERSTITIAL_PLACEMENT_ID";


    AdController(@NonNull final Context context,
                 @NonNull final ConnectionHub coordinator,
                 @NonNull final Scheduler executor,
                 @NonNull final ServiceFacade adRequestController,
                 @NonNull final ProfileFacade userState,
                 @NonNull final RoomSessionFacade roomInfo,
                 @NonNull final AdFrequencyLimiter adPermissionManager){
        super(coordinator, executor);
        this.adRequestController = adRequestController;
        this.userState = userState;
        this.adPermissionManager = adPermissionManager;

        this.roomInfo = roomInfo;

        // banner ad
        vmaxBanner = new VmaxBannerAd(context, bannerPlacementId);
        // interstitial ad shown on room join and chat open
        interstitialAd = new InterstitialAd(context, interstitialPlacementId, AdRefreshCallback.create(this));

    }

    /**
     * Reached through AdRefreshCallback when the interstitial reports completion. The flag check
     * keeps a completion with no room ad pending from toggling the suspension again.
     */
    final void resumePendingRoomAd() {
        if (roomAdPending) {
            adRequestController.toggleSuspend();
            roomAdPending = false;
        }
    }

    @Override
    public void start() {
        super.start();
        // Each start adds one to the banner's show count, and the banner stays visible until a
        // matching stop brings the count back to zero.
        vmaxBanner.onShow();
    }

    @Override
    protected void onLoad() {

        Observable<MembershipLevel> statusStream = userState
                .observeStatus()
                .filter(ReadyFilter.getInstance());

        // Statuses reach applyUserState only after ReadyFilter drops UNKNOWN, so while the profile
        // is unresolved both ads keep their inactive default.
        subscribe(statusStream, AdStateObserver.create(this));
    }

    /**
     * Predicate behind ReadyFilter that is false only for UNKNOWN.
     */
    static Boolean isKnownState(MembershipLevel status) {
        return status != MembershipLevel.UNKNOWN;
    }

    void applyUserState(MembershipLevel status) {

        // Any known level other than FREE switches both ads off. setActive acts only when the flag
        // actually changes, so repeated equal statuses do not restart the banner's refresh chain.
        isFreeUser = status == MembershipLevel.FREE;

        vmaxBanner.setActive(isFreeUser);
        interstitialAd.setActive(isFreeUser);

        if (isFreeUser) {
            // Preload is requested on every FREE status, not only on the first change to FREE.
            interstitialAd.preload();
            showAds();
        } else {
            hideAds();
        }
    }


    @Override
    public void stop() {
        super.stop();
        vmaxBanner.onHide();
    }


    @NonNull
    public View getAdView(@NonNull final Context context) {
        // detach the shared banner view from its previous parent
        View ad = vmaxBanner.getAdViewFor(context);

        // A View can have only one parent, and adding a view that is still attached throws
        // IllegalStateException, so the caller always receives a detached view.
        ViewGroup parent = (ViewGroup)ad.getParent();
        if (parent != null) {
            parent.removeView(ad);
        }

        return ad;
    }

    private void hideAds() {
        vmaxBanner.onStop();
    }

    private void showAds() {
        vmaxBanner.onResumeAd();
    }

    @Override
    public void onRoomJoined(@NonNull final String roomName, final Context activityContext) {
        // Rejoining the room the session already has joined, matched by exact name, shows nothing
        // and records no impression.
        if (isFreeUser && !isOwnRoom(roomName)) {
            // Due joins show the interstitial and reset the room counter, while other joins only
            // record an impression, so the limiter alone decides how far apart room ads are.
            if (adPermissionManager.isExhausted(AdFrequencyLimiter.AdPlacement.ROOM)) {
                // The facade is suspended before the ad shows and stays suspended until the
                // interstitial completes and resumePendingRoomAd toggles it back.
                adRequestController.toggleSuspend();
                roomAdPending = true;
                interstitialAd.show(activityContext);
                adPermissionManager.resetPlacement(AdFrequencyLimiter.AdPlacement.ROOM);
            } else {
                adPermissionManager.recordImpression(AdFrequencyLimiter.AdPlacement.ROOM);
            }
        }
    }

    @Override
    public void onChatOpened(@NonNull final String chatRoom, final Context activityContext) {
        // Reopening the current chat, compared ignoring case, is skipped, so opening "Lobby" and
        // then "lobby" counts once. Unlike room joins, chat interstitials leave the service facade
        // running.
        if (isFreeUser && !currentChatRoom.equalsIgnoreCase(chatRoom)) {
            currentChatRoom = chatRoom;
            if (adPermissionManager.isExhausted(AdFrequencyLimiter.AdPlacement.CHAT)) {
                interstitialAd.show(activityContext);
                adPermissionManager.resetPlacement(AdFrequencyLimiter.AdPlacement.CHAT);
            } else {
                adPermissionManager.recordImpression(AdFrequencyLimiter.AdPlacement.CHAT);
            }
        }
    }

    /**
     * Requires a case-sensitive match on the session's room name and also that the session is
     * joined. A matching name before the join completes is therefore still treated as another
     * room.
     */
    private boolean isOwnRoom(@NonNull final String roomName) {

        return roomName.equals(roomInfo.getRoomName()) && roomInfo.isJoined();

    }



    public void onPause(){

        vmaxBanner.onPauseView();
    }

    public void onResume(){

        vmaxBanner.onResumeView();
    }

    public void onDestroy(){
        // The banner passes the back press to its view only while it is visible, and marks it so
        // the next onDestroyAd keeps the cached ad.
        vmaxBanner.onBackPressedAd();
    }

    public void onBackPressed(){

        vmaxBanner.onFinish();
    }


    public void loadAdIfEligible(@NonNull final Context context){
        // only on tablets
        if (AppUtils.isTablet(context)) {
            // onDestroyAd clears the banner's cached flag only when the banner is not visible and
            // no back press is pending, and it always clears the back-press mark.
            vmaxBanner.onDestroyAd();
        }
    }



}
