package app.options;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.resource.ResourceItem;

/**
 * The sticker manager's selection state: the sticker in use (64) counts neither for nor against
 * "all selected", and an empty group is neither all nor none selected.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerSelectorTest {
    @Test
    public void allAndNoneSelectedSkipTheStickerInUse() {
        StickerSelector selector = StickerSelector.getInstance();
        ResourceItem downloaded = new ResourceItem();
        downloaded.sizeValue = 32;
        ResourceItem inUse = new ResourceItem();
        inUse.sizeValue = 64;
        ArrayList<ResourceItem> group = new ArrayList<>(Arrays.asList(downloaded, inUse));

        assertTrue(selector.noneSelected(group));
        assertFalse(selector.allSelected(group));

        downloaded.selected = true;
        assertTrue(selector.allSelected(group));
        assertFalse(selector.noneSelected(group));

        assertFalse(selector.allSelected(new ArrayList<ResourceItem>()));
        assertFalse(selector.noneSelected(new ArrayList<ResourceItem>()));
    }
}
