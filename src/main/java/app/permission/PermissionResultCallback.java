/*
 * Receives the final outcome, split into granted and denied permission lists.
 */
package app.permission;

import java.util.List;

public interface PermissionResultCallback {
    /**
     * 权限处理结果回调
     */
    void onResult(boolean isSuccess, List<String> grantedPermissions, List<String> deniedPermissions);
}
