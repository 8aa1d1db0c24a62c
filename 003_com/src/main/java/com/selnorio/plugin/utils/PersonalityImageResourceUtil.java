/*
 * Draws a drawable into a bitmap and saves it as an image file in a fixed folder on external
 * storage, named from the given name plus a format suffix. A null drawable is only logged. Write
 * errors are logged, and the stream is closed whether or not the write succeeded.
 */
package com.selnorio.plugin.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 游戏个性化皮肤：把游戏提供的图片写成文件，供插件读取
 */
public class PersonalityImageResourceUtil {

    private static final String IMG_PATH = Environment.getExternalStorageDirectory() + "/selnorio/.personality_img";

    public static void drawableToFile(Drawable drawable, String name, Bitmap.CompressFormat format) {
        if (drawable == null) {
            GameLog.log_e("PersonalityImageResourceUtil no drawable : " + name);
            return;
        }
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
        // so both sides are clamped to at least one pixel.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        File dir = new File(IMG_PATH);
        if (!dir.exists()) {
            // Creates any missing parent folders; its result is not checked, so a failure shows up
            // later when the file is opened.
            dir.mkdirs();
        }
        // Every format other than PNG is saved with a .jpg suffix.
        String suffix = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        FileOutputStream out = null;
        try {
            // A file with the same name and suffix is overwritten.
            out = new FileOutputStream(new File(dir, name + suffix));
            // 100 is the highest quality; PNG is lossless and ignores this value.
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            GameLog.log_e("PersonalityImageResourceUtil drawableToFile : " + e.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
