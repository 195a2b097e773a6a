// Shared by the ad stand-ins (not an SDK class): the banner frame; a posted load that succeeds shows "Ad", a click on a loaded banner calls onTap().
package stubads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class AdFrame extends FrameLayout {
    protected boolean loaded;
    private final TextView label;

    protected AdFrame(Context context) {
        super(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loaded) {
                    onTap();
                }
            }
        });
    }

    protected abstract void onTap();

    // Called with the load result once it is recorded (and "Ad" shown when ok).
    protected abstract void onLoaded(boolean ok);

    // Posts the load result on the main looper.
    protected void postLoad(final boolean ok) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                if (ok) {
                    label.setText("Ad");
                }
                onLoaded(ok);
            }
        });
    }
}
