/*
 * Static helpers that load EipTAdjustItem rows for one adjust record through the ORM query layer.
 * One helper returns every item of an adjust ID; the other returns the single item owned by the
 * current user. Errors inside each query are logged and turned into an empty list or null, so
 * callers get no exception from the lookup itself.
 */
package com.tornenix.eip.adjust.util;

import com.tornenix.eip.cayenne.om.portlet.EipTAdjustItem;
import com.tornenix.eip.common.ALPageNotFoundException;
import com.tornenix.eip.orm.Database;
import com.tornenix.eip.orm.query.SelectQuery;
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
 * 調整さん明細のユーティリティクラスです。
 * 
 */
public class AdjustItemUtils {
  /** logger */
  private static final JetspeedLogger logger = JetspeedLogFactoryService
    .getLogger(AdjustItemUtils.class.getName());

  /**
   * 指定したIDの調整さんの明細を取得します。
   * 
   * @param rundata
   * @param context
   * @param ajustId
   * @return
   * @throws ALPageNotFoundException
   */
  @SuppressWarnings("unchecked")
  public static List<EipTAdjustItem> getEipTAdjustItemList(RunData rundata,
      Context context, int ajustId) throws ALPageNotFoundException {

    try {
      SelectQuery<EipTAdjustItem> query = Database
        .query(EipTAdjustItem.class);
      // Matches on the object property adjustId, not a DB column name, so every item of the given
      // adjust is selected.
      Expression exp1 = ExpressionFactory.matchExp("adjustId", ajustId);
      query.setQualifier(exp1);
      
      List<EipTAdjustItem> adjusts = query.fetchList();

      // No match gives a new mutable empty list rather than null, so callers can iterate without a
      // null check; the catch below does the same.
      if (adjusts == null || adjusts.size() == 0) {
        logger.debug("[AdjustUtils] Not found records...");
        return new ArrayList<EipTAdjustItem>();
      }
      return adjusts;
    } catch (Exception ex) {
      logger.error("Exception", ex);
      return new ArrayList<EipTAdjustItem>();
    }
  }

  /**
   * 指定したID（ユーザID）の調整さん明細を取得します。
   * 
   * @param rundata
   * @param context
   * @param ajustId
   * @return
   * @throws ALPageNotFoundException
   */
  @SuppressWarnings("unchecked")
  public static EipTAdjustItem getEipTAdjustUser(RunData rundata, Context context, int ajustId)
      throws ALPageNotFoundException {
    // The current user's ID is read before the try, so it narrows the match to items whose ownerId
    // equals that user.
    int uid = ALEipUtils.getUserId(rundata);

    try {

      SelectQuery<EipTAdjustItem> query = Database
        .query(EipTAdjustItem.class);
      Expression exp1 = ExpressionFactory.matchExp("adjustId", ajustId);
      Expression exp2 = ExpressionFactory.matchExp("ownerId", uid);
      query.setQualifier(exp1);
      // andQualifier joins the two conditions with AND: a row must match both the adjust ID and
      // the owner.
      query.andQualifier(exp2);
      
      List<EipTAdjustItem> adjusts = query.fetchList();

      // Null means the user has no item for this adjust; if several rows match, only the first in
      // fetch order is returned.
      if (adjusts == null || adjusts.size() == 0) {

        return null;
      }
      return adjusts.get(0);
    } catch (Exception ex) {
      logger.error("Exception", ex);
      return null;
    }

  }
}
