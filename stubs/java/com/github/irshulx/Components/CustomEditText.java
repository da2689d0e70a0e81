// Stand-in for the irshulx editor's CustomEditText: a text block of an Editor.
package com.github.irshulx.Components;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context) {
        super(context);
    }
}
