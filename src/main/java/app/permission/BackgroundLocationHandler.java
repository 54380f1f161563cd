/*
 * Third step of the permission chain: asks for background location only when the
 * backgroundLocation flag requests it and coarse or fine location is already granted. Otherwise it
 * tells the requester to move on with requestNext. Handing the request to the requester under its
 * own request code and calling requestNext are the only two exits.
 */
package app.permission;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

import android.Manifest;
import android.util.Log;

import app.util3.AppHolder;

import com.hi.yun.utils.permission.PermissionFragment;

import java.util.ArrayList;
import java.util.List;

public class BackgroundLocationHandler implements PermissionHandler {
    /**
     * Defaults to StorageAccessHandler, the last step; being public, it can be replaced before
     * handle runs.
     */
    public PermissionHandler nextHandler = new StorageAccessHandler();

    @Override
    public void handle(PermissionFragment requester, List<String> necessary,
                      List<String> unnecessary, int backgroundLocation, int manageExternalStorage) {
        ArrayList<String> backgroundLocationPermissions = new ArrayList<>();
        // Any other flag value leaves the list empty, which the check below treats as nothing to
        // ask for.
        if (backgroundLocation == PermissionFragment.NECESSARY_BACKGROUND || backgroundLocation == PermissionFragment.UNNECESSARY_BACKGROUND) {
            backgroundLocationPermissions.add(ACCESS_BACKGROUND_LOCATION);
        }

        // 后台定位只有在已获得前台定位权限时才申请
        if (backgroundLocationPermissions.size() == 0
                || !(AppHolder.isPermissionGranted(ACCESS_COARSE_LOCATION) || AppHolder.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION))) {
            // The error is logged only when background location was wanted but foreground location
            // is missing; an empty list skips silently.
            if(backgroundLocationPermissions.size()>0 ){
                    Log.e("BackgroundRequest", "需先申请 ACCESS_COARSE_LOCATION 或 ACCESS_FINE_LOCATION");
            }

            requester.requestNext();
        } else {
            requester.requestPermissions(backgroundLocationPermissions, PermissionFragment.PERMISSION_BACKGROUND_REQUEST_CODE, this);
        }
    }

    @Override
    public PermissionHandler next() {
        return nextHandler;
    }
}
