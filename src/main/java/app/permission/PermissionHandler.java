/*
 * Contract for one step in a chain of permission requests: handle acts on the shared arguments,
 * and next names the following step.
 */
package app.permission;

import com.hi.yun.utils.permission.PermissionFragment;

import java.util.List;

public interface PermissionHandler {
    /**
     * 处理当前环节的权限申请
     */
    void handle(PermissionFragment requester, List<String> necessary, List<String> unnecessary, int backgroundLocation, int manageExternalStorage);
    
    /**
     * 获取下一个处理器
     */
    PermissionHandler next();
}
