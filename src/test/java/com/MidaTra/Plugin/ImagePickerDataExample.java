/*
 * Writes picker options, including an empty name, a zero width and a backslash path, onto an
 * Intent, reads them into a fresh ImagePickerData and prints each public field to show what came
 * back.
 */
package com.MidaTra.Plugin;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * A caller's use of ImagePickerData: options written onto an Intent and read back.
 * mvn -q test -Dtest=ImagePickerDataExample
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerDataExample {
    @Test
    public void run() throws Exception {
        ImagePickerData options = new ImagePickerData();
        options.crop = true;
        options.callback = "OnImagePicked";
        options.gameobj = "Picker";
        options.fileSubDir = "photos\\widget";
        options.fileName = "";
        options.maxW = 0;
        options.maxH = 512;
        options.SetCropRect(10, 20, 110, 220);

        Intent intent = new Intent();
        options.toExtras(intent);
        ImagePickerData read = new ImagePickerData();
        read.fromExtras(intent);

        // getFields returns public fields only, so anything private in ImagePickerData is not
        // printed.
        for (Field field : ImagePickerData.class.getFields()) {
            System.out.println(field.getName() + " = " + field.get(read));
        }
    }
}
