/*
 * A framework DialogFragment asking whether to leave. Exit finishes the host activity and Cancel
 * only dismisses the dialog.
 */
package com.lordavia.thermometerhygrometer.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.lordavia.thermometerhygrometer.R;

/**
 * Asks whether to leave: exit finishes the screen, cancel only closes the dialog.
 */
public class BottomExitDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        dialog.setTitle(R.string.exit_confirm);
        dialog.setPositiveButton(R.string.exit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed first; it is torn down together with the finishing
                // activity.
                getActivity().finish();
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
