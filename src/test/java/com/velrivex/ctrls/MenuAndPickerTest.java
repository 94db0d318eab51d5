package com.velrivex.ctrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static my.zaldeZo.Views.withText;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.velrivex.ctrls.pickerview.PickerDateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import viewaction.OnDismissCallback;

@RunWith(RobolectricTestRunner.class)
public class MenuAndPickerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder events = new StringBuilder();

    @Test
    public void actionMenuItemsReachTheirListenersAndCancelCloses() {
        final ActionMenu menu = new ActionMenu(activity);
        menu.setMessage("是否取消关注");
        menu.addItem("确认", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.append("confirm;");
                menu.dismiss();
            }
        });
        menu.setOnDismissListener(new ActionMenu.DismissListener() {
            @Override
            public void onDismiss() {
                events.append("dismiss;");
            }
        });
        menu.show(activity.getWindow().getDecorView());
        PopupWindow popup = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        withText(content, "确认").performClick();
        assertEquals("confirm;dismiss;", events.toString());
        assertFalse(popup.isShowing());

        menu.show(activity.getWindow().getDecorView());
        withText(content, "取消").performClick();
        assertEquals("confirm;dismiss;dismiss;", events.toString());
    }

    @Test
    public void guidePopupDimsTheWindowAgainWhenShownAfterADismiss() {
        GuidePopup guide = new GuidePopup(activity);
        View anchor = activity.getWindow().getDecorView();
        guide.show(anchor);
        guide.dismiss();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1.0F, activity.getWindow().getAttributes().alpha, 0);
        guide.show(anchor);
        assertEquals(0.7F, activity.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void datePickerReportsTheWheelsDateOnConfirm() {
        PickerDateView picker = new PickerDateView(activity);
        picker.setCyclic(false).setDate(2000, 2, 29);
        picker.setOnDateSelectedListener(new PickerDateView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                events.append(year).append('-').append(month).append('-').append(day).append(';');
            }
        });
        picker.setOnViewActionCallBack(new OnDismissCallback() {
            @Override
            public void onDismiss() {
                events.append("close;");
            }
        });
        withText(picker, "确定").performClick();
        assertEquals("2000-2-29;close;", events.toString());

        // Turning the year wheel to 2001 leaves February 28 days.
        LinearLayout wheels = (LinearLayout) picker.getChildAt(1);
        NumberPicker yearWheel = (NumberPicker) wheels.getChildAt(0);
        NumberPicker dayWheel = (NumberPicker) wheels.getChildAt(2);
        yearWheel.setValue(yearWheel.getValue() + 1);
        invokeValueChange(yearWheel);
        assertEquals(27, dayWheel.getMaxValue());
        withText(picker, "确定").performClick();
        assertEquals("2000-2-29;close;2001-2-28;close;", events.toString());

        withText(picker, "取消").performClick();
        assertEquals("cancel reports no date", "2000-2-29;close;2001-2-28;close;close;", events.toString());
    }

    /** A finger turning the wheel calls its value listener; setValue alone does not. */
    private static void invokeValueChange(NumberPicker wheel) {
        org.robolectric.shadows.ShadowNumberPicker shadow = org.robolectric.Shadows.shadowOf(wheel);
        shadow.getOnValueChangeListener().onValueChange(wheel, wheel.getValue() - 1, wheel.getValue());
    }
}
