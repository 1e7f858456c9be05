/*
 * Runs one client connection to a room server. connect() starts a dedicated thread whose run()
 * opens a TCP socket, calls SendConnect, and then reads bytes, splits them into frames and passes
 * each frame to ParseSolmeriaPacket. The public command methods delegate to native Send* methods,
 * and SendPacket queues raw bytes on the executor for writing to the shared output stream. The
 * private On* and on* callbacks forward events to the current RoomListener or ConnectionListener;
 * listener exceptions go to reportError, which drops them unless debug is set. disconnect() swaps
 * in no-op listeners, closes the socket and clears the thread field, which ends the read loop.
 */
package com.fenrera.solmeria.nwsdk.room.old;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.nwsdk.annotation.ExposedApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class NwRoomConnector implements RoomCommands, Runnable
{
    /**
     * GetCookie uses the configured cookie only when its length is exactly this many bytes.
     */
    private static final int COOKIE_LENGTH = 16;
    private static final String TAG = NwRoomConnector.class.getSimpleName();

    // ------------------------------------------------------------
    // General data
    // ------------------------------------------------------------
    private boolean debug = false;

    // ------------------------------------------------------------
    // Connection data
    // ------------------------------------------------------------
    private String host = null;
    private int port = 0;
    /**
     * Marks the current reader thread. run() keeps looping only while the running thread is the
     * one stored here, so clearing or replacing this field retires an older reader.
     */
    private Thread thread = null;

    // ------------------------------------------------------------
    // Socket operation
    // ------------------------------------------------------------
    private Socket socket = null;
    /**
     * Assigned by run() once the socket connects, and used by writeBytes on executor threads; it
     * is null until then.
     */
    private OutputStream outputStream = null;
    /**
     * Every outgoing write runs on this executor, so the caller's thread never blocks on the
     * socket.
     */
    @NonNull private final ThreadPoolExecutor executor;

    // ------------------------------------------------------------
    // Room operation
    // ------------------------------------------------------------
    private boolean loggedIn = false;

    // ------------------------------------------------------------
    // Basic room operation
    // ------------------------------------------------------------
    private final NwRoomConnectInfo connectInfo;

    // ------------------------------------------------------------
    // Network and connectionListener operation
    // ------------------------------------------------------------
    @NonNull private RoomListener listener = new RoomListener.NoopRoomListener();
    /**
     * Never null: both listener setters substitute a no-op implementation when given null, so the
     * callbacks can call through without checks.
     */
    @NonNull private ConnectionListener connectionListener = new ConnectionListener.NoopConnectionListener();
    private final boolean freeVersion;
    
    /**
     * Only stores its arguments; no network activity happens until connect() is called.
     */
    public NwRoomConnector(@NonNull final ThreadPoolExecutor executor,
                           @NonNull final NwRoomConnectInfo connectInfo,
                           final boolean freeVersion)
    {
        this.executor = executor;
        this.connectInfo = connectInfo;
        this.freeVersion = freeVersion;
    }

    /**
     * Set roomListener
     */
    public void setListener(@Nullable final RoomListener roomListener)
    {
        this.listener = roomListener == null ? new RoomListener.NoopRoomListener() : roomListener;
    }

    /**
     * Set connectionListener
     */
    public void setConnectionListener(@Nullable final ConnectionListener connectionListener)
    {
        this.connectionListener = connectionListener == null ? new ConnectionListener.NoopConnectionListener() : connectionListener;
    }

    /**
     * Set debug flag
     */
    public void setDebug(final boolean debug)
    {
        // When true, reportError rethrows listener failures wrapped in a RuntimeException; when
        // false, it drops them.
        this.debug = debug;
    }
    
    /**
     * Each call stores the target and starts a fresh reader thread. Any earlier thread is no
     * longer this.thread, so it leaves its loop once its next read returns.
     */
    public void connect(@NonNull final String host, final int port)
    {
        this.host = host;
        this.port = port;
        this.thread = new Thread(this);
        this.thread.setName(TAG);
        this.thread.start();
    }

    /**
     * Disconnect from server
     */
    public synchronized void disconnect()
    {
        // The listeners are reset first, so the onDisconnected caused by closing the socket below
        // reaches only no-op listeners and not the caller.
        setListener(null);
        setConnectionListener(null);

        if (this.thread != null && this.thread.isAlive())
        {
            try
            {
                // Closing the socket makes the reader's blocking read throw, which ends run()
                // through its catch block.
                if (this.outputStream != null)
                {
                    this.outputStream.close();
                }
                if (this.socket != null)
                {
                    this.socket.close();
                }
            }
            catch (final Exception ignore)
            {
            }

            this.thread.interrupt();
        }

        // Clearing the field also makes the loop condition in run() false for the old thread.
        this.thread = null;
    }

    /**
     * Receiver thread
     */
    @Override
    public void run()
    {
        // Local references let the finally block close exactly what this run opened, even if a
        // later connect() has replaced the shared fields.
        InputStream inputStream = null;
        Socket ownSocket = null;
        OutputStream ownOutputStream = null;
        try
        {
            ownSocket = new Socket();
            this.socket = ownSocket;
            // Waits up to 20000 ms (20 seconds) for the TCP connect. A timeout or failure jumps to
            // the outer catch, which reports a disconnect.
            ownSocket.connect(new InetSocketAddress(this.host, this.port), 20000);
            inputStream = ownSocket.getInputStream();
            ownOutputStream = ownSocket.getOutputStream();
            this.outputStream = ownOutputStream;

            // Called only after outputStream is assigned, so any write queued through SendPacket
            // from here on finds a stream.
            SendConnect(this.connectInfo);

            final FrameParser parser = new FrameParser();
            // Reads come in chunks of up to 4096 bytes. They go through the parser, which
            // accumulates them and releases complete frames one by one.
            final byte[] buffer = new byte[4096];
            boolean connected = true;
            // Exits at end of stream, or once disconnect() or a new connect() has replaced
            // this.thread.
            while (connected && Thread.currentThread() == this.thread)
            {
                // Blocks until data arrives. It returns -1 at end of stream and throws once the
                // socket has been closed.
                final int bytesRead = inputStream.read(buffer);
                if (bytesRead > 0)
                {
                    parser.append(buffer, bytesRead);

                    try
                    {
                        while (true)
                        {
                            // A null result ends draining for this read; more bytes are appended
                            // before the next attempt.
                            final byte[] frame = parser.nextFrame();
                            if (frame == null)
                            {
                                break;
                            }

                            this.ParseSolmeriaPacket(frame);
                        }
                    }
                    catch (final Throwable ignore)
                    {
                        // a failed packet is skipped and reading goes on
                    }
                }
                else
                {
                    // With a 4096-byte buffer, read never returns 0, so this branch means -1: the
                    // peer closed the stream.
                    connected = false;
                }
            }

            // Only an end of stream reports a disconnect here. Leaving the loop because
            // this.thread changed reports nothing.
            if (!connected)
            {
                closeAll();
            }
        }
        catch (final Throwable throwable)
        {
            // Failures to connect and socket exceptions land here, including the exception caused
            // by disconnect() closing the socket.
            closeAll();
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (final IOException ignore)
                {
                }
            }

            if (ownOutputStream != null)
            {
                try
                {
                    ownOutputStream.close();
                }
                catch (final IOException ignore)
                {
                }
            }

            if (ownSocket != null)
            {
                try
                {
                    ownSocket.close();
                }
                catch (final IOException ignore)
                {
                }
            }

            // Clears the shared field only if no later run has installed its own socket in the
            // meantime.
            if (this.socket == ownSocket)
            {
                this.socket = null;
            }
        }
    }

    // ------------------------------------------------------------
    // Send command
    // ------------------------------------------------------------
    /* ConnectionListener related API */
    /**
     * Send Agree MOTD to server
     */
    public void agreeMotd()
    {
        // Like every command method below, this only delegates to a native Send* method; none of
        // them checks connection state first.
        this.SendAgreeMOTD();
    }
    
    /**
     * Send password to server
     */
    public void submitPassword(@NonNull final String passwordHash)
    {
        this.SendPassword(passwordHash);
    }
    
    /* RoomUser related API */
    /**
     * Send text to server
     */
    @Override
    public void sendText(@NonNull final String text)
    {
        this.SendTextMessage(text);
    }

    /**
     * Send token respond to server
     */
    @Override
    public void sendTokenReply(@NonNull final NwRoomTokenResponse token)
    {
        this.SendTokenResponse(token);
    }

    /**
     * Send Start talk to server
     */
    @Override
    public void startTalk()
    {
        this.SendTalkStart();
    }

    /**
     * Send Stop talk to server
     */
    @Override
    public void stopTalk()
    {
        this.SendTalkStop();
    }

    /**
     * Send Open video stream to server
     */
    @Override
    public void openVideo(@NonNull final String streamName)
    {
        this.SendOpenVideoStream(streamName);
    }

    /**
     * Send Close video stream to server
     */
    @Override
    public void closeVideo(@NonNull final String streamName)
    {
        this.SendCloseVideoStream(streamName);
    }

    /**
     * Send Mute to server
     */
    @Override
    public void setMuted(final boolean muted)
    {
        this.SendMute(muted);
    }

    /**
     * Send Pause video to server
     */
    @Override
    public void setVideoPaused(final boolean pause)
    {
        this.SendPauseMyVideo(pause);
    }

    @Override
    public void sendReconnect(final int connectionId, final boolean success)
    {
        this.SendReconnectResult(connectionId, success);
    }

    /**
     * Send sticker to server
     */
    @Override
    public void sendSticker(final int stickerId, final int tier)
    {
        this.SendSticker(stickerId, tier);
    }

    /**
     * Send pull top list request to server
     */
    @Override
    public void pullTopList()
    {
        this.SendPullTopList();
    }

    /**
     * Send Privacy mode to server
     */
    @Override
    public void setPrivacy(final boolean privacy)
    {
        this.SendPrivacyStatus(privacy);
    }
    
    @ExposedApi
    private void SendPacket(@NonNull final byte[] data)
    {
        // The write is handed to the executor, so this method returns before the bytes are sent.
        this.executor.execute(() -> writeBytes(data));
    }

    private void writeBytes(@NonNull final byte[] data)
    {
        try
        {
            // Any failure is swallowed and the packet is dropped without notice, including a write
            // made before run() has assigned outputStream.
            this.outputStream.write(data);
            this.outputStream.flush();
        }
        catch (final Throwable ignore)
        {
        }
    }

    /**
     * Get nick from the connect info
     */
    @ExposedApi
    private String GetNick()
    {
        return this.connectInfo.getNick();
    }
    
    @NonNull
    @ExposedApi
    private byte[] GetCookie()
    {
        final byte cookie[] = this.connectInfo.getCookie();
        // Only a non-null array of exactly COOKIE_LENGTH bytes is returned as stored, as the same
        // instance. For example, an 8-byte cookie gets the fallback.
        if (cookie == null || cookie.length != COOKIE_LENGTH)
        {
            // a missing or wrongly sized cookie is sent as all zeros
            return new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        }
        else
        {
            return cookie;
        }
    }
    
    @ExposedApi
    private boolean IsFreeVersion()
    {
        return this.freeVersion;
    }
    
    @ExposedApi
    private boolean IsVideoFormatSupported(final int format)
    {
        // Tests a single bit: format 0x21 gives true, while 0x01 and 0 both give false.
        final boolean isSupported = ((format & 0x20) != 0);
        return isSupported;
    }

    // ------------------------------------------------------------
    // General callback functions (Common notifications)
    // ------------------------------------------------------------
    /**
     * Callback for the message of the day
     */
    @ExposedApi
    private void OnMOTD(@NonNull final String motd, final boolean needAgree)
    {
        // A listener failure goes to reportError. The callbacks below use the same try and
        // reportError pattern.
        try
        {
            this.connectionListener.onMotd(motd, needAgree);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    /**
     * Callback for Password required
     */
    @ExposedApi
    private void OnPasswordRequired(final int passwordType)
    {
        try
        {
            this.connectionListener.onPasswordRequired(passwordType);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    /**
     * Callback for invalid Password
     */
    @ExposedApi
    private void OnPasswordInvalid()
    {
        try
        {
            this.connectionListener.onPasswordInvalid();
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    /**
     * Callback for getting kick message
     */
    @ExposedApi
    private void OnKicked(@NonNull final String reason)
    {
        final String kickedMessage = "OnKicked() " + reason;
        // Cleared before the listener runs, so loggedIn is already false inside onKicked.
        this.loggedIn = false;
        
        try
        {
            this.connectionListener.onKicked(reason);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    // ------------------------------------------------------------
    // General callback functions (Common notifications)
    // ------------------------------------------------------------
    /**
     * Callback upon successful connection
     */
    @ExposedApi
    private void OnConnected(final int audioChatMode, final boolean audioRemoteMute, final boolean useDDNS, final boolean isVoiceOnly)
    {
        // Stays true until a kick, a denial or a disconnect clears it.
        this.loggedIn = true;
        
        // Remaps the incoming mode: 0 becomes 30, 1 becomes 0, and any other value passes through
        // unchanged (for example, 5 stays 5).
        int audioMode = audioChatMode;
        if (audioChatMode == 0)
        {
            audioMode = 30;
        }
        else if (audioChatMode == 1)
        {
            audioMode = 0;
        }
        
        try
        {
            this.connectionListener.onConnected(audioMode, audioRemoteMute, useDDNS);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    /**
     * Callback for general connection error
     */
    @ExposedApi
    private void OnDenied(@NonNull final String reason, final boolean invalidNick)
    {
        this.loggedIn = false;
        
        try
        {
            this.connectionListener.onDenied(reason, invalidNick);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }

    @ExposedApi
    private void OnAudioModeLimits(final int maxModeOut, final int maxModeIn, final long maxBitrateOut)
    {
        try
        {
            this.connectionListener.onAudioModeLimits(maxModeOut);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    @ExposedApi
    private void OnSecureConnectError()
    {
        // Handled like a lost connection: loggedIn is cleared and onDisconnected is called.
        this.notifyDisconnected();
    }

    /**
     * Callback for users joined room
     */
    @ExposedApi
    private void OnUsersIn(@NonNull final NwRoomUser[] users)
    {
        try
        {
            this.listener.onUsersIn(users);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    @ExposedApi
    private void OnUsersOut(@NonNull final NwRoomUser[] users)
    {
        try
        {
            this.listener.onUsersOut(users);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    /**
     * Callback upon receiving top users
     */
    @ExposedApi
    private void OnTopUsers(@NonNull final HashMap<Integer, String> topUsers, final boolean enableLink, final boolean popupSound)
    {
        try
        {
            this.listener.onTopUsers(topUsers);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    /**
     * Callback upon receiving top users list
     */
    @ExposedApi
    private void OnTopList(final int type, @NonNull final ArrayList<NwTopListItem> items)
    {
        try
        {
            this.listener.onTopList(type, items);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    @ExposedApi
    private void OnTopic(@NonNull final String topic)
    {
        try
        {
            this.listener.onTopic(topic);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    /**
     * Callback upon receive message from other user to group (empty nick for server message)
     */
    @ExposedApi
    private void OnTextMessage(@Nullable final String nick, @NonNull final String message)
    {
        try
        {
            // TextUtils.isEmpty treats null and an empty nick alike, so both are routed to
            // onServerMessage.
            if (TextUtils.isEmpty(nick))
            {
                this.listener.onServerMessage(message);
            }
            else
            {
                this.listener.onTextMessage(nick, message);
            }
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }

    /**
     * Callback for sending token request
     */
    @ExposedApi
    private void OnSendToken(@NonNull final NwRoomToken token)
    {
        // If any of the three media infos is missing, the token is dropped and the listener is
        // never called.
        if (token.getAudioInInfo() == null || token.getAudioOutInfo() == null || token.getVideoInfo() == null)
        {
            return;
        }

        // getAddress first decodes any pending addressInfo. An empty result is replaced with the
        // host given to connect(), which the next getAddress then returns.
        if (TextUtils.isEmpty(token.getAudioInInfo().getAddress()))
        {
            token.getAudioInInfo().setAddressInfo(this.host);
        }
        if (TextUtils.isEmpty(token.getAudioOutInfo().getAddress()))
        {
            token.getAudioOutInfo().setAddressInfo(this.host);
        }
        if (TextUtils.isEmpty(token.getVideoInfo().getAddress()))
        {
            token.getVideoInfo().setAddressInfo(this.host);
        }

        try
        {
            this.listener.onSendToken(token);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    /**
     * Callback for chat room talk
     */
    @ExposedApi
    private void OnChatRoomTalk(@Nullable final String address)
    {
        try
        {
            this.listener.onChatRoomTalk(address);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    /**
     * Callback for pause audio status
     */
    @ExposedApi
    private void OnPauseMyAudio(final byte pause)
    {
        try
        {
            // Any non-zero byte counts as paused; for example, 2 gives true.
            this.listener.onPauseMyAudio(pause != 0);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    /**
     * Callback for pause video status
     */
    @ExposedApi
    private void OnPauseMyVideo(final byte pause)
    {
        try
        {
            this.listener.onPauseMyVideo(pause != 0);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    /**
     * Callback upon receive video stream information
     */
    @ExposedApi
    private void OnVideoStreamInfo(@NonNull final NwRoomVideoInfo videoInfo)
    {
        // The same host fill-in as in OnSendToken, applied to the video stream's endpoint.
        if (TextUtils.isEmpty(videoInfo.getConnectInfo().getAddress()))
        {
            videoInfo.getConnectInfo().setAddressInfo(this.host);
        }
        
        try
        {
            this.listener.onVideoStreamInfo(videoInfo);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    /**
     * Callback upon receive video paused notification
     */
    @ExposedApi
    private void OnVideoPaused(@NonNull final String nick, final boolean pause)
    {
        try
        {
            this.listener.onVideoPaused(nick, pause);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }

    @ExposedApi
    private void OnEyesNotify(@NonNull final String nick, final boolean isModerator)
    {
        try
        {
            this.listener.onEyesNotify(nick, isModerator);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }
    
    /**
     * Callback upon receive dynamic reconnect request
     */
    @ExposedApi
    private void OnDynamicReconnectRequest(final int connectionId, @NonNull final NwRoomMediaConnectInfo connectInfo)
    {
        try
        {
            // Compares only with the empty string. getAddress never returns null, because it
            // yields either a parsed token or the default empty string.
            if ("".equals(connectInfo.getAddress()))
            {
                connectInfo.setAddressInfo(this.host);
            }

            this.listener.onDynamicReconnectRequest(connectionId, connectInfo);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }

    /**
     * Callback upon receive sticker from others
     */
    @ExposedApi
    private void OnStickerReceived(@NonNull final String nick, final int stickerId, final int tier)
    {
        try
        {
            this.listener.onStickerReceived(nick, stickerId, tier);
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }

    @ExposedApi
    private void onRoomGiftEvent(@NonNull final NwRoomGift giftEvent)
    {
        try
        {
            this.listener.onRoomGift(giftEvent);
        }
        catch (Throwable throwable)
        {
            reportError(throwable);
        }
    }

    @ExposedApi
    private void onRecentGiftGivers(@NonNull final List<NwRecentGiftGiver> recentGiftGivers)
    {
        try
        {
            this.listener.onRecentGiftGivers(recentGiftGivers);
        }
        catch (Throwable throwable)
        {
            reportError(throwable);
        }
    }

    @ExposedApi
    private void onRoomExtraVideo(@NonNull final NwRoomExtraVideo roomExtraVideo)
    {
        try
        {
            this.listener.onRoomExtraVideo(roomExtraVideo);
        }
        catch (Throwable throwable)
        {
            reportError(throwable);
        }
    }

    @ExposedApi
    private void onGlobalGift(@NonNull final NwGlobalGift globalGift)
    {
        try
        {
            this.listener.onGlobalGift(globalGift);
        }
        catch (Throwable throwable)
        {
            reportError(throwable);
        }
    }

    @ExposedApi
    private void onRemoveVideo(@NonNull final NwRemoveVideoEvent removeVideo)
    {
        try
        {
            this.listener.onRemoveVideo(removeVideo);
        }
        catch (final Throwable throwable)
        {
            this.reportError(throwable);
        }
    }

    /**
     * Reporting path used when run() ends on end of stream or an exception. It only notifies; the
     * finally block in run() does the closing.
     */
    private void closeAll()
    {
        notifyDisconnected();
    }

    private void notifyDisconnected()
    {
        // loggedIn ends up false either way. The listener is told even when no login happened, for
        // example after a failed connect.
        if (this.loggedIn)
        {
            this.loggedIn = false;
        }
        try
        {
            this.connectionListener.onDisconnected();
        }
        catch (final Throwable throwable)
        {
            reportError(throwable);
        }
    }

    private void reportError(@NonNull final Throwable error)
    {
        if (this.debug)
        {
            throw new RuntimeException(error);
        }
    }

    // ------------------------------------------------------------
    // Native functions
    // ------------------------------------------------------------
    private native void SendConnect(@NonNull final NwRoomConnectInfo connectInfo);
    
    private native void SendAgreeMOTD();
    
    private native void SendPassword(@NonNull final String passwordHash);
    
    /**
     * Receives one complete frame at a time from the read loop in run().
     */
    private native void ParseSolmeriaPacket(final byte[] data);
    
    private native void SendTextMessage(@NonNull final String text);
    
    private native void SendTokenResponse(@NonNull final NwRoomTokenResponse token);
    
    private native void SendTalkStart();
    
    private native void SendTalkStop();
    
    private native void SendOpenVideoStream(@NonNull final String streamName);
    
    private native void SendCloseVideoStream(@NonNull final String streamName);
    
    private native void SendMute(final boolean muted);
    
    private native void SendPauseMyVideo(final boolean pause);

    private native void SendReconnectResult(final int connectionId, final boolean success);
    
    private native void SendSticker(final int stickerId, final int tier);

    private native void SendPullTopList();

    private native void SendPrivacyStatus(final boolean privacy);
}
