/*
 * Robolectric tests of the crop screen, reached through Flow.crop, which picks a 600 x 900 picture
 * through the launcher. Each test reads the selection box's RelativeLayout parameters, whose
 * margins place the box over cropimage. ratio is relativemain's height over its width, and the
 * box's height is expected to keep that ratio to its width.
 */
package com.lordano.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {
    private CropImageActivity crop;
    private View box, handle;
    private int width, height;
    private float ratio;

    /**
     * Runs before each test, so each one starts from a fresh crop screen after its first layout
     * pass.
     */
    @Before
    public void openCropScreen() throws Exception {
        crop = Flow.crop();
        box = crop.findViewById(R.id.pictureTest);
        handle = crop.findViewById(R.id.handlerCrop);
        width = crop.cropimage.getWidth();
        height = crop.cropimage.getHeight();
        ratio = (float) crop.relativemain.getHeight() / crop.relativemain.getWidth();
    }

    private RelativeLayout.LayoutParams params() {
        return (RelativeLayout.LayoutParams) crop.picturelayout.getLayoutParams();
    }

    /**
     * The box's width is half the shorter side and it is centred; e.g. for an image of 400 x 600,
     * side is 200, so the width is 200 and leftMargin is 200 - 100 = 100.
     */
    @Test
    public void selectionBoxIsCentredAfterTheFirstLayoutPass() {
        int side = Math.min(width, height) / 2;
        assertEquals(side, params().width);
        assertEquals((int) (side * ratio), params().height);
        assertEquals(width / 2 - side / 2, params().leftMargin);
        assertEquals((int) (height / 2 - side * ratio / 2), params().topMargin);
    }

    /**
     * A drag moves the margins by its offset. Far drags pin the box: on the right and bottom the
     * margin becomes the image size minus the box size, and on the left and top it becomes 0. idle
     * lets the pending layout run so picturelayout's size is current before the edge is computed.
     */
    @Test
    public void draggingTheBoxMovesItAndPinsItAtTheEdges() {
        int left = params().leftMargin, top = params().topMargin;
        Flow.drag(box, 20, 10);
        assertEquals(left + 20, params().leftMargin);
        assertEquals(top + 10, params().topMargin);

        Flow.idle();
        Flow.drag(box, 1000, 1000);
        assertEquals(width - crop.picturelayout.getWidth(), params().leftMargin);
        assertEquals(height - crop.picturelayout.getHeight(), params().topMargin);

        Flow.drag(box, -1000, -1000);
        assertEquals(0, params().leftMargin);
        assertEquals(0, params().topMargin);
    }

    /**
     * A move of (40, 20) adds (40 + 20) / 2 = 30 to the width, which is the mean of the two
     * offsets, and 30 * ratio to the height. A large shrink stops at a width of 100. A size
     * reaching past the picture is not applied, and resizing never moves the box, which is why
     * leftMargin keeps its first centred value.
     */
    @Test
    public void handleResizesKeepingTheRatioOnlyInsideAndNotBelowTheFloor() {
        int boxWidth = params().width, boxHeight = params().height;
        Flow.touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        Flow.touch(handle, MotionEvent.ACTION_MOVE, 40, 20);
        assertEquals(boxWidth + 30, params().width);
        assertEquals((int) (boxHeight + 60 * ratio / 2), params().height);

        Flow.touch(handle, MotionEvent.ACTION_MOVE, -1000, -1000);
        assertEquals(100, params().width);
        assertEquals((int) (100 * ratio), params().height);
        Flow.idle();

        // Past the picture's edge the size is not applied; letting go keeps what is shown.
        Flow.touch(handle, MotionEvent.ACTION_MOVE, 2000, 2000);
        Flow.touch(handle, MotionEvent.ACTION_UP, 2000, 2000);
        assertEquals(100, params().width);
        assertEquals((int) (100 * ratio), params().height);
        assertEquals(width / 2 - boxWidth / 2, params().leftMargin);
    }

    /**
     * Flip toggles rotationY between 180 and 0, and each rotate adds 90, wrapping to 0 after 270.
     * After one turn of 90 the picture lies sideways, and flip then changes rotationX instead.
     */
    @Test
    public void flipAndRotateTurnThePicture() {
        crop.findViewById(R.id.flipB).performClick();
        assertEquals(180f, crop.cropimage.getRotationY(), 0f);
        crop.findViewById(R.id.flipB).performClick();
        assertEquals(0f, crop.cropimage.getRotationY(), 0f);

        for (float expected : new float[] {90, 180, 270, 0}) {
            crop.findViewById(R.id.rotate90B).performClick();
            assertEquals(expected, crop.cropimage.getRotation(), 0f);
        }
        crop.findViewById(R.id.rotate90B).performClick();
        crop.findViewById(R.id.flipB).performClick();
        assertEquals(180f, crop.cropimage.getRotationX(), 0f);
    }

    /**
     * The cut bitmap bGen has the box's size, and the next started activity is the editor.
     */
    @Test
    public void doneCutsTheSelectionAndOpensTheEditor() {
        crop.findViewById(R.id.doneB).performClick();
        assertEquals(crop.picturelayout.getWidth(), CropImageActivity.bGen.getWidth());
        assertEquals(crop.picturelayout.getHeight(), CropImageActivity.bGen.getHeight());
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backReturnsToTheStartScreen() {
        // Cleared first so the check below shows that the back click sets the flag.
        Containers.firstActivityContext = false;
        crop.findViewById(R.id.croplayout).performClick();
        assertTrue(crop.isFinishing());
        assertTrue(Containers.firstActivityContext);
    }
}
