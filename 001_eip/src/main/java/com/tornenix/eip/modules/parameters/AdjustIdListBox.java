/*
 * Builds the option arrays for a select box of all adjust records. A leading placeholder option
 * has an empty key and a label taken from the initialvalue parameter or a default.
 */
package com.tornenix.eip.modules.parameters;

import com.tornenix.commons.field.ALStringField;
import com.tornenix.eip.cayenne.om.portlet.EipTAdjust;
import com.tornenix.eip.orm.Database;
import com.tornenix.eip.orm.query.SelectQuery;
import com.tornenix.eip.util.ALEipUtils;

import java.util.Iterator;
import java.util.List;

import org.apache.turbine.util.RunData;

/**
 * 調整さん選択のリストボックスを表すクラスです。 <br>
 * 
 */
public class AdjustIdListBox extends ListBox {

  /** リストボックスの初期値 */
  public static final String INITIAL_VALUE = "initialvalue";

  /** リストボックスの初期値のデフォルト値 */
  private final String DEF_INITIAL_VALUE = "（調整さんの選択）";

  protected void init(RunData data) {
    try {
      // 調整さんリスト
      SelectQuery<EipTAdjust> query = Database
          .query(EipTAdjust.class);

      List<EipTAdjust> adjusts = query.fetchList();

      // 「（調整さんの選択）」の分をリストの先頭に追加
      int length = 1;
      // The length is the row count plus one for the placeholder, so 3 records give length 4, with
      // records at indexes 1 to 3.
      if (adjusts != null && adjusts.size() > 0) {
        length = adjusts.size() + 1;
      }
      String[] adjustKeys = new String[length];
      String[] adjustValues = new String[length];

      adjustKeys[0] = "";
      adjustValues[0] = (String) getParm(INITIAL_VALUE, DEF_INITIAL_VALUE);

      // 調整さんを選択肢に追加
      int count = 1;
      EipTAdjust adjust = null;
      for (Iterator<EipTAdjust> iter = adjusts.iterator(); iter.hasNext();) {
        adjust = iter.next();
        adjustKeys[count] = adjust.getAdjustId().toString();
        ALStringField adjustName = new ALStringField();
        adjustName.setValue(adjust.getAdjustName());
        adjustValues[count] = adjustName.toString();
        count++;
      }

      layout = (String) getParm("layout", "$combo");
      items = adjustKeys;
      values = adjustValues;
      // size is the option count, placeholder included; multiplechoice defaults to false below.
      size = Integer.toString(length);
      multiple = Boolean.valueOf((String) getParm("multiplechoice", "false"));

    } catch (Exception e) {
      // Any failure while loading redirects to the not-found page instead of setting the options.
      ALEipUtils.redirectPageNotFound(data);
    }
  }
}
