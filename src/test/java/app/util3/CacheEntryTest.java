package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/** The undo/redo history of the mosaic page (and the editor's current source). */
public class CacheEntryTest {

    @Test
    public void undoRedoAndWhatIsReleased() {
        ArrayList<Object> released = new ArrayList<>();
        CacheEntry history = new CacheEntry(3, true, released::add);
        assertFalse(history.canUndo());
        assertNull(history.undo());

        history.add("a");
        history.add("b");
        history.add("c");
        assertEquals("b", history.undo());
        assertEquals("a", history.undo());
        assertFalse(history.canUndo());
        assertEquals("b", history.redo());
        assertTrue(history.canRedo());

        // A new state after an undo drops the redo state.
        history.add("d");
        assertEquals("[c]", released.toString());
        assertFalse(history.canRedo());
        assertEquals("d", history.getSource());

        // Past the limit the second-oldest goes, so undo still reaches the first state.
        history.add("e");
        assertEquals("[c, b]", released.toString());
        assertEquals("d", history.undo());
        assertEquals("a", history.undo());
    }
}
