/*
 * Holds the list of ContactGroup entries, publishes sorted snapshots of it through Rx subjects,
 * and sends list requests to a Controller one at a time. Each request waits in pendingQueue; only
 * the head is sent, and replaceUsers, which applies a reply, removes the head and sends the next.
 * The users list is guarded by synchronizing on itself and the queue by queueLock, and
 * replaceUsers takes the two locks one after the other, never nested. Channel and server names
 * pass straight through to their subjects.
 */
package com.fenrera.solmeria.service.roster;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.common.struct.ContactGroup;
import com.fenrera.solmeria.connect.Dimensions;
import com.fenrera.solmeria.service.Tags;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class UserListStore {
    /**
     * Compared in isRefreshNeeded with the milliseconds elapsed since lastRequestTime.
     */
    public static final long idleTimeout = 30;
    public static final String tag = Tags.SERVICE_TAG + "." + UserListStore.class.getSimpleName();
    /**
     * Zero until the first markRefreshed call, so the first isRefreshNeeded call always returns
     * true.
     */
    private long lastRequestTime = 0;
    @NonNull
    private final List<ContactGroup> users = new ArrayList<>();
    /**
     * Starts empty and only receives a value when replaceUsers adds or removes groups, unlike
     * usersList.
     */
    @NonNull
    private final rx.subjects.BehaviorSubject<Optional<List<ContactGroup>>> usersOptional =
            rx.subjects.BehaviorSubject.create(Optional.empty());
    /**
     * Seeded with the live users list itself; after the first replaceUsers call it holds a sorted
     * snapshot instead.
     */
    @NonNull
    private final rx.subjects.BehaviorSubject<List<ContactGroup>> usersList = rx.subjects.BehaviorSubject.create(users);
    @NonNull
    private final rx.subjects.PublishSubject<List<String>> channelNames = rx.subjects.PublishSubject.create();
    @NonNull
    private final rx.subjects.PublishSubject<Boolean> changedFlag = rx.subjects.PublishSubject.create();
    @NonNull
    private final rx.subjects.PublishSubject<List<String>> serverNames = rx.subjects.PublishSubject.create();
    @NonNull
    private String currentChannel = "";
    /**
     * Guarded by queueLock; the head is the request that is awaiting a reply.
     */
    @NonNull
    private final Queue<PendingRequest> pendingQueue = new ArrayDeque<>();
    @NonNull
    private final Object queueLock = new Object();
    @NonNull
    private final Controller controller;

    public UserListStore(@NonNull Controller controller) {
        this.controller = controller;
    }

    @NonNull
    public rx.Observable<Optional<List<ContactGroup>>> getUsersOptional() {
        return usersOptional.asObservable();
    }

    @NonNull
    public rx.Observable<List<ContactGroup>> getUsers() {
        return usersList.asObservable();
    }

    @NonNull
    public rx.Observable<List<String>> getChannelNames() {
        return channelNames.asObservable();
    }

    @NonNull
    public rx.Observable<Boolean> getChangedFlag() {
        return changedFlag.asObservable();
    }

    @NonNull
    public rx.Observable<List<String>> getServerNames(int serverId) {
        // Every call also switches the controller's mode, even when an earlier subscriber already
        // did.
        setMode(serverId);
        return serverNames.asObservable();
    }

    /**
     * Matches on getType rather than on a separate id, and returns the first match's name, or an
     * empty string when nothing matches.
     */
    @NonNull
    public String findNameById(int id) {
        String name;
        synchronized (users) {
            Optional<ContactGroup> result = StreamSupport.stream(users)
                    .filter(UserIdPredicate.forId(id))
                    .findFirst();
            if (result.isPresent()) {
                name = result.get().getName();
            } else {
                name = "";
            }
        }
        return name;
    }

    @SuppressWarnings("WeakerAccess")
    static boolean matchesType(int id, ContactGroup user) {
        return user.getType() == id;
    }

    public void setCurrentChannel(@NonNull String name) {
        // Stored first so that updateChannelNames can discard lists for other channels.
        currentChannel = name;
        setChannel(name);
    }

    /**
     * Returns false without queuing anything when the group is already available. Otherwise the
     * request id is the unread count, or the contact count when unread is zero; for example, 0
     * unread and 12 contacts sends 12. SYSTEM groups carry their description, FAVORITES groups
     * carry the controller ids, and other types carry nothing.
     */
    public boolean loadMoreRooms(@NonNull ContactGroup category) {
        boolean pushed;
        if (category.isAvailable()) {
            pushed = false;
        } else {
            Dimensions extra = null;
            if (category.getType() == ContactGroup.GroupType.SYSTEM) {
                extra = new Dimensions(category.getDescription());
            } else if (category.getType() == ContactGroup.GroupType.FAVORITES) {
                extra = new Dimensions(controller.getIds());
            }
            int unread = category.getUnreadCount();
            if (unread == 0)
                unread = category.getContacts().size();
            enqueue(category.getType(), unread, extra);
            pushed = true;
        }
        return pushed;
    }

    public void searchRooms(@NonNull String text) {
        enqueue(ContactGroup.GroupType.SYSTEM, 0, new Dimensions(text));
    }

    public void sendJoinRequest() {
        enqueue(7, 0, new Dimensions(1, 7));
    }

    public boolean isRefreshNeeded() {
        // When true, this also queues a full request and stamps the time, so a second call made
        // immediately afterwards returns false.
        boolean refreshNeeded = System.currentTimeMillis() - lastRequestTime > idleTimeout;
        if (refreshNeeded) {
            markRefreshed();
        }
        return refreshNeeded;
    }

    /**
     * Each incoming group is merged into an existing group of the same type, or appended when
     * there is none. A favorites group is added when none exists, and the first buddies group
     * found is dropped when it has no contacts. usersOptional is only pushed when groups were
     * added or removed, usersList is pushed on every call, and changedFlag fires when any incoming
     * group is a system group.
     */
    public void replaceUsers(@NonNull List<ContactGroup> foundList) {
        boolean favIsMissing = false;
        boolean isNeedPublishList = false;
        synchronized (users) {
            List<ContactGroup> toAdd = new ArrayList<>();
            for (ContactGroup it : foundList) {
                Optional<ContactGroup> maybeUser = StreamSupport.stream(users)
                        .filter(SameIdPredicate.forUser(it))
                        .findAny();
                if (maybeUser.isPresent()) {
                    maybeUser.get().mergeFrom(it);
                } else {
                    toAdd.add(it);
                }
                favIsMissing |= it.isSystem();
            }
            isNeedPublishList = !toAdd.isEmpty();
            users.addAll(toAdd);
            if (!StreamSupport.stream(users).filter(FlagSetPredicate.getInstance()).findAny().isPresent()) {
                users.add(ContactGroup.createFavorites());
            }
            Optional<ContactGroup> maybeCached = StreamSupport.stream(users)
                    .filter(FlagClearPredicate.getInstance())
                    .findAny();
            if (maybeCached.isPresent()) {
                if (!maybeCached.get().hasContacts()) {
                    users.remove(maybeCached.get());
                    isNeedPublishList |= true;
                }
            }
            // Sorting before taking the snapshot makes both subjects emit groups in the natural
            // order of ContactGroup.
            Collections.sort(users);
            // Subscribers receive the results of copy() in a new list, not the guarded users list.
            List<ContactGroup> snapshot = StreamSupport.stream(users)
                    .map(ToNameFunction.getInstance())
                    .collect(Collectors.toList());
            if (isNeedPublishList) {
                usersOptional.onNext(Optional.of(snapshot));
            }
            usersList.onNext(snapshot);
            if (favIsMissing) {
                changedFlag.onNext(true);
            }
        }
        synchronized (queueLock) {
            // Every call counts as the reply to the head request, even with an empty foundList.
            // Polling an empty queue returns null and changes nothing.
            pendingQueue.poll();
            if (!pendingQueue.isEmpty()) {
                dispatchRequest(pendingQueue.peek());
            }
        }
    }

    static boolean isSameType(ContactGroup self, ContactGroup target) {
        return target.getType() == self.getType();
    }

    public void updateServerNames(int type, @NonNull ArrayList<String> names) {
        // type is not used. Subscribers get a new list, so later changes to the caller's list do
        // not reach them.
        serverNames.onNext(new ArrayList<>(names));
    }

    public void updateChannelNames(@NonNull String parentName, @NonNull ArrayList<String> channelList) {
        // The match ignores case, and lists for any parent other than the one set by
        // setCurrentChannel are dropped.
        if (parentName.equalsIgnoreCase(currentChannel)) {
            channelNames.onNext(new ArrayList<>(channelList));
        }
    }

    /**
     * Clears the list without publishing, then requests the full list; refresh does the same.
     */
    public void reload() {
        clearUsers();
        markRefreshed();
    }

    public void refresh() {
        clearUsers();
        markRefreshed();
    }

    public void requestUserListRefresh() {
        queueRequest(8);
    }

    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            queueRequest(8);
        }
    }

    public void onStatusChanged(@NonNull ConnectionState2 status) {
        if (status.isConnected()) {
            queueRequest(7);
        }
    }

    private void enqueue(int type, int id, @Nullable Dimensions info) {
        // The mode is fixed when the request is queued, not when it is later dispatched.
        int mode = controller.useAllMode() ? Mode.modeAll : Mode.modeSingle;
        PendingRequest requst = new PendingRequest(type, mode, id, info);
        synchronized (queueLock) {
            pendingQueue.add(requst);
            // A size of one means the queue was empty, so nothing is awaiting a reply. Otherwise
            // the request waits until replaceUsers advances the queue.
            if (pendingQueue.size() == 1) {
                dispatchRequest(requst);
            }
        }
    }

    private void dispatchRequest(@NonNull PendingRequest request) {
        controller.sendRequest(request.getCode(), request.getMode(), request.getId(), request.getPayload());
    }

    private void setChannel(@NonNull String name) {
        controller.setChannel(name);
    }

    private void setMode(int mode) {
        controller.setMode(mode);
    }

    private void queueRequest(int type) {
        @Nullable
        Dimensions extra;
        // Codes 8 and 0 carry the controller's ids; other codes carry no dimensions.
        if (type == 8 || type == 0) {
            extra = new Dimensions(controller.getIds());
        } else {
            extra = null;
        }
        enqueue(type, 0, extra);
    }

    private void clearUsers() {
        synchronized (users) {
            users.clear();
        }
    }

    // Requests the full list and remembers when it was asked for.
    private void markRefreshed() {
        queueRequest(0);
        lastRequestTime = System.currentTimeMillis();
    }

    /**
     * Values passed as the mode argument of Controller.sendRequest.
     */
    public interface Mode {
        int modeAll = 0;
        int modeSingle = 1;
    }

    /**
     * Receives every request along with the mode and channel settings; getIds supplies the
     * dimensions for codes 0 and 8 and for FAVORITES groups.
     */
    public interface Controller {
        void sendRequest(int type, int mode, int requestId, @Nullable Dimensions dimensions);

        void setMode(int mode);

        void setChannel(@NonNull String name);

        int[] getIds();

        boolean useAllMode();
    }

    /**
     * Immutable record of one queued request. equals and hashCode cover all four fields and treat
     * two null payloads as equal.
     */
    private static class PendingRequest {
        private final int code;
        private final int mode;
        private final int id;
        @Nullable
        private final Dimensions payload;

        public PendingRequest(int code, int mode, int id, @Nullable Dimensions payload) {
            this.code = code;
            this.mode = mode;
            this.id = id;
            this.payload = payload;
        }

        public int getCode() {
            return code;
        }

        public int getMode() {
            return mode;
        }

        public int getId() {
            return id;
        }

        @Nullable
        public Dimensions getPayload() {
            return payload;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PendingRequest that = (PendingRequest) o;

            return code == that.code 
                    && mode == that.mode
                    && id == that.id
                    && !(payload != null ? !payload.equals(that.payload) : that.payload != null);

        }

        @Override
        public int hashCode() {
            int result = code;
            result = 31 * result + mode;
            result = 31 * result + id;
            result = 31 * result + (payload != null ? payload.hashCode() : 0);
            return result;
        }
    }
}
