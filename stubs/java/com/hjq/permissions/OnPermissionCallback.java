// Stand-in for the XXPermissions library (not served): result of XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

/**
 * Called on the main thread.
 */
public interface OnPermissionCallback {

    /**
     * permissions: those granted; all: every requested permission is granted.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * permissions: those denied; never: the system won't ask for one of them again (the user chose
     * so), only the app's settings page can grant it.
     */
    void onDenied(List<String> permissions, boolean never);
}
