package cn.garmevio.login;

/**
 * The region tree (country, province, city) the cascade picker shows.
 */
public class AreaData {

    public static class AreaInfo {
        public long id;
        public String name;
    }

    public static class AreaNode extends AreaInfo {
        /** null for a leaf. */
        public AreaNode[] children;
    }

    /** The node with this id anywhere in the tree, or null. */
    public static AreaNode findNodeById(AreaNode[] nodes, long id) {
        if (nodes == null) {
            return null;
        }
        for (AreaNode node : nodes) {
            if (node.id == id) {
                return node;
            }
            AreaNode found = findNodeById(node.children, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
