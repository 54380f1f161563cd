/*
 * Declares one no-argument callback that an implementer uses to request permissions.
 */
package app.permission;

public interface PermissionRequester {
    /**
     * 请求权限
     */
    void requestPermissions();
}
