package app.view.puzzle;

/**
 * Marks what a draggable piece reports its drop to (MainEcpmListener: the game screen and the
 * corner positions).
 */
public interface ViewEventListener {
}
