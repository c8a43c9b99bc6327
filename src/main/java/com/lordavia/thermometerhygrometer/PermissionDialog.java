/*
 * Explains why a denied permission is needed, from a message the owner sets. Confirm sends the
 * user to this app's system settings page. Cancel closes the dialog. Both buttons then report to
 * an optional listener.
 */
package com.lordavia.thermometerhygrometer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.lordavia.thermometerhygrometer.view.CustomAlertDialog;

/**
 * Tells why a denied permission is needed. Confirm opens this app's page of the system settings,
 * where the user can grant it, and stays open until the owner closes it; cancel closes it.
 */
public class PermissionDialog extends CustomAlertDialog {
    private PermissionDialogListener listener;

    public PermissionDialog(final Context context) {
        super(context);
        // With back and outside taps disabled, the two buttons are the only way the user can
        // leave, so the listener always learns the outcome.
        setCancelable(false);
        setPositiveButton(R.string.permission_goto_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "package" Uri built from the context's package name makes the settings details
                // screen open for this app rather than for another one.
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null)));
                // The dialog is not dismissed here, so it is still showing when the user comes
                // back from settings.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * CustomAlertDialog shows its title in the message view, so the message is routed through
     * setTitle.
     */
    public void setMessage(CharSequence message) {
        setTitle(message);
    }

    public void setListener(PermissionDialogListener listener) {
        this.listener = listener;
    }

    public interface PermissionDialogListener {
        void onConfirm();

        void onCancel();
    }
}
