/*
 * Gives each bindable property name a fixed integer id, matching the id-to-name table in the
 * binding mapper.
 */
package com.obvetro.client;

public class BR {
  public static final int _all = 0;

  public static final int contentClickListener = 1;

  public static final int isNightMode = 2;

  public static final int state = 3;

  public static final int vm = 4;
}
