/*
 * GLSurfaceView that acts as its own renderer, drawing the current video source with
 * aspect-correct scaling and cropping. update() runs on any thread and, under renderLock, records
 * changes to source, mode and layout and raises needsUpdate. The GL thread then, in onDrawFrame,
 * creates the FrameDrawer the first time it is needed, recomputes the display transform and draws
 * every frame under the same lock. GL errors and draw exceptions are caught and logged, and
 * renderError decides whether drawing continues.
 */
package com.solmeria.live.gl;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;

import com.solmeria.live.gl.drawer.FrameDrawer;
import com.solmeria.live.gl.utils.GLUtils;
import com.solmeria.live.log.Log;
import com.solmeria.live.render.RenderParams;
import com.solmeria.live.render.SourceLayout;
import com.solmeria.live.util.Size;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private static final String TAG = OpenGLView.class.getSimpleName();

    private int sourceMode;

    @Nullable
    private FrameDrawer frameDrawer;

    @Nullable
    private SourceFrame currentSource;

    private com.solmeria.live.gl.program.YuvProgram yuvProgram;
    private com.solmeria.live.gl.program.RgbProgram rgbProgram;
    private com.solmeria.live.gl.program.OesProgram oesProgram;
    private com.solmeria.live.gl.program.FallbackProgram fallbackProgram;

    @NonNull
    private final DrawState drawState = new DrawState();

    /**
     * Shared by update() on callers' threads and drawFrame() on the GL thread, so drawState is
     * never read while half-updated.
     */
    private final Lock renderLock = new ReentrantLock();

    private boolean ready;

    private final DisplayTransform displayRect = DisplayTransform.create(new RectF(-1.0f, 1.0f, 1.0f, -1.0f));
    private final ClearColor clearColor = new ClearColor(1.0f, 0.0f, 0.0f, 0.0f);

    /**
     * Written from other threads and read on the GL thread, hence volatile; hasFrame stays false
     * until the first update has been applied, so nothing is drawn before a source arrives.
     */
    private volatile boolean needsUpdate = false;
    private volatile boolean hasFrame = false;

    @Nullable
    private SourceLayout sourceLayout;

    public interface RendererListener {
        void onReady();

        void onRelease();
    }

    @Nullable
    private GLRenderer renderer;

    public OpenGLView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OpenGLView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Asks for the EGL context to be kept across pause.
        setPreserveEGLContextOnPause(true);
        setEGLContextClientVersion(GLUtils.getEglContextClientVersion());

        setRenderer(this);
        // onDrawFrame runs repeatedly without requestRender calls, which is how it picks up
        // needsUpdate when that flag is set elsewhere.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public void release() {
        releaseDrawState();
    }

    private boolean renderError;

    @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glClearColor(0, 0, 0, 1.0f);

            // A failure here sets renderError, so onDrawFrame skips drawing for as long as it
            // stays set.
            renderer = new GLRenderer(getContext());
            checkGlError();
        } catch (Exception e) {
            Log.error(TAG, e);
            renderError = true;
        }
    }

    @Override public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    public boolean isRendererReady() {
        return renderer != null;
    }

    @Override public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (!renderError) {
            try {
                if (needsUpdate) {
                    if (frameDrawer == null) {
                        frameDrawer = new FrameDrawer();
                    }
                    updateAspect();
                    hasFrame = true;
                    needsUpdate = false;
                }
                if (hasFrame) {
                    drawFrame();
                }
            } catch (Exception e) {
                Log.error(TAG, e);
                renderError = true;
            }
        }
        try {
            // Checked on every frame, even when drawing was skipped. A pending GL error sets
            // renderError and resetViewport then clears it straight away, so drawing resumes on
            // the next frame. An exception from the draw block instead leaves renderError set.
            checkGlError();
        } catch (Exception e) {
            Log.error(TAG, e);
            renderError = true;
            resetViewport();
        }
    }

    private void resetViewport() {
        if (renderError) {
            GLES20.glViewport(0, 0, getWidth(), getHeight());
            renderError = false;
        }
    }

    private static void checkGlError() {
        int error = GLES20.glGetError();
        // Example: error 1282 gives the message GL ES error: 0x502.
        failIf(error != GLES20.GL_NO_ERROR, String.format("GL ES error: 0x%s", Integer.toHexString(error)));
    }

    private static void failIf(boolean fail, @Nullable String message) {
        if (fail) {
            throw new RuntimeException(message);
        }
    }

    private void drawFrame() {
        if (renderer == null) {
            return;
        }
        renderLock.lock();
        try {
            // The viewport follows the view's current size on each frame, since onSurfaceChanged
            // does nothing.
            GLES20.glViewport(0, 0, getWidth(), getHeight());

            if (frameDrawer != null) {
                frameDrawer.draw(renderer, drawState);
            }

        } catch (Exception e) {
            Log.error(TAG, e);
        } finally {
            renderLock.unlock();
        }
    }

    public void update(@NonNull RenderParams renderParams) {
        renderLock.lock();
        try {
            // A null source keeps the current one; sources are compared with equals, while the
            // layout below is compared by reference.
            if (renderParams.getSource() != null && !renderParams.getSource().equals(currentSource)) {
                currentSource = renderParams.getSource();
                needsUpdate = true;
            }
            if (renderParams.getMode() != sourceMode) {
                sourceMode = renderParams.getMode();
                needsUpdate = true;
            }
            if (renderParams.getLayout() != sourceLayout) {
                sourceLayout = renderParams.getLayout();
                needsUpdate = true;
            }
            // Always applied, even when nothing triggered a transform update.
            drawState.update(renderParams);
        } finally {
            renderLock.unlock();
        }
    }

    public void requestUpdate() {
        // Forces drawer setup and recomputation of the transform on the next frame without
        // changing the source.
        needsUpdate = true;
    }

    public void releaseDrawState() {
        drawState.reset();
    }

    private void onRendererReady(@NonNull GLRenderer renderer) {
    }

    private void updateAspect() {
        if (currentSource == null)
            return;
        RectF visibleRect = new RectF(getLeft(), getTop(), getRight(), getBottom());
        // If the scales come back as (1.0, 0.75), the quad spans x from -1 to 1 and y from 0.75
        // down to -0.75 in normalized coordinates, leaving bands above and below the frame; the
        // source's crop edges select the sampled region.
        Pair<Float, Float> aspectPair = GLUtils.getAspectScale(new Size(getWidth(), getHeight()), new Size(currentSource.getWidth(), currentSource.getHeight()));
        float aspectX = aspectPair.first;
        float aspectY = aspectPair.second;

        DisplayTransform displayTransform = DisplayTransform.create(new RectF(-aspectX, aspectY, aspectX, -aspectY), new RectF(currentSource.getCropLeft(), currentSource.getCropTop(), currentSource.getCropRight(), currentSource.getCropBottom()));
        if (frameDrawer != null) {
            frameDrawer.setTransform(displayTransform);
        }
    }
}
