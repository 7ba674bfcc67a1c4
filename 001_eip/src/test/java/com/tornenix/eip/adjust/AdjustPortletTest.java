/*
 * Drives the Adjust portlet end to end. Each test seeds rows through Database, feeds request lines
 * to CommandLinePortal through a replaced standard input, splits the captured output into one page
 * per request, and checks the pages and the rows left behind. Fixtures give every adjust owner 1
 * and every answer owner 2.
 */
package com.tornenix.eip.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tornenix.eip.cayenne.om.portlet.EipTAdjust;
import com.tornenix.eip.cayenne.om.portlet.EipTAdjustItem;
import com.tornenix.eip.orm.Database;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.jetspeed.CommandLinePortal;
import org.junit.Before;
import org.junit.Test;

/**
 * The Adjust portlet's jobs, run as request lines through the command-line portal with the
 * shipped registry entry, on an in-memory database.
 */
public class AdjustPortletTest {

  @Before
  public void emptyTables() {
    // Answers are deleted before adjusts because answers refer to adjusts by ID.
    for (EipTAdjustItem item : Database.query(EipTAdjustItem.class).fetchList()) {
      Database.delete(item);
    }
    for (EipTAdjust adjust : Database.query(EipTAdjust.class).fetchList()) {
      Database.delete(adjust);
    }
    Database.commit();
  }

  /** Runs one portal with these request lines; one rendered page a request. */
  private static List<String> portal(String... requests) throws Exception {
    // The standard streams are saved and restored in finally, so later tests keep the real console
    // even when the portal throws.
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    try {
      System.setIn(new ByteArrayInputStream(String.join("\n", requests).getBytes(
        StandardCharsets.UTF_8)));
      System.setOut(new PrintStream(buf, true, "UTF-8"));
      CommandLinePortal.main(new String[] { "registry/Adjust.xreg" });
    } finally {
      System.setIn(in);
      System.setOut(out);
    }
    // Pages are split at the portal's separator followed by a newline, so page i belongs to
    // request i.
    return Arrays.asList(buf.toString("UTF-8").split(CommandLinePortal.SEPARATOR + "\n"));
  }

  private static int adjust(String name, String note, int minute) {
    EipTAdjust adjust = Database.create(EipTAdjust.class);
    adjust.setAdjustName(name);
    adjust.setNote(note);
    adjust.setOwnerId(1);
    adjust.setCreateDate(new Date(0));
    // The update time is the given minute after the epoch, which lets a test set the order: a
    // higher minute means a later update.
    adjust.setUpdateDate(new Date(60000L * minute));
    Database.commit();
    return adjust.getAdjustId();
  }

  /** User 2's answer. */
  private static void answer(int adjustId, String data, String comment) {
    EipTAdjustItem answer = Database.create(EipTAdjustItem.class);
    answer.setAdjustId(adjustId);
    answer.setOwnerId(2);
    answer.setAdjustName("鈴木 花子");
    answer.setAdjustData(data);
    answer.setAdjustComment(comment);
    Database.commit();
  }

  private static int count(Class<?> modelClass) {
    return Database.query(modelClass).fetchList().size();
  }

  /** The titles of the listed adjusts, in order. */
  private static List<String> titles(String page) {
    List<String> titles = new ArrayList<String>();
    // Captures the link text of each listed title, from anchors whose href ends in an entityid
    // query, in page order.
    Matcher m = Pattern.compile("\\?entityid=\\d+\">([^<]*)</a></td>").matcher(page);
    while (m.find()) {
      titles.add(m.group(1));
    }
    return titles;
  }

  @Test
  public void normalViewShowsTheNamedAdjustWithOthersAnswersElseTheLatest() throws Exception {
    int older = adjust("忘年会", "12/20\n12/21", 1);
    adjust("新年会", null, 2);
    answer(older, "ox", "遅れます");

    // The first request names no adjust and shows the most recently updated one, 新年会 at minute 2;
    // the second names the older one by entityid.
    List<String> pages = portal("user=1", "user=1 entityid=" + older);
    assertTrue(pages.get(0), pages.get(0).contains("<h2>新年会</h2>"));
    String named = pages.get(1);
    assertTrue(named, named.contains("<h2>忘年会</h2>"));
    assertTrue(named, named.contains("<th>あなた</th><th>鈴木 花子</th>"));
    // Row for the second candidate: an empty input for the viewer, then user 2's answer x, the
    // second character of "ox".
    assertTrue(named, named.contains("<td>12/21</td><td><input name=\"yot2\" value=\"\" /></td><td>x</td>"));
    assertTrue(named, named.contains("<td>遅れます</td>"));
  }

  @Test
  public void maximizedViewPagesInUpdateOrderAndFiltersByKeyword() throws Exception {
    for (int i = 12; i >= 1; i--) {
      // Twelve adjusts with minutes 12 down to 1, so creation order is the reverse of update
      // order; only 会議07 has a non-empty note.
      adjust(String.format("会議%02d", i), i == 7 ? "年末" : "", i);
    }
    List<String> pages = portal("mode=maximized", "mode=maximized page=2",
      "mode=maximized keyword=%E5%B9%B4", "mode=maximized reset_params=1");
    // Ascending by update time, 10 rows per page: page 1 holds minutes 1 to 10 and page 2 the
    // remaining two. The keyword page lists only 会議07, and after reset_params the list is back to
    // a full page.
    assertEquals(Arrays.asList("会議01", "会議02", "会議03", "会議04", "会議05", "会議06",
      "会議07", "会議08", "会議09", "会議10"), titles(pages.get(0)));
    assertTrue(pages.get(0), pages.get(0).contains("全 12 件（1 / 2 ページ）"));
    assertEquals(Arrays.asList("会議11", "会議12"), titles(pages.get(1)));
    assertEquals(Arrays.asList("会議07"), titles(pages.get(2)));
    assertEquals(10, titles(pages.get(3)).size());
  }

  @Test
  public void createShowsTheNewAdjustAndRefusesABadTitle() throws Exception {
    String title51 = String.join("", java.util.Collections.nCopies(51, "x"));
    // A title of a single plus sign decodes to a space, which trims to empty and triggers the
    // required check.
    List<String> pages = portal("eventSubmit_doAdjust_insert=1 adjust_name=+ note=a",
      "eventSubmit_doAdjust_insert=1 adjust_name=" + title51,
      "eventSubmit_doAdjust_insert=1 adjust_name=忘年会 note=12/20%0A%0A12/21");
    assertTrue(pages.get(0), pages.get(0).contains("『 タイトル 』を入力してください。"));
    assertTrue(pages.get(1), pages.get(1).contains("『 タイトル 』は 50 文字以下で入力してください。"));
    // Only the third request stored a row; both rejected forms left the table unchanged.
    assertEquals(1, count(EipTAdjust.class));
    assertTrue(pages.get(2), pages.get(2).contains("<h2>忘年会</h2>"));
    assertTrue(pages.get(2).contains("<td>12/20</td><td><input name=\"yot1\""));
    assertTrue(pages.get(2).contains("<td>12/21</td><td><input name=\"yot2\""));
  }

  @Test
  public void answersCreateThenUpdateOneRowAUserAndShowSideBySide() throws Exception {
    int id = adjust("忘年会", "12/20\n12/21", 1);
    // User 2 answers twice and user 3 once; user 2's second answer updates that user's row instead
    // of adding one, which leaves two rows.
    List<String> pages = portal(
      "user=2 eventSubmit_doAdjust_update=1 entityid=" + id + " yot1=o yot2=o comment=a",
      "user=2 eventSubmit_doAdjust_update=1 entityid=" + id + " yot1=x yot2=o comment=遅れます",
      "user=3 eventSubmit_doAdjust_update=1 entityid=" + id + " yot1=o yot2=x", "user=1");
    List<EipTAdjustItem> items = Database.query(EipTAdjustItem.class).fetchList();
    assertEquals(2, items.size());
    // The first row belongs to user 2 and holds the second answer: x for the first candidate and o
    // for the second.
    assertEquals("xo", items.get(0).getAdjustData());
    String view = pages.get(3);
    // The viewing user 1, who has not answered, comes first with empty inputs, followed by the
    // other answerers' columns.
    assertTrue(view, view.contains("<th>あなた</th><th>鈴木 花子</th><th>佐藤 次郎</th>"));
    assertTrue(view, view.contains("<td>12/20</td><td><input name=\"yot1\" value=\"\" /></td><td>x</td><td>o</td>"));
    assertTrue(view, view.contains("<td>遅れます</td>"));
  }

  @Test
  public void customizedChoiceIsShownUntilItsAdjustIsDeleted() throws Exception {
    int chosen = adjust("忘年会", "12/20", 1);
    int other = adjust("新年会", "1/10", 2);
    answer(chosen, "o", "");
    // The customize request stores the chosen adjust. A plain view then shows it, an entityid
    // request overrides it, and after the delete the plain view falls back to the latest adjust.
    List<String> pages = portal("mode=customize p1a-adjusts=" + chosen, "user=1",
      "user=1 entityid=" + other, "eventSubmit_doAdjust_delete=1 entityid=" + chosen, "user=1",
      "mode=customize");
    // The list starts with an empty-valued prompt option, followed by the adjusts with the stored
    // choice selected; after the delete, the prompt option is selected.
    assertTrue(pages.get(0), pages.get(0).matches("(?s)<select name=\"p1a-adjusts\">\n"
      + "<option value=\"\">（調整さんの選択）</option>\n<option value=\"" + chosen
      + "\" selected>忘年会</option>\n<option value=\"\\d+\">新年会</option>\n</select>\n+"));
    assertTrue(pages.get(1), pages.get(1).contains("<h2>忘年会</h2>"));
    assertTrue(pages.get(2), pages.get(2).contains("<h2>新年会</h2>"));
    assertEquals(1, count(EipTAdjust.class));
    // Deleting the adjust also removed its answer.
    assertEquals(0, count(EipTAdjustItem.class));
    assertTrue(pages.get(4), pages.get(4).contains("<h2>新年会</h2>"));
    assertTrue(pages.get(5), pages.get(5).contains("<option value=\"\" selected>"));
  }

  @Test
  public void multiDeleteRemovesTheCheckedAdjustsOnly() throws Exception {
    int a = adjust("A", "", 1);
    int b = adjust("B", "", 2);
    adjust("C", "", 3);
    answer(a, "o", "");
    // check is repeated once for each ticked box; adjust A also has an answer, which is removed
    // along with it.
    List<String> pages = portal("eventSubmit_doAdjust_multi_delete=1 check=" + a + " check=" + b);
    assertEquals(Arrays.asList("C"), titles(pages.get(0)));
    assertEquals(1, count(EipTAdjust.class));
    assertEquals(0, count(EipTAdjustItem.class));
  }
}
