package com.telmera.smartfolio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (see README): the phone closes the cover and turns the screen on; prints what the folio window shows and
 * writes target/folio.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends FolioHost {
    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("demo")) {
            new File(Environment.getExternalStorageDirectory(), app().getString(R.string.demo_file_key)).createNewFile();
        }
        cover(true);
        screen(true);
        View window = folio();
        System.out.println("Folio window: " + (window == null ? "not shown" : texts(window)));
        if (window == null) return;
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/folio.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
