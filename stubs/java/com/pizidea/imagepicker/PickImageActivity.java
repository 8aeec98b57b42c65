// Stand-in for the com.pizidea.imagepicker library, which no registry serves: a window-less activity that opens
// the system's image chooser, copies each chosen image to a file in the cache and hands them to AndroidImagePicker.
package com.pizidea.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pizidea.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickImageActivity extends Activity {
    static final String EXTRA_MULTI = "multi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        // Unlike the real library, which shows its own image grid, this stub hands the choice to
        // the system's image chooser and later copies each chosen image into the cache.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTI, false));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<ImageItem> items = new ArrayList<>();
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        for (int i = 0; i < uris.size(); i++) {
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uris.get(i)); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                items.add(new ImageItem(file.getAbsolutePath(), file.getName(), file.lastModified()));
            } catch (Exception e) {
                file.delete();
            }
        }
        if (!items.isEmpty()) AndroidImagePicker.getInstance().onPicked(getIntent().getBooleanExtra(EXTRA_MULTI, false), items);
        finish();
    }
}
