/*
 * Checks CheckFolderSize's exit code and output: a folder whose contents exceed the free space
 * exits 1 and prints a rootsize line, a call with no arguments also exits 1, and leaving out the
 * subfolder that holds the oversized file makes the rest fit with exit 0.
 */
package com.tornenix.eip.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs CheckFolderSize as its own process in a working folder holding "C:\" and "C:\data". */
public class CheckFolderSizeTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String output;

  @Before
  public void makeFolders() throws Exception {
    new File(tmp.getRoot(), "C:\\").mkdir();
    File data = new File(tmp.getRoot(), "C:\\data");
    new File(data, "child/skip").mkdirs();
    try (RandomAccessFile f = new RandomAccessFile(new File(data, "a.txt"), "rw")) {
      // The 2000 bytes of a.txt are the only content outside child/skip, which the second test
      // expects to see as rootsize 2.0.
      f.setLength(2000);
    }
    // sparse file larger than the free space, a whole number of KB
    long kb = tmp.getRoot().getUsableSpace() / 1024 + (1L << 20);
    // With 10 GiB free, kb is 10,485,760 + 1,048,576 = 11,534,336, and multiplying it back by 1024
    // keeps the length an exact number of KB.
    try (RandomAccessFile f = new RandomAccessFile(new File(data, "child/skip/big"), "rw")) {
      f.setLength(kb * 1024);
    }
  }

  private int run(String... args) throws Exception {
    List<String> cmd = new ArrayList<String>(Arrays.asList(
      System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
      CheckFolderSize.class.getName()));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
    try (Scanner s = new Scanner(p.getInputStream(), StandardCharsets.UTF_8.name())) {
      // With the \A delimiter the single token is the whole stream, and a process that prints
      // nothing gives an empty string.
      output = s.useDelimiter("\\A").hasNext() ? s.next() : "";
    }
    // The process is awaited only after its stream has been read to the end, so a full output pipe
    // cannot stall the child.
    return p.waitFor();
  }

  @Test
  public void folderThatDoesNotFitExitsOne() throws Exception {
    assertEquals(1, run("C:\\data"));
    assertTrue(output, output.startsWith("rootsize: "));
    assertEquals(1, run());
  }

  @Test
  public void subdirNameIsLeftOutAndTheRestFits() throws Exception {
    // Naming skip leaves out child/skip and its oversized file, so only a.txt counts.
    assertEquals(0, run("C:\\data", "skip"));
    assertTrue(output, output.startsWith("rootsize: 2.0, drivesize: "));
  }
}
