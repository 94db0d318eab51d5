/*
 * Describes one theme, with its gradient colours, name, id and direction, through getters only and
 * no setters.
 */
package cn.garmevio.theme;

public class ThemeInfo {
    private int[] colors;
    private String name;
    private int id;
    private Type type;

    public ThemeInfo(int[] colors, String name, int id, Type type) {
        this.id = id;
        this.colors = colors;
        this.name = name;
        this.type = type;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to it appears in later
     * bindings.
     */
    public int[] getColors() {
        return colors;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    /**
     * The direction of the swatch gradient, with each constant paired with a stable int code.
     */
    enum Type {
        LEFT_RIGHT(0),
        TOP_BOTTOM(1),
        RIGHT_LEFT(2);

        private int value = 0;

        Type(int value) {
            this.value = value;
        }

        /**
         * Maps a stored code back to its constant; this overloads the built-in valueOf(String).
         * Any other code, such as 3, yields null, which the adapters draw top to bottom.
         */
        public static Type valueOf(int value) {
            switch (value) {
                case 0:
                    return Type.LEFT_RIGHT;
                case 1:
                    return Type.TOP_BOTTOM;
                case 2:
                    return Type.RIGHT_LEFT;
                default:
                    return null;
            }
        }

        public int value() {
            return this.value;
        }
    }
}
