/*
 * RecyclerView adapter that holds every room user, keeps a filtered and sorted subset, and binds
 * it into rows. setUsers copies the incoming list into allUsers, rebuilds visibleUsers through the
 * filter fixed at construction, sorts it with the current comparator and redraws; setSortOrder
 * only swaps the comparator and re-sorts. Rows are indexed in visibleUsers, and each bind attaches
 * fresh click listeners that report the row's user to the UserActionListener. UserComparators
 * holds the three orderings, built as chains of flag groups that fall through to watcher counts
 * and sort names.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.userdetail.AvatarView;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.app.widget.GiftStatusIndicator;
import com.fenrera.solmeria.app.widget.OnlineStatusIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import java8.util.stream.StreamSupport;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    private static final String TAG = UserListAdapter.class.getSimpleName();
    @NonNull
    private final List<RoomUser> allUsers = new ArrayList<>();
    @NonNull
    private final List<RoomUser> visibleUsers = new ArrayList<>();
    @NonNull
    private final Context context;
    @NonNull
    private UserListFilter filter = UserListFilter.ON_AIR;
    @NonNull
    private Comparator<RoomUser> comparator = UserComparators.alphabeticalOrder;
    @NonNull
    private final UserActionListener listener;

    public UserListAdapter(@NonNull Context context, @NonNull UserListFilter userListFilter, @NonNull UserActionListener listener) {
        this.context = context;
        this.filter = userListFilter;
        this.listener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * The view type is ignored because there is a single row layout; attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    public UserViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View userItem = LayoutInflater.from(context).inflate(R.layout.room_users_list_item, viewGroup, false);
        return new UserViewHolder(userItem);
    }

    @Override
    public void onBindViewHolder(UserViewHolder userViewHolder, int i) {
        bindUserRow(userViewHolder, i);
    }

    /**
     * Sets every row widget on each call, including visibility, because a recycled holder keeps
     * whatever the previous user left in it.
     */
    public void bindUserRow(UserViewHolder userViewHolder, int i) {
        RoomUser user = visibleUsers.get(i);
        // Listeners are replaced on every bind so a recycled row reports its current user, not the
        // one it showed before.
        userViewHolder.itemView.setOnClickListener(ItemClickListener.create(this, user));

        userViewHolder.itemView.setOnLongClickListener(ItemLongClickListener.create(this, user));

        // Blocked users get the fixed blocked drawable instead of their own avatar; for everyone
        // else isBot chooses between Contact.Kind.BOT and USER.
        if (user.isBlocked()) {
            userViewHolder.avatar.setAvatarResource(R.drawable.ic_user_blocked);
        } else {
            Contact.Kind kind = user.isBot() ? Contact.Kind.BOT : Contact.Kind.USER;
            userViewHolder.avatar.setUser(user.getUserId(), user.isHighlighted(), user.isWatcher(), kind, user.getDisplayName());
        }

        userViewHolder.displayName.setText(user.getDisplayName());
        // Banned or muted names use the punished color; a muted user can still appear under
        // ON_AIR, since that filter drops only banned users.
        int color = user.isBanned() || user.isMuted() ? ContextCompat.getColor(context, R.color.ru_punished) : user.getColor();
        userViewHolder.displayName.setTextColor(color);

        // The online status and custom status views end up hidden on every row.
        userViewHolder.onlineStatus.setVisibility(View.GONE);
        userViewHolder.giftStatus.setGiftStatus(user.getGiftValue(), user.getGiftLevel());

        userViewHolder.customStatus.setVisibility(View.GONE);

        // Only operators get a role icon, and owner takes precedence over friend: an operator who
        // is both shows the owner icon, a plain operator the op icon.
        if (user.isOperator()) {
            int iconId = R.drawable.vcr_icon_op;
            if (user.isOwner()) {
                iconId = R.drawable.vcr_icon_owner;
            } else if (user.isFriend()) {
                iconId = R.drawable.vcr_icon_friend;
            }
            userViewHolder.roleIcon.setImageResource(iconId);
            userViewHolder.roleIcon.setVisibility(View.VISIBLE);
        } else {
            userViewHolder.roleIcon.setVisibility(View.GONE);
        }

        // Fixed 35dp right margin on the name container.
        final ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) userViewHolder.nameContainer.getLayoutParams();
        // Applied on every bind while keeping the other three margins, so each row ends up with
        // the same right margin whatever the holder had before.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                ViewUtils.dpToPx(35f), layoutParams.bottomMargin);
        userViewHolder.nameContainer.setLayoutParams(layoutParams);

        // -1 means the user has no short term gift.
        final Long shortTermGiftId = user.getShortTermGiftId();
        final boolean hasShortTermGift = shortTermGiftId != -1L;
        // The gift image is loaded only when an id is present; otherwise the view is hidden, so a
        // recycled row drops the previous user's gift.
        userViewHolder.shortTermGift.setVisibility(hasShortTermGift ? View.VISIBLE : View.GONE);
        if (hasShortTermGift) {
            userViewHolder.shortTermGift.loadImageById(shortTermGiftId);
        }
    }

    /**
     * The clicked view is not used; only the user is forwarded to the listener.
     */
    final void onUserClick(RoomUser user, View view) {
        listener.onClickUser(user);
    }

    boolean onUserLongClick(RoomUser user, View view) {
        listener.onLongClickUser(user);
        return true;
    }

    @Override
    public int getItemCount() {
        return visibleUsers.size();
    }

    /**
     * Order matters: applyFilter clears and refills visibleUsers, so sorting must follow it; an
     * empty input leaves zero rows and still triggers a redraw.
     */
    public void setUsers(@NonNull List<RoomUser> users) {
        allUsers.clear();
        allUsers.addAll(users);

        applyFilter();

        sortUsers();

        this.notifyDataSetChanged();
    }

    /**
     * Runs through setUsers with an empty list, so the same filter, sort and notify path empties
     * the rows.
     */
    public void clearUsers() {
        setUsers(new ArrayList<>());
    }

    /**
     * Swaps the comparator and re-sorts the already filtered rows without re-reading allUsers; a
     * value matching no case keeps the previous comparator.
     */
    public void setSortOrder(@NonNull SortOrder sortOrder) {
        switch (sortOrder) {
            case ALPHABETICAL:
                comparator = UserComparators.alphabeticalOrder;
                break;
            case GENDER:
                comparator = UserComparators.genderOrder;
                break;
            case WATCHERS:
                comparator = UserComparators.watchersOrder;
                break;
            default:
                break;
        }

        sortUsers();
        this.notifyDataSetChanged();
    }

    /**
     * ALL copies every user; ON_AIR keeps users that are on air, not hidden and not banned, in
     * their incoming order; any other value leaves visibleUsers empty after the clear.
     */
    private void applyFilter() {
        visibleUsers.clear();
        switch (filter) {
            case ALL:
                visibleUsers.addAll(allUsers);
                break;
            case ON_AIR:
                StreamSupport.stream(allUsers)
                    .filter(OnAirPredicate.getInstance())
                    .filter(VisibleUserPredicate.getInstance())
                    .filter(NotPunishedPredicate.getInstance())
                    .forEach(ListCollector.create(visibleUsers));

                break;
            default:
                break;
        }
    }

    static boolean isVisibleUser(RoomUser user) {
        return !user.isHidden();
    }

    static boolean isNotPunished(RoomUser user) {
        return !user.isBanned();
    }

    /**
     * Collections.sort is stable, so users the comparator treats as equal keep their filtered
     * order.
     */
    private void sortUsers() {
        Collections.sort(visibleUsers, comparator);
    }

    public enum UserListFilter {
        ALL, ON_AIR
    }

    /**
     * Looks up each row widget once at construction, so bindUserRow can set them on every bind
     * without searching the view tree again.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {

        // Online Status Indicator
        @SuppressWarnings("checkstyle:visibilitymodifier")
        public final OnlineStatusIndicator onlineStatus;
        // Gift Status Indicator
        @SuppressWarnings("checkstyle:visibilitymodifier")
        public final GiftStatusIndicator giftStatus;
        // Custom Status
        @SuppressWarnings("checkstyle:visibilitymodifier")
        public final TextView customStatus;
        // Contact display name.
        @SuppressWarnings("checkstyle:visibilitymodifier")
        public final TextView displayName;
        // Short term gift
        @SuppressWarnings("checkstyle:visibilitymodifier")
        public final BlobImageView shortTermGift;
        // Avatar
        @SuppressWarnings("checkstyle:visibilitymodifier")
        public final AvatarView avatar;
        // Role icon
        @SuppressWarnings("checkstyle:visibilitymodifier")
        public final ImageView roleIcon;
        private final View nameContainer;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);

            roleIcon = (ImageView) itemView.findViewById(R.id.room_role_icon);
            avatar = (AvatarView) itemView.findViewById(R.id.avatar);
            displayName = (TextView) itemView.findViewById(R.id.display_name);
            nameContainer = ViewUtils.findView(itemView, R.id.contact_list_name_container);
            customStatus = (TextView) itemView.findViewById(R.id.custom_status);
            onlineStatus = (OnlineStatusIndicator) itemView.findViewById(R.id.online_status_indicator);
            giftStatus = (GiftStatusIndicator) itemView.findViewById(R.id.gift_status_indicator);
            shortTermGift = (BlobImageView) itemView.findViewById(R.id.short_term_gift);
        }
    }

    /**
     * Implemented by the fragment, which forwards taps and long presses to the presenter.
     */
    protected interface UserActionListener {
        void onClickUser(@NonNull RoomUser user);

        void onLongClickUser(@NonNull RoomUser user);
    }

    /**
     * Each ordering returns a negative value when user1 goes first. The isFlagC, isFlagB and
     * isFlagA groups are checked in that order: a user with the flag sorts before one without it,
     * two users with it are compared inside the group, and two without fall through to the next
     * check.
     */
    public static class UserComparators {

        /**
         * These singletons wrap compareAlphabetical, compareGender and compareWatchers
         * respectively and are the only values setSortOrder assigns.
         */
        public static Comparator<RoomUser> alphabeticalOrder = AlphabeticalComparator.getInstance();

        public static Comparator<RoomUser> genderOrder = GenderComparator.getInstance();

        public static Comparator<RoomUser> watchersOrder = WatchersComparator.getInstance();

        /**
         * Example: a flag-C user always precedes a user with only flag B, and users with none of
         * C, B or A are ordered by compareWatchersAndName, so counts of 1000 or more still come
         * before sort names.
         */
        static int compareAlphabetical(RoomUser user1, RoomUser user2) {
            int result = compareFlagCThenWatchers(user1, user2);
            if (result == 0) {
                result = compareFlagBThenWatchers(user1, user2);
                if (result == 0) {
                    result = compareFlagAThenWatchers(user1, user2);
                    if (result == 0) {
                        result = compareWatchersAndName(user1, user2);
                    }
                }
            }
            return result;
        }

        /**
         * Same C, B, A grouping, but inside each group and at the end compareStatusDetail also
         * puts highlighted users ahead before falling back to sort names.
         */
        static int compareGender(RoomUser user1, RoomUser user2) {
            int result = compareFlagCThenRank(user1, user2);
            if (result == 0) {
                result = compareFlagBThenRank(user1, user2);
                if (result == 0) {
                    result = compareFlagAThenRank(user1, user2);
                    if (result == 0) {
                        result = compareStatusGroup(user1, user2);
                    }
                }
            }
            return result;
        }

        /**
         * Differs from compareAlphabetical only by the isWatcher step after flag C: among users
         * who are not both flag C, every watcher sorts before any non-watcher, and two watchers
         * are ordered by sort name alone.
         */
        static int compareWatchers(RoomUser user1, RoomUser user2) {
            int result = compareFlagCThenWatchers(user1, user2);
            if (result == 0) {
                result = compareFlagE(user1, user2);
                if (result == 0) {
                    result = compareFlagBThenWatchers(user1, user2);
                    if (result == 0) {
                        result = compareFlagAThenWatchers(user1, user2);
                        if (result == 0) {
                            result = compareWatchersAndName(user1, user2);
                        }
                    }
                }
            }
            return result;
        }

        private static int compareStatusGroup(@NonNull RoomUser user1, @NonNull RoomUser user2) {
            return compareStatusDetail(user1, user2);
        }

        /**
         * Watcher count first, decisive only at the 1000 threshold, then highlighted users first,
         * then sort name.
         */
        private static int compareStatusDetail(@NonNull RoomUser user1, @NonNull RoomUser user2) {
            int result = compareWatcherCount(user1, user2);
            if (result == 0) {
                result = compareFlagD(user1, user2);
                if (result == 0) {
                    result = compareNames(user1, user2);
                }
            }
            return result;
        }

        /**
         * Exclusive-or here gives the same result as the || form in the watcher variants, because
         * the case where both have the flag is handled first.
         */
        private static int compareFlagAThenRank(@NonNull RoomUser user1, @NonNull RoomUser user2) {
            int result = 0;
            if (user1.isFlagA() & user2.isFlagA()) {
                result = compareStatusDetail(user1, user2);
            } else if (user1.isFlagA() ^ user2.isFlagA()) {
                result = user1.isFlagA() ? -1 : 1;
            }
            return result;
        }

        private static int compareFlagBThenRank(@NonNull RoomUser user1, @NonNull RoomUser user2) {
            int result = 0;
            if (user1.isFlagB() & user2.isFlagB()) {
                result = compareStatusDetail(user1, user2);
            } else if (user1.isFlagB() ^ user2.isFlagB()) {
                result = user1.isFlagB() ? -1 : 1;
            }
            return result;
        }

        private static int compareFlagCThenRank(@NonNull RoomUser user1, @NonNull RoomUser user2) {
            int result = 0;
            if (user1.isFlagC() & user2.isFlagC()) {
                result = compareStatusDetail(user1, user2);
            } else if (user1.isFlagC() ^ user2.isFlagC()) {
                result = user1.isFlagC() ? -1 : 1;
            }
            return result;
        }

        private static int compareWatchersAndName(@NonNull RoomUser user1, @NonNull RoomUser user2) {
            return compareWatchersThenName(user1, user2);
        }

        /**
         * After the both-true branch, || means exactly one user has flag A; that user goes first,
         * and neither having it returns 0.
         */
        private static int compareFlagAThenWatchers(@NonNull RoomUser user1, @NonNull RoomUser user2) {
            int result = 0;
            if (user1.isFlagA() & user2.isFlagA()) {
                result = compareWatchersThenName(user1, user2);
            } else if (user1.isFlagA() || user2.isFlagA()) {
                result = user1.isFlagA() ? -1 : 1;
            }
            return result;
        }

        private static int compareFlagBThenWatchers(@NonNull RoomUser user1, @NonNull RoomUser user2) {
            int result = 0;
            if (user1.isFlagB() & user2.isFlagB()) {
                result = compareWatchersThenName(user1, user2);
            } else if (user1.isFlagB() || user2.isFlagB()) {
                result = user1.isFlagB() ? -1 : 1;
            }
            return result;
        }

        private static int compareFlagCThenWatchers(@NonNull RoomUser user1, @NonNull RoomUser user2) {
            int result = 0;
            if (user1.isFlagC() & user2.isFlagC()) {
                result = compareWatchersThenName(user1, user2);
            } else if (user1.isFlagC() || user2.isFlagC()) {
                result = user1.isFlagC() ? -1 : 1;
            }
            return result;
        }

        /**
         * The watcher count decides only when compareWatcherCount can separate the two; otherwise
         * sort names decide.
         */
        private static int compareWatchersThenName(@NonNull RoomUser user1, @NonNull RoomUser user2) {
            int result = compareWatcherCount(user1, user2);
            if (result == 0) {
                result = compareNames(user1, user2);
            }
            return result;
        }

        /**
         * A highlighted user goes before a non-highlighted one; equal highlighting gives 0.
         */
        private static int compareFlagD(@NonNull RoomUser user1, @NonNull RoomUser user2) {
            int result = 0;
            if (user1.isHighlighted() ^ user2.isHighlighted()) {
                result = user1.isHighlighted() ? -1 : 1;
            }
            return result;
        }

        /**
         * Decides only when the counts differ and at least one reaches 1000, putting the larger
         * first: 1500 against 200 gives -1 for user1 = 1500, while 999 against 20 gives 0 and
         * leaves the order to the next comparison.
         */
        private static int compareWatcherCount(@NonNull RoomUser user1, @NonNull RoomUser user2) {
            int result = 0;
            if (user1.getWatcherCount() != user2.getWatcherCount() &&
                    (user1.getWatcherCount() >= 1000 || user2.getWatcherCount() >= 1000)) {
                result = user1.getWatcherCount() > user2.getWatcherCount() ? -1 : 1;
            }
            return result;
        }

        /**
         * Two watchers are settled by sort name, a lone watcher goes first, and two non-watchers
         * tie.
         */
        private static int compareFlagE(@NonNull RoomUser user1, @NonNull RoomUser user2) {
            int result = 0;
            if (user1.isWatcher() & user2.isWatcher()) {
                result = compareNames(user1, user2);
            } else if (user1.isWatcher() ^ user2.isWatcher()) {
                result = user1.isWatcher() ? -1 : 1;
            }
            return result;
        }

        /**
         * Ascending by the compareTo of getSortName; equal names give 0, and the stable sort then
         * keeps their existing order.
         */
        private static int compareNames(@NonNull RoomUser user1, @NonNull RoomUser user2) {
            return user1.getSortName().compareTo(user2.getSortName());
        }
    }
}
