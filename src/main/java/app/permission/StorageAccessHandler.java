package app.permission;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;

import android.content.Intent;
import android.provider.Settings;

import com.hi.yun.utils.permission.PermissionFragment;

import java.util.ArrayList;
import java.util.List;

public class StorageAccessHandler implements PermissionHandler {
    @Override
    public void handle(PermissionFragment requester, List<String> deniedPermissions,
                      List<String> passedPermissions, int requestCount, int permissionType) {
        List<String> storageAccessPermissions = new ArrayList<>();
        if (permissionType == 3 || permissionType == 4) {
            storageAccessPermissions.add(ACCESS_BACKGROUND_LOCATION);
        }

        if (storageAccessPermissions.size() == 0) {
            requester.callback();
        } else {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            requester.startActivityForResult(intent, 2200);
        }
    }

    @Override
    public PermissionHandler next() {
        return null;
    }
}
