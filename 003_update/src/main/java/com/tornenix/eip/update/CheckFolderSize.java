/*
 * Checks whether a directory, given as the first argument, fits in the free space of its drive,
 * and reports the result through the exit code. The directory size and the free space are both in
 * KB. An optional second argument names a subdirectory whose size is subtracted wherever it sits
 * directly inside a child directory.
 */
package com.tornenix.eip.update;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.io.FileSystemUtils;
import org.apache.commons.io.FileUtils;

public class CheckFolderSize {

  public static void main(String args[]) {

    if (args.length < 1) {
      System.exit(1);
    }

    try {
      File rootdir = new File(args[0]);

      // Dividing bytes by 1024 and rounding up makes 1500 bytes count as 2 KB.
      double rootsize =
        Math.ceil((double) FileUtils.sizeOfDirectory(rootdir) / 1024);

      // The first token of the path is taken as the drive letter
      StringTokenizer st = new StringTokenizer(args[0], ":\\");

      // For "C:\data", the first token is "C", so free space is read for "C:\".
      double drivesize = Math.ceil(FileSystemUtils.freeSpaceKb(st.nextToken() + ":\\"));

      if ((args.length > 1) && (args[1] != null) && (!args[1].equals(""))) {
        File[] list = rootdir.listFiles();
        List<File> childDirs = new ArrayList<File>();

        for (File file : list) {
          if (file.isDirectory()) {
            childDirs.add(file);
          }
        }

        // Leave out the size of the named subdirectory inside each child directory
        for (File childDir : childDirs) {
          // Only immediate children are checked; a deeper match is not subtracted.
          String excludepath = childDir.getPath() + File.separator + args[1];
          File excludedir = new File(excludepath);
          if ((excludedir != null) && (excludedir.isDirectory())) {
            rootsize -=
              Math.ceil((double) FileUtils.sizeOfDirectory(excludedir) / 1024);
          }
        }

      }

      System.out.println("rootsize: " + rootsize + ", drivesize: "
        + drivesize);

      // Equal values also exit with 1, so the directory must be strictly smaller than the free
      // space.
      if (rootsize >= drivesize) {
        System.exit(1);
      }
    } catch (Exception e) {
      System.out.println(e);
      System.exit(1);
    }

    System.exit(0);
  }
}
