/*
 * A dialog fragment that asks whether to share the app. On confirm it sends a plain-text
 * ACTION_SEND intent through the system chooser, with the app name and its Play Store details
 * address, then closes.
 */
package com.lordavia.thermometerhygrometer.share;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.lordavia.thermometerhygrometer.R;
import com.lordavia.thermometerhygrometer.view.CustomAlertDialog;

/**
 * Offers to share the app: its name and its store address, as plain text.
 */
public class ShareDialogFragment extends DialogFragment {
    public static ShareDialogFragment newInstance() {
        return new ShareDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses getActivity, so the fragment must be attached when the dialog is created.
        CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        dialog.setTitle(R.string.share_text);
        dialog.setPositiveButton(R.string.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The store address ends with the running package name, so the free and pro builds
                // each share their own store page.
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                        + " https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                // The chooser makes the user pick a target app each time instead of using a
                // default.
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
                // Dismissed only after the share activity has been started.
                dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }
}
