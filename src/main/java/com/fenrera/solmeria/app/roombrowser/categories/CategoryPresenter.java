/*
 * Loads the room categories and keeps the selected category type. onLoad subscribes to three
 * streams: the stored type, the category list with an error handler, and room updates, each routed
 * back into this presenter through a small action class. A loaded list is mapped to CategoryItems
 * and shown, and then the selected type is scrolled to, so the order in which the type and list
 * streams emit decides which type is used. A user selection writes the type back into
 * SessionState.
 */
package com.fenrera.solmeria.app.roombrowser.categories;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.session.SessionState;
import com.fenrera.solmeria.app.d.facade.RoomListFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Scheduler;

import java.util.List;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

public class CategoryPresenter extends BasePresenter {
    /**
     * Used when the stored type is -1.
     */
    private static final int DEFAULT_CATEGORY = 2;
    private final CategoriesView view;
    private final RoomListFacade roomRepository;
    private final SessionState settings;
    /**
     * Starts at the default and is replaced by the stored type, by a user selection or by
     * handleUpdate.
     */
    private int selectedType = DEFAULT_CATEGORY;

    public CategoryPresenter(@NonNull final CategoriesView view,
            @NonNull final ConnectionHub connectionHub,
            @NonNull final Scheduler executor,
            @NonNull final RoomListFacade roomsRepositiory,
            @NonNull final SessionState sessionState) {
        super(connectionHub, executor);
        this.view = view;
        roomRepository = roomsRepositiory;
        settings = sessionState;
    }

    @Override
    protected void onLoad() {
        subscribe(settings.observeCount(), CategoryTypeAction.create(this));
        subscribe(roomRepository.getCategories(), CategoriesAction.create(this), ErrorAction.create(this));
        subscribe(roomRepository.getUpdates(), BooleanAction.create(this));
    }

    void onTypeLoaded(final Integer count) {
        // For example, a stored 7 selects type 7, while -1 falls back to 2.
        if (count != -1) {
            selectedType = count;
        } else {
            selectedType = DEFAULT_CATEGORY;
        }
    }

    void onCategoriesLoaded(final Optional categories) {
        // An empty Optional is ignored and leaves the tabs and the error view as they are; an
        // empty list shows the error view instead of empty tabs.
        if (categories.isPresent()) {
            final List groups = (List) categories.get();

            if (groups.isEmpty()) {
                view.showError();
            } else {
                // Mapping needs the view's context for string resources, so the view must be
                // attached to a context when categories arrive.
                final CategoryMapper mapper = new CategoryMapper(view.getContext().getResources());
                final Stream items = StreamSupport.stream(groups)
                        .map(CategoryMapFunction.create(mapper));
                final List categoryItems = (List) items.collect(Collectors.toList());


                view.showCategories(categoryItems);
                view.hideError();
                // Scrolling after showCategories means the tab lookup sees the new list; the
                // fragment posts the scroll, so it takes effect after this call returns.
                view.scrollToCategory(selectedType);
            }
        }
    }

    void logError(final Throwable throwable) {
        view.showError();
    }

    void handleUpdate(final Boolean updateCount) {
        // Every update emission switches to the fixed type 255, whatever value was emitted; if no
        // category has that type, the pager falls back to the first tab.
        selectedType = 255;
        view.scrollToCategory(selectedType);
    }

    public void selectCategory(final int type) {
        // The analytics name is looked up from the facade before the selected type changes.
        AnalyticsTracker.getInstance().trackRoomCategorySelected(roomRepository.getRoomName(type));

        selectedType = type;
        // Saving the type here lets onTypeLoaded restore it on a later load; the view is then
        // told, so the activity can update its menu.
        settings.setCount(selectedType);
        view.onCategoryTypeChanged(type);
    }
}
