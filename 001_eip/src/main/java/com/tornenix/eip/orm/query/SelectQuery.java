/*
 * Accumulates a qualifier, orderings and a page window for one model class. It then runs them
 * against the given ObjectContext, either as a plain list or as a ResultList that adds the unpaged
 * count.
 */
package com.tornenix.eip.orm.query;

import java.util.ArrayList;
import java.util.List;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.ObjectSelect;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;

/**
 * 検索条件・並び順・ページを組み立てて実行するクエリです。
 */
public class SelectQuery<M> {

  private final ObjectContext context;

  private final Class<M> modelClass;

  private Expression qualifier;

  private final List<Ordering> orderings = new ArrayList<Ordering>();

  private int limit;

  private int offset;

  public SelectQuery(ObjectContext context, Class<M> modelClass) {
    this.context = context;
    this.modelClass = modelClass;
  }

  public void setQualifier(Expression exp) {
    qualifier = exp;
  }

  public void andQualifier(Expression exp) {
    // Conditions added this way are combined with AND; setQualifier replaces all earlier ones.
    qualifier = (qualifier == null) ? exp : qualifier.andExp(exp);
  }

  public void orderBy(String property, boolean ascending) {
    orderings.add(new Ordering(property, ascending ? SortOrder.ASCENDING
      : SortOrder.DESCENDING));
  }

  /** 一ページの件数（0 は全件）と、先頭から飛ばす件数を設定します。 */
  public void setPage(int limit, int offset) {
    this.limit = limit;
    this.offset = offset;
  }

  public List<M> fetchList() {
    // limit and offset default to 0, which Cayenne treats as no limit and no skipped rows.
    return ObjectSelect.query(modelClass, qualifier, orderings).limit(limit)
      .offset(offset).select(context);
  }

  public ResultList<M> getResultList() {
    int total =
      (int) ObjectSelect.query(modelClass, qualifier).selectCount(context);
    return new ResultList<M>(fetchList(), total);
  }
}
