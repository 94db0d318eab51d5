package cn.garmevio.album.utils;

/**
 * A ListItemDecoration whose first item gets its own space.
 */
public class ListItemDecorationWithHeader extends ListItemDecoration {
    private final int headerSpace;

    public ListItemDecorationWithHeader(int space, int orientation, int headerSpace) {
        super(space, orientation);
        this.headerSpace = headerSpace;
    }

    @Override
    protected int spaceBefore(int position) {
        return position == 0 ? headerSpace : space;
    }
}
