package com.tortavia.xws.common;

import java.io.File;

public class BitmapUtils {
    /**
     * Writes a smaller JPEG copy of the image at path (kept at least 480 x 800) to a temporary file
     * named after flag; null when the image can't be read or written.
     */
    public static File compressBitmap(String path, int flag) {
        File file = null;
        try {
            file = File.createTempFile("certi" + flag + "_", ".jpg");
            new ImageFactory().getSmallBitmap(path, file.getAbsolutePath(), 480, 800);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            return null;
        }
    }
}
