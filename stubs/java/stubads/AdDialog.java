// Shared by the ad stand-ins (not an SDK class): the plain dialog that plays a fullscreen ad.
package stubads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdDialog {
    private AdDialog() {
    }

    // Shows a dialog holding one "Ad" view (id android.R.id.button1): a tap on it calls onTap, its dismissal onClose.
    public static Dialog show(Context context, View.OnClickListener onTap, DialogInterface.OnDismissListener onClose) {
        Dialog dialog = new Dialog(context);
        TextView target = new TextView(context);
        target.setId(android.R.id.button1);
        target.setText("Ad");
        target.setGravity(Gravity.CENTER);
        target.setMinHeight(400);
        target.setOnClickListener(onTap);
        dialog.setContentView(target);
        dialog.setOnDismissListener(onClose);
        dialog.show();
        return dialog;
    }
}
