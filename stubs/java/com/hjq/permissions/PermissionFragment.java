/* Part of the XXPermissions stand-in (com.hjq.permissions), not served by Maven Central (JitPack only):
 * the headless fragment that asks the system for permissions and hands the answer to the callback,
 * then removes itself. */
package com.hjq.permissions;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 1024;

    private List<String> mPermissions;
    private OnPermissionCallback mCallback;

    static void request(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = new ArrayList<>(permissions);
        fragment.mCallback = callback;
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.class.getName())
                .commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentActivity activity = getActivity();
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        // a fragment the system re-created after a restart has no one to answer
        if (mCallback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : mPermissions) {
            if (!granted.contains(permission)) {
                denied.add(permission);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    never = true;
                }
            }
        }
        if (!granted.isEmpty()) {
            mCallback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            mCallback.onDenied(denied, never);
        }
    }
}
