/*
 * Checks that ImagePickerData survives a trip through Intent extras: fields that were set come
 * back equal, while empty, missing or out-of-range values come back normalised to fixed defaults.
 */
package com.MidaTra.Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerDataTest {
    /**
     * Writes sent onto a new Intent and reads it into a separate object, so the two share nothing
     * but the extras.
     */
    private static ImagePickerData throughIntent(ImagePickerData sent) {
        Intent intent = new Intent();
        sent.toExtras(intent);
        ImagePickerData read = new ImagePickerData();
        read.fromExtras(intent);
        return read;
    }

    @Test
    public void optionsComeBackEqualAndNormalized() {
        ImagePickerData sent = new ImagePickerData();
        sent.crop = true;
        sent.selectMultiple = true;
        sent.callback = "OnPicked";
        sent.gameobj = "Picker";
        sent.type = "image/png";
        sent.fileSubDir = "a\\b";
        sent.fileName = "";
        sent.maxW = 0;
        sent.maxH = 300;
        sent.compression = 70;
        sent.mode = 1;
        sent.SetCropRect(10, 20, 110, 220);

        ImagePickerData read = throughIntent(sent);
        assertTrue(read.crop && read.selectMultiple && !read.bestFit);
        assertEquals("OnPicked", read.callback);
        assertEquals("Picker", read.gameobj);
        assertEquals("image/png", read.type);
        // The backslash path a\\b comes back with forward slashes and a slash at each end.
        assertEquals("/a/b/", read.fileSubDir);
        // An empty file name reads back as null, and a zero width reads back as 1024.
        assertNull(read.fileName);
        assertEquals(1024, read.maxW);
        assertEquals(300, read.maxH);
        assertEquals(70, read.compression);
        assertEquals(1, read.mode);
        assertEquals(new Rect(10, 20, 110, 220), read.cropRect);
    }

    @Test
    public void missingValuesFallBackToTheDefaults() {
        ImagePickerData sent = new ImagePickerData();
        // Setting and then clearing the rect checks that ClearCropRect leaves nothing behind: the
        // read side gets a null rect.
        sent.SetCropRect(1, 2, 3, 4);
        sent.ClearCropRect();
        sent.fileSubDir = null;
        sent.dialog = null;
        sent.type = null;
        sent.maxH = -5;

        ImagePickerData read = throughIntent(sent);
        assertNull(read.cropRect);
        assertEquals("/", read.fileSubDir);
        assertEquals("Open Image", read.dialog);
        assertEquals("image/*", read.type);
        assertEquals(1024, read.maxH);
    }
}
