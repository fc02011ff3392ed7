/*
 * Packs files into a flat zip archive and extracts a zip archive into a directory. zip streams
 * each input through a 1 MiB buffer. unzip copies entry data one byte at a time and keeps only
 * entries whose canonical path stays under the target directory. Most per-entry errors are printed
 * and skipped, so callers may get a partial archive or a partial list instead of an exception.
 */
package com.telmera.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
  private static final int BUFFER_SIZE = 1048576;
  private static final String TAG = "ZipUtils";

  /**
   * Writes each path in files as one flat entry named after its last "/" segment, so two inputs with
   * the same file name give duplicate entry names. putNextEntry rejects the duplicate, and the
   * catch below logs it and moves on to the next file.
   */
  public static void zip(String[] files, String zipPath) throws IOException {
    BufferedInputStream origin = null;
    // Opened before the loop. If an input file is missing, the FileInputStream constructor throws
    // outside the inner try, which ends the loop, closes the archive with the entries written so
    // far and rethrows.
    ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
    int j;
    try {
      int i = 0;
      for(byte[] data = new byte[BUFFER_SIZE]; i < files.length; ++i) {
        FileInputStream fi = new FileInputStream(files[i]);
        origin = new BufferedInputStream(fi, BUFFER_SIZE);
        try {
          ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
          zipOut.putNextEntry(entry);
          while((j = origin.read(data, 0, BUFFER_SIZE)) != -1) {
            zipOut.write(data, 0, j);
          }
        } catch(Exception e) {
          e.printStackTrace();
        } finally {
          origin.close();
        }
      }
    } finally {
      zipOut.close();
    }
  }

  /**
   * The trailing "/" is needed because the other overload joins location and entry name by plain
   * string concatenation.
   */
  public static ArrayList<String> unzip(File archive, File destDir) throws IOException {
    String dest = destDir.getAbsolutePath();
    if (!dest.endsWith("/")) {
      dest = dest + "/";
    }

    return unzip(archive.getAbsolutePath(), dest);
  }

  /**
   * Expects location to end with a separator and returns each accepted entry path, directories
   * included, in archive order. A path is listed before its data is written, so a failed copy
   * still appears, and any failure is logged rather than thrown.
   */
  public static ArrayList<String> unzip(String zip, String location) throws IOException {
    ArrayList<String> returnFilesPath = new ArrayList<>();

    try {
      File f = new File(location);
      if(!f.isDirectory()) {
        f.mkdirs();
      }

      // Appending "_" and taking the parent gives the directory itself: "/data/out/" becomes
      // "/data/out/_", whose parent is "/data/out", and the base is then "/data/out/".
      String basePath = new File(location + "_").getAbsoluteFile().getParentFile().getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
        basePath = basePath + File.separator;
      }

      ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zip));

      try {
        for(ZipEntry ze = null; (ze = zipStream.getNextEntry()) != null; ) {
          String path = location + ze.getName();
          // An entry such as "../x" resolves outside basePath and is skipped without being listed.
          if (!new File(path).getCanonicalPath().startsWith(basePath)) {
            continue;
          }
          returnFilesPath.add(path);

          if(ze.isDirectory()) {
            File unzipFile = new File(path);
            if(!unzipFile.isDirectory()) {
              unzipFile.mkdirs();
            }
          } else {
            FileOutputStream unzipStream = new FileOutputStream(path, false);

            try {
              int b;
              while((b = zipStream.read()) != -1) {
                unzipStream.write(b);
              }

              zipStream.closeEntry();
            } catch(Exception e) {
              e.printStackTrace();
            } finally {
              unzipStream.close();
            }
          }
        }
      } catch(Exception e) {
        e.printStackTrace();
      } finally {
        zipStream.close();
      }
    } catch(Exception e) {
      LogUtil.e(TAG, "Unzip exception", e);
    }

    return returnFilesPath;
  }
}
