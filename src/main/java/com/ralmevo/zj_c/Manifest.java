/*
 * Holds custom permission names, each a plain string prefixed with the app package, in a nested
 * permission class so they read as Manifest.permission.X. Inside this package that name resolves
 * to this class, not the platform one, unless android.Manifest is imported explicitly.
 */
package com.ralmevo.zj_c;

public final class Manifest {

  public static final class permission {

    public static final String MIPUSH_RECEIVE = "com.ralmevo.zj_c.permission.MIPUSH_RECEIVE";

    public static final String PUSH_PROVIDER = "com.ralmevo.zj_c.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "com.ralmevo.zj_c.permission.PUSH_WRITE_PROVIDER";

    public static final String PROCESS_PUSH_MSG = "com.ralmevo.zj_c.permission.PROCESS_PUSH_MSG";

    public static final String XGPUSH_RECEIVE = "com.ralmevo.zj_c.permission.XGPUSH_RECEIVE";

    public static final String C2D_MESSAGE = "com.ralmevo.zj_c.permission.C2D_MESSAGE";

    public static final String MESSAGE = "com.ralmevo.zj_c.push.permission.MESSAGE";
  }
}
