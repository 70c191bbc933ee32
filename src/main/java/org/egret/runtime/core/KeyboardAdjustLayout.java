/*
 * Keeps a hosted content view at its pre-keyboard size while the soft keyboard is open, so the
 * keyboard does not shrink it. A global layout listener compares the window's visible frame height
 * with a baseline: a drop of more than 200 px marks the keyboard shown, and a rise of more than
 * 200 px marks it hidden and calls the hidden listener. A rotation resets the baseline and
 * notifies the edit text layout. Sizes from onSizeChanged reach the content only while the
 * keyboard is hidden.
 */
package org.egret.runtime.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import org.egret.runtime.component.device.DeviceUtil;
import org.egret.runtime.component.input.EditTextLayout;

import java.lang.ref.WeakReference;

public class KeyboardAdjustLayout extends FrameLayout
{
    private View decorView;
    private ContentView contentView;

    private boolean keyboardShown = false;

    private int lastWidth = 0;
    private int lastHeight = 0;

    private int width = 0;
    private int height = 0;
    private int visibleFrameHeight = 0;

    /**
     * Held weakly, so it may be cleared; each use checks get() for null.
     */
    private WeakReference<EditTextLayout> edittextLayout;
    private boolean wasLandscape;


    public interface KeyboardHiddenListener {
        void onKeyboardHidden();
    }

    private KeyboardHiddenListener hiddenListener;

    public KeyboardAdjustLayout(Context context,  KeyboardHiddenListener listener) {
        super(context);

        // The context must be an Activity, or this cast throws.
        this.decorView = ((Activity)context).getWindow().getDecorView();
        this.hiddenListener = listener;
    }

    public void setEdittextLayout(EditTextLayout layout) {
        this.edittextLayout = new WeakReference<EditTextLayout>(layout);
    }

    public void setContentView(ContentView contentView) {
        this.contentView = contentView;

        addView(this.contentView);

        // Keyboard detection starts only once a content view is set.
        this.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void removeContentView() {
        removeView(this.contentView);
        this.contentView = null;
    }

    private void setKeyboardShown(boolean shown) {
        keyboardShown = shown;

        if(!shown) {
            // Hiding applies whatever size was recorded while the keyboard was up.
            updateLayoutParams();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;

        // While the keyboard is shown the new size is stored but not applied, so the content keeps
        // its earlier size.
        if(!keyboardShown) {
            updateLayoutParams();
        }
    }

    private void updateLayoutParams() {
        // Skips the update when the size matches the last one applied.
        if(width != lastWidth || height != lastHeight) {
            if(null != contentView) {
                // Posted to run later, so the content view may be removed by then; hence the
                // second null check.
                KeyboardAdjustLayout.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if(null != contentView) {
                            contentView.setLayoutParams(new LayoutParams(width, height));
                        }
                    }
                });
            }

            lastWidth = width;
            lastHeight = height;
        }
    }


    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);

            final int visibleFrameHeightNow = rect.height();
            // 基准值，只比较显示的范围
            if (visibleFrameHeight == 0)
            {
                // The first layout only records the baseline height and orientation.
                visibleFrameHeight = visibleFrameHeightNow;
                wasLandscape = DeviceUtil.isLandscape(getContext());
            }
            // 只在可见高度变化时才触发
            else if(visibleFrameHeight != visibleFrameHeightNow )
            {

                boolean landscapeNow = DeviceUtil.isLandscape(getContext());
                // A rotation changes the visible height without any keyboard, so it counts as
                // hidden rather than shown.
                if(landscapeNow != wasLandscape) {
                    visibleFrameHeight = visibleFrameHeightNow;
                    wasLandscape = landscapeNow;
                    if(null != edittextLayout && null != edittextLayout.get()) {


                        edittextLayout.get().onOrientationChanged();
                    }
                    setKeyboardShown(false);
                }
                else if (visibleFrameHeight - visibleFrameHeightNow > 200)
                {
                    setKeyboardShown(true);
                }
                else if (visibleFrameHeightNow - visibleFrameHeight > 200)
                {
                    setKeyboardShown(false);
                    hiddenListener.onKeyboardHidden();
                }
                // The baseline follows every change, so small shifts just move it.
                visibleFrameHeight = visibleFrameHeightNow;
            }
        }
    };

}
