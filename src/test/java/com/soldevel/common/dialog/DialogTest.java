/*
 * Checks the window setup, cancel rules and click routing of SaveImageDialog and PrivacyDialog,
 * both built through their Builders. A shared listener records "positive" or "negative" in clicks.
 * JUnit makes a new instance for each test, so the activity and clicks start fresh each time.
 */
package com.soldevel.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.soldevel.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();
    private final BaseDialog.OnDialogClickListener listener = new BaseDialog.OnDialogClickListener() {
        @Override
        public void onPositive() {
            clicks.add("positive");
        }

        @Override
        public void onNegative() {
            clicks.add("negative");
        }
    };

    @Test
    public void saveImageDialogSitsAtTheBottomAndOnlySaveCallsBack() {
        SaveImageDialog.Builder builder = new SaveImageDialog.Builder(activity).setOnDialogClickListener(listener);
        builder.setHiddenNavigation(true);
        SaveImageDialog dialog = builder.build();
        dialog.show();
        // The save-image dialog sits at the bottom and spans the full width.
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        assertEquals(android.view.WindowManager.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        // setHiddenNavigation(true) shows up as SYSTEM_UI_FLAG_HIDE_NAVIGATION on the decor view.
        assertTrue((dialog.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // Cancel dismisses the dialog without calling the listener.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(clicks.isEmpty());

        // The dismissed dialog can be shown again, and Save calls only onPositive.
        dialog.show();
        dialog.findViewById(R.id.saveImage).performClick();
        assertEquals(List.of("positive"), clicks);
    }

    @Test
    public void cancelTypesAndPrivacyDialogLayout() {
        // CANCELABLE_BACK lets back cancel the dialog but not a touch outside. CANCELABLE_ALL
        // allows both, and CANCELABLE_NONE turns off back.
        PrivacyDialog dialog = new PrivacyDialog.Builder(activity).setCancelableType(BaseDialog.CANCELABLE_BACK).build();
        assertEquals(Gravity.CENTER, dialog.getWindow().getAttributes().gravity);
        // The privacy dialog is centred and uses the centre animation style.
        assertEquals(R.style.common_dialog_center_anim, dialog.getWindow().getAttributes().windowAnimations);
        assertTrue(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        dialog = new PrivacyDialog.Builder(activity).setCancelableType(BaseDialog.CANCELABLE_ALL).build();
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());

        dialog = new PrivacyDialog.Builder(activity).setCancelableType(BaseDialog.CANCELABLE_NONE)
                .setOnDialogClickListener(listener).build();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.show();
        // Even with CANCELABLE_NONE, cancelView reports onNegative.
        dialog.findViewById(R.id.cancelView).performClick();
        assertEquals(List.of("negative"), clicks);
    }
}
