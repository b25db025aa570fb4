package app.msgbox.display;

/**
 * A command that MsgWindowController.onCommand runs on the message windows.
 */
public interface MsgDisplayCommand {
    /**
     * Takes no arguments, so each command carries its own target and data.
     */
    void execute();
}
