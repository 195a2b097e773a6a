/*
 * Shows a result on screen. A good outcome starts a coin drop animation, sets the good icon and
 * shows a toast; a bad one sets the bad icon and shows a toast. fall and fallFromPending behave
 * the same.
 */
package com.lanlador.mylibrary.Utill;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanlador.mylibrary.R;
import com.waynell.library.DropAnimationView;

public class FallingUtill {
    private Context context;

    /**
     * The context must be an Activity whose layout contains R.id.drop_animation_view, because
     * initCoinFall casts it and looks that view up.
     */
    public FallingUtill(Context context) {
        this.context = context;
    }

    public static FallingUtill with(Context context) {
        return new FallingUtill(context);
    }

    public void fall(ImageView image, boolean isOk) {
        if (isOk) {
            initCoinFall();
            image.setImageResource(R.drawable.ic_good);
            Toast.makeText(context, "Well Work", Toast.LENGTH_LONG).show();
        } else {
            image.setImageResource(R.drawable.ic_bad);
            Toast.makeText(context, "Bed Work", Toast.LENGTH_LONG).show();
        }
    }

    public void fallFromPending(ImageView image, boolean isOk) {
        if (isOk) {
            initCoinFall();
            image.setImageResource(R.drawable.ic_good);
            Toast.makeText(context, "Well Work", Toast.LENGTH_LONG).show();
        } else {
            image.setImageResource(R.drawable.ic_bad);
            Toast.makeText(context, "Bed Work", Toast.LENGTH_LONG).show();
        }
    }

    private void initCoinFall() {
        // A non-Activity context throws ClassCastException here, and a layout without the view
        // leaves dropAnimationView null, so the next line throws NullPointerException.
        DropAnimationView dropAnimationView = (DropAnimationView) ((Activity) context).findViewById(R.id.drop_animation_view);
        // Both drawables are the same coin, so every drop shows one image.
        dropAnimationView.setDrawables(R.drawable.ic_coin_dollor, R.drawable.ic_coin_dollor);//animation resource
        dropAnimationView.startAnimation();
    }
}
