/*
 * Holds a text, a tag object and two int settings; copy returns a shallow clone, or prints the
 * stack trace and returns null if cloning fails.
 */
package app.patch;

public class PatchInfo implements Cloneable {
    public String text = null;
    public Object tag = null;
    public int mode = 0;
    public int flags = 0;

    public PatchInfo copy() {
        PatchInfo diffPatch = null;
        try {
            diffPatch = (PatchInfo) clone();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return diffPatch;
    }
}
