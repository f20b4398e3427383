/*
 * One test: it picks a 600 by 900 picture, checks that the next screen is CropImageActivity, then
 * opens it. Containers.startBmp keeps the picture's size and is the exact object shown in
 * cropimage.
 */
package com.lordano.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void pickedPictureOpensInTheCropScreen() throws Exception {
        Intent started = Flow.pick(Flow.picture(600, 900));
        assertEquals(CropImageActivity.class.getName(), started.getComponent().getClassName());

        CropImageActivity crop = Flow.crop();
        // Opening the crop screen leaves Containers.firstActivityContext set to true.
        assertTrue(Containers.firstActivityContext);
        assertEquals(600, Containers.startBmp.getWidth());
        assertEquals(900, Containers.startBmp.getHeight());
        Bitmap shown = ((BitmapDrawable) crop.cropimage.getDrawable()).getBitmap();
        // assertSame checks that the crop view shows the very same bitmap object as
        // Containers.startBmp.
        assertSame(Containers.startBmp, shown);
    }
}
