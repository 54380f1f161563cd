/*
 * First step of the chain: requests every entry of necessary that is not yet granted, skipping
 * background location and all-files storage, which later steps handle through their int flags. If
 * nothing is left, it moves on with requestNext. necessary must not be null, since it is iterated
 * without a check.
 */
package app.permission;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.MANAGE_EXTERNAL_STORAGE;

import app.util3.AppHolder;

import com.hi.yun.utils.permission.PermissionFragment;

import java.util.ArrayList;
import java.util.List;

public class StoragePermissionHandler implements PermissionHandler {
    /**
     * Creating this handler builds the rest of the chain eagerly through the field initializers:
     * Extra, then BackgroundLocation, then StorageAccess.
     */
    public PermissionHandler nextHandler = new ExtraPermissionHandler();
    
    @Override
    public void handle(PermissionFragment requester, List<String> necessary,
                      List<String> unnecessary, int backgroundLocation, int manageExternalStorage) {
        ArrayList<String> storagePermissions = new ArrayList<>();
        for (String permission : necessary) {
            if (!permission.equals(ACCESS_BACKGROUND_LOCATION) &&
                !permission.equals(MANAGE_EXTERNAL_STORAGE) &&
                !AppHolder.isPermissionGranted(permission)) {
                storagePermissions.add(permission);
            }
        }

        // Example: necessary [CAMERA] with CAMERA already granted gives an empty list, so no
        // dialog is shown and the chain advances.
        if (storagePermissions.size() == 0) {
            requester.requestNext();
        } else {
            requester.requestPermissions(storagePermissions, PermissionFragment.PERMISSION_NECESSARY_REQUEST_CODE, this);
        }
    }

    @Override
    public PermissionHandler next() {
        return nextHandler;
    }
}
