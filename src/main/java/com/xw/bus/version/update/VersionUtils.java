/*
 * Holds one eagerly created instance that callers reach only through getInstance; the class has no
 * other state or behavior.
 */
package com.xw.bus.version.update;

public class VersionUtils {
  private static VersionUtils ourInstance = new VersionUtils();

  public static VersionUtils getInstance() {
    return ourInstance;
  }

  private VersionUtils() {
  }
}
