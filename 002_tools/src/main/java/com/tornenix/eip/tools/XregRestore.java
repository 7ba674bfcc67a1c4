/*
 * Copies a backup directory (first argument) back into the working directory (second) through
 * FileUtils.copyDir.
 */
package com.tornenix.eip.tools;

public class XregRestore {
  public void restore(String srcDir, String destDir) {
    FileUtils.copyDir(srcDir, destDir);
  }

  public static void main(String[] args) {
    // Missing arguments end the program without copying.
    if (args.length < 2) {
      return;
    }
    String xregBackupDir = args[0];
    String xregDir = args[1];

    XregRestore xreg = new XregRestore();
    xreg.restore(xregBackupDir, xregDir);
  }
}
