/*
 * Streams a list of files into a single zip archive, copying each one through a shared 8 KB
 * buffer.
 */
package com.ixraro.cyisdk.mbi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具
 */
public class CompressUtils {

    /**
     * 把文件打进一个zip，条目名为文件名
     */
    public static void zipFiles(ArrayList<File> files, File zipFile) throws IOException {
        // Opening the stream overwrites any existing zipFile. The archive is closed in the finally
        // block even when a file fails, and the IOException then propagates.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // Entries are flat, with no directory part. Two files with the same name but
                // different folders therefore produce duplicate entry names, which ZipOutputStream
                // rejects with a ZipException.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    // The loop ends when read returns -1 at the end of the file.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }
}
