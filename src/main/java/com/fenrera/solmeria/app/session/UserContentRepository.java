/*
 * Loads top-user and chat data as JSON from a fixed content server and exposes it as RxJava
 * Observables. Each load method wraps a small OnSubscribe class that calls back the matching emit
 * method, and that method does the blocking network work on whatever thread subscribes. The
 * top-user list is fetched once into a shared list, guarded by that list's lock, and emitUsers,
 * emitUserNames and emitBitmap all reuse it, while chat messages are fetched fresh on every
 * subscription. On success each emit method calls onNext at most once and then onCompleted;
 * otherwise it calls onError.
 */
package com.fenrera.solmeria.app.session;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.room.userlist.topusers.TopUser;
import com.fenrera.solmeria.common.struct.Message;

import rx.Observable;
import rx.Subscriber;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserContentRepository {

    private static final String BASE_URL = "http://content.example:8080/" + "userContent";

    /**
     * Cache of the top users, filled when first needed, and also the monitor that serialises
     * fetching it.
     */
    @NonNull
    private final List<TopUser> users = new ArrayList<>();

    @NonNull
    public Observable<List<TopUser>> loadUsers() {
        return Observable.create(UsersEmitter.create(this));
    }

    void emitUsers(Subscriber subscriber) {
        List<TopUser> _users;
        try {
            // Holding the lock across the fetch makes concurrent first subscribers wait and then
            // reuse one download. If fetchTopUsers throws, nothing is added, so the next
            // subscription tries again; an empty result also leaves the cache empty and causes a
            // refetch.
            synchronized (users) {
                if (users.isEmpty()) {
                    users.addAll(fetchTopUsers());
                }
                _users = users;
            }
        } catch (Exception e) {
            subscriber.onError(e);
            return;
        }

        // The cached list itself is emitted, not a copy.
        subscriber.onNext(_users);
        subscriber.onCompleted();
    }

    @NonNull
    public Observable<List<String>> loadUserNames() {
        return Observable.create(UserNamesEmitter.create(this));
    }

    void emitUserNames(Subscriber subscriber) {
        List<TopUser> _users;
        try {
            synchronized (users) {
                if (users.isEmpty()) {
                    users.addAll(fetchTopUsers());
                }
                _users = users;
            }
        } catch (Exception e) {
            subscriber.onError(e);
            return;
        }

        // Maps each TopUser through NameExtractor, keeping the cache order.
        subscriber.onNext(StreamSupport.stream(_users).map(NameExtractor.instance()).collect(Collectors.toList()));
        subscriber.onCompleted();
    }

    @NonNull
    public Observable<Bitmap> loadBitmap(@Nullable String name) {
        return Observable.create(BitmapEmitter.create(this, name));
    }

    /**
     * A null or unmatched name, or a matched user without a preview, ends in onError; otherwise
     * the preview is emitted and the stream completes.
     */
    void emitBitmap(String name, Subscriber subscriber) {
        List<TopUser> _users;
        try {
            synchronized (users) {
                if (users.isEmpty()) {
                    users.addAll(fetchTopUsers());
                }
                _users = users;
            }
        } catch (Exception e) {
            subscriber.onError(e);
            return;
        }

        // findAny on a sequential stream; if several logins differ only in case, any of them may
        // be the one chosen.
        Optional<TopUser> optionalUser = StreamSupport.stream(_users).filter(NameMatcher.create(name)).findAny();
        if (optionalUser.isPresent() && optionalUser.get().getPreview() != null) {

            Bitmap bitmap = optionalUser.get().getPreview();
            if (bitmap != null) {
                subscriber.onNext(bitmap);
            }

            subscriber.onCompleted();
        } else {
            subscriber.onError(new RuntimeException(""));
        }
    }

    /**
     * Ignores case; a null name never matches, since equalsIgnoreCase returns false for null.
     */
    static boolean matchesName(String name, TopUser topUser) {
        return topUser.getLogin().equalsIgnoreCase(name);
    }

    @NonNull
    public Observable<List<Message>> loadChatMessages() {
        return Observable.create(ChatEmitter.create(this));
    }

    void emitChatMessages(Subscriber subscriber) {
        List<Message> _chatMessages = new ArrayList<>();
        try {
            String json = fetchText(BASE_URL + "/room/chat/data.json");
            try {
                JSONObject root = new JSONObject(json);
                JSONArray messages = root.getJSONArray("roomChat");
                int length = messages.length();
                for (int i = 0; i < length; i++) {
                    JSONObject message = messages.getJSONObject(i);
                    // Ids start at 1, every message gets the current time and opaque black, and
                    // the index and index times 100 fill the last two arguments; the third entry,
                    // i = 2, gets id 3, then 2 and 200.
                    _chatMessages.add(new Message(
                            i + 1,
                            System.currentTimeMillis(),
                            Message.MessageType.TEXT,
                            message.getString("message"),
                            message.getString("name"),
                            0xFF000000,
                            i,
                            i * 100
                    ));
                }
            } catch (JSONException e) {
                // One malformed entry discards the whole batch, because the list is emitted only
                // after the loop finishes.
                subscriber.onError(e);
                return;
            }

        } catch (IOException e) {
            subscriber.onError(e);
            return;
        }

        subscriber.onNext(_chatMessages);
        subscriber.onCompleted();
    }

    /**
     * Throws on a network or JSON failure, but a thumbnail that fails to download does not,
     * because downloadThumbnail turns that failure into a null bitmap.
     */
    @NonNull
    private List<TopUser> fetchTopUsers() throws IOException, JSONException {
        List<TopUser> _users = new ArrayList<>();
        String json = fetchText(BASE_URL + "/room/top20/data.json");
        JSONObject root = new JSONObject(json);
        JSONArray list = root.getJSONArray("top20List");
        int length = list.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = list.getJSONObject(i);
            String imageUrl = item.getString("image_url");
            // The user's name is the image file name without its path or extension, so
            // .../top/avatar01.jpg gives avatar01.
            String name = fileBaseName(imageUrl);
            _users.add(new TopUser(
                    name,
                    0,
                    item.getInt("watching_count"),
                    downloadThumbnail(imageUrl),
                    0,
                    0,
                    name,
                    false
            ));
        }
        return _users;
    }

    @Nullable
    private Bitmap downloadThumbnail(@NonNull String url) {
        try {
            return downloadBitmap(url);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * An input without '/' keeps the whole string; a last segment without '.' makes lastIndexOf
     * return -1 and substring throw StringIndexOutOfBoundsException, which the emitters' catch
     * blocks pass to onError.
     */
    @NonNull
    private String fileBaseName(@NonNull String name) {
        String result = name.substring(name.lastIndexOf('/') + 1, name.length());
        return result.substring(0, result.lastIndexOf('.'));
    }

    @Nullable
    private Bitmap downloadBitmap(@NonNull String url) throws IOException {
        URL _url = new URL(url);
        URLConnection connection = _url.openConnection();
        connection.setDoInput(true);
        connection.connect();
        InputStream input = connection.getInputStream();
        // BitmapFactory returns null for data it cannot decode, so a null bitmap here means a
        // failed decode, not a thrown error.
        return BitmapFactory.decodeStream(input);
    }

    /**
     * Reads the body line by line with the platform default charset and rejoins the lines with \n,
     * so every line, the last included, ends in one newline.
     */
    @NonNull
    private String fetchText(@NonNull String url) throws IOException {
        HttpURLConnection urlConnection = null;
        BufferedReader bufferedReader = null;
        try {
            URL _url = new URL(url);
            urlConnection = (HttpURLConnection) _url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            StringBuilder buffer = new StringBuilder();
            String lineSeparator = "\n";
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line).append(lineSeparator);
            }
            return buffer.toString();
        } finally {
            // Cleanup exceptions are dropped so they cannot replace the returned text or the
            // original exception.
            try {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
