/*
 * Drives the app as a user would, for the Robolectric tests. picture writes a one-colour PNG, pick
 * runs the launcher's pick and returns the intent it started, and crop, editor and
 * editorPastOverlay each build on the step before. idle runs the main looper's pending work, which
 * the screens need after setup before their layout values can be read. touch, drag and touch2
 * build motion events and dispatch them to a view.
 */
package com.lordano.changer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Walks the app the way a user does: launcher, pick, crop, editor. */
final class Flow {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Flow() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture file of the given size, as the device's gallery would hand it back. */
    static File picture(int width, int height) throws IOException {
        // Always the same name in the cache folder, so each call overwrites the previous picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the launcher, picks the file and returns the intent that the launcher started. */
    static Intent pick(File file) {
        // Runs AsyncTasks inline, so any background work the screens start finishes within the
        // call that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.pickButton).performClick();
        ShadowActivity shadow = shadowOf(start);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // Delivers the pick result with the file's URI to the launcher's onActivityResult, which
        // reads the file and starts the crop screen.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return shadow.getNextStartedActivity();
    }

    static CropImageActivity crop() throws IOException {
        // A tall 600 x 900 picture, so the crop screen's shorter side is its width.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, pick(picture(600, 900))).setup().get();
        // Lets the posted layout work, such as centring the box, run before a test reads the
        // parameters.
        idle();
        return crop;
    }

    static MainActivity editor() throws IOException {
        CropImageActivity crop = crop();
        crop.findViewById(R.id.doneB).performClick();
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, shadowOf(crop).getNextStartedActivity()).setup().get();
        idle();
        return editor;
    }

    /** The editor past its first-run overlay, on the default bar. */
    static MainActivity editorPastOverlay() throws IOException {
        MainActivity editor = editor();
        // The first back dismisses the first-run overlay and leaves the default bar showing.
        editor.onBackPressed();
        return editor;
    }

    static void touch(View view, int action, float x, float y) {
        // Down and event times are 0 and coordinates are in the view's own frame.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The drag starts at the origin, so dx and dy are both the offset and the final point.
     */
    static void drag(View view, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        touch(view, MotionEvent.ACTION_MOVE, dx, dy);
        touch(view, MotionEvent.ACTION_UP, dx, dy);
    }

    /** A two-finger event: pointer 0 at (x0, y0), pointer 1 at (x1, y1). */
    static void touch2(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        // Two pointers with precision 1 and no flags; the action is passed as given, so a pointer
        // down or up needs the pointer index already encoded in it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
