/* Stand-in for the Pinview code-entry view, which is not served here: one text field for the whole code. */
package com.goodiebag.pinview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A single EditText here, unlike the library's Pinview, which lays out one field per digit.
 */
public class Pinview extends EditText {

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getValue() {
        return getText().toString();
    }

    public void setValue(String value) {
        setText(value);
    }
}
