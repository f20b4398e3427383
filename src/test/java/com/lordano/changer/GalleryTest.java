/*
 * Robolectric tests for the gallery path. Before each test the folder at Containers.APP_FILE_PATH
 * is emptied and removed; tests then write JPEGs into it, open the gallery from the start screen's
 * gallery button, and check its grid and the pager that a tap opens. openGallery sends AsyncTask
 * work into the background list, so thumbnails stay unloaded until a test runs those tasks, and
 * the placeholder can be seen first. Pictures differ only in bitmap width, which the pager test
 * reads back through shownWidth.
 */
package com.lordano.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Shared by the setup, write and the assertions, so every file the tests create or expect sits
     * in the app's own folder.
     */
    private final File folder = new File(Containers.APP_FILE_PATH);
    /**
     * Holds the Runnables handed to the AsyncTask executor in openGallery. JUnit builds a new
     * instance for each test, so the list starts empty every time.
     */
    private final List<Runnable> background = new ArrayList<>();

    @Before
    public void emptyTheAppFolder() {
        // listFiles returns null when the folder does not exist, as on the very first run, so the
        // null check keeps setup from failing.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // File.delete removes only an empty directory, so the files go first; with no folder left,
        // a test can check the gallery when the folder is missing.
        folder.delete();
    }

    /**
     * Width is the only thing that tells test pictures apart; the height is always 30.
     */
    private void write(String name, int width) throws Exception {
        // Recreates the folder that the @Before method removed.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Opens the gallery from the start screen; thumbnails wait in background until run. */
    private CustomGalleryActivity openGallery() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.galleryButton).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        // Must come before the gallery is built, so its thumbnail tasks are stored in background
        // instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, intent).setup().get();
        Flow.idle();
        return gallery;
    }

    /**
     * position is a child index of the grid; it matches the adapter position here because both
     * items are laid out as children.
     */
    private static Drawable thumbnail(GridView grid, int position) {
        return ((ImageView) grid.getChildAt(position).findViewById(R.id.thumbImage)).getDrawable();
    }

    @Test
    public void galleryShowsEverySavedJpegWithAPlaceholderUntilItsThumbnail() throws Exception {
        write("01-01-26 10-00-00.jpeg", 40);
        write("01-01-26 10-00-01.jpeg", 60);
        CustomGalleryActivity gallery = openGallery();
        GridView grid = gallery.imageGrid;
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, grid.getChildCount());
        // Before any task runs, the first cell shows the defaultgallery placeholder resource.
        assertEquals(R.drawable.defaultgallery, shadowOf(thumbnail(grid, 0)).getCreatedFromResId());

        // Iterating over a copy keeps the loop valid if running a task adds more work to
        // background.
        for (Runnable task : new ArrayList<>(background)) {
            task.run();
        }
        Flow.idle();
        for (int i = 0; i < 2; i++) {
            // Once the tasks have run, each cell holds a bitmap that was not created from the
            // placeholder resource.
            assertNotEquals(R.drawable.defaultgallery, shadowOf(thumbnail(grid, i)).getCreatedFromResId());
            assertNotNull(((BitmapDrawable) thumbnail(grid, i)).getBitmap());
        }
    }

    @Test
    public void galleryListsOnlyLowerCaseJpegFiles() throws Exception {
        // First with no folder at all, then with an empty folder; both give an empty grid.
        assertEquals(0, openGallery().imageGrid.getAdapter().getCount());
        folder.mkdirs();
        assertEquals(0, openGallery().imageGrid.getAdapter().getCount());

        // Of these four files only a.jpeg is listed: an upper-case extension, .jpg and .txt are
        // all left out.
        write("a.jpeg", 40);
        write("b.JPEG", 40);
        write("c.jpg", 40);
        new File(folder, "d.txt").createNewFile();
        CustomGalleryActivity gallery = openGallery();
        assertEquals(1, gallery.filePaths.size());
        assertEquals(new File(folder, "a.jpeg").getAbsolutePath(), gallery.filePaths.get(0));
    }

    @Test
    public void tappingAThumbnailOpensThatPictureAndPagesToTheOthers() throws Exception {
        write("01-01-26 10-00-00.jpeg", 40);
        write("01-01-26 10-00-01.jpeg", 60);
        CustomGalleryActivity gallery = openGallery();
        // Taps grid position 1; the intent must carry that file's path and the position 1.
        gallery.imageGrid.performItemClick(gallery.imageGrid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        String path = intent.getStringExtra("picture_path");
        assertEquals(gallery.filePaths.get(1), path);
        assertEquals(1, intent.getIntExtra("picture_position", -1));

        ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        Flow.idle();
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The grid order decides which file sits at position 1, so the other width is derived from
        // the path. If position 1 is the 01.jpeg file (width 60), page 0 holds width 40, and page
        // 1 shows 100 - 40 = 60.
        int otherWidth = path.endsWith("01.jpeg") ? 40 : 60;
        assertEquals(100 - otherWidth, shownWidth(pager));

        // Passing false switches pages without smooth scrolling, so the new page is in place at
        // once.
        pager.setCurrentItem(0, false);
        Flow.idle();
        assertEquals(otherWidth, shownWidth(pager));
    }

    /** Width of the picture on the page that is on screen. */
    private static int shownWidth(ViewPager pager) {
        // ViewPager lays its pages side by side, and the page whose left edge equals the pager's
        // scrollX is the one on screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap().getWidth();
            }
        }
        // pager is non-null here, so this assertion always fails with the message; the return is
        // only there for the compiler.
        assertNull("no page on screen", pager);
        return -1;
    }
}
