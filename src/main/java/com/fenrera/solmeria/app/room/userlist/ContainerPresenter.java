/*
 * Holds the room user-list category (ALL, ON_AIR or TOP) and keeps the view and stored session
 * settings in step with it. The constructor reads the last stored category, start() logs the
 * screen with analytics and asks the view to show that category, and setFilter maps a tab position
 * to a category, switches the view and stores the choice. For TOP the view also gets one of two
 * variants, chosen by the profile status. The other public methods forward requests to the view
 * without changing the stored category.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.session.SessionState;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Scheduler;

public class ContainerPresenter extends BasePresenter
{
    private static final String TAG = ContainerPresenter.class.getSimpleName();

    public interface ContainerView extends ContextProvider
    {
        void reloadView();
        void showFilter(@NonNull UserListCategory filter);

        void showAll();

        void showOnAir();

        void showTop();

        void showTopUnfiltered();

        void showTopFilteredView();
    }

    @NonNull
    private final ContainerView view;

    @NonNull
    private final SessionState settings;
    @NonNull
    private final ProfileFacade filterSettings;
    @NonNull
    private final AnalyticsTracker appHelper;

    public ContainerPresenter(@NonNull ConnectionHub connectionHub, @NonNull Scheduler executor,
            @NonNull ProfileFacade filterSettings,
            @NonNull SessionState settings,
            @NonNull AnalyticsTracker appHelper,
            @NonNull ContainerView view)
    {
        super(connectionHub, executor);
        this.filterSettings = filterSettings;
        this.settings = settings;
        this.appHelper = appHelper;
        this.view = view;

        // Reads the stored category before start(), so start() and getFilter() report it even if
        // setFilter is never called; the field is declared further down but is always assigned
        // here.
        filter = this.settings.getUserList();
    }

    @Override
    public void start()
    {
        super.start();
        appHelper.trackRoomUserListScreen();
        view.showFilter(filter);
    }

    @NonNull
    private UserListCategory filter;

    @NonNull
    public UserListCategory getFilter()
    {
        return filter;
    }

    public void setFilter(int position)
    {
        // The position is an index into UserListCategory.values(); any index outside the array
        // gives ALL, so -1 shows the ALL list.
        filter = filterFromIndex(position);
        switch(filter)
        {
            case ALL:
                view.showAll();
                break;
            case ON_AIR:
                view.showOnAir();
                break;
            case TOP:
                view.showTop();
                // TOP always calls showTop first, then exactly one variant: the filtered view when
                // the profile status is extreme or higher, otherwise the unfiltered one.
                if(filterSettings.getStatus().isExtremeOrHigher())
                {
                    view.showTopFilteredView();
                }
                else
                {
                    view.showTopUnfiltered();
                }
                break;
        }

        // Stored after the view switch, so the next presenter built with these settings starts on
        // this category.
        settings.setUserList(filter);
    }

    public void setSortOrder(@NonNull final SortOrder sortOrder)
    {
        // Only stores the sort order in the session settings; the view is not told to reload here.
        settings.setRoom(sortOrder);

    }

    // Falls back to ALL for an out-of-range position
    @NonNull
    private UserListCategory filterFromIndex(int position)
    {
        UserListCategory filter;
        try
        {
            // An index below zero or not less than the number of categories throws
            // ArrayIndexOutOfBoundsException, which the catch below turns into ALL.
            filter = UserListCategory.values()[position];
        }
        catch(Exception e)
        {
            filter = UserListCategory.ALL;
        }
        return filter;
    }

    public void reload()
    {
        view.reloadView();
    }

    public void showTopFiltered()
    {
        // Asks the view to show TOP but leaves the filter field and the stored settings unchanged.
        view.showFilter(UserListCategory.TOP);
    }

    public void switchToOnAir()
    {
        // Acts only from ALL; when ON_AIR or TOP is current the call does nothing.
        if(filter == UserListCategory.ALL)
        {
            view.showFilter(UserListCategory.ON_AIR);
        }
    }
}
