/*
 * Drives the widget providers through a simulated home screen over small generated PNGs. The tests
 * check which picture each widget shows, how taps step through the images and wrap, when Next
 * hides, what a tap opens with no matching image, and which providers delete their WIDGET row when
 * removed. Images are written into the files directory before each widget is created.
 */
package com.zenrilix.memocool.mywidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Writes a square PNG filled with one colour, so shown can identify it by its width and
     * top-left pixel.
     */
    private void image(String name, int size, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** "size:colour" of the picture the widget shows. */
    private String shown(int id) {
        ImageView picture = host.getViewFor(id).findViewById(R.id.wg_papel_bg);
        Bitmap b = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // An image made by image(name, 10, 0xffff0000) reads back as 10:ffff0000, since
        // toHexString keeps the alpha byte.
        return b.getWidth() + ":" + Integer.toHexString(b.getPixel(0, 0));
    }

    private void tap(int id, int view) {
        host.getViewFor(id).findViewById(view).performClick();
        // Idling the main looper lets the work queued by the click run, so the widget's updated
        // view is in place before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Places the widget over two images and taps the view twice; gives the widget's id. */
    private int stepsAndWraps(Class<? extends AppWidgetProvider> widget, int layout, int view, String prefix) throws Exception {
        // The asserts below expect the image ending in 1 first, the one ending in 2 after one tap,
        // and the first again after a second tap.
        image(prefix + "1.png", 10, 0xffff0000);
        image(prefix + "2.png", 20, 0xff00ff00);
        int id = host.createWidget(widget, layout);
        assertEquals(layout, host.getViewFor(id).getSourceLayoutResId());
        assertEquals("10:ffff0000", shown(id));
        tap(id, view);
        assertEquals("20:ff00ff00", shown(id));
        tap(id, view);
        assertEquals("10:ffff0000", shown(id));
        return id;
    }

    private int next(int id) {
        return host.getViewFor(id).findViewById(R.id.wg_bt_next).getVisibility();
    }

    private long rows(int id) {
        try (SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase()) {
            // Counts WIDGET rows whose ID_WIDGET equals the id, opening and closing a fresh helper
            // database on each call.
            return DatabaseUtils.queryNumEntries(db, "WIDGET", "ID_WIDGET=?", new String[] {String.valueOf(id)});
        }
    }

    @Test
    public void widGet2StepsThroughImagesAndWraps() throws Exception {
        assertEquals(View.VISIBLE, next(stepsAndWraps(WidGet2.class, R.layout.widget1, R.id.wg_bt_next, "w_0000")));
    }

    @Test
    public void widGet3DrawsImagesWithLayoutWidget2() throws Exception {
        assertEquals(View.VISIBLE, next(stepsAndWraps(WidGet3.class, R.layout.widget2, R.id.wg_bt_next, "w_0000")));
    }

    @Test
    public void pixel2StepsOnATapOnThePicture() throws Exception {
        // Pixel widgets step on a tap on the picture itself and take images with the custom_
        // prefix.
        stepsAndWraps(Pixel2.class, R.layout.pixel2, R.id.wg_papel_bg, "custom_00");
    }

    @Test
    public void pixel3StepsOnATapOnThePicture() throws Exception {
        stepsAndWraps(Pixel3.class, R.layout.pixel3, R.id.wg_papel_bg, "custom_00");
    }

    @Test
    public void pixel2AndPixel3WithNoCustomImageShowTheDefaultPicture() {
        for (Class<? extends AppWidgetProvider> widget : Arrays.asList(Pixel2.class, Pixel3.class)) {
            // Both are created from layout pixel2 with no custom_ image present; 16 and ff3f51b5
            // are the expected width and top-left pixel of the default picture.
            assertEquals("16:ff3f51b5", shown(host.createWidget(widget, R.layout.pixel2)));
        }
    }

    @Test
    public void withNoWImageTheDefaultPictureShowsAndATapOpensTheApp() throws Exception {
        // Only a custom_ image exists, so the W widgets have no image of their own and must fall
        // back.
        image("custom_001.png", 10, 0xffff0000);
        for (Class<? extends AppWidgetProvider> widget : Arrays.asList(WidGet2.class, WidGet3.class)) {
            int id = host.createWidget(widget, R.layout.widget1);
            assertEquals("16:ff3f51b5", shown(id));
            assertEquals(View.INVISIBLE, next(id));
            tap(id, R.id.wg_papel_bg);
            assertEquals(UnityPlayerActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void removingAWidgetDeletesItsRowOnlyForWidGet2AndWidGet3() throws Exception {
        image("w_00001.png", 10, 0xffff0000);
        image("custom_001.png", 10, 0xffff0000);
        for (Class<? extends AppWidgetProvider> widget : Arrays.asList(WidGet2.class, WidGet3.class, Pixel2.class)) {
            // All three are created with layout widget1; each gets one row on placement, and after
            // the delete broadcast only Pixel2 keeps its row.
            int id = host.createWidget(widget, R.layout.widget1);
            assertEquals(1, rows(id));
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, widget)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(widget == Pixel2.class ? 1 : 0, rows(id));
        }
    }

    @Test
    public void eachWidgetStepsOnItsOwnAndOneImageHidesNext() throws Exception {
        image("w_00001.png", 10, 0xffff0000);
        image("w_00002.png", 20, 0xff00ff00);
        // Two widgets of the same provider show that a tap on one does not move the other.
        int first = host.createWidget(WidGet2.class, R.layout.widget1);
        int second = host.createWidget(WidGet2.class, R.layout.widget1);
        tap(second, R.id.wg_bt_next);
        assertEquals("10:ffff0000", shown(first));
        assertEquals("20:ff00ff00", shown(second));
        // Deleting the second image and placing a third widget leaves a single w_ image: second
        // falls back to the first image, and Next on first is hidden.
        new File(app.getFilesDir(), "w_00002.png").delete();
        host.createWidget(WidGet2.class, R.layout.widget1);
        assertEquals("10:ffff0000", shown(second));
        assertEquals(View.INVISIBLE, next(first));
    }
}
