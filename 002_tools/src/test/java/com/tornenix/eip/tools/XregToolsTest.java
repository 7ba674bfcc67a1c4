/*
 * Runs the registry backup and restore entry points in the same process on a temporary tree
 * holding one UTF-8 file in a subfolder. It checks that the file's bytes come through a backup and
 * then a restore into an empty folder, and that a single argument makes both copy nothing.
 */
package com.tornenix.eip.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XregToolsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Non-ASCII text lets the byte comparison catch any copy that re-encodes the file instead of
   * copying its bytes.
   */
  private final byte[] content = "<registry>日本語</registry>".getBytes(StandardCharsets.UTF_8);

  private File registry() throws Exception {
    File reg = tmp.newFolder("registry");
    new File(reg, "sub").mkdir();
    Files.write(new File(reg, "sub/Adjust.xreg").toPath(), content);
    return reg;
  }

  @Test
  public void backupThenRestoreCopiesTheTree() throws Exception {
    File reg = registry();
    File backup = new File(tmp.getRoot(), "backup");
    XregBackup.main(new String[] { reg.getPath(), backup.getPath() });
    assertArrayEquals(content, Files.readAllBytes(new File(backup, "sub/Adjust.xreg").toPath()));

    File empty = tmp.newFolder("restored");
    XregRestore.main(new String[] { backup.getPath(), empty.getPath() });
    assertArrayEquals(content, Files.readAllBytes(new File(empty, "sub/Adjust.xreg").toPath()));
  }

  @Test
  public void fewerThanTwoArgumentsCopyNothing() throws Exception {
    File reg = registry();
    XregBackup.main(new String[] { reg.getPath() });
    XregRestore.main(new String[] { reg.getPath() });
    // Only the registry folder stands in the temporary root, so neither call created a folder of
    // its own.
    assertArrayEquals(new String[] { "registry" }, tmp.getRoot().list());
  }
}
