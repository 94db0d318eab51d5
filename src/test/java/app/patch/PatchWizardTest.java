package app.patch;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The rotation-fix ("patch") wizard's rotate step: the left button turns the picture a quarter,
 * the right one reports the rotation chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class PatchWizardTest {
    @Test
    public void rotateStepTurnsByQuartersAndReportsTheChoice() {
        Context context = ApplicationProvider.getApplicationContext();
        final int[] reported = {-1, -1, -1};
        PatchViewFactory factory = PatchViewFactory.create(context, 3, new PatchViewFactory.OnPatchActionListener() {
            @Override
            public void onLeftAction(View view, int type, int index) {
                reported[0] = type;
                reported[1] = index;
                reported[2] = ((PatchViewFactory.PatchTipsView) view).getRotate();
            }

            @Override
            public void onRightAction(View view, int type, int index) {
            }
        });
        PatchViewFactory.PatchTipsView view = (PatchViewFactory.PatchTipsView) factory.contentView;
        ArrayList<Button> buttons = new ArrayList<>();
        collect(view, buttons);
        Button rotate = buttons.get(0);
        Button confirm = buttons.get(1);

        for (int i = 0; i < 3; i++) {
            rotate.performClick();
        }
        assertEquals(270, view.getRotate());
        assertEquals(true, view.isCanQuit());
        confirm.performClick();
        assertEquals(3, reported[0]);
        assertEquals(1, reported[1]);
        assertEquals(270, reported[2]);

        rotate.performClick();
        assertEquals(0, view.getRotate());
    }

    private static void collect(View view, ArrayList<Button> out) {
        if (view instanceof Button) {
            out.add((Button) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
