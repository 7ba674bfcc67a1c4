/*
 * Static helpers for portlets: session values kept separately for each portlet instance, the login
 * user's ID and a full name looked up in the user table, HTML-safe multiline text, a fixed date
 * format and a 404 response status.
 */
package com.tornenix.eip.util;

import com.tornenix.commons.field.ALDateTimeField;
import com.tornenix.commons.field.ALStringField;
import com.tornenix.eip.cayenne.om.security.TurbineUser;
import com.tornenix.eip.orm.Database;
import com.tornenix.eip.orm.query.SelectQuery;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.jetspeed.om.security.JetspeedUser;
import org.apache.jetspeed.portal.portlets.VelocityPortlet;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * ポートレットで共通に使うユーティリティクラスです。
 */
public class ALEipUtils {

  /**
   * ポータルがコンテキストに入れたポートレットを取得します。
   */
  public static VelocityPortlet getPortlet(RunData rundata, Context context) {
    return (VelocityPortlet) context.get("portlet");
  }

  /**
   * ユーザーのセッションから、ポートレットごとの値を取得します。
   */
  public static String getTemp(RunData rundata, Context context, String key) {
    // The portlet's ID is prefixed to the key, so two portlets on one page keep separate values
    // under the same key, such as entityid; a portlet must be present in the context.
    return (String) rundata.getUser().getTemp(
      getPortlet(rundata, context).getID() + key);
  }

  /**
   * ユーザーのセッションに、ポートレットごとの値を保存します。null は削除です。
   */
  public static void setTemp(RunData rundata, Context context, String key,
      String value) {
    if (value == null) {
      removeTemp(rundata, context, key);
    } else {
      rundata.getUser().setTemp(getPortlet(rundata, context).getID() + key,
        value);
    }
  }

  public static void removeTemp(RunData rundata, Context context, String key) {
    rundata.getUser().removeTemp(getPortlet(rundata, context).getID() + key);
  }

  /**
   * ログインユーザーのIDを取得します。
   */
  public static int getUserId(RunData rundata) {
    // The user ID is held as a string; parseInt throws if it is not numeric.
    return Integer.parseInt(((JetspeedUser) rundata.getUser()).getUserId());
  }

  /**
   * ユーザーの氏名（姓 名）を取得します。見つからないときは空文字列です。
   */
  public static String getUserFullName(int userId) {
    SelectQuery<TurbineUser> query = Database.query(TurbineUser.class);
    query.setQualifier(ExpressionFactory.matchDbExp("USER_ID", userId));
    List<TurbineUser> users = query.fetchList();
    if (users.isEmpty()) {
      return "";
    }
    // Only the first match is used; the last name comes first with one space between, so last name
    // A and first name B give "A B".
    return users.get(0).getLastName() + " " + users.get(0).getFirstName();
  }

  /**
   * 文章を HTML で表示できる形にします（改行は &lt;br /&gt;）。
   */
  public static String getMessageList(String msgline) {
    ALStringField field = new ALStringField();
    // Trimming is off so that leading spaces and trailing line breaks survive. Escaping happens
    // before line breaks are replaced, so the inserted tags are not escaped.
    field.setTrim(false);
    field.setValue(msgline);
    // CRLF and LF each become one tag, so a blank line between two lines yields two consecutive
    // tags.
    return field.toString().replaceAll("\r?\n", "<br />");
  }

  public static ALDateTimeField getFormattedTime(Date date) {
    ALDateTimeField field = new ALDateTimeField("yyyy年M月d日 H:mm");
    field.setValue(date);
    return field;
  }

  /**
   * ページが見つからないことを応答します。
   */
  public static void redirectPageNotFound(RunData rundata) {
    rundata.setStatusCode(HttpServletResponse.SC_NOT_FOUND);
  }
}
