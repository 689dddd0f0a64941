/*
 * Exposes one permission name constant, scoped under the application's package.
 */
package cn.com.nordevo;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.com.nordevo.permission.JPUSH_MESSAGE";
  }
}
