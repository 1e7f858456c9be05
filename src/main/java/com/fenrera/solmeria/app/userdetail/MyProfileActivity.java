/*
 * Hosts the signed-in user's own profile inside the navigation shell. It places a
 * UserDetailFragment created with a null nickname and runs a UserDetailPresenter between onStart
 * and onStop. It answers the fragment's host callbacks mostly by delegating to the inherited
 * helper. Avatar photos flow from a permission request, through onPermissionResult opening the
 * camera or gallery, to onActivityResult handing a file path to the fragment. A subscription
 * dialog is shown when the launching or a new intent carries EXTRA_PRO_STATUS, and its result
 * triggers the presenter's showNotifications.
 */
package com.fenrera.solmeria.app.userdetail;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.navigation.NavigationActivity;
import com.fenrera.solmeria.app.base.navigation.NavigationItem;
import com.fenrera.solmeria.app.camfrogstore.subscription.SubscriptionReceivedDialogFragment;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.userdetail.edit.EditProfileDialogFragment;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.service.profile.MembershipLevel;

public class MyProfileActivity extends NavigationActivity implements UserDetailFragment.UserDetailHost,
    EditProfileDialogFragment.DialogListener.ListenerProvider {

  /**
   * Must hold the name of a MembershipLevel constant, because showProStatusDialog converts it with
   * valueOf.
   */
  public static final String EXTRA_PRO_STATUS = "pro_status_key";
  private static final String TAG2 = MyProfileActivity.class.getSimpleName();
  private static final String MY_PROFILE_FRAGMENT_TAG = "my_profile_fragment_tag";
  private static final String SUBSCRIPTION_DIALOG_TAG = "subscription_received_dialog_tag";
  private UserDetailPresenter presenter5;
  private UserDetailFragment profileFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final FragmentManager fragmentManager = getSupportFragmentManager();
    // After recreation, the fragment kept by the FragmentManager is found by tag and reused
    // instead of building a second one.
    profileFragment = (UserDetailFragment) fragmentManager.findFragmentByTag(MY_PROFILE_FRAGMENT_TAG);
    if (profileFragment == null) {
      profileFragment = UserDetailFragment.newInstance(null);
    }
    fragmentManager.beginTransaction()
        .replace(R.id.fragment_container, profileFragment, MY_PROFILE_FRAGMENT_TAG)
        .commit();
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.title_profile);
    }
    ViewCompat.setElevation(findViewById(R.id.app_bar_layout), 0);
    // The presenter's view is a ContextHolder, which supplies only this activity as its Context.
    presenter5 = new UserDetailPresenter(SessionManager.getInstance().getConnectionFacade(), new ContextHolder());
    // Skipped on recreation so the dialog is not shown again for the same launching intent; later
    // intents reach it through onNewIntent.
    if (savedInstanceState == null) {
      showProStatusDialog(getIntent());
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    presenter5.start();
  }

  @Override
  protected void onStop() {
    super.onStop();
    presenter5.stop();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Stays null for unknown request codes and non-OK results, and the emptiness check below then
    // skips the fragment update.
    String path = null;
    switch (requestCode) {
      case RequestCode.CAMERA:
        if (resultCode == Activity.RESULT_OK) {
          try {
            // For the camera, the path is the app image directory from AppUtils rather than
            // anything read from data. An OutOfMemoryError there is logged and leaves path null.
            path = AppUtils.getImageDirectory(this).getAbsolutePath();
          } catch (OutOfMemoryError e) {
            Log.e(TAG2, "Can't update profile picture - out of memory");
          }
        }
        break;
      case RequestCode.GALLERY:
        if (resultCode == Activity.RESULT_OK) {
          // Read only for an OK result, where data carries the picked image's Uri.
          final Uri dataUri = data.getData();
          path = AppUtils.getRealPathFromUri(getApplicationContext(), dataUri);
        }
        break;
      default:
        break;
    }
    if (!TextUtils.isEmpty(path)) {
      // The resolved path is handed to the fragment's showNickname.
      profileFragment.showNickname(path);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    showProStatusDialog(intent);
  }

  @Override
  public void onDialogResult(@NonNull String tag, @NonNull Bundle dialogResultData) {
    super.onDialogResult(tag, dialogResultData);
    if (SUBSCRIPTION_DIALOG_TAG.equalsIgnoreCase(tag)) {
      presenter5.showNotifications();
    }
  }

  @Override
  protected NavigationItem getCurrentItem() {
    return NavigationItem.PROFILE;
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
    // Request code 1 makes onPermissionResult open the camera with RequestCode.CAMERA once
    // granted.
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

  /**
   * The edit dialog's photo sources ask for the permission as the profile's own avatar does.
   */
  @NonNull
  @Override
  public EditProfileDialogFragment.DialogListener getListener() {
    // A new listener object is returned on each call; it holds no state of its own.
    return new EditProfileDialogFragment.DialogListener() {
      @Override
      public void onCameraSelected() {
        onAuthenticated();
      }

      @Override
      public void onGallerySelected() {
        onPresenceRequested();
      }
    };
  }

  @Override
  public void onAvatarChanged() {
    helper.showAvatarChanged();
  }

  @Override
  public void onAvatarCleared() {
    helper.showAvatarCleared();
  }

  /**
   * Enum.valueOf throws IllegalArgumentException for a name matching no constant and
   * NullPointerException for a null one, so the extra must be set from a constant's name.
   */
  private void showProStatusDialog(@NonNull Intent intent) {
    final boolean proStatusAvailable = intent.hasExtra(EXTRA_PRO_STATUS);
    if (proStatusAvailable) {
      final String levelName = intent.getExtras().getString(EXTRA_PRO_STATUS);
      final MembershipLevel membershipLevel = MembershipLevel.valueOf(levelName);
      final SubscriptionReceivedDialogFragment fr = SubscriptionReceivedDialogFragment.newInstance(membershipLevel);
      // onDialogResult matches this tag to call showNotifications.
      fr.show(getSupportFragmentManager(), SUBSCRIPTION_DIALOG_TAG);
    }
  }

  /**
   * Activity request codes for the picker results, separate from the permission codes 1 and 5
   * passed to requestPermission.
   */
  private interface RequestCode {
    int CAMERA = 0;
    int GALLERY = 1;
  }

  /**
   * Minimal presenter view whose only method returns this activity as the Context.
   */
  private class ContextHolder implements UserDetailPresenter.UserDetailView {
    @NonNull
    @Override
    public Context getContext() {
      return MyProfileActivity.this;
    }
  }
}
