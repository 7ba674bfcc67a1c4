/*
 * An ArrayList holding one page of results together with the count of all matching rows before
 * paging, which is used for page counts.
 */
package com.tornenix.eip.orm.query;

import java.util.ArrayList;
import java.util.List;

/**
 * 検索結果の一ページ分と、ページに分ける前の全件数です。
 */
public class ResultList<M> extends ArrayList<M> {

  private static final long serialVersionUID = 1L;

  private final int totalCount;

  public ResultList(List<M> list, int totalCount) {
    super(list);
    this.totalCount = totalCount;
  }

  public int getTotalCount() {
    return totalCount;
  }
}
