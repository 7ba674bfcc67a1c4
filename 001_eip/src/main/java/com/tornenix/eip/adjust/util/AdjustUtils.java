/*
 * Resolves which adjust record a portlet should show, and keeps per-portlet view state: the
 * selected ID in the stored portlet profile and the search keyword in the session temp store. The
 * record lookup tries IDs in a fixed order: a one-shot NEW_FLAG temp value, then the entityid temp
 * value, then the entityid request parameter. It falls back to the most recently updated record
 * when none is usable or the ID matches nothing. The keyword lookup and the filter reset share the
 * SESSION_KEYWORD temp entry, so after a reset the next lookup returns an empty keyword unless a
 * keyword parameter arrives.
 */
package com.tornenix.eip.adjust.util;

import com.tornenix.eip.cayenne.om.portlet.EipTAdjust;
import com.tornenix.eip.common.ALPageNotFoundException;
import com.tornenix.eip.orm.Database;
import com.tornenix.eip.orm.query.SelectQuery;
import com.tornenix.eip.util.ALEipUtils;

import java.util.List;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.jetspeed.om.profile.Entry;
import org.apache.jetspeed.om.profile.Parameter;
import org.apache.jetspeed.om.profile.Portlets;
import org.apache.jetspeed.om.profile.Profile;
import org.apache.jetspeed.om.profile.ProfileException;
import org.apache.jetspeed.om.profile.psml.PsmlParameter;
import org.apache.jetspeed.services.logging.JetspeedLogFactoryService;
import org.apache.jetspeed.services.logging.JetspeedLogger;
import org.apache.jetspeed.services.rundata.JetspeedRunData;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 調整さんのユーティリティクラスです。
 * 
 */
public class AdjustUtils {
  /** logger */
  private static final JetspeedLogger logger = JetspeedLogFactoryService
      .getLogger(AdjustItemUtils.class.getName());

  /** Portlet 名 */
  public static final String ADJUST_PORTLET_NAME = "Adjust";

  /** キーワード */
  public static final String TARGET_KEYWORD = "keyword";
  
  /** キーワードをセットするセッション変数のキー */
  public static final String SESSION_KEYWORD = "adjust_keyword";
  
  /**
   * Temp key for an ID that takes priority in getEipTAdjust; it is cleared as soon as it is used,
   * so later requests fall back to entityid.
   */
  public static final String NEW_FLAG = "new_flag";
  
  /**
   * Request parameter checked by hasResetFlag.
   */
  private static final String RESET_FLAG = "reset_params";

  /**
   * Treats null, the empty string and any text Integer.valueOf cannot parse as no ID. For example,
   * "12" is usable, while "abc" or " 12" give true through the caught NumberFormatException.
   */
  private static boolean isAdjustIDEmpty(String adjustid) {
    try {
      return adjustid == null || "".equals(adjustid) || Integer.valueOf(adjustid) == null;
    } catch (NumberFormatException e) {
      return true;
    }
  }

  /**
   * 指定したIDの調整さんを取得します。
   * 
   * @param rundata
   * @param context
   * @return
   * @throws ALPageNotFoundException
   */
  @SuppressWarnings("unchecked")
  public static EipTAdjust getEipTAdjust(RunData rundata, Context context)
    throws ALPageNotFoundException {
    try {
      // new adjust
      String adjustid = ALEipUtils.getTemp(rundata, context, NEW_FLAG);
      // NEW_FLAG wins when it holds a parsable ID; otherwise the session entityid and then the
      // request's entityid parameter are tried in turn.
      if (isAdjustIDEmpty(adjustid)) {
        adjustid = ALEipUtils.getTemp(rundata, context, "entityid");
        if(isAdjustIDEmpty(adjustid)){
          adjustid = rundata.getParameters().getString("entityid");
          if(isAdjustIDEmpty(adjustid)){
            // ID 指定なしの場合
            return getLatestEipTAdjust(rundata, context);
          }
        }
      } else {
        // Clears the one-shot ID so that a later call in the session is resolved from entityid
        // instead.
        ALEipUtils.setTemp(rundata, context, NEW_FLAG, null);
      }
 
      // Integer.valueOf cannot fail here, because every path reaching this line passed
      // isAdjustIDEmpty.
      EipTAdjust adjust = getEipTAdjust(rundata, context, Integer.valueOf(adjustid));
      // An ID with no matching row falls back to the latest record rather than reporting not
      // found.
      if(adjust != null){
        return adjust;
      }
      // notfound
      return getLatestEipTAdjust(rundata, context);
    } catch (ALPageNotFoundException pageNotFound) {
      // ALPageNotFoundException is rethrown so the not-found path reaches the caller; every other
      // exception is logged and yields null.
      throw pageNotFound;
    } catch (Exception ex) {
      logger.error("Exception", ex);
      return null;
    }
  }

  /**
   * 
   * @param rundata
   * @param entityid
   * @return
   */
  public static boolean saveAdjustSelection(RunData rundata, String entityid) {
    // js_peid identifies the portlet entry whose parameters are updated; without it nothing is
    // saved and false is returned.
    String portletEntryId = rundata.getParameters().getString(
        "js_peid", null);
    if (portletEntryId == null || "".equals(portletEntryId)) {
      // fringe access
      return false;
    }

    // Same parameter name that AdjustAction reads as the portlet init parameter to seed the
    // entityid temp value.
    final String ADJUST_IDX = "p1a-adjusts";

    try {
      Profile profile = ((JetspeedRunData) rundata).getProfile();
      Portlets portlets = profile.getDocument().getPortlets();
      if (portlets == null) {
        return false;
      }

      Portlets[] portletList = portlets.getPortletsArray();
      if (portletList == null) {
        return false;
      }

      PsmlParameter param = null;
      int length = portletList.length;
      // Every portlet group in the profile is scanned. Within a group the inner loop stops at the
      // first entry with the matching ID, but later groups are still searched.
      for (int i = 0; i < length; i++) {
        Entry[] entries = portletList[i].getEntriesArray();

        if (entries != null && entries.length > 0) {
          int ent_length = entries.length;
          for (int j = 0; j < ent_length; j++) {
            if (entries[j].getId().equals(portletEntryId)) {
              boolean hasParam = false;
              Parameter[] params = entries[j].getParameter();
              int param_len = params.length;
              // An existing p1a-adjusts parameter is overwritten in place; if none exists a new
              // one is appended, so the entry ends up holding entityid either way.
              for (int k = 0; k < param_len; k++) {
                if (params[k].getName().equals(ADJUST_IDX)) {

                  params[k].setValue(entityid);
                  entries[j].setParameter(k, params[k]);
                  hasParam = true;
                }
              }
              if (!hasParam) {
                param = new PsmlParameter();
                param.setName(ADJUST_IDX);
                param.setValue(entityid);
                entries[j].addParameter(param);
              }
              break;
            }
          }
        }
      }
      // The profile is stored even when no entry matched the ID, and true is still returned in
      // that case.
      profile.store();

      return true;
    } catch (IndexOutOfBoundsException e) {
      logger.error("[AdjustUtils]", e);
    } catch (ProfileException e) {
      logger.error("[AdjustUtils]", e);
    }
    // Reached only after a caught IndexOutOfBoundsException or ProfileException; other runtime
    // exceptions propagate to the caller.
    return false;
  }
  
  /**
   * RESET_FLAG フラグの確認．
   * 
   * @param rundata
   * @param context
   * @return 
   */
  public static boolean hasResetFlag(RunData rundata, Context context) {
    String resetflag = rundata.getParameters().getString(RESET_FLAG);
    // Only whether the parameter is present is checked, not its value.
    return (resetflag != null);
  }

  /**
   * キーワードを取得する．
   * 
   * @param rundata
   * @param context
   * @return キーワード
   */
  public static String getTargetKeyword(RunData rundata, Context context) {
    String target_keyword = null;

    String keywordParam = rundata.getParameters().getString(TARGET_KEYWORD);
    target_keyword = ALEipUtils.getTemp(rundata, context, SESSION_KEYWORD);

    // There are three cases. On a first call with no parameter and no session value, "" is stored
    // and returned. A keyword parameter is trimmed, stored and returned, so "  room " becomes
    // "room". Otherwise the session value is returned unchanged.
    if (keywordParam == null && target_keyword == null) 
    {
      // first execution
      ALEipUtils.setTemp(rundata, context, SESSION_KEYWORD, "");
      target_keyword = "";
    } else if (keywordParam != null) {
      ALEipUtils.setTemp(rundata, context, SESSION_KEYWORD, keywordParam.trim());
      target_keyword = keywordParam.trim();
    }

    return target_keyword;
  }

  /**
   * フィルタをリセットします。
   * 
   * @param rundata
   * @param context
   * @param className
   */
  public static void resetFilter(RunData rundata, Context context,
      String className) {
    // Stores the empty string rather than removing the entry, so getTargetKeyword then returns ""
    // without taking its first-call branch.
    ALEipUtils.setTemp(rundata, context, SESSION_KEYWORD, "");
  }
  
  /**
   * 指定したIDの調整さんを取得します。
   * 
   * @param rundata
   * @param context
   * @param adjustid
   * @return
   * @throws ALPageNotFoundException
   */
  @SuppressWarnings("unchecked")
  public static EipTAdjust getEipTAdjust(RunData rundata, Context context, Integer adjustid)
      throws ALPageNotFoundException {
    ALEipUtils.getUserId(rundata);

    try {
      if (adjustid == null) {
        logger.debug("[AdjustUtils] Empty ID...");
        return null;
      }
      SelectQuery<EipTAdjust> query = Database
          .query(EipTAdjust.class);
      // matchDbExp matches the ADJUST_ID column directly, whereas AdjustItemUtils matches the
      // adjustId object property.
      Expression exp = ExpressionFactory.matchDbExp(
          "ADJUST_ID", adjustid);
      query.setQualifier(exp);

      List<EipTAdjust> adjusts = query.fetchList();

      if (adjusts == null || adjusts.size() == 0) {
        logger.debug("[AdjustUtils] Not found ID...");
        return null;
      }
      // Only the first row is returned; the result is null when no row matches or on any
      // exception.
      return adjusts.get(0);
    } catch (Exception ex) {
      logger.error("Exception", ex);
      return null;
    }
  }
  
  /**
   * 最新の調整さんを取得します。
   * 調整さんの ID 指定なしの場合は 更新日を利用します。
   * 
   * @param rundata
   * @param context
   * @return
   * @throws ALPageNotFoundException
   */
  @SuppressWarnings("unchecked")
  public static EipTAdjust getLatestEipTAdjust(RunData rundata, Context context)
    throws ALPageNotFoundException {
    ALEipUtils.getUserId(rundata);
    try {
      SelectQuery<EipTAdjust> query = Database
          .query(EipTAdjust.class);

      // All adjust rows are fetched without a filter and the latest is picked in memory.
      List<EipTAdjust> adjusts = query.fetchList();

      if (adjusts == null || adjusts.size() == 0) {
        logger.debug("[AdjustUtils] Not found records...");
        return null;
      }

      EipTAdjust latest_adjust = adjusts.get(0);
      // Only a strictly later update date replaces the current pick, so ties go to the earlier row
      // in fetch order. For example, days 1, 3, 3 pick the row at position two.
      for (EipTAdjust adjust : adjusts) {
        if(adjust.getUpdateDate().after(latest_adjust.getUpdateDate())){
          latest_adjust = adjust;
        }
      }
      return latest_adjust;
    } catch (Exception ex) {
      logger.error("Exception", ex);
      return null;
    }
  }

}
