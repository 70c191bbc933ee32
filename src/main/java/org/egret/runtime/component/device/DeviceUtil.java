/*
 * Reports whether the context's current resource configuration is in landscape orientation.
 */
package org.egret.runtime.component.device;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtil
{
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
