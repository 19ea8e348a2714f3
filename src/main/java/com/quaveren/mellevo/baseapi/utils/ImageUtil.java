package com.quaveren.mellevo.baseapi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

public class ImageUtil {
    /**
     * Decodes the image file at filePath; throws when it cannot be read as an image.
     */
    public static Bitmap readBitMap(String filePath) throws FileNotFoundException {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);
        if (bitmap == null) {
            throw new FileNotFoundException("no image at " + filePath);
        }
        return bitmap;
    }
}
