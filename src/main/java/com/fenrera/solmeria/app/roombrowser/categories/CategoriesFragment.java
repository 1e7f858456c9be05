/*
 * Shows the room categories as tabs over a pager of room lists, with a room video preview.
 * CategoryPresenter loads the category list and pushes it to showCategories, which fills
 * CategoriesPagerAdapter. Selecting a page sends its type back to the presenter, which stores the
 * type and calls onCategoryTypeChanged, which this fragment forwards to the hosting activity. Tab
 * jumps from the presenter or from a deep link go through scrollToCategory, which posts a
 * CategoryTabSelector. Both presenters are started in onStart and stopped in onStop.
 */
package com.fenrera.solmeria.app.roombrowser.categories;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.roombrowser.preview.ConnectedRoomPreview;
import com.fenrera.solmeria.app.roombrowser.preview.RoomPreviewPresenter;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import java.util.List;

public class CategoriesFragment extends Fragment implements CategoriesView,
                                                            ConnectedRoomPreview.RoomClickListener {
    public static final String CATEGORY_TYPE = "category_type";

    /**
     * Created in onCreateView; showCategories and selectTab use it, so neither may be called
     * before the view exists.
     */
    private CategoriesPagerAdapter pagerAdapter;
    /**
     * The hosting activity, cast in onActivityCreated; a host that does not implement
     * CategoryListener makes that cast throw ClassCastException.
     */
    private CategoryListener listener;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CategoryPresenter presenter;
    private View progressView;
    private View errorView;
    private RoomPreviewPresenter previewPresenter;

    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate rather than onCreateView, so this presenter survives recreation of
        // the fragment's view.
        presenter = new CategoryPresenter(this, SessionManager.getInstance().getConnectionHub(),
                                          SessionManager.getInstance().getExecutor(),
                                          SessionManager.getInstance().getRoomListFacade(),
                                          SessionManager.getInstance().getSessionState());
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listener = (CategoryListener)getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.roombrowser_categories, container, false);

        progressView = view.findViewById(R.id.progress_room_categories);
        // The spinner stays visible until showCategories hides it; the error view keeps its layout
        // visibility until showError or hideError changes it.
        progressView.setVisibility(View.VISIBLE);

        errorView = view.findViewById(R.id.roombrowser_error_view);

        viewPager = (ViewPager)view.findViewById(R.id.viewpager);
        // Uses the child fragment manager because the page fragments belong to this fragment, not
        // to the activity.
        pagerAdapter = new CategoriesPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position,
                                       final float positionOffset,
                                       final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Each page change, including one caused by selectTab, sends the page's category
                // type to the presenter, which stores it and notifies the activity.
                presenter.selectCategory(pagerAdapter.getCategoryType(position));
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });

        tabLayout = (TabLayout)view.findViewById(R.id.tabs);
        // The tabs take their titles from the adapter's getPageTitle and follow the pager's
        // current page.
        tabLayout.setupWithViewPager(viewPager);

        final Resources resources = getContext().getResources();
        final float elevation = resources.getDimension(R.dimen.appBarElevation);
        ViewCompat.setElevation(tabLayout, elevation);

        // preview
        ConnectedRoomPreview roomPreview = (ConnectedRoomPreview)view.findViewById(R.id.room_video_preview);
        // Rebuilt with each view, because the preview widget it drives belongs to that view.
        previewPresenter = new RoomPreviewPresenter(SessionManager.getInstance().getConnectionHub(),
                                                    SessionManager.getInstance().getExecutor(),
                                                    SessionManager.getInstance().getRoomSessionFacade(),
                                                    SessionManager.getInstance().getServiceFacade(),
                                                    AnalyticsTracker.getInstance(),
                                                    roomPreview);

        // Swipes on the preview go to its presenter, while clicks come back to this fragment's
        // onRoomSelected.
        roomPreview.setSwipeListener(previewPresenter);
        roomPreview.setClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        presenter.start();
        previewPresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackRoomListScreen();
        // Preview sound is muted while the fragment is resumed and unmuted again in onPause.
        previewPresenter.mute();
    }

    @Override
    public void onPause() {
        super.onPause();
        previewPresenter.unmute();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops both presenters, matching the start calls in onStart.
        presenter.stop();
        previewPresenter.stop();
    }

    @Override
    public void showCategories(@NonNull final List<CategoryItem> categories) {
        // The adapter rebuilds every page from the new list; the spinner is hidden once a list
        // arrives.
        pagerAdapter.setCategories(categories);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onCategoryTypeChanged(final int categoryType) {
        listener.onCategoryTypeChanged(categoryType);
    }

    @Override
    public void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        errorView.setVisibility(View.GONE);
    }

    void selectTab(final int type) {
        // Jumps without animation; an unknown type lands on the first tab, because
        // getPositionForType returns 0 when nothing matches.
        viewPager.setCurrentItem(pagerAdapter.getPositionForType(type), false);
    }

    @Override
    public void scrollToCategory(final int type) {
        // new Handler binds to the calling thread's looper, so the tab change runs after the
        // current call returns, for example after onCategoriesLoaded has finished.
        final Handler handler = new Handler();
        final Runnable selector = CategoryTabSelector.create(this, type);
        handler.post(selector);
    }

    @Override
    public void onRoomSelected(@NonNull final String roomName) {
        listener.onRoomSelected(roomName);
    }

    /**
     * Implemented by the host activity to receive the selected category type and room clicks from
     * this fragment.
     */
    public interface CategoryListener {
        void onCategoryTypeChanged(final int categoryType);

        void onRoomSelected(@NonNull final String roomName);
    }
}
