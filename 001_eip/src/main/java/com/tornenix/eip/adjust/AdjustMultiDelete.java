/*
 * Deletes every adjust whose id appears among the checked values, together with its answer items,
 * and clears the saved portlet selection when a deleted id matches it. Each adjust is deleted and
 * committed on its own before its event log entry is written. Any exception rolls back only the
 * uncommitted work and returns false.
 */
package com.tornenix.eip.adjust;

import com.tornenix.eip.adjust.util.AdjustItemUtils;
import com.tornenix.eip.adjust.util.AdjustUtils;
import com.tornenix.eip.cayenne.om.portlet.EipTAdjust;
import com.tornenix.eip.cayenne.om.portlet.EipTAdjustItem;
import com.tornenix.eip.common.ALAbstractCheckList;
import com.tornenix.eip.orm.Database;
import com.tornenix.eip.orm.query.SelectQuery;
import com.tornenix.eip.services.eventlog.ALEventlogFactoryService;
import com.tornenix.eip.util.ALEipUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.jetspeed.services.logging.JetspeedLogFactoryService;
import org.apache.jetspeed.services.logging.JetspeedLogger;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 調整さんを削除するためのクラスです。 <BR>
 * 
 */
public class AdjustMultiDelete extends ALAbstractCheckList {
  /** logger */
  private static final JetspeedLogger logger = JetspeedLogFactoryService
    .getLogger(AdjustMultiDelete.class.getName());

  /**
   * 
   * @param rundata
   * @param context
   * @param values
   * @param msgList
   * @return
   * @see com.tornenix.eip.common.ALAbstractCheckList#action(RunData, Context,
   *      List, List)
   */
  protected boolean action(RunData rundata, Context context,
      List<String> values, List<String> msgList) {
    try {
      List<Integer> ids = new ArrayList<Integer>();
      for (int i = 0, size = values.size(); i < size; i++) {
        // Integer.valueOf throws NumberFormatException on a non-numeric value, which the catch
        // below turns into a false result before anything is deleted.
        ids.add(Integer.valueOf(values.get(i)));
      }
      SelectQuery<EipTAdjust> query = Database.query(EipTAdjust.class);

      // One IN query fetches all selected adjusts at once; ids with no matching row are simply
      // absent from the result.
      Expression exp = ExpressionFactory.inDbExp("ADJUST_ID", ids);
      query.setQualifier(exp);

      List<EipTAdjust> adjusts = query.fetchList();
      // When none of the ids match, nothing is deleted and the action reports failure.
      if (adjusts == null || adjusts.size() == 0) {
        return false;
      }
      int lsize = adjusts.size();
      // カスタマイズを保持していた場合，クリアする
      String saved_adjustid = ALEipUtils.getPortlet(rundata, context)
        .getPortletConfig().getInitParameter("p1a-adjusts");
      for (int i = 0; i < lsize; i++) {
        EipTAdjust adjust = adjusts.get(i);
        if (saved_adjustid != null
          && adjust.getAdjustId().toString().matches(saved_adjustid.trim())) {
          AdjustUtils.saveAdjustSelection(rundata, "");
        }
        // 調整ユーザーリストを削除
        for (EipTAdjustItem eipTAdjustItem : AdjustItemUtils
          .getEipTAdjustItemList(rundata, context, adjust.getAdjustId())) {
          Database.delete(eipTAdjustItem);
        }
        Database.delete(adjust);
        // Committing inside the loop means that if a later adjust fails, the deletions already
        // committed stay and the rollback only undoes the current one.
        Database.commit();
        // イベントログに保存
        ALEventlogFactoryService.getInstance().getEventlogHandler().log(
          adjust.getAdjustId(), 170,
          adjust.getAdjustName());

      }
    } catch (Exception ex) {
      Database.rollback();
      logger.error("Exception", ex);
      return false;
    }
    return true;
  }

}
