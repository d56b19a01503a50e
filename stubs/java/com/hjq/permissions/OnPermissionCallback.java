// Stand-in for XXPermissions (not served here): a small replacement that asks Android for the permissions, see README.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    /** never: at least one of the permissions was denied for good (Android asks no more). */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
