package app.storage;

/**
 * The second name the code uses for the log facade; every method is Logger2's.
 */
public final class Logger extends Logger2 {
    /**
     * Private in a final class: only the static methods inherited from Logger2 are used.
     */
    private Logger() {
    }
}
