/*
 * Builds a non-cancelable, untitled dialog with a transparent style that shows a marker image
 * above a text image, both inside a 200-by-200 circular background. Each call to show starts an
 * endless Y-axis spin of the marker.
 */
package com.evdevan.tfs.twentyfourseven;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MyProgressDialog extends Dialog {
    private ImageView iv;
    private ImageView textView;
    public MyProgressDialog(Context context) {
        super(context, R.style.TransparentProgressDialog);
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wlmp);
        setTitle(null);
        setCancelable(false);
        setOnCancelListener(null);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Pixel sizes: the circle is 200 by 200, the marker 120 by 120 and the text image 80 by
        // 25.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(200, 200);
        layout.setBackgroundResource(R.drawable.circil);
           LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(120, 120);
           LinearLayout.LayoutParams textView_params = new LinearLayout.LayoutParams(80, 25);
        iv = new ImageView(context);
        textView = new ImageView(context);
        iv.setLayoutParams(ll2);
        iv.setImageResource(R.drawable.marker);
        textView.setImageResource(R.drawable.text);
        textView.setLayoutParams(textView_params);
        layout.addView(iv);
        layout.addView(textView);
        addContentView(layout, ll);
    }
    @Override
    public void show() {
        try {
            super.show();
            // Spins the marker one full turn about its vertical axis every 1800 ms, with
            // ease-in/ease-out, repeating for as long as the dialog lives.
            ObjectAnimator anim = ObjectAnimator.ofFloat(iv, "rotationY", 0.0f, 360.0f);
            anim.setDuration(1800);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.start();
        } catch (Exception e) {
        }
    }
}
