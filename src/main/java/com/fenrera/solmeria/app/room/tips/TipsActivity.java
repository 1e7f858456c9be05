/*
 * Hosts the swipeable tips screen: a ViewPager filled by TipsPagerAdapter, a page indicator, and a
 * got-it button whose visibility a TipsPresenter drives through the TipsView callbacks. Page
 * selections and button clicks go into the presenter, which calls back into the show/hide methods,
 * goToNextPage and closeScreen. Tip fragments reach the activity as PermissionTipListener and ask
 * either for the next page or for the permission chain. That chain requests camera, phone state
 * and microphone in turn through PermissionActivity. Whether all three permissions are held is
 * checked at creation and decides whether the adapter includes the permission page.
 */
package com.fenrera.solmeria.app.room.tips;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.PermissionActivity;
import com.fenrera.solmeria.app.room.tips.fragments.PermissionTipFragment;
import com.fenrera.solmeria.app.widget.ViewPagerIndicator;

public class TipsActivity extends PermissionActivity
        implements PermissionTipFragment.PermissionTipListener, TipsPresenter.TipsView {

    /**
     * Request code for the camera step. The phone-state (4) and microphone (2) steps use bare
     * literals in onPermissionResult, so all three codes must stay distinct for the switch to tell
     * them apart.
     */
    public static final int REQUEST_CODE_CAMERA = 1;

    private ViewPagerIndicator pageIndicator;
    private ViewPager viewPager;
    private View gotItButton;

    private TipsPagerAdapter pagerAdapter;
    private TipsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_activity);

        View close = findViewById(R.id.tips_close);
        if (close != null) {
            close.setOnClickListener(CloseClickListener.create(this));
        }

        // The presenter must exist before the listeners registered below can fire, because each of
        // their callbacks forwards to it.
        presenter = new TipsPresenter(this);

        // Permission state is sampled only here, so granting permissions later does not change the
        // page count of this adapter instance.
        pagerAdapter = new TipsPagerAdapter(getSupportFragmentManager(), this, hasAllPermissions());
        pageIndicator = (ViewPagerIndicator) findViewById(R.id.tips_view_pager_indicator);
        viewPager = (ViewPager) findViewById(R.id.tips_view_pager);
        gotItButton = findViewById(R.id.tips_got_it_button);

        if (viewPager != null && pageIndicator != null) {
            viewPager.setAdapter(pagerAdapter);
            pageIndicator.setupWithViewPager(viewPager);

            // The page-change listener is registered on the indicator, not directly on the pager,
            // so page selections reach the presenter through ViewPagerIndicator.
            pageIndicator.setOnPageChangeListener(pageChangeListener);
            gotItButton.setOnClickListener(GotItClickListener.create(this));
        }
    }

    /**
     * The close control is routed to the presenter's got-it handler and the got-it button to its
     * close handler. Both handlers call closeScreen, so either click finishes the activity.
     */
    void onCloseClicked(View view) {
        presenter.onGotItRequested();
    }

    void onGotItClicked(View view) {
        presenter.onCloseRequested();
    }

    /**
     * Back navigation goes to the presenter instead of to super, so the default behaviour of
     * finishing the activity does not run.
     */
    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }

    /**
     * The next step is chosen from requestCode alone: camera leads to phone state, phone state
     * leads to microphone, and only the microphone step ends the chain with a toast and a page
     * change.
     */
    @Override
    protected void onPermissionResult(boolean isGranted, int requestCode) {
        // permissions are requested one after another: camera (1) -> phone state (4) -> microphone (2)
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                requestPermission(Manifest.permission.READ_PHONE_STATE,
                        R.string.permission_phone_room, 4);
                break;
            case 2:
                Toast.makeText(this, getString(R.string.room_tips_permission_granted), Toast.LENGTH_SHORT).show();
                // With the permission page at index 0, index 1 is the first ordinary tip after it.
                viewPager.setCurrentItem(1);
                break;
            case 4:
                requestPermission(Manifest.permission.RECORD_AUDIO,
                        R.string.permission_microphone_room, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Called from the permission tip's request button. It starts the chain at the camera step only
     * when at least one of the three permissions is missing; otherwise it only shows a toast.
     */
    @Override
    public void onAuthenticated() {
        if (hasAllPermissions()) {
            Toast.makeText(this, getString(R.string.room_tips_already_have_permission), Toast.LENGTH_SHORT).show();
        } else {
            requestPermission(Manifest.permission.CAMERA,
                    R.string.permission_camera_room, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * Next-page requests from any tip fragment pass through the presenter, which calls back
     * goToNextPage.
     */
    @Override
    public void onNextRequested() {
        presenter.onNextRequested();
    }

    /**
     * As a field initializer this listener exists before onCreate registers it. Only
     * onPageSelected acts: with three pages, position 2 equals getCount() - 1 and triggers
     * onLastPageSelected, while positions 0 and 1 trigger onNonLastPageSelected.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // do nothing
        }

        @Override
        public void onPageSelected(int position) {
            if (pagerAdapter.getCount() - 1 == position) {
                presenter.onLastPageSelected();
            } else {
                presenter.onNonLastPageSelected();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // do nothing
        }
    };

    /**
     * Visibility is set before the fade-in starts, so the animation runs on a drawn view.
     */
    @Override
    public void showGotItButton() {
        gotItButton.setVisibility(View.VISIBLE);
        gotItButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
    }

    /**
     * The button stays visible while it fades out and becomes GONE only when the animation ends.
     * Setting GONE first would cut the fade short.
     */
    @Override
    public void hideGotItButton() {
        Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gotItButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }
        });
        gotItButton.startAnimation(hideAnimation);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    /**
     * Same fade-in pattern as showGotItButton, applied to the indicator.
     */
    @Override
    public void showPageIndicator() {
        pageIndicator.setVisibility(View.VISIBLE);
        pageIndicator.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
    }

    /**
     * Same deferred-GONE fade-out as hideGotItButton, so the indicator stays visible until its
     * animation ends.
     */
    @Override
    public void hidePageIndicator() {
        Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pageIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }
        });
        pageIndicator.startAnimation(hideAnimation);
    }

    /**
     * Does nothing on the last page. Example: with two pages and current item 1, the check 1 < 1
     * fails and the pager stays put.
     */
    @Override
    public void goToNextPage() {
        if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    private boolean checkPermission(@NonNull String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * All three permissions that the request chain asks for must be granted. A single missing one
     * makes this false, which keeps the permission page in the pager.
     */
    private boolean hasAllPermissions() {
        boolean hasCameraPermission = checkPermission(Manifest.permission.CAMERA);
        boolean hasPhoneState = checkPermission(Manifest.permission.READ_PHONE_STATE);
        boolean hasAudioPermission = checkPermission(Manifest.permission.RECORD_AUDIO);

        return hasAudioPermission && hasCameraPermission && hasPhoneState;
    }
}
