package app.view.grid;

/**
 * One choice of an ItemAdapter grid: its name, id and whether it is the selected one.
 */
public class SelectableItem {
    public final String name;
    /**
     * The constructor never sets id, so it stays null until a caller assigns it.
     */
    public Integer id;
    public boolean selected;

    public SelectableItem(String name) {
        this.name = name;
    }
}
