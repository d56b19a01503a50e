// Stand-in for XXPermissions (not served here): a small replacement that asks Android for the permissions, see README.
package com.hjq.permissions;

public final class Permission {

    public static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    private Permission() {
    }
}
