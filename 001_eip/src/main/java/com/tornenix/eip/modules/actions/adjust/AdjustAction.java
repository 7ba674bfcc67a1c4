package com.tornenix.eip.modules.actions.adjust;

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
    clearAdjustSession(rundata, context);
    // ポートレット設定から entityid を取得
    ALEipUtils.setTemp(rundata, context, "entityid", ALEipUtils
        .getPortlet(rundata, context).getPortletConfig().getInitParameter(
            "p1a-adjusts").trim());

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
      logger.error("Exception", ex);
    }
  }

  public void doAdjust_list(RunData rundata, Context context) throws Exception {
    AdjustSelectData listData = new AdjustSelectData();
    listData.initField();
    listData.setRowsNum(Integer.parseInt(ALEipUtils.getPortlet(rundata,
        context).getPortletConfig().getInitParameter("p1b-rows")));
    listData.doViewList(this, rundata, context);
    setTemplate(rundata, "adjust-list");
  }

  private void clearAdjustSession(RunData rundata, Context context) {
    JetspeedRunData jdata = (JetspeedRunData) rundata;
    VelocityPortlet portlet = (VelocityPortlet) context.get("portlet");
    String peid = portlet.getID();
    jdata.getUser().removeTemp(
        new StringBuffer(peid).append(
            "com.tornenix.eip.adjust.AdjustSelectDatasort").toString());
    AdjustUtils.resetFilter(rundata, context, getClass().getName());

  }

}
