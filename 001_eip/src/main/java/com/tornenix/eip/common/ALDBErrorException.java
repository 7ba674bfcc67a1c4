/*
 * Checked exception for a failed database operation; it defines only the default constructor, so
 * it carries no message or cause.
 */
package com.tornenix.eip.common;

/**
 * データベースの処理に失敗したことを表す例外です。
 */
public class ALDBErrorException extends Exception {

  private static final long serialVersionUID = 1L;
}
