/*
 * Second step of the chain: asks for the optional permissions in unnecessary that are not yet
 * granted. Background location and all-files storage are left to the later flag-driven steps. A
 * null or empty list skips straight to the next step through requestNext.
 */
package app.permission;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.MANAGE_EXTERNAL_STORAGE;

import app.util3.AppHolder;

import com.hi.yun.utils.permission.PermissionFragment;

import java.util.ArrayList;
import java.util.List;

public class ExtraPermissionHandler implements PermissionHandler {
    /**
     * The next step is BackgroundLocationHandler.
     */
    public PermissionHandler nextHandler = new BackgroundLocationHandler();
    
    @Override
    public void handle(PermissionFragment requester, List<String> necessary,
                      List<String> unnecessary, int backgroundLocation, int manageExternalStorage) {
        if (unnecessary == null || unnecessary.size() == 0) {
            requester.requestNext();
            return;
        }

        ArrayList<String> extraPermissions = new ArrayList<>();
        // Example: [CAMERA, ACCESS_BACKGROUND_LOCATION] with CAMERA not granted yields [CAMERA].
        for (String permission : unnecessary) {
            if (!permission.equals(ACCESS_BACKGROUND_LOCATION) &&
                !permission.equals(MANAGE_EXTERNAL_STORAGE) &&
                !AppHolder.isPermissionGranted(permission)) {
                extraPermissions.add(permission);
            }
        }

        // This call is reached even when every entry was filtered out, so the list passed can be
        // empty.
        requester.requestPermissions(extraPermissions, PermissionFragment.PERMISSION_UNNECESSARY_REQUEST_CODE, this);
    }

    @Override
    public PermissionHandler next() {
        return nextHandler;
    }
}
