package com.tencent.ysdk.shell.framework.j;

/**
 * The side of a display component that receives commands (the message box's window controller
 * implements it).
 */
public interface b_2 {
    /**
     * The command's type is agreed between the two sides; nothing here checks it.
     */
    void onCommand(Object command);
}
