package app.view.grid;

/**
 * Hears a click on an ItemAdapter grid's item, after the adapter has selected it.
 */
public interface ItemClickListener {
    /**
     * This is empty by default, so a listener may skip it. The selection has already changed when
     * it is called.
     */
    default void onItemClick(int position, SelectableItem item) {
    }
}
