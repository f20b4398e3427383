/*
 * Robolectric tests for the photo editor screen. Each test gets a MainActivity through Flow.editor
 * or Flow.editorPastOverlay and drives it with clicks, synthetic touches and dialog answers. Saved
 * JPEGs land in Containers.APP_FILE_PATH, which @Before empties, so saved() counts only what the
 * current test wrote. Dialogs are answered through the latest AlertDialog, so a test that expects
 * no new dialog compares it by identity with the one seen before.
 */
package com.lordano.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Six two-digit groups, as in "01-01-26 10-00-00.jpeg": the name a saved picture must have.
     */
    private static final String NAME = "\\d\\d-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d\\.jpeg";

    @Before
    public void emptyTheAppFolder() {
        // Unlike the gallery tests, the folder itself is kept and only its files are removed.
        File[] files = new File(Containers.APP_FILE_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static String[] saved() {
        String[] names = new File(Containers.APP_FILE_PATH).list();
        // A missing folder counts as zero saved files.
        return names == null ? new String[0] : names;
    }

    private static void answer(int button) {
        // button is a DialogInterface.BUTTON_* constant, and it is pressed on whichever dialog was
        // shown last.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Flow.idle();
    }

    private static Bitmap shown(View view) {
        return ((BitmapDrawable) ((android.widget.ImageView) view).getDrawable()).getBitmap();
    }

    /** Opens the stickers bar and picks the first face. */
    private static void addFace(MainActivity editor) {
        editor.findViewById(R.id.stickers).performClick();
        editor.findViewById(R.id.face).performClick();
        Flow.idle();
        editor.facegridview.performItemClick(editor.facegridview.getChildAt(0), 0, 0);
        Flow.idle();
    }

    @Test
    public void editorShowsTheCropAndTheOverlayOnTheFirstRunOnly() throws Exception {
        MainActivity editor = Flow.editor();
        // assertSame checks for the very same bitmap object: both views show
        // CropImageActivity.bGen unchanged.
        assertSame(CropImageActivity.bGen, shown(editor.photoimage));
        assertSame(CropImageActivity.bGen, shown(editor.gpuImageView));
        assertEquals(View.VISIBLE, editor.introLayout.getVisibility());
        editor.introLayout.performClick();
        assertEquals(View.GONE, editor.introLayout.getVisibility());

        // A second editor opened in the same test starts with the overlay hidden, so its dismissal
        // carries over to later instances.
        MainActivity again = Flow.editor();
        assertEquals(View.GONE, again.introLayout.getVisibility());
    }

    @Test
    public void backHidesTheOverlayAndAsksNothing() throws Exception {
        MainActivity editor = Flow.editor();
        // Back with the overlay showing must show no new dialog; the identity check at the end
        // proves the latest dialog is still this one.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        editor.onBackPressed();
        assertEquals(View.GONE, editor.introLayout.getVisibility());
        assertFalse(editor.isFinishing());
        assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void stickerBarsShowEveryStickerAndPickingOneAddsItSelected() throws Exception {
        MainActivity editor = Flow.editorPastOverlay();
        editor.findViewById(R.id.stickers).performClick();
        assertEquals(View.VISIBLE, editor.bottomLayoutSticker.getVisibility());
        // The three arrays are parallel: index i pairs a bar button, its grid and the resource ids
        // that grid must show.
        int[] buttons = {R.id.face, R.id.birds, R.id.gogals, R.id.textFace};
        GridView[] grids = {editor.facegridview, editor.birdgridview, editor.gogglesgridview, editor.textgridview};
        Integer[][] stickers = {editor.gridfacestickers, editor.gridbirdstickers, editor.gridgoggalstickers, editor.gridtextstickers};
        for (int i = 0; i < buttons.length; i++) {
            editor.findViewById(buttons[i]).performClick();
            Flow.idle();
            assertEquals(View.VISIBLE, grids[i].getVisibility());
            assertEquals(stickers[i].length, grids[i].getAdapter().getCount());
            // The view is built straight from the adapter, so the last sticker is checked even
            // when the grid has not laid it out as a child.
            View cell = grids[i].getAdapter().getView(stickers[i].length - 1, null, grids[i]);
            assertEquals((int) stickers[i][stickers[i].length - 1],
                    shadowOf(((android.widget.ImageView) cell.findViewById(R.id.grid_image)).getDrawable()).getCreatedFromResId());
        }

        // Picks the third face, which the check below expects to be R.drawable.cat.
        editor.facegridview.performItemClick(editor.facegridview.getChildAt(2), 2, 0);
        Flow.idle();
        assertEquals(View.GONE, editor.facegridview.getVisibility());
        assertEquals(1, editor.relativemain.getChildCount());
        RelativeLayout sticker = (RelativeLayout) editor.relativemain.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
        // A new sticker is 300 by 300 and centred on the picture: each margin is half the picture
        // size minus 150, so gpuwidth 600 gives leftMargin 150.
        assertEquals(300, params.width);
        assertEquals(300, params.height);
        assertEquals(editor.gpuwidth / 2 - 150, params.leftMargin);
        assertEquals(editor.gpuheigh / 2 - 150, params.topMargin);
        assertEquals(R.drawable.cat, shadowOf(sticker.getChildAt(0).getBackground()).getCreatedFromResId());
        // It starts out selected: a selection background, and its second and third children
        // visible.
        assertEquals(R.drawable.selection, shadowOf(sticker.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, sticker.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, sticker.getChildAt(2).getVisibility());
    }

    @Test
    public void stickerMovesTurnsResizesDeselectsAndCloses() throws Exception {
        MainActivity editor = Flow.editorPastOverlay();
        addFace(editor);
        RelativeLayout sticker = editor.picturelayout;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
        int left = params.leftMargin, top = params.topMargin;

        // Dragging the sticker shifts its margins by the drag distance and opens the rotate bar.
        Flow.drag(editor.pictuer, 30, -20);
        assertEquals(left + 30, params.leftMargin);
        assertEquals(top - 20, params.topMargin);
        assertEquals(View.VISIBLE, editor.bottomlayoutRotate.getVisibility());

        Flow.touch(editor.pictuer, MotionEvent.ACTION_DOWN, 0, 0);
        // The second finger lands at (100, 0), which sets the starting direction. Moving it to
        // (100, y) turns that line by atan(y/100): 100·tan 15° = 26.795, 100·tan 30° = 57.735,
        // 100·tan 45° = 100.
        Flow.touch2(editor.pictuer, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0);
        for (float y : new float[] {26.795f, 57.735f, 100}) // 15, 30, then 45 degrees from where the fingers landed
            Flow.touch2(editor.pictuer, MotionEvent.ACTION_MOVE, 0, 0, 100, y);
        assertEquals(45f, sticker.getRotation(), 0.01f);

        // The seek bars set absolute angles, replacing the 45 degrees left by the gesture.
        editor.seekbarRotate.setProgress(75);
        assertEquals(90f, sticker.getRotation(), 0.01f);
        editor.seekbarYRotate.setProgress(0);
        assertEquals(-180f, sticker.getRotationY(), 0.01f);

        Flow.touch(editor.pictureH, MotionEvent.ACTION_DOWN, 0, 0);
        // Dragging the pictureH handle by (40, 25) grows the 300 by 300 sticker to 340 by 325.
        Flow.touch(editor.pictureH, MotionEvent.ACTION_MOVE, 40, 25);
        assertEquals(340, params.width);
        assertEquals(325, params.height);
        // A large negative drag stops at the smallest size, 100 wide and 50 high.
        Flow.touch(editor.pictureH, MotionEvent.ACTION_MOVE, -1000, -1000);
        assertEquals(100, params.width);
        assertEquals(50, params.height);

        // Touching the background deselects the sticker by hiding its second and third children.
        Flow.touch(editor.relativemain, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.GONE, sticker.getChildAt(1).getVisibility());
        assertEquals(View.GONE, sticker.getChildAt(2).getVisibility());

        // pictureC only hides the sticker (GONE); the check is on visibility, not removal.
        Flow.touch(editor.pictureC, MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(View.GONE, sticker.getVisibility());
    }

    @Test
    public void pictureMovesWithOneFingerAndPinchesUntilFlattened() throws Exception {
        MainActivity editor = Flow.editorPastOverlay();
        View picture = editor.gpulayout;
        // The picture's margins start at 0, which is why a drag by (30, 40) gives exactly those
        // margins.
        RelativeLayout.LayoutParams params = editor.sandboxParams;
        Flow.drag(picture, 30, 40);
        assertEquals(30, params.leftMargin);
        assertEquals(40, params.topMargin);

        int width = params.width, height = params.height;
        // Spreading two fingers from 100 to 140 px apart adds 40 to the height and
        // 40·gpuwidth/gpuheigh to the width, which keeps the aspect ratio. For example, 600 by 800
        // adds 30 to the width.
        Flow.touch(picture, MotionEvent.ACTION_DOWN, 0, 0);
        Flow.touch2(picture, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0);
        Flow.touch2(picture, MotionEvent.ACTION_MOVE, 0, 0, 140, 0);
        assertEquals(height + 40, params.height);
        assertEquals((int) (width + editor.gpuwidth * 40f / editor.gpuheigh), params.width);

        // After the effect bar is opened and closed with back, a pinch no longer changes the
        // width.
        editor.findViewById(R.id.effect).performClick();
        editor.onBackPressed();
        width = params.width;
        Flow.touch(picture, MotionEvent.ACTION_DOWN, 0, 0);
        Flow.touch2(picture, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0);
        Flow.touch2(picture, MotionEvent.ACTION_MOVE, 0, 0, 200, 0);
        assertEquals(width, params.width);
    }

    @Test
    public void saveAfterAnEditWritesOneJpegOfThePicture() throws Exception {
        MainActivity editor = Flow.editorPastOverlay();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        // Before any edit, save opens no dialog, so the latest dialog is still the loading one.
        editor.findViewById(R.id.save).performClick();
        assertSame("nothing to save before an edit", loading, ShadowAlertDialog.getLatestAlertDialog());

        addFace(editor);
        // Back closes the sticker bar so that the save button is the one on the default bar.
        editor.onBackPressed();
        editor.findViewById(R.id.save).performClick();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming writes one file named to match NAME, shows the toast and removes every
        // sticker; the file has gpuImageView's size.
        answer(DialogInterface.BUTTON_POSITIVE);
        String[] files = saved();
        assertEquals(1, files.length);
        assertTrue(files[0], files[0].matches(NAME));
        assertEquals("Sketch Saved in AnimalFaces Folder", ShadowToast.getTextOfLatestToast());
        assertEquals(0, editor.relativemain.getChildCount());
        Bitmap written = BitmapFactory.decodeFile(new File(Containers.APP_FILE_PATH, files[0]).getPath());
        assertEquals(editor.gpuImageView.getWidth(), written.getWidth());
        assertEquals(editor.gpuImageView.getHeight(), written.getHeight());

        // With no edit since the last save, a new save shows no dialog and writes nothing.
        editor.findViewById(R.id.save).performClick();
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, saved().length);
    }

    @Test
    public void shareSendsTheSavedFile() throws Exception {
        MainActivity editor = Flow.editorPastOverlay();
        // Share wraps an ACTION_SEND in a chooser. Without any save in this test, its stream still
        // points to a real file in the app folder.
        editor.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).isFile());
        assertEquals(Containers.APP_FILE_PATH, new File(stream.getPath()).getParent());
    }

    @Test
    public void resetPutsTheCropBackAndRemovesTheStickers() throws Exception {
        MainActivity editor = Flow.editorPastOverlay();
        addFace(editor);
        editor.onBackPressed();
        editor.findViewById(R.id.reset_button).performClick();
        // Confirming the reset removes all stickers and shows the very same crop bitmap again in
        // both views.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, editor.relativemain.getChildCount());
        assertSame(CropImageActivity.bGen, shown(editor.photoimage));
        assertSame(CropImageActivity.bGen, shown(editor.gpuImageView));
    }

    @Test
    public void backOnTheDefaultBarAsksToSave() throws Exception {
        MainActivity editor = Flow.editorPastOverlay();
        editor.onBackPressed();
        // Negative keeps the editor open on the default bar; neutral finishes without saving;
        // positive saves one file and then finishes.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        assertEquals(View.VISIBLE, editor.bottomLayoutDefault.getVisibility());

        // The layout's back button asks the same question as onBackPressed.
        editor.findViewById(R.id.back).performClick();
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(editor.isFinishing());
        assertEquals(0, saved().length);

        // A new editor is needed because the first one is already finishing.
        MainActivity other = Flow.editorPastOverlay();
        other.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(other.isFinishing());
        assertEquals(1, saved().length);
    }

    @Test
    public void backStepsOutOfOnePanelAtATime() throws Exception {
        MainActivity editor = Flow.editorPastOverlay();
        addFace(editor);
        // A drag opens the rotate bar on top of the sticker bar, and each back press closes one
        // bar.
        Flow.drag(editor.pictuer, 5, 5);
        assertEquals(View.VISIBLE, editor.bottomlayoutRotate.getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, editor.bottomlayoutRotate.getVisibility());
        assertEquals(View.VISIBLE, editor.bottomLayoutSticker.getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, editor.bottomLayoutSticker.getVisibility());
        assertEquals(View.VISIBLE, editor.bottomLayoutDefault.getVisibility());

        // Stickers edited from the default bar return there.
        editor.findViewById(R.id.stickers).performClick();
        editor.onBackPressed();
        Flow.drag(editor.pictuer, 5, 5);
        editor.onBackPressed();
        assertEquals(View.VISIBLE, editor.bottomLayoutDefault.getVisibility());

        // The contrast effect opens the improve seek bar over the improvement bar; back again
        // steps out one bar at a time.
        editor.findViewById(R.id.improvment).performClick();
        editor.findViewById(R.id.effectContrast).performClick();
        editor.onBackPressed();
        assertEquals(View.GONE, editor.bottomlayoutSeekbarImprove.getVisibility());
        assertEquals(View.VISIBLE, editor.bottomlayoutImprovement.getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, editor.bottomlayoutImprovement.getVisibility());
        assertEquals(View.VISIBLE, editor.bottomLayoutDefault.getVisibility());
    }

    @Test
    public void logoBlinksAndOpensTheAdLinkWhenOnline() throws Exception {
        MainActivity editor = Flow.editorPastOverlay();
        // The logo runs an endless reversing animation, which gives the blink.
        Animation blink = editor.appImage.getAnimation();
        assertNotNull(blink);
        assertEquals(Animation.INFINITE, blink.getRepeatCount());
        assertEquals(Animation.REVERSE, blink.getRepeatMode());

        editor.appImage.performClick();
        Intent view = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lordano.changer", view.getDataString());

        ConnectivityManager cm = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a tap on the logo starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(editor).clearNextStartedActivities();
        editor.appImage.performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
