/*
 * Shows another user's profile. The nickname from EXTRA_NICKNAME goes into a UserDetailFragment,
 * the toolbar gets an up arrow, and a profile-screen analytics event is sent on creation. From
 * onStart, an ad stream may deliver an AdController, which is stored in bannerAd, attached to the
 * banner container and then driven from the lifecycle callbacks. Each of those callbacks checks
 * for null, since bannerAd stays null until the stream emits. Fragment host callbacks go through
 * the inherited helper with the same permission codes as MyProfileActivity, and avatar change
 * notices are ignored.
 */
package com.fenrera.solmeria.app.userdetail;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.ads.AdController;
import com.fenrera.solmeria.app.ads.AdProvider;
import com.fenrera.solmeria.app.base.PermissionActivity;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.utils.AnalyticsTracker;

public class UserDetailActivity extends PermissionActivity implements UserDetailFragment.UserDetailHost {

  public static final String EXTRA_NICKNAME = "nickname";
  private static final String TAG = UserDetailActivity.class.getSimpleName();
  private static final String USER_PROFILE_FRAGMENT_TAG = "user_profile_fragment";
  @Nullable private AdController bannerAd;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_profile_activity);
    // May be null when the intent lacks the extra. It is passed unchanged to newInstance, unlike
    // MyProfileActivity, which always passes null.
    final String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
    final FragmentManager fragmentManager = getSupportFragmentManager();
    // Reuses the fragment kept across recreation; a new one is built only when none is found, and
    // the replace below attaches whichever is used.
    UserDetailFragment profileFragment = (UserDetailFragment) fragmentManager
        .findFragmentByTag(USER_PROFILE_FRAGMENT_TAG);
    if (profileFragment == null) {
      profileFragment = UserDetailFragment.newInstance(nickname);
    }
    fragmentManager.beginTransaction()
        .replace(R.id.fragment_container, profileFragment, USER_PROFILE_FRAGMENT_TAG)
        .commit();
    final Toolbar toolbar = (Toolbar) findViewById(R.id.app_tool_bar);
    setSupportActionBar(toolbar);
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setTitle(R.string.title_profile);
    }
    setExitTransitionEnabled(true);
    ViewCompat.setElevation(findViewById(R.id.app_bar_layout), 0);
    AnalyticsTracker.getInstance().trackUserProfileScreen();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Subscribes on every onStart. Each emitted controller goes to showBannerAd, and stream errors
    // are only logged.
    AdProvider.getAdStream((Context) this).subscribe(this::showBannerAd, UserDetailActivity::logError);
  }

  /**
   * Static so it fits the stream's error slot as a method reference; it logs the throwable with an
   * empty message.
   */
  static void logError(Throwable e) {
    Log.e(TAG, "", e);
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (bannerAd != null) {
      bannerAd.stop();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (bannerAd != null) {
      bannerAd.onResume();
    }
  }

  @Override
  protected void onPause() {
    if (bannerAd != null) {
      bannerAd.onPause();
    }
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    if (bannerAd != null) {
      bannerAd.onDestroy();
    }
    super.onBackPressed();
  }

  @Override
  public void finish() {
    if (bannerAd != null) {
      bannerAd.onBackPressed();
    }
    super.finish();
  }

  @Override
  protected void onDestroy() {
    if (bannerAd != null) {
      bannerAd.loadAdIfEligible(this);
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    if (item.getItemId() == android.R.id.home) {
      // The up arrow goes through onBackPressed so the banner handling there runs for both the
      // toolbar and the back key.
      onBackPressed();
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  // permission request codes: 1 = camera, 5 = storage
  @Override
  protected void onPermissionResult(boolean granted, int requestCode) {
    switch (requestCode) {
      case 1:
        if (granted) {
          helper.openCamera(this, RequestCode.CAMERA);
        }
        break;
      case 5:
        // Below JELLY_BEAN the gallery opens whether or not the permission was granted. From
        // JELLY_BEAN on, a denial returns without opening it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
            && !granted) {
          return;
        }
        helper.openGallery(this, RequestCode.GALLERY);
        break;
      default:
        break;
    }
  }

  @Override
  public void onOpenChat(@NonNull String nickname) {
    helper.openChat(nickname);
  }

  @Override
  public void onAuthenticated() {
    // Request code 1 makes onPermissionResult open the camera once granted.
    requestPermission(Manifest.permission.CAMERA, R.string.permission_camera_avatar, 1);
  }

  @Override
  public void onPresenceRequested() {
    // Request code 5 leads onPermissionResult into its gallery branch.
    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_gallery_avatar, 5);
  }

  @Override
  public void onProfileSettings() {
    helper.openProfileSettings();
  }

  @Override
  public void onEditAvatar() {
    helper.openAvatarEditor();
  }

  @Override
  public void onSendCoins(long userId, @Nullable String roomName) {
    helper.openSendCoins(userId, roomName);
  }

  @Override
  public void onSendGift(@Nullable String roomName) {
    helper.openSendGift(roomName);
  }

  @Override
  public void onSendStickers(@Nullable String roomName) {
    helper.openSendStickers(roomName);
  }

  @Override
  public void onAvatarChanged() {}

  @Override
  public void onAvatarCleared() {}

  /**
   * Each emission replaces bannerAd and adds that controller's ad view to the banner_container
   * FrameLayout before start is called, so the view is attached before the controller starts.
   */
  private void showBannerAd(@NonNull AdController controller) {
    bannerAd = controller;
    ((FrameLayout) ViewUtils.findView(this, R.id.banner_container)).addView(bannerAd.getAdView(this));
    bannerAd.start();
  }

  /**
   * Request codes handed to the helper when opening the camera and gallery.
   */
  private interface RequestCode {
    int CAMERA = 0;
    int GALLERY = 1;
  }
}
