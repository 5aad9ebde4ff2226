/*
 * Copies each file of the folder named by the images property into the app's files directory, then
 * places each widget provider in a simulated host and prints what its picture shows. Each widget
 * is tapped once more than the number of images with its prefix, to show a full cycle and the
 * wrap. It is then deleted by broadcast, and its remaining WIDGET rows are counted.
 */
package com.zenrilix.memocool.mywidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.nio.file.Files;

/**
 * Plays the home screen for each widget over the images of a folder and prints what it shows:
 * mvn -q test -Dtest=HomeScreenExample -Dimages=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenExample {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow widget manager plays the home screen: it creates widgets and keeps the views they
     * render.
     */
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
    private File[] images;

    @Test
    public void run() throws Exception {
        // Without the images property, a folder named images under the working directory is read,
        // and only regular files are taken.
        images = new File(System.getProperty("images", "images")).listFiles(File::isFile);
        for (File image : images) {
            Files.copy(image.toPath(), new File(app.getFilesDir(), image.getName()).toPath());
        }
        place(WidGet2.class, R.layout.widget1, R.id.wg_bt_next, "w_");
        place(WidGet3.class, R.layout.widget2, R.id.wg_bt_next, "w_");
        place(Pixel2.class, R.layout.pixel2, R.id.wg_papel_bg, "custom_");
        place(Pixel3.class, R.layout.pixel3, R.id.wg_papel_bg, "custom_");
    }

    private void place(Class<? extends AppWidgetProvider> widget, int layout, int tapped, String prefix) {
        String name = widget.getSimpleName();
        int id = host.createWidget(widget, layout);
        System.out.println(name + " placed: " + shows(id));
        // Counts the images whose lower-cased name starts with the prefix; with three matches the
        // loop taps four times, so the last tap shows the wrap.
        int matching = 0;
        for (File image : images) {
            if (image.getName().toLowerCase().startsWith(prefix)) matching++;
        }
        for (int i = 1; i <= matching + 1; i++) {
            tap(id, tapped);
            System.out.println(name + " tap " + i + ": " + shows(id));
        }
        if (widget == WidGet2.class) {
            tap(id, R.id.wg_papel_bg);
            // getNextStartedActivity gives null when the tap started no activity, which is printed
            // as nothing.
            Intent started = shadowOf(app).getNextStartedActivity();
            System.out.println(name + " picture tapped, starts: "
                    + (started == null ? "nothing" : started.getComponent().getClassName()));
        }
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, widget)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Idling the main looper runs the queued broadcast, so the provider's delete handling has
        // finished before the table is read.
        shadowOf(Looper.getMainLooper()).idle();
        try (SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase()) {
            System.out.println(name + " removed, WIDGET rows left for id " + id + ": "
                    + DatabaseUtils.queryNumEntries(db, "WIDGET", "ID_WIDGET=?", new String[] {String.valueOf(id)}));
        }
    }

    private void tap(int id, int view) {
        host.getViewFor(id).findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shows(int id) {
        View view = host.getViewFor(id);
        Bitmap shown = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.wg_papel_bg)).getDrawable()).getBitmap();
        // A bitmap equal pixel for pixel to the wg_default resource is named as the default; any
        // other is described by its size and top-left colour.
        String picture = shown.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.wg_default))
                ? "the default picture"
                : shown.getWidth() + "x" + shown.getHeight() + ", top-left #" + Integer.toHexString(shown.getPixel(0, 0));
        View next = view.findViewById(R.id.wg_bt_next);
        // Layouts without a Next button report only the picture.
        return next == null ? picture : picture + ", Next " + (next.getVisibility() == View.VISIBLE ? "visible" : "hidden");
    }
}
