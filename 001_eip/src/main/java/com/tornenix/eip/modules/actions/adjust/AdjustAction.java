/*
 * Portlet action for the adjust portlet. The normal view shows one record chosen from the
 * portlet's configured ID, and the maximized view shows a paged list. The do* handlers run a form
 * operation, then render one of those two views. Each operation builds a fresh AdjustFormData or
 * AdjustMultiDelete. Insert and update re-enter buildNormalContext, which clears the list's sort
 * and keyword state before showing the record, while the delete paths return to the list.
 */
package com.tornenix.eip.modules.actions.adjust;

import com.tornenix.eip.adjust.AdjustFormData;
import com.tornenix.eip.adjust.AdjustMultiDelete;
import com.tornenix.eip.adjust.AdjustSelectData;
import com.tornenix.eip.adjust.util.AdjustUtils;
import com.tornenix.eip.modules.actions.common.ALBaseAction;
import com.tornenix.eip.util.ALEipUtils;

import org.apache.jetspeed.portal.portlets.VelocityPortlet;
import org.apache.jetspeed.services.logging.JetspeedLogFactoryService;
import org.apache.jetspeed.services.logging.JetspeedLogger;
import org.apache.jetspeed.services.rundata.JetspeedRunData;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

public class AdjustAction extends ALBaseAction {
  /** logger */
  private static final JetspeedLogger logger = JetspeedLogFactoryService
      .getLogger(AdjustAction.class.getName());

  @Override
  protected void buildNormalContext(VelocityPortlet portlet, Context context,
      RunData rundata) throws Exception {
    // Clearing first keeps the sort and keyword chosen in the list view from carrying into this
    // view.
    clearAdjustSession(rundata, context);
    // ポートレット設定から entityid を取得
    ALEipUtils.setTemp(rundata, context, "entityid", ALEipUtils
        .getPortlet(rundata, context).getPortletConfig().getInitParameter(
            "p1a-adjusts").trim());

    // The entityid temp value set above is the same key AdjustUtils.getEipTAdjust reads second.
    // The p1a-adjusts init parameter must be present, since it is trimmed.
    AdjustSelectData listData = new AdjustSelectData();
    listData.initField();
    listData.loadAdjustIdList(rundata, context);
    listData.doViewDetail(this, rundata, context);

    setTemplate(rundata, "adjust");
  }

  /**
   * 調整さんの一覧を表示します。
   * 
   * @param portlet
   * @param context
   * @param rundata
   */
  @Override
  protected void buildMaximizedContext(VelocityPortlet portlet,
      Context context, RunData rundata) {
    try {
      // 各アクションを処理する。
      doAdjust_list(rundata, context);
    } catch (Exception ex) {
      // Failures from the list view, including a bad p1b-rows value, are only logged here.
      logger.error("Exception", ex);
    }
  }

  public void doAdjust_list(RunData rundata, Context context) throws Exception {
    AdjustSelectData listData = new AdjustSelectData();
    listData.initField();
    // p1b-rows must be a parsable integer in the portlet config; a missing or non-numeric value
    // throws NumberFormatException.
    listData.setRowsNum(Integer.parseInt(ALEipUtils.getPortlet(rundata,
        context).getPortletConfig().getInitParameter("p1b-rows")));
    listData.doViewList(this, rundata, context);
    setTemplate(rundata, "adjust-list");
  }

  /**
   * 調整さんを作成し、作成した調整さんを表示します。失敗したときは一覧にメッセージを出します。
   */
  public void doAdjust_insert(RunData rundata, Context context) throws Exception {
    // The boolean from doInsert decides the view: true shows the record view, false returns to the
    // list.
    if (new AdjustFormData().doInsert(this, rundata, context)) {
      buildNormalContext(ALEipUtils.getPortlet(rundata, context), context, rundata);
    } else {
      doAdjust_list(rundata, context);
    }
  }

  /**
   * 調整さんに回答し、その調整さんを表示します。
   */
  public void doAdjust_update(RunData rundata, Context context) throws Exception {
    new AdjustFormData().doUpdate(this, rundata, context);
    // The record view is rebuilt whatever doUpdate does.
    buildNormalContext(ALEipUtils.getPortlet(rundata, context), context, rundata);
  }

  /**
   * 調整さんを削除し、一覧を表示します。
   */
  public void doAdjust_delete(RunData rundata, Context context) throws Exception {
    new AdjustFormData().doDelete(this, rundata, context);
    doAdjust_list(rundata, context);
  }

  /**
   * チェックした調整さんを削除し、一覧を表示します。
   */
  public void doAdjust_multi_delete(RunData rundata, Context context)
      throws Exception {
    new AdjustMultiDelete().doMultiAction(this, rundata, context);
    doAdjust_list(rundata, context);
  }

  private void clearAdjustSession(RunData rundata, Context context) {
    JetspeedRunData jdata = (JetspeedRunData) rundata;
    // Requires a VelocityPortlet stored under "portlet" in the context.
    VelocityPortlet portlet = (VelocityPortlet) context.get("portlet");
    String peid = portlet.getID();
    // The key joins the portlet ID with the AdjustSelectData class name and "sort", so only this
    // portlet instance's stored sort is removed; the keyword is reset on the next line.
    jdata.getUser().removeTemp(
        new StringBuffer(peid).append(
            "com.tornenix.eip.adjust.AdjustSelectDatasort").toString());
    AdjustUtils.resetFilter(rundata, context, getClass().getName());

  }

}
