/*
 * Download callbacks: start with the total size, progress updates, then success with the file or
 * failure.
 */
package com.tortavia.xws.interf;

import java.io.File;

public interface OnDownloadListener {
    public void ondownloadStart(int filesize);

    public void progress(int currentFilesize);

    public void ondownloadSuccess(File file);

    public void ondownloadFail();
}
