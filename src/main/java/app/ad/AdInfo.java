/*
 * Plain holder for one ad's picture URL, action and start and end times.
 */
package app.ad;

public class AdInfo {

    public String picUrl;
    public String action;
    public long startTime;
    public long endTime;
}
