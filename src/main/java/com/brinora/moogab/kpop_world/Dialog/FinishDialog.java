/*
 * A titleless yes/no dialog: yes closes the dialog and finishes the host activity, no only closes
 * the dialog.
 */
package com.brinora.moogab.kpop_world.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.brinora.moogab.kpop_world.R;

public class FinishDialog extends Dialog {

    public FinishDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_finish);

        // The yes handler casts context to Activity, so the dialog must be built with an activity
        // context.
        findViewById(R.id.dialog_yes).setOnClickListener(v -> {
            dismiss();
            ((Activity) context).finish();
        });
        findViewById(R.id.dialog_no).setOnClickListener(v -> dismiss());
    }
}
