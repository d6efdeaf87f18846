/*
 * check returns a request whose setters chain; its run either calls onSuccess at once or stores
 * itself as the one pending request and asks the system with a fixed request code.
 * onRequestPermissionsResult accepts only that code, clears the pending request before acting, and
 * picks the callback from the first grant result and the rationale flag. Only one request can be
 * pending: a second run before the answer replaces the first, whose callbacks then never fire.
 */
package com.sylelix.epodroznik.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sylelix.epodroznik.android.R;

/**
 * Runtime permissions of an activity. check(..) gives a request whose run() calls onSuccess at once
 * when the permission is held, else asks the user; the activity must pass its
 * onRequestPermissionsResult here, which then calls onSuccess, onDenied, or onNeverAskAgain (denied
 * and the system will not ask again).
 */
public class PermissionHelper {

    /**
     * Used for every request; results carrying any other code are left alone.
     */
    private static final int REQUEST_CODE = 0x5e1;

    private final Activity activity;
    private PermissionRequest pending;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest check(String permission) {
        return new PermissionRequest(permission);
    }

    public Dialog getMapRationaleMessageDialog() {
        return new AlertDialog.Builder(activity).setTitle(R.string.permission_map_title)
                .setMessage(R.string.permission_map_text).setPositiveButton(R.string.ep_str_button_ok, null).create();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionRequest request = pending;
        // Cleared before the callback runs, so a callback may start a new request without it being
        // wiped afterwards.
        pending = null;
        // Only the first result is read, as every request asks for a single permission; an empty
        // array counts as not granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            run(request.onSuccess);
        } else if (activity.shouldShowRequestPermissionRationale(request.permission)) {
            run(request.onDenied);
        } else {
            run(request.onNeverAskAgain);
        }
    }

    /**
     * Callbacks left unset are skipped.
     */
    private static void run(Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    public class PermissionRequest {
        private final String permission;
        private Runnable onSuccess;
        private Runnable onDenied;
        private Runnable onNeverAskAgain;

        private PermissionRequest(String permission) {
            this.permission = permission;
        }

        public PermissionRequest onSuccess(Runnable action) {
            onSuccess = action;
            return this;
        }

        public PermissionRequest onDenied(Runnable action) {
            onDenied = action;
            return this;
        }

        public PermissionRequest onNeverAskAgain(Runnable action) {
            onNeverAskAgain = action;
            return this;
        }

        public void run() {
            // Before Android 6 permissions are granted at install.
            if (Build.VERSION.SDK_INT < 23
                    || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.run(onSuccess);
            } else {
                pending = this;
                activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
            }
        }
    }
}
