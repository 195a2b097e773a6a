/*
 * Untitled dialog that shows the message given to its constructor and closes when OK is pressed.
 */
package com.lanlador.mylibrary.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanlador.mylibrary.R;

/**
 * Shows the server's message for a purchase request with an OK button that dismisses it.
 */
public class RechargeDialog extends Dialog {

    /**
     * Kept from the constructor until onCreate, where the layout exists to show it.
     */
    private String msg;

    public RechargeDialog(Context context, String msg) {
        super(context);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recharge);

        TextView dialogMsg = (TextView) findViewById(R.id.dialog_msg);
        dialogMsg.setText(msg);

        Button dialogOk = (Button) findViewById(R.id.dialog_ok);
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
