/*
 * A PopupWindow subclass with no state of its own: each of the seven constructors passes its
 * arguments straight to the matching PopupWindow constructor, and dismiss() only calls the
 * superclass. It therefore behaves exactly like a plain PopupWindow.
 */
package com.tormevex.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class NewsPopupWindow extends PopupWindow {

    public NewsPopupWindow() {
        super();
    }

    public NewsPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsPopupWindow(Context context) {
        super(context);
    }

    public NewsPopupWindow(int width, int height) {
        super(width, height);
    }

    public NewsPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public NewsPopupWindow(View contentView) {
        super(contentView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
