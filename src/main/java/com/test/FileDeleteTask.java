/*
 * Deletes each entry directly inside a directory and then the directory itself, with
 * FileUtils.asyncRemoveFlag held true meanwhile. It reports the result to
 * FileUtils.nativeOnFileRemove, then closes the progress dialog.
 */
package com.test;

import java.io.File;

final class FileDeleteTask
        implements Runnable {

    FileDeleteTask(File path) {
        this.path = path;
    }

    @Override
	public final void run() {
        FileUtils.asyncRemoveFlag = true;

        final File[] files = this.path.listFiles();
        // listFiles gives null for a non-directory or an I/O error, and the empty array then skips
        // the loop.
        for (File file : files != null ? files : new File[0]) {

            final boolean del = file.delete();
            Debug.log("[DELETE %s][%s]",del ? "OK" : "NG", file.getAbsolutePath());
        }

        final boolean delsuccess = this.path.delete();
        FileUtils.nativeOnFileRemove(delsuccess);

        FileUtils.asyncRemoveFlag = false;

        RooneyJActivity.closeProgressDialog();

    }

    private final File path;
}
