package app.grid;

/**
 * Paging of the decorate grids (app.ui.widget.DecorateGridView): two rows of six cells a page.
 */
public class GridConstants {
    public static final int itemsPerPage = 12;
}
