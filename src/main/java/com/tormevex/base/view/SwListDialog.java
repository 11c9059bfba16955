/*
 * Wraps AlertDialog.Builder.setItems. The titles are copied into an array each time show() runs,
 * and a tap dismisses the dialog, then passes the tapped index and its title to itemListener.
 */
package com.tormevex.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A list of choices in a dialog; a tap closes it and reports the choice.
 */
public class SwListDialog {
    private final Context context;
    private final List<String> items;
    private ItemListener itemListener;

    public interface ItemListener {
        void click(int position, String title);
    }

    public SwListDialog(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which indexes the array built from items, so items.get(which) is the
                        // title that was tapped.
                        itemListener.click(which, items.get(which));
                    }
                })
                .show();
    }
}
