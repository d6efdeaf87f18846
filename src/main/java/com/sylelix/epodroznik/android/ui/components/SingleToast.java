/*
 * Wraps one reusable Toast with a custom inflated layout, so repeated show calls replace the text
 * of the same toast instead of creating new ones.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelix.epodroznik.android.R;

public class SingleToast {
    private TextView textView;
    private Toast toast;
    
    public SingleToast(Context context, Drawable background) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.component_toast,null);
        view.setBackgroundDrawable(background);
        
        textView = (TextView) view.findViewById(R.id.toast_text);
        
        // One toast is created here and reused by every show and cancel call.
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(view);
    }
    
    public SingleToast(Context context) {
        this(context, context.getResources().getDrawable(R.drawable.toast_bg));
    }
    
    public void setTextAppearance(int resId) {
        textView.setTextAppearance(textView.getContext(), resId);
    }
    
    /**
     * Text and duration are updated on every call, even when the toast is not shown again.
     */
    public void show(CharSequence text, int duration) {
        textView.setText(text);
        toast.setDuration(duration);
        // on Android P and newer, don't show the toast again while it is still visible
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P 
        		|| !toast.getView().isShown()) {
        	toast.show();
        }
    }
    
    public void cancel() {
        // Hides the single shared toast if it is on screen.
        toast.cancel();
    }
}
