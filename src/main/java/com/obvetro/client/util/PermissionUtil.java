package com.obvetro.client.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obvetro.client.activity.base.ActivityBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: each request asks for what isn't granted yet and runs the task once all of
 * it is granted. The answer comes back to a small fragment without a view added to the activity.
 */
public class PermissionUtil {
    private static final String FRAGMENT_TAG = "PermissionUtilFragment";
    private static final int REQUEST_CODE = 0x3601;

    /**
     * Storage outside the app's own folders needs a permission only before Android 10.
     */
    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[0];
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static boolean checkPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Runnable task, FragmentActivity activity) {
        request(activity, storagePermissions(), task, "需要存储权限才能继续，请在设置中开启", false);
    }

    /**
     * For a screen that shows nothing itself: without the permission it closes.
     */
    public static void requestStoragePermissionForEmptyActivity(Runnable task, FragmentActivity activity) {
        request(activity, storagePermissions(), task, "需要存储权限才能继续，请在设置中开启", true);
    }

    public static void requestCameraPermission(Runnable task, FragmentActivity activity) {
        request(activity, new String[]{Manifest.permission.CAMERA}, task, "需要相机权限才能继续，请在设置中开启", false);
    }

    public static void requestCallPermission(Runnable task, FragmentActivity activity) {
        request(activity, new String[]{Manifest.permission.CALL_PHONE}, task, "需要电话权限才能继续，请在设置中开启", false);
    }

    public static void requestRecordPermission(Runnable task, FragmentActivity activity) {
        request(activity, new String[]{Manifest.permission.RECORD_AUDIO}, task, "需要录音权限才能继续，请在设置中开启", false);
    }

    public static void requestContactsPermission(Runnable task, FragmentActivity activity) {
        request(activity, new String[]{Manifest.permission.READ_CONTACTS}, task, "需要通讯录权限才能继续，请在设置中开启", false);
    }

    /**
     * Asks once for the phone state and storage; the start goes on whatever the answer.
     */
    public static void requestNecessaryPermissionWhenAPPStart(Runnable task, FragmentActivity activity) {
        String[] storage = storagePermissions();
        String[] permissions = new String[storage.length + 1];
        permissions[0] = Manifest.permission.READ_PHONE_STATE;
        System.arraycopy(storage, 0, permissions, 1, storage.length);
        List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) {
            task.run();
            return;
        }
        fragment(activity).ask(missing, granted -> task.run());
    }

    /**
     * Opens the system page of this app's permissions.
     */
    public static void toPermissionSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(permission, context)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static void request(FragmentActivity activity, String[] permissions, Runnable task, String deniedTip, boolean finishWhenDenied) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) {
            task.run();
            return;
        }
        fragment(activity).ask(missing, granted -> {
            if (granted) {
                task.run();
                return;
            }
            if (activity instanceof ActivityBase) {
                ((ActivityBase) activity).ShowTiShi(deniedTip);
            }
            if (finishWhenDenied) {
                activity.finish();
            }
        });
    }

    private static PermissionFragment fragment(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof PermissionFragment) {
            return (PermissionFragment) fragment;
        }
        PermissionFragment permissionFragment = new PermissionFragment();
        manager.beginTransaction().add(permissionFragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        return permissionFragment;
    }

    interface Result {
        void onResult(boolean granted);
    }

    public static class PermissionFragment extends Fragment {
        private Result pending;

        void ask(List<String> permissions, Result result) {
            pending = result;
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            Result result = pending;
            pending = null;
            result.onResult(granted);
        }
    }
}
