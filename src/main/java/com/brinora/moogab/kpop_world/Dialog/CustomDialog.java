package com.brinora.moogab.kpop_world.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.R;

// Review request: rating ends the asking (step 2), later asks again after 50 more plays (step 1, twice at most).
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);

        Fc fc = new Fc(context);
        findViewById(R.id.dialog_rate).setOnClickListener(v -> {
            fc.getPref().addReviewStep(2);
            fc.openAppRating();
            dismiss();
        });
        findViewById(R.id.dialog_later).setOnClickListener(v -> {
            fc.getPref().addReviewStep(1);
            dismiss();
        });
    }
}
