package app.torvatec.impl;

/**
 * These fields go unchanged to the game listener's notifyTorvaTec.
 */
public class TorvaTecData {
    public String giftId;
    public long timestamp;
    public String giftTag;
}
