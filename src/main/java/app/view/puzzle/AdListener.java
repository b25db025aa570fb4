package app.view.puzzle;

/**
 * Marks what the level image target hands its pieces to (MainAdListener: the game screen).
 */
public interface AdListener {
}
