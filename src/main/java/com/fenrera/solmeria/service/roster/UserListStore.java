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
    public static final long idleTimeout = 30;
    public static final String tag = Tags.SERVICE_TAG + "." + UserListStore.class.getSimpleName();
    private long lastRequestTime = 0;
    @NonNull
    private final List<ContactGroup> users = new ArrayList<>();
    @NonNull
    private final d.k.b_2<Optional<List<ContactGroup>>> usersOptional =
            d.k.b_2.i(Optional.a());
    @NonNull
    private final d.k.b_2<List<ContactGroup>> usersList = d.k.b_2.i(users);
    @NonNull
    private final d.k.c_2<List<String>> channelNames = d.k.c_2.J();
    @NonNull
    private final d.k.c_2<Boolean> changedFlag = d.k.c_2.J();
    @NonNull
    private final d.k.c_2<List<String>> serverNames = d.k.c_2.J();
    @NonNull
    private String currentChannel = "";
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
    public d.d_2<Optional<List<ContactGroup>>> getUsersOptional() {
        return usersOptional.g();
    }

    @NonNull
    public d.d_2<List<ContactGroup>> getUsers() {
        return usersList.g();
    }

    @NonNull
    public d.d_2<List<String>> getChannelNames() {
        return channelNames.g();
    }

    @NonNull
    public d.d_2<Boolean> getChangedFlag() {
        return changedFlag.g();
    }

    @NonNull
    public d.d_2<List<String>> getServerNames(int serverId) {
        setMode(serverId);
        return serverNames.g();
    }

    @NonNull
    public String findNameById(int id) {
        String name;
        synchronized (users) {
            Optional<ContactGroup> result = StreamSupport.a(users)
                    .a(UserIdPredicate.forId(id))
                    .s();
            if (result.c()) {
                name = result.b().getName();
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
        currentChannel = name;
        setChannel(name);
    }

    public boolean updateUser(@NonNull ContactGroup pendingUser) {
        boolean pushed;
        if (pendingUser.isAvailable()) {
            pushed = false;
        } else {
            Dimensions extra = null;
            if (pendingUser.getType() == 0xff) {
                extra = new Dimensions(pendingUser.getDescription());
            } else if (pendingUser.getType() == 8) {
                extra = new Dimensions(controller.getIds());
            }
            int unread = pendingUser.getUnreadCount();
            if (unread == 0)
                unread = pendingUser.getContacts().size();
            enqueue(pendingUser.getType(), unread, extra);
            pushed = true;
        }
        return pushed;
    }

    public void sendTextMessage(@NonNull String text) {
        enqueue(0xff, 0, new Dimensions(text));
    }

    public void sendJoinRequest() {
        enqueue(7, 0, new Dimensions(1, 7));
    }

    public boolean isRefreshNeeded() {
        boolean refreshNeeded = System.currentTimeMillis() - lastRequestTime > idleTimeout;
        if (refreshNeeded) {
            markRefreshed();
        }
        return refreshNeeded;
    }

    public void replaceUsers(@NonNull List<ContactGroup> foundList) {
        boolean favIsMissing = false;
        boolean isNeedPublishList = false;
        synchronized (users) {
            List<ContactGroup> toAdd = new ArrayList<>();
            for (ContactGroup it : foundList) {
                Optional<ContactGroup> maybeUser = StreamSupport.a(users)
                        .a(SameIdPredicate.forUser(it))
                        .t();
                if (maybeUser.c()) {
                    maybeUser.b().mergeFrom(it);
                } else {
                    toAdd.add(it);
                }
                favIsMissing |= it.isFavorites();
            }
            isNeedPublishList = !toAdd.isEmpty();
            users.addAll(toAdd);
            if (!StreamSupport.a(users).a(FlagSetPredicate.getInstance()).t().c()) {
                users.add(ContactGroup.createFavorites());
            }
            Optional<ContactGroup> maybeCached = StreamSupport.a(users)
                    .a(FlagClearPredicate.getInstance())
                    .t();
            if (maybeCached.c()) {
                if (!maybeCached.b().isVisible()) {
                    users.remove(maybeCached.b());
                    isNeedPublishList |= true;
                }
            }
            Collections.sort(users);
            List<ContactGroup> snapshot = (List<ContactGroup>) StreamSupport.a(users)
                    .a(ToNameFunction.getInstance())
                    .a(Collectors.a());
            if (isNeedPublishList) {
                usersOptional.b_(Optional.a(snapshot));
            }
            usersList.b_(snapshot);
            if (favIsMissing) {
                changedFlag.b_(true);
            }
        }
        synchronized (queueLock) {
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
        serverNames.b_(new ArrayList<>(names));
    }

    public void updateChannelNames(@NonNull String parentName, @NonNull ArrayList<String> channelList) {
        if (parentName.equalsIgnoreCase(currentChannel)) {
            channelNames.b_(new ArrayList<>(channelList));
        }
    }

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
        int mode = controller.useAllMode() ? Mode.modeAll : Mode.modeSingle;
        PendingRequest requst = new PendingRequest(type, mode, id, info);
        synchronized (queueLock) {
            pendingQueue.add(requst);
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

    public interface Mode {
        int modeAll = 0;
        int modeSingle = 1;
    }

    public interface Controller {
        void sendRequest(int type, int mode, int requestId, @Nullable Dimensions dimensions);

        void setMode(int mode);

        void setChannel(@NonNull String name);

        int[] getIds();

        boolean useAllMode();
    }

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
