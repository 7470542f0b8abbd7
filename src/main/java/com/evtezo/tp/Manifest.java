/*
 * Exposes one permission name as a string constant for code to reference.
 */
package com.evtezo.tp;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.evtezo.tp.permission.JPUSH_MESSAGE";
  }
}
