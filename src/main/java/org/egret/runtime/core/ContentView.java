/*
 * A plain frame layout used as hosted content; it adds no behaviour.
 */
package org.egret.runtime.core;

import android.content.Context;
import android.widget.FrameLayout;

public class ContentView extends FrameLayout
{
    public ContentView(Context context) {
        super(context);
    }
}
