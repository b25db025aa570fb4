package ad.mediation;

import app.core.ad.manager.RewardVideoManager;

/**
 * The reward video's state, shared by the screens: the manager of the last load, and whether it is
 * loading, cached (ready to show) and asked to show.
 */
public class AdState {
    public static RewardVideoManager rewardManager;
    /**
     * Set when a load starts and cleared when it caches or fails.
     */
    public static boolean rewardLoading;
    public static boolean rewardCached;
    public static boolean rewardShowRequested;
}
