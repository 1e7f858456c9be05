package com.fenrera.solmeria;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenrera.solmeria.stubs.server.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: starts the stand-in chat server (stubs/server), then the program
 * under Robolectric (the application of the manifest, then the launcher activity and the screens
 * it opens), prints the text of the screen it reaches and saves a picture of it to
 * target/start-screen.png.
 * Not a test: Surefire runs it only when asked by name (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ChatServer.start(ChatServer.BOOTSTRAP_PORT, 0);
        try {
            show(Launch.fromLauncher());
        } finally {
            ChatServer.stop();
        }
    }

    private static void show(Launch launch) throws Exception {
        Activity screen = launch.current();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : launch.visibleTexts()) {
            System.out.println("  " + text);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
