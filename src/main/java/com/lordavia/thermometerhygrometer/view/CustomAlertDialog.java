/*
 * A title-less Dialog on the dialog_alert layout. The title text is shown in the message view, and
 * each button is filled in and made visible only when its setter is called. The click listeners
 * passed in decide whether the dialog closes.
 */
package com.lordavia.thermometerhygrometer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.R;

/**
 * A message with up to two buttons. A button shows once its listener is set; the listeners close
 * the dialog themselves.
 */
public class CustomAlertDialog extends Dialog {
    private final TextView messageText;

    public CustomAlertDialog(Context context) {
        super(context);
        // Must come before setContentView; the framework rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        messageText = (TextView) findViewById(R.id.dialog_message);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and goes through the CharSequence overload, so both paths end in
        // the message view.
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window title stays hidden; only the message view shows this text.
        messageText.setText(title);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setPositiveButton(getContext().getString(textId), listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(R.id.dialog_positive, text, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        // Unlike the positive button, there is no String overload here.
        setButton(R.id.dialog_negative, getContext().getString(textId), listener);
    }

    private void setButton(int id, String text, View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setOnClickListener(listener);
        // A button whose setter is never called keeps the visibility and text that the layout
        // gives it.
        button.setVisibility(View.VISIBLE);
    }
}
