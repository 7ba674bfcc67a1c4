package com.tornenix.eip.modules.actions.common;

import java.util.List;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * データクラスが結果とメッセージを渡すアクションです。
 */
public interface ALAction {

  /** 詳細表示の結果を設定します。 */
  public void setResultData(Object obj);

  /** 一覧表示の結果を設定します。 */
  public void setResultDataList(List<Object> objList);

  /** エラーメッセージを追加します。 */
  public void addErrorMessages(List<String> msgs);

  /** 設定された結果とメッセージをテンプレートに渡します。 */
  public void putData(RunData rundata, Context context);
}
