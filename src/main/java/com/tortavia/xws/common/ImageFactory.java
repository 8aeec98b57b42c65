package com.tortavia.xws.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFactory {
    /**
     * Shrinks the image at srcPath by a power of two as long as it stays at least reqWidth x
     * reqHeight, and writes it to dstPath as JPEG (quality 80).
     */
    public void getSmallBitmap(String srcPath, String dstPath, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + srcPath);
        }
        FileOutputStream out = new FileOutputStream(dstPath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }
}
