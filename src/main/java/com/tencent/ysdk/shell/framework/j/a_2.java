package com.tencent.ysdk.shell.framework.j;

/**
 * The side of a display component that is told when its data changes (the message box's show
 * scheduler implements it).
 */
public interface a_2 {
    /**
     * Takes no arguments; the implementer reads the new data itself.
     */
    void a();
}
