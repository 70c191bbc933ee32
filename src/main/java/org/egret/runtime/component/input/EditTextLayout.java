/*
 * A frame layout that, when told the orientation changed, hides the soft keyboard from its own
 * window and takes itself out of layout by becoming GONE.
 */
package org.egret.runtime.component.input;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public class EditTextLayout extends FrameLayout
{
    public EditTextLayout(Context context) {
        super(context);
    }

    public void onOrientationChanged() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        setVisibility(GONE);
    }
}
