/*
 * Robolectric tests for KeyboardAdjustLayout that build a real activity whose content is the
 * layout hosting a ContentView, then change display height, layout size and orientation. Every
 * change is followed by a forced layout pass and an idle main looper, so measuring and posted work
 * finish before assertions. Assertions read the content's layout params and a counter bumped by
 * the callback given to the layout.
 */
package org.egret.runtime.core;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import org.egret.runtime.component.input.EditTextLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyboardAdjustLayoutTest
{
    private Activity activity;
    private KeyboardAdjustLayout layout;
    private ContentView content;
    /**
     * Bumped by the layout's callback; starts at zero in every test because JUnit makes a new
     * instance per test.
     */
    private int hidden;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        layout = new KeyboardAdjustLayout(activity, () -> hidden++);
        content = new ContentView(activity);
        layout.setContentView(content);
        activity.setContentView(layout);
        pass();
    }

    /**
     * Requesting layout on the decor view and idling the main looper runs measure, layout and
     * posted runnables now; without it assertions would see stale sizes.
     */
    private void pass() {
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void visibleHeight(int dp) {
        // Resizes the default display to 320dp wide and the given height, standing for the visible
        // window area shrinking or growing.
        ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "w320dp-h" + dp + "dp");
        pass();
    }

    private void resize(int w, int h) {
        layout.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        pass();
    }

    private void assertContentSize(int w, int h) {
        ViewGroup.LayoutParams params = content.getLayoutParams();
        assertEquals(w + "x" + h, params.width + "x" + params.height);
    }

    @Test
    public void hostsContentAtLayoutSize() {
        assertSame(layout, content.getParent());
        assertContentSize(layout.getWidth(), layout.getHeight());
        resize(200, 100);
        assertContentSize(200, 100);

        // After this unmeasured 50x50 layout and removal, the content must keep its last params of
        // 200x100.
        layout.layout(0, 0, 50, 50);
        layout.removeContentView();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(content.getParent());
        assertContentSize(200, 100);
    }

    @Test
    public void holdsSizeWhileKeyboardShownAndTellsWhenHidden() {
        visibleHeight(200);
        resize(300, 300);
        // With visible height cut to 200dp the content keeps its earlier size instead of following
        // the 300x300 resize, and nothing is reported yet.
        assertContentSize(320, 414);
        assertEquals(0, hidden);

        // Growing back to 470dp applies the held 300x300 size and fires the callback exactly once.
        visibleHeight(470);
        assertContentSize(300, 300);
        assertEquals(1, hidden);
    }

    @Test
    public void smallHeightChangesOnlyMoveBaseline() {
        // This drop is expected to be absorbed: the later resize applies at once and no callback
        // fires.
        visibleHeight(300);
        visibleHeight(100);
        resize(300, 300);
        assertContentSize(300, 300);
        assertEquals(0, hidden);
    }

    @Test
    public void turnClosesKeyboardAndInputWithoutHiddenCall() {
        visibleHeight(200);
        resize(300, 300);
        // Turning to landscape releases the held size, so the content follows the resize.
        RuntimeEnvironment.setQualifiers("+land");
        pass();
        assertContentSize(300, 300);

        EditTextLayout input = new EditTextLayout(activity);
        layout.setEdittextLayout(input);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
        RuntimeEnvironment.setQualifiers("+port");
        pass();
        assertEquals(View.GONE, input.getVisibility());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // The turn closes input through the edit-text hook, not the callback, so the counter stays
        // zero.
        assertEquals(0, hidden);
    }
}
