/*
 * Recursively copies a file or folder into a target parent folder, keeping the source's name.
 * copyFiles walks directories and passes each regular file to copyStream. All I/O errors are
 * swallowed, so callers such as ArchiveExtractor can't tell that a copy failed.
 */
package com.ralredex.app.sdk.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCopier {
    public static void copyFiles(File source, File targetParentDir, boolean onlyDirs) {
        // An existing target file is overwritten, and an existing target folder is merged into.
        File target = new File(targetParentDir, source.getName());
        if (source.isDirectory()) {
            target.mkdirs();
            File[] files = source.listFiles();
            for (File file : files) {
                copyFiles(file, target, false);
            }
        } else {
            try {
                if (!target.exists()) {
                    target.getParentFile().mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(target);
                FileInputStream fis = new FileInputStream(source);
                copyStream(fis, fos, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes the output stream and then the input stream only when copying succeeds. The
     * isCloseInputStream flag is not read.
     */
    private static void copyStream(InputStream is, OutputStream os, boolean isCloseInputStream) {
        try {
            byte[] b = new byte[1048576];
            int len;
            while ((len = is.read(b)) != -1) {
                os.write(b, 0, len);
            }
            os.flush();
            os.close();
            is.close();
        } catch (Exception ex) {
        }
    }
}
