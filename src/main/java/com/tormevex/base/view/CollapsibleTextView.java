package com.tormevex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text shown folded to a few lines, with "展开"/"收起" to open and fold it when it is longer.
 */
public class CollapsibleTextView extends LinearLayout {
    private static final int FOLDED_LINES = 4;
    private final TextView desc;
    private final TextView toggle;
    private boolean folded = true;

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        desc = new TextView(context);
        desc.setTextColor(0xff333333);
        desc.setLineSpacing(0, 1.2f);
        toggle = new TextView(context);
        toggle.setTextColor(0xff2e9d5b);
        toggle.setVisibility(GONE);
        addView(desc);
        addView(toggle);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                folded = !folded;
                showFold();
            }
        });
    }

    /** Sets the text (TextView shows null as empty) and folds it again. */
    public void setDesc(CharSequence text, TextView.BufferType type) {
        desc.setText(text, type);
        folded = true;
        desc.setMaxLines(Integer.MAX_VALUE);
        toggle.setVisibility(GONE);
        // The line count is known only after layout.
        desc.post(new Runnable() {
            @Override
            public void run() {
                if (desc.getLineCount() > FOLDED_LINES) {
                    toggle.setVisibility(VISIBLE);
                    showFold();
                }
            }
        });
    }

    private void showFold() {
        desc.setMaxLines(folded ? FOLDED_LINES : Integer.MAX_VALUE);
        toggle.setText(folded ? "展开" : "收起");
    }
}
