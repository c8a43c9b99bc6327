/*
 * Stand-in for the maker's common library (not to be had here): asks for the permissions that
 * the app's manifest names, after a dialog that explains why.
 */
package com.lordavia.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    public static void showRequestDialog(final Activity activity, String message, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> missing = new ArrayList<>();
                        try {
                            for (String permission : activity.getPackageManager().getPackageInfo(
                                    activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                                    missing.add(permission);
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            return;
                        }
                        if (!missing.isEmpty()) {
                            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
                        }
                    }
                })
                .show();
    }
}
