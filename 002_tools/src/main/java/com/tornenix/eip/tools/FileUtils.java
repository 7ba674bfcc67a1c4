package com.tornenix.eip.tools;

import java.io.File;
import java.io.IOException;

public class FileUtils {
  /**
   * Copies srcDir with all its subfolders and files into destDir; an I/O failure is reported on
   * standard error.
   */
  public static void copyDir(String srcDir, String destDir) {
    try {
      org.apache.commons.io.FileUtils.copyDirectory(new File(srcDir), new File(destDir));
    } catch (IOException e) {
      System.err.println(e);
    }
  }
}
