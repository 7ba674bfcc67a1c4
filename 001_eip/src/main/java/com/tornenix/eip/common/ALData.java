package com.tornenix.eip.common;

/**
 * 画面に渡すデータのインターフェースです。
 */
public interface ALData {

  /**
   * フィールドを初期化します。
   */
  public void initField();
}
