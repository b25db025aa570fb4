package app.view.puzzle;

/**
 * Where a corner of the board lies on screen: its index (0 bottom-right, 1 bottom-left,
 * 2 top-right, 3 top-left) and the screen position of its top-left point.
 */
public class ViewPosition {

    /**
     * position is a corner index, not a list position. x and y are the corner's top-left point on
     * screen.
     */
    public int position;
    public int x;
    public int y;

    public ViewPosition(int position, int x, int y) {
        this.position = position;
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "ViewPosition(" + position + ", " + x + ", " + y + ")";
    }
}
