/*
 * Shows one incoming room video full screen next to the local camera preview, with pause, camera
 * switch, profile and close controls. onResume registers the page for server events, restores the
 * outgoing pause flag kept in the room session and takes the first reported video status as the
 * opponent. onPause reverses this: it saves that flag, pauses outgoing video and releases the
 * preview. Media events are handed to the UI thread, where they update the pause icons, the status
 * text and the waiting animation, or feed frames to the renderer.
 */
package com.fenrera.solmeria.app.pages.room;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.ServerManager;
import com.fenrera.solmeria.app.cache.CacheManager;
import com.fenrera.solmeria.app.cache.CacheSnapshot;
import com.fenrera.solmeria.app.cache.RoomSession;
import com.fenrera.solmeria.app.listeners.ChatMessageListener;
import com.fenrera.solmeria.app.listeners.ConnectionStatusListener;
import com.fenrera.solmeria.app.listeners.RoomMediaListener;
import com.fenrera.solmeria.app.listeners.RoomUserListener;
import com.fenrera.solmeria.app.util.InputValidator;
import com.fenrera.solmeria.app.pages.SignedActivity;
import com.fenrera.solmeria.app.pages.video.PreviewLayout;
import com.fenrera.solmeria.core.events.RoomMediaEvent;
import com.fenrera.solmeria.core.model.ChatEntry;
import com.fenrera.solmeria.core.model.ConnectionState;
import com.fenrera.solmeria.core.model.RoomUser;
import com.fenrera.solmeria.core.model.VideoState;
import com.fenrera.solmeria.core.model.VideoStatus;
import com.fenrera.solmeria.video.VideoRenderer;

public class RoomFullScreenVideoPage extends SignedActivity implements ConnectionStatusListener, RoomMediaListener, ChatMessageListener, RoomUserListener {

    //==============================================================================================
    //  Creation & destruction

    static final public String TAG6 = "CFApp:PG:RoomFullScreenVideoPage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG6, "onCreate");
        super.onCreate(savedInstanceState);

        // Without a ready session the layout is never set; onResume then sends the user back to
        // the start page before any view lookup.
        if(!isSessionReady()) {
            return;
        }

        // Android requires requestWindowFeature to run before setContentView, so these two calls
        // must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.room_fs_video_page);
    }

    @Override
    protected void onResume() {

        super.onResume();

        if(!isSessionReady()) {
            restartToStartPage();
            return;
        }

        // Looked up on every resume because onPause releases the preview and clears this field.
        outgoingPreview = (PreviewLayout)findViewById(R.id.room_outgoing_video_view);

        // Listeners live only between onResume and onPause, so no server events reach the page
        // while it is hidden.
        registerListeners(this);

        RoomSession session = refreshNetworkStatus();

        // Restores the pause flag that onPause saved in the room session: if outgoing video was
        // running before the page was hidden, it is unpaused here, undoing the forced pause from
        // onPause.
        ServerManager.instance().setOutgoingVideoPaused(session.isOutgoingPaused());
        updatePauseState( ServerManager.instance().getOutgoingVideoState() );

        VideoStatus statuses[] = ServerManager.instance().getVideoStatuses();

        // Only the first status is used; it fixes opponentName for event filtering and the profile
        // button, and only then is the incoming renderer created.
        if(statuses.length > 0) {
            VideoStatus status = statuses[0];
            opponentName = status.getUserName();
            updateVideoState(status);

            SurfaceView view = (SurfaceView)findViewById(R.id.room_fs_incoming_video_view);
            incomingVideo = new VideoRenderer(view);
        }
    }

    @Override
    protected void onPause() {
        unregisterListeners(this);

        // The current pause flag is saved before the pause is forced, so onResume can bring back
        // the user's choice. Example: running video stores false, the video is paused while
        // hidden, and onResume unpauses it.
        RoomSession session = refreshNetworkStatus();
        VideoState outgoingState = ServerManager.instance().getOutgoingVideoState();

        if(session != null && outgoingState != null) {
            session.setOutgoingPaused(outgoingState.isPaused());
            ServerManager.instance().setOutgoingVideoPaused(true);    // Pause outgoing video.
        }

        // Clearing the field makes the switch-camera button do nothing until onResume looks the
        // preview up again.
        if(outgoingPreview != null) {
            outgoingPreview.release();
            outgoingPreview = null;
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    //==============================================================================================
    //  Live network events

    @Override
    public void onConnectionState(ConnectionState state) {}

    @Override
    public void onUsersJoined(RoomUser[] joinedUsers) {}

    @Override
    public void onUsersLeft(RoomUser[] leftUsers) {}

    @Override
    public void onChatMessage(ChatEntry message) {}

    @Override
    public void onRoomMediaEvent(RoomMediaEvent event) {
        // Each handled case copies what it needs into final locals and posts the view work with
        // runOnUiThread, which runs it at once on the UI thread or queues it there otherwise;
        // other event types are ignored.
        switch (event.getType()) {
            case 12: {
                final VideoState state = event.getVideoState();
                runOnUiThread(new Runnable() { public void run () { updatePauseState(state); } });
                break;
            }
            case 13: {
                String username = event.getUserName();
                // Status changes for users other than the current opponent are ignored; the match
                // is case-insensitive and a null name never matches.
                if(username != null && username.equalsIgnoreCase(opponentName)) {

                    final VideoStatus status = event.getVideoStatus();
                    runOnUiThread(new Runnable() { public void run () { updateVideoState(status); } });
                }
                break;
            }
            case 18: {
                final byte data[] = event.getFrameData();
                final int index = event.getFrameIndex();
                final int count = event.getFrameCount();

                runOnUiThread( new Runnable() {
                    public void run ()
                    {
                        // A received frame means video is flowing, so the waiting animation is
                        // stopped before the frame is drawn.
                        setEyesAnimation( false );
                        pushVideoFrame( data, index, count );
                    }
                });
                break;
            }
        }
    }

    private static void registerListeners(RoomFullScreenVideoPage self) {
        ServerManager.instance().addConnectionStatusListener((ConnectionStatusListener) self);
        ServerManager.instance().addRoomMediaListener((RoomMediaListener) self);
        ServerManager.instance().addRoomUserListener((RoomUserListener) self);
        ServerManager.instance().addChatMessageListener((ChatMessageListener) self);
    }

    private static void unregisterListeners(RoomFullScreenVideoPage self) {
        ServerManager.instance().removeRoomMediaListener((RoomMediaListener) self);
        ServerManager.instance().removeConnectionStatusListener((ConnectionStatusListener) self);
        ServerManager.instance().removeRoomUserListener((RoomUserListener) self);
        ServerManager.instance().removeChatMessageListener((ChatMessageListener) self);
    }



    //==============================================================================================
    //  External events

    public void onBackButtonClicked(View ignored) {
        finish();
    }

    /**
     * Returns null when the cache holds no snapshot.
     */
    private static RoomSession refreshNetworkStatus() {
        CacheSnapshot cacheSnapshot = CacheManager.instance().getSnapshot();
        if(cacheSnapshot != null) {
            return cacheSnapshot.getRoomSession();
        }
        return null;
    }

    public void onControlClicked(View view) {

        switch (view.getId()) {

            case R.id.room_fs_pause_btn: {
                ServerManager server = ServerManager.instance();
                // Toggles outgoing video: a missing state counts as not paused, so the first tap
                // pauses. The icon is not changed here; only updatePauseState changes it, from
                // onResume or a media event.
                if(server != null) {
                    VideoState outgoingState = server.getOutgoingVideoState();
                    boolean isPaused = outgoingState != null && outgoingState.isPaused();
                    server.setOutgoingVideoPaused(!isPaused);
                }
                break;
            }

            case R.id.room_fs_switch_cam_btn: {
                if(outgoingPreview != null) {
                    outgoingPreview.switchCamera();
                }
                break;
            }

            case R.id.room_fs_profile_btn: {
                // opponentName is empty until onResume has seen a video status, and in that case
                // the URL is built from an empty name.
                Uri profileUri = Uri.parse(InputValidator.getProfileUrl(opponentName));
                Intent intent = new Intent(Intent.ACTION_VIEW, profileUri);
                startActivity(intent);
                break;
            }

            case R.id.room_fs_close_btn: {
                finish();
                break;
            }

            default: break;
        }
    }


    //==============================================================================================
    //  Internal state and view

    private void pushVideoFrame(byte data[], int index, int count) {
       // onResume creates incomingVideo only when a video status existed; otherwise frames are dropped.
       if(incomingVideo != null) {
           incomingVideo.drawFrame(data, index, count);
       }
    }

    private void updatePauseState(VideoState state) {

        // A null state leaves the views as they are. A paused state shows the play icon and the
        // paused sign; a running one shows the pause icon and hides the sign.
        if(state != null) {
            boolean isPaused = state.isPaused();
            final ImageButton pauseButton = (ImageButton)findViewById(R.id.room_fs_pause_btn);
            pauseButton.setImageResource(isPaused ? R.drawable.vr_fs_play : R.drawable.vr_fs_pause);
            findViewById(R.id.room_fs_outgoing_video_paused_sign).setVisibility(isPaused ? View.VISIBLE : View.GONE);

        }
    }

    private void updateVideoState(VideoStatus status) {

        // This local shadows the field, so the field keeps the name chosen in onResume.
        String opponentName = status.getUserName();

        TextView nameTxt = (TextView)findViewById(R.id.room_fs_opponent_name);
        TextView errorTxt = (TextView)findViewById(R.id.vr_fs_incoming_video_error_txt);

        if(nameTxt != null) {
            nameTxt.setText(opponentName);
        }

        // Codes 0, 1 and 3 hide the error and run the waiting animation; 2, 4 and 7 show an error
        // text; 5 reflects the incoming pause flag. Any other code changes only the name and stops
        // the animation, since eyesAnimate stays false.
        boolean eyesAnimate = false;
        int code = status.getCode();
        switch (code) {

            case 0:
            case 1:
            case 3: {
                errorTxt.setVisibility(View.GONE);
                eyesAnimate = true;
                break;
            }
            case 2:
            case 4:
            case 7: {

                String errorMsg = null;

                // Codes 2 and 7 insert the user name into their format strings, while code 4 uses
                // its text unchanged. Example: code 4 shows the load error, and the animation is
                // stopped at the end.
                if(code == 2) {
                    String format = getResources().getString(R.string.err_room_video_format);
                    errorMsg = String.format(format, status.getUserName());
                }
                else if(code == 4) {
                    errorMsg = getResources().getString(R.string.err_room_video_load);
                }
                else if(code == 7) {
                    String format = getResources().getString(R.string.err_room_video_general);
                    errorMsg = String.format(format, status.getUserName());
                }

                errorTxt.setText(errorMsg);
                errorTxt.setVisibility(View.VISIBLE);
                break;
            }

            case 5: {
                errorTxt.setVisibility(View.GONE);
                View view = findViewById(R.id.room_fs_incoming_video_paused_sign);
                // The incoming paused sign is only touched for code 5. A paused stream shows it
                // and keeps the animation off; a running one hides it and starts the animation.
                if(status.isPaused()) {
                    view.setVisibility(View.VISIBLE);
                }
                else {
                    view.setVisibility(View.GONE);
                    eyesAnimate = true;
                }
                break;
            }
        }

        setEyesAnimation(eyesAnimate);
    }

    /**
     * Empty until onResume reads the first video status.
     */
    String opponentName = "";
    private VideoRenderer incomingVideo;
    PreviewLayout outgoingPreview = null;
    /**
     * True from the moment setEyesAnimation starts the animation until it stops it again.
     */
    boolean animationRunning = false;

    /**
     * The flag makes repeated calls cheap, which matters because every incoming frame calls this
     * with false: after the first stop the method returns without any view lookup. The visibility
     * checks also keep a visible animation from being restarted or a hidden one from being stopped
     * twice.
     */
    private void setEyesAnimation(boolean eyesAnimate) {

        if(eyesAnimate) {
            if(!animationRunning) {
                animationRunning = true;
                ImageView eyes = (ImageView)findViewById(R.id.room_fs_eyes_animation_placeholder);

                if(eyes.getVisibility() != View.VISIBLE) {
                    // The placeholder's background must be an AnimationDrawable or this cast
                    // throws.
                    AnimationDrawable animation = (AnimationDrawable)eyes.getBackground();
                    eyes.setVisibility(View.VISIBLE);
                    animation.start();
                }
            }
        }
        else {
            if(animationRunning) {
                animationRunning = false;
                ImageView eyes = (ImageView)findViewById(R.id.room_fs_eyes_animation_placeholder);

                if(eyes.getVisibility() != View.GONE) {
                    AnimationDrawable animation = (AnimationDrawable)eyes.getBackground();
                    eyes.setVisibility(View.GONE);
                    animation.stop();
                }
            }
        }
    }
}
