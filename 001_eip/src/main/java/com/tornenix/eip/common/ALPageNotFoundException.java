/*
 * Checked exception with only the default constructor; the select flow answers it with a 404
 * status.
 */
package com.tornenix.eip.common;

/**
 * 指定されたデータが見つからないことを表す例外です。
 */
public class ALPageNotFoundException extends Exception {

  private static final long serialVersionUID = 1L;
}
