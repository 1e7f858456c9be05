/*
 * Keeps the open video rooms as StreamControllers keyed by lower-cased name, along with a display
 * order, a set of pinned names and a shared MediaStream connection. connect starts the connection,
 * or reports to the Host that there is none, and then polls every DEBOUNCE_MS to rebuild a
 * name-to-frame map that observeRoom subscribers narrow to one room. openRoom, closeRoom and
 * autoOpenRooms change rooms and roomOrder together under a class-wide LOCK and republish the
 * order through a BehaviorSubject. disconnect undoes connect.
 */
package com.fenrera.solmeria.service.room.stream;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.common.struct.FrameSize;
import com.fenrera.solmeria.common.struct.Session;
import com.fenrera.solmeria.media.play.VideoFrame2;
import com.fenrera.solmeria.service.room.model.JoinOptions;
import com.fenrera.solmeria.service.room.model.StreamStatus;
import com.fenrera.solmeria.utils.CollectionUtils;

import rx.Observable;
import rx.Subscription;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class RoomManager implements MediaStream.MediaStreamListener {
    private static final String TAG = RoomManager.class.getSimpleName();
    private static final int MAX_ROOMS = 7;
    private static final int SINGLE_ROOM_LIMIT = 1;

    /**
     * APPEND_INDEX makes openRoom add the room at the end and refuse it when the order is full.
     * FIRST_INDEX inserts at the front.
     */
    private static final int APPEND_INDEX = -1;
    private static final int FIRST_INDEX = 0;

    /**
     * Integer division gives 66 ms, about 15 polls a second.
     */
    private static final int DEBOUNCE_MS = 1000 / 15;

    @NonNull private final Host host;
    @NonNull private final MediaStream connector;
    /**
     * LinkedHashMap keyed by normalizeName, so iteration follows insertion order; display order is
     * kept separately in roomOrder.
     */
    @NonNull private final Map<String, StreamController> rooms;
    @NonNull private final List<String> roomOrder;
    @NonNull private final rx.subjects.BehaviorSubject<List<String>> roomOrderSubject;
    private boolean singleMode;
    /**
     * Ordered by a primary-strength collator, so names that differ only in case or accents count
     * as one entry.
     */
    @NonNull private final Set<String> pinnedNames;
    @NonNull private final rx.subjects.BehaviorSubject<Set<String>> pinnedNamesSubject;
    /**
     * Armed by connect under a single-room limit and consumed once by openFirstRoom.
     */
    private boolean awaitingFirstRoom;
    @Nullable private Subscription roomsSubscription;
    @NonNull private final rx.subjects.BehaviorSubject<Map<String, VideoFrame2>> roomsMapSubject;
    /**
     * Static, so every RoomManager shares one monitor.
     */
    @NonNull private static final Object LOCK = new Object();

    /**
     * Stops the connection first, then resets every room and clears both rooms and the order,
     * publishing an empty order only if something was open. Pinned names are cleared outside the
     * lock. Cancelling the polling subscription ends roomsMapSubject updates until connect runs
     * again.
     */
    public void disconnect() {
        this.connector.stop();

        synchronized (LOCK) {
            if (!this.rooms.isEmpty()) {
                for (String name : this.rooms.keySet()) {
                    this.rooms.get(this.normalizeName(name)).reset();
                }

                this.rooms.clear();
                this.roomOrder.clear();
                this.publishRoomOrder();
            }
        }

        if (!this.pinnedNames.isEmpty()) {
            this.pinnedNames.clear();
            this.pinnedNamesSubject.onNext(new TreeSet<>(this.pinnedNames));
        }

        if (this.roomsSubscription != null) {
            this.roomsSubscription.unsubscribe();
            this.roomsSubscription = null;
        }
    }

    public int getMode() {
        return this.connector.getMode();
    }

    /**
     * Closes rooms only for blocked buddies; other buddies' rooms stay open.
     */
    public void closeRoomsFor(@NonNull Buddy[] buddies) {
        for (Buddy buddy : buddies) {
            if (buddy.isBlocked()) {
                this.closeRoom(buddy.getName());
            }
        }
    }

    /**
     * Closes and unpins every given buddy. closeRoom returns false without side effects for a name
     * that is not open.
     */
    public void removeRooms(@NonNull Buddy[] buddies) {
        for (Buddy buddy : buddies) {
            this.closeRoom(buddy.getName());
            this.setRoomPinned(buddy.getName(), false);
        }
    }

    /**
     * In single mode, requestRoomOpen is called with direction 4.
     */
    public interface Host {
        @NonNull
        StreamStatus getStreamStatus();

        int getStreamMode();

        void onRoomListUpdated(@NonNull RoomManager who, boolean newConnection);

        boolean hasSingleRoomLimit();

        @NonNull
        List<Buddy> getRoomUsers();

        @Nullable
        String getCurrentUserName();

        @Nullable
        Buddy getPreferredRoom();

        void requestRoomOpen(int direction, boolean publishReady);

        void onRoomOpened(@NonNull String roomName);

        void onRoomClosed(@NonNull String name);
    }

    public RoomManager(@NonNull Host host) {
        this.rooms = new LinkedHashMap<>();
        this.roomOrder = new ArrayList<>();
        this.roomOrderSubject = rx.subjects.BehaviorSubject.create(new ArrayList<String>());
        this.singleMode = false;
        this.pinnedNames = new TreeSet<>(createNameCollator());
        this.pinnedNamesSubject = rx.subjects.BehaviorSubject.create(new TreeSet<String>());
        this.awaitingFirstRoom = false;
        this.roomsSubscription = null;
        this.roomsMapSubject = rx.subjects.BehaviorSubject.create(new HashMap<>());
        this.host = host;
        this.connector = new MediaStream(this);
    }

    public void connect(boolean singleMode) {
        this.singleMode = singleMode;
        // Only a single-room limit arms openFirstRoom.
        this.awaitingFirstRoom = this.host.hasSingleRoomLimit();

        StreamStatus config = this.host.getStreamStatus();

        // Version 0 means there is no stream. The Host is told at once, in the same shape
        // onConnectionResult uses later: requestRoomOpen(4, false) in single mode, otherwise
        // onRoomListUpdated(false).
        if (config.version == 0) {
            if (this.singleMode) {
                this.host.requestRoomOpen(4, false);
            } else {
                this.host.onRoomListUpdated(this, false);
            }
        } else {
            this.connector.start(config, this.host.getStreamMode());
        }

        // Polling starts whether or not a connection was started. Each tick becomes a fresh rooms
        // map through mapRooms and is pushed into roomsMapSubject, and errors are only logged.
        Observable<Map<String, VideoFrame2>> source = Observable.interval(DEBOUNCE_MS, TimeUnit.MILLISECONDS).timeInterval()
                .map(RoomsMapFunc.create(this));

        rx.subjects.BehaviorSubject<Map<String, VideoFrame2>> subject = this.roomsMapSubject;
        this.roomsSubscription = source.subscribe(RoomsMapAction.create(subject), ErrorAction.getInstance());
    }

    @NonNull
    private static Collator createNameCollator() {
        Collator collator = Collator.getInstance();
        // PRIMARY strength compares base letters only, ignoring case and accents.
        collator.setStrength(Collator.PRIMARY);
        return collator;
    }

    /**
     * Returns false for empty names and for rooms that are not open. Otherwise it resets the
     * controller, tells the Host using the name as passed, removes the normalized name from the
     * order and publishes the order. Because LOCK is reentrant, openRoom can call this while it
     * already holds the lock.
     */
    public boolean closeRoom(@Nullable String roomName) {
        if (TextUtils.isEmpty(roomName)) {
            return false;
        }

        synchronized (LOCK) {
            StreamController room = this.rooms.remove(this.normalizeName(roomName));
            if (room == null) {
                return false;
            }

            room.reset();
            this.host.onRoomClosed(roomName);
            this.roomOrder.remove(this.normalizeName(roomName));
            this.publishRoomOrder();
        }

        return true;
    }

    /**
     * Staff users count as restricted.
     */
    static boolean isNotRestricted(Buddy buddy) {
        return !buddy.isStaff();
    }

    /**
     * Builds one Session per room, in the map's insertion order rather than in roomOrder's order.
     * The snapshots are taken while the lock is held.
     */
    @NonNull
    public Session[] getRoomStates() {
        ArrayList<Session> states = new ArrayList<>();

        synchronized (LOCK) {
            CollectionUtils.transformAll(states, new ArrayList<>(this.rooms.values()), RoomStateFunc.getInstance());
        }

        Session[] ret = new Session[states.size()];
        return states.toArray(ret);
    }

    @Nullable
    public FrameSize getStreamMuteState() {
        return this.connector.buildState();
    }

    @NonNull
    public Observable<FrameSize> observeStreamMuteState() {
        return this.connector.observe();
    }

    /**
     * Fails for null, blocked or text-less users, and returns ALREADY_OPENED for a name already
     * present, ignoring case. An append is refused when the order is full. Any other position
     * inserts and may push past the cap, in which case the last entry is closed. Example with a
     * cap of 7 and 7 rooms: openRoom(0, x) puts x first, the list reaches 8, and the room that was
     * seventh is closed; OK is still returned.
     */
    @NonNull
    public OpenResult openRoom(int position, @Nullable Buddy preferred) {
        if (preferred == null || preferred.isBlocked() || !preferred.hasText()) {
            return OpenResult.FAIL;
        }

        synchronized (LOCK) {
            if (this.rooms.containsKey(this.normalizeName(preferred.getName()))) {
                return OpenResult.ALREADY_OPENED;
            }

            if (position == RoomManager.APPEND_INDEX && this.roomOrder.size() == this.getMaxOpenRooms()) {
                return OpenResult.FAIL;
            }

            this.rooms.put(this.normalizeName(preferred.getName()), new StreamController(preferred));

            if (position == RoomManager.APPEND_INDEX) {
                this.roomOrder.add(this.normalizeName(preferred.getName()));
            } else {
                // Clamps the index into 0..size-1. With three entries, position 10 inserts at
                // index 2, ahead of the current last entry. An empty list clamps to 0.
                this.roomOrder.add(Math.max(Math.min(position, this.roomOrder.size() - 1), 0), this.normalizeName(preferred.getName()));
            }

            if (this.roomOrder.size() > this.getMaxOpenRooms()) {
                this.closeRoom(this.roomOrder.get(this.roomOrder.size() - 1));
            } else {
                this.publishRoomOrder();
            }

            this.host.onRoomOpened(preferred.getName());
        }

        return OpenResult.OK;
    }

    /**
     * Runs once per polling tick; the timing value is not used.
     */
    Map<String, VideoFrame2> mapRooms(rx.schedulers.TimeInterval interval) {
        return this.buildRoomsMap();
    }

    @NonNull
    private Map<String, VideoFrame2> buildRoomsMap() {
        // Builds a new HashMap each tick under the lock, taking each controller's current frame.
        synchronized (LOCK) {
            Map<String, VideoFrame2> roomsMap = new HashMap<>();

            for (String roomName : this.rooms.keySet()) {
                roomsMap.put(roomName, this.rooms.get(roomName).getFrame());
            }

            return roomsMap;
        }
    }

    /**
     * Each polled map is narrowed to this room's frame. distinctUntilChanged passes a frame only
     * when it is not equal to the previous one, so an unchanged frame is emitted once. Frames
     * arriving faster than the subscriber consumes them are dropped.
     */
    @NonNull
    public Observable<VideoFrame2> observeRoom(@NonNull String roomName) {
        return this.roomsMapSubject.asObservable().map(RoomLookupFunc.create(roomName)).distinctUntilChanged().onBackpressureDrop();
    }

    /**
     * Restarts an open room and tells the Host it opened again. Empty or unknown names are
     * ignored.
     */
    public void markRoomActive(@Nullable String roomName) {
        if (!TextUtils.isEmpty(roomName)) {
            synchronized (LOCK) {
                StreamController room = this.rooms.get(this.normalizeName(roomName));
                if (room != null) {
                    room.restart();
                    this.host.onRoomOpened(roomName);
                }
            }
        }
    }

    private void publishRoomOrder() {
        // Publishes a copy, so later changes to roomOrder do not reach subscribers' lists.
        this.roomOrderSubject.onNext(new ArrayList<>(this.roomOrder));
    }

    private int getMaxOpenRooms() {
        // One room under a single-room limit, otherwise seven.
        return this.host.hasSingleRoomLimit() ? SINGLE_ROOM_LIMIT : MAX_ROOMS;
    }

    @NonNull
    public Observable<List<String>> observeRoomOrder() {
        return this.roomOrderSubject.asObservable();
    }

    /**
     * Replaces the display order with the given names as passed and republishes it; rooms itself
     * is unchanged.
     */
    public void setRoomOrder(@NonNull List<String> ids) {
        this.roomOrder.clear();
        this.roomOrder.addAll(ids);
        this.publishRoomOrder();
    }

    public void setAudioMuted(boolean status) {
        this.connector.setAudioMuted(status);
    }

    public void sendData(@NonNull byte[] data) {
        this.connector.sendData(data);
    }

    public void setVideoMuted(boolean status) {
        this.connector.setVideoMuted(status);
    }

    @Nullable
    private String normalizeName(@Nullable String name) {
        // Lower-cases with the default locale; every key in rooms comes through here.
        return name == null ? null : name.toLowerCase();
    }

    /**
     * Skips the first room in the insertion order of rooms, not of roomOrder, and applies the flag
     * to all the others.
     */
    public void setOtherRoomsAudioMuted(boolean muted) {
        synchronized (LOCK) {
            List<String> names = new ArrayList<>(this.rooms.keySet());

            for (int i = 0; i < names.size(); ++i) {
                if (i != 0) {
                    this.rooms.get(this.normalizeName(names.get(i))).setAudioMuted(muted);
                }
            }
        }
    }

    public void setRoomAudioMuted(@NonNull String roomName, boolean muted) {
        StreamController room = this.rooms.get(this.normalizeName(roomName));
        if (room != null) {
            room.setAudioMuted(muted);
        }
    }

    public void setRoomVideoMuted(@NonNull String roomName, boolean paused) {
        synchronized (LOCK) {
            StreamController room = this.rooms.get(this.normalizeName(roomName));
            if (room != null) {
                room.setVideoMuted(paused);
            }
        }
    }

    @NonNull
    public Observable<Set<String>> observePinnedNames() {
        return this.pinnedNamesSubject.asObservable();
    }

    /**
     * Emits a fresh copy only when the set actually changes. With the collator, pinning "Lobby"
     * after "lobby" is a no-op.
     */
    public void setRoomPinned(@NonNull String roomName, boolean pinned) {
        if (pinned) {
            if (this.pinnedNames.add(roomName)) {
                this.pinnedNamesSubject.onNext(new TreeSet<>(this.pinnedNames));
            }
        } else if (this.pinnedNames.remove(roomName)) {
            this.pinnedNamesSubject.onNext(new TreeSet<>(this.pinnedNames));
        }
    }

    /**
     * Hands the join options to the open controller with the matching name; nothing happens when
     * no such room is open.
     */
    public void updateRoomState(@NonNull JoinOptions options) {
        synchronized (LOCK) {
            StreamController room = this.rooms.get(this.normalizeName(options.name));
            if (room != null) {
                room.connect(options);
            }
        }
    }

    /**
     * Runs only when no room is open and allUsers is non-empty. It fills up to the cap in three
     * passes: allUsers in order, then the Host's preferred room, then random picks from the Host's
     * room users that have text, are not staff and are not the current user. A pick counts only on
     * OK, so failed users use no slot. Example with a cap of 7: five open from allUsers, the
     * preferred room is the sixth, and one random candidate is the seventh.
     */
    public void autoOpenRooms(@NonNull List<Buddy> allUsers) {
        synchronized (LOCK) {
            if (!this.rooms.isEmpty() || allUsers.isEmpty()) {
                return;
            }
        }

        int maxOpenRooms = this.getMaxOpenRooms();
        int openRooms = 0;

        for (Buddy user : allUsers) {
            if (openRooms >= maxOpenRooms) {
                break;
            }

            openRooms += this.openRoom(RoomManager.APPEND_INDEX, user) == OpenResult.OK ? 1 : 0;
        }

        if (openRooms < maxOpenRooms) {
            openRooms += this.openRoom(RoomManager.APPEND_INDEX, this.host.getPreferredRoom()) == OpenResult.OK ? 1 : 0;
            if (openRooms < maxOpenRooms) {
                List<Buddy> candidates = (List<Buddy>) StreamSupport.stream(this.host.getRoomUsers())
                                                            .filter(IsOpenablePredicate.getInstance())
                                                            .filter(NotRestrictedPredicate.getInstance())
                                                            .filter(IsNotCurrentRoomPredicate.create(this))
                                                            .collect(Collectors.toList());

                Random rand = new Random();

                while (!candidates.isEmpty() && openRooms < maxOpenRooms) {
                    Buddy user = candidates.get(rand.nextInt(candidates.size()));

                    openRooms += this.openRoom(RoomManager.APPEND_INDEX, user) == OpenResult.OK ? 1 : 0;
                    // Each candidate is tried once; removing it by equals lets the loop end when
                    // the list runs out.
                    candidates.remove(user);
                }
            }
        }
    }

    boolean isNotCurrentRoom(Buddy buddy) {
        // Compares ignoring case; a null current user name lets every buddy pass.
        return !buddy.getName().equalsIgnoreCase(this.host.getCurrentUserName());
    }

    /**
     * One-shot: the flag is cleared before the check, so the call is used up even when a room is
     * already open and nothing opens. The room is inserted at index 0.
     */
    public void openFirstRoom(@NonNull Buddy user) {
        if (this.awaitingFirstRoom) {
            this.awaitingFirstRoom = false;

            synchronized (LOCK) {
                if (!this.rooms.isEmpty()) {
                    return;
                }
            }

            this.openRoom(FIRST_INDEX, user);
        }
    }

    /**
     * Reports the connection outcome in the same mode-dependent shape that connect uses when there
     * is no stream.
     */
    @Override
    public void onConnectionResult(@NonNull MediaStream stream, boolean connected) {
        if (this.singleMode) {
            this.host.requestRoomOpen(4, connected);
        } else {
            this.host.onRoomListUpdated(this, connected);
        }
    }

    static void logError(Throwable e) {
        Log.e(RoomManager.TAG, "", e);
    }

    /**
     * Returns the controller's observable as it is now, or one that completes at once when no such
     * room is open. A room opened later does not reach an earlier subscriber.
     */
    @NonNull
    public Observable<Session> observeRoomState(@Nullable String roomName) {
        synchronized (LOCK) {
            StreamController room = this.rooms.get(this.normalizeName(roomName));
            return room == null ? Observable.empty() : room.observe();
        }
    }

    /**
     * Exact key lookup, giving null when the room is absent.
     */
    static VideoFrame2 findRoom(String roomName, Map<String, VideoFrame2> roomsMap) {
        return roomsMap.get(roomName);
    }
}
