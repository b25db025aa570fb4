/*
 * Receives the user's choice from a two-button dialog: confirm or close.
 */
package app.http;

public interface DialogCallback {
    void confirm();
    void close();
}
