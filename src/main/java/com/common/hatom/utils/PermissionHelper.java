package com.common.hatom.utils;

import com.common.hatom.core.MelleraFragment;

public class PermissionHelper {
  private static final String LOG_TAG = "MelleraPermissionHelper";

  /**
   * Check for permission
   */
  public static boolean hasPermission(MelleraFragment melleraFragment, String permission) {
    return melleraFragment.hasPermission(permission);
  }

  /**
   * Requests a "dangerous" permission for the application at runtime.
   */
  public static void requestPermission(MelleraFragment melleraFragment, int requestCode, String permission) {
    PermissionHelper.requestPermissions(melleraFragment, requestCode, new String[]{permission});
  }

  /**
   * Requests "dangerous" permissions for the application at runtime.
   */
  public static void requestPermissions(MelleraFragment melleraFragment, int requestCode,
      String[] permissions) {
    melleraFragment.requestPermissions(requestCode, permissions);
  }
}
