/*
 * Last step of the chain: when the manageExternalStorage flag asks for it, opens the system
 * all-files-access settings screen through the requester. Otherwise it calls requester.callback to
 * finish. next returns null, so nothing follows this step.
 */
package app.permission;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;

import android.content.Intent;
import android.provider.Settings;

import com.hi.yun.utils.permission.PermissionFragment;

import java.util.ArrayList;
import java.util.List;

public class StorageAccessHandler implements PermissionHandler {
    @Override
    public void handle(PermissionFragment requester, List<String> necessary,
                      List<String> unnecessary, int backgroundLocation, int manageExternalStorage) {
        List<String> storageAccessPermissions = new ArrayList<>();
        if (manageExternalStorage == PermissionFragment.NECESSARY_MANAGE_EXTERNAL_STORAGE || manageExternalStorage == PermissionFragment.UNNECESSARY_MANAGE_EXTERNAL_STORAGE) {
            // Only the list's size decides the branch below; the entry itself is never read.
            storageAccessPermissions.add(ACCESS_BACKGROUND_LOCATION);
        }

        if (storageAccessPermissions.size() == 0) {
            requester.callback();
        } else {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            // Tagged with its own request code, so the returning result can be told apart from the
            // permission request codes used by the earlier steps.
            requester.startActivityForResult(intent, PermissionFragment.ACTIVITY_MANAGE_EXTERNAL_STORAGE_REQUEST_CODE);
        }
    }

    @Override
    public PermissionHandler next() {
        return null;
    }
}
