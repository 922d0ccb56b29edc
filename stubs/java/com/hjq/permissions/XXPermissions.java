/* Stand-in for XXPermissions (com.hjq.permissions), not served by Maven Central (JitPack only): runtime
 * permissions through the Android API. Already granted: onGranted(all, true) at once. Otherwise the
 * system is asked from the activity (a headless PermissionFragment) and the answer is delivered when
 * it arrives. */
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    /**
     * @param context the activity asking (a FragmentActivity)
     */
    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * No manifest check; XXPermissions throws, in debug builds, for a permission missing from the
     * manifest.
     */
    public void request(OnPermissionCallback callback) {
        boolean allGranted = true;
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
            return;
        }
        PermissionFragment.request((FragmentActivity) mContext, mPermissions, callback);
    }
}
