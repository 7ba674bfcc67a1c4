/*
 * Builds list and detail views. Each request runs init, which stores entityid in the session and
 * reads the page number, and then fetches either one record through selectDetail or a page through
 * selectList. Records are converted by the subclass's getResultData methods and handed to the
 * ALAction. Subclasses build queries with the two protected helpers, which apply the page window
 * and a sort key remembered per portlet in the session. A missing record gives a 404 status; a
 * database error ends the view with false.
 */
package com.tornenix.eip.common;

import com.tornenix.eip.modules.actions.common.ALAction;
import com.tornenix.eip.orm.query.ResultList;
import com.tornenix.eip.orm.query.SelectQuery;
import com.tornenix.eip.util.ALEipUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 一覧表示と詳細表示のデータを作る基底クラスです。 <br>
 * M1 は一覧の、M2 は詳細のモデルです。
 */
public abstract class ALAbstractSelectData<M1, M2> {

  /** 並び順の項目を保存するセッションのキー */
  protected final String LIST_SORT_STR = getClass().getName() + "sort";

  /** 並び順を逆にする（desc）リクエストパラメータ */
  public static final String LIST_SORT_TYPE_PARAM = "sorttype";

  protected final String LIST_FILTER_STR = getClass().getName() + "filter";

  protected final String LIST_FILTER_TYPE_STR = getClass().getName()
    + "filtertype";

  protected final String LIST_SEARCH_STR = getClass().getName() + "search";

  /** 一覧のページ番号（1 から）のリクエストパラメータ */
  public static final String LIST_PAGE_PARAM = "page";

  protected String current_filter;

  protected String current_filter_type;

  protected String current_search;

  /** 一ページの件数（0 は全件） */
  private int rows_num;

  /**
   * Set from the page parameter in init and used by buildSelectQueryForListView to compute the
   * offset.
   */
  private int current_page;

  /**
   * Set to 1 by initField and recomputed in doView only when rows_num is positive and a list was
   * returned.
   */
  private int pages_num;

  public void initField() {
    current_page = 1;
    pages_num = 1;
  }

  /**
   * 初期化します。リクエストの entityid はセッションに保存します。
   */
  public void init(ALAction action, RunData rundata, Context context)
      throws ALPageNotFoundException, ALDBErrorException {
    String entityid = rundata.getParameters().getString("entityid");
    if (entityid != null) {
      ALEipUtils.setTemp(rundata, context, "entityid", entityid);
    }
    // A missing, zero or negative page number becomes 1, so the offset in
    // buildSelectQueryForListView is never negative.
    current_page = Math.max(1, rundata.getParameters().getInt(LIST_PAGE_PARAM, 1));
  }

  public void setRowsNum(int rows_num) {
    this.rows_num = rows_num;
  }

  /**
   * 一覧を表示します。
   * 
   * @return true (成功) / false (失敗)
   */
  public boolean doViewList(ALAction action, RunData rundata, Context context) {
    return doView(action, rundata, context, false);
  }

  /**
   * 詳細を表示します。
   * 
   * @return true (成功) / false (失敗)
   */
  public boolean doViewDetail(ALAction action, RunData rundata, Context context) {
    return doView(action, rundata, context, true);
  }

  private boolean doView(ALAction action, RunData rundata, Context context,
      boolean detail) {
    try {
      init(action, rundata, context);
      if (detail) {
        M2 record = selectDetail(rundata, context);
        // A null record is not treated as an error here: no result is set and the view still
        // renders and returns true.
        if (record != null) {
          action.setResultData(getResultDataDetail(record));
        }
      } else {
        List<Object> list = new ArrayList<Object>();
        ResultList<M1> resultList = selectList(rundata, context);
        if (resultList != null) {
          for (M1 model : resultList) {
            list.add(getResultData(model));
          }
          if (rows_num > 0) {
            // Ceiling division of the unpaged total: 12 rows at 10 per page give (12 + 9) / 10 = 2
            // pages, and an empty result still reports one page.
            pages_num = Math.max(1, (resultList.getTotalCount() + rows_num - 1) / rows_num);
          }
        }
        action.setResultDataList(list);
      }
      // Exposes this object to the template as data, which makes getCurrentPage and getPagesNum
      // available there.
      context.put("data", this);
      action.putData(rundata, context);
      return true;
    } catch (ALPageNotFoundException ex) {
      ALEipUtils.redirectPageNotFound(rundata);
      return false;
    } catch (ALDBErrorException ex) {
      return false;
    }
  }

  /**
   * 一ページ分を取り出すように設定します。
   */
  protected SelectQuery<M1> buildSelectQueryForListView(SelectQuery<M1> query) {
    // With rows_num 10 and page 2 this asks for 10 rows after skipping 10; with rows_num 0 both
    // the limit and the offset are 0.
    query.setPage(rows_num, rows_num * (current_page - 1));
    return query;
  }

  /**
   * 並び順を設定します。リクエストの sort はセッションの並び順を置き換えます。
   */
  protected SelectQuery<M1> buildSelectQueryForListViewSort(
      SelectQuery<M1> query, RunData rundata, Context context) {
    String sort = rundata.getParameters().getString("sort");
    // A request without sort falls back to the key saved in the session by an earlier request.
    if (sort == null || sort.equals("")) {
      sort = ALEipUtils.getTemp(rundata, context, LIST_SORT_STR);
    }
    String column = (sort == null || sort.equals("")) ? null
      : getColumnMap().getValue(sort);
    // Only keys found in getColumnMap are saved and applied, so an unknown sort leaves both the
    // order and the saved session value unchanged.
    if (column != null) {
      ALEipUtils.setTemp(rundata, context, LIST_SORT_STR, sort);
      // The direction is not remembered: any sorttype other than desc, including none, sorts
      // ascending.
      query.orderBy(column, !"desc".equals(rundata.getParameters().getString(
        LIST_SORT_TYPE_PARAM)));
    }
    return query;
  }

  public int getCurrentPage() {
    return current_page;
  }

  public int getPagesNum() {
    return pages_num;
  }

  protected abstract ResultList<M1> selectList(RunData rundata,
      Context context) throws ALPageNotFoundException, ALDBErrorException;

  protected abstract M2 selectDetail(RunData rundata, Context context)
      throws ALPageNotFoundException, ALDBErrorException;

  protected abstract Object getResultData(M1 record)
      throws ALPageNotFoundException, ALDBErrorException;

  protected abstract Object getResultDataDetail(M2 record)
      throws ALPageNotFoundException, ALDBErrorException;

  /** リクエストの項目名から、モデルのプロパティ名への対応です。 */
  protected abstract Attributes getColumnMap();
}
