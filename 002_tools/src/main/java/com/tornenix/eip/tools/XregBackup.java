/*
 * Copies the directory named by the first argument to the one named by the second, through
 * FileUtils.copyDir.
 */
package com.tornenix.eip.tools;

public class XregBackup {
  public void backup(String srcDir, String destDir) {
    FileUtils.copyDir(srcDir, destDir);
  }

  public static void main(String[] args) {
    // With fewer than two arguments, it returns without copying anything.
    if (args.length < 2) {
      return;
    }
    String xregSrcDir = args[0];
    String xregDestDir = args[1];

    XregBackup xregBackup = new XregBackup();
    xregBackup.backup(xregSrcDir, xregDestDir);
  }
}
