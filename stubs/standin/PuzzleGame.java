package standin;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The game's side of the app API stand-in (AppApiServer): each user's level, gold and energy, the
 * level images and the reward channels. Rules: a level is loaded and answered only with energy
 * left; an answer costs one energy and moves to the next level. A reward pre-check opens a
 * channel: 1 recharge (only with no energy left), 2 pass (once per passed level), 3 bubble (once
 * per level); it asks for the device (anti == 1) until ad/anti/plugin has sent it. A verified
 * reward of the open channel is paid once per request id: 5 energy, or gold worth the ad's eCPM
 * (in cents per thousand) divided by 100, at least 1. A video's clicks, skip and events are kept
 * under the play's sid. The gold is withdrawn through Wallet.
 */
public class PuzzleGame {
    public static final int START_ENERGY = 5;
    public static final int RECHARGE_ENERGY = 5;
    private static final Set<String> PATHS = new HashSet<>(Arrays.asList(
            "game/puzzle/get", "game/puzzle/answer", "ad/reward/preCheck", "ad/anti/plugin", "ad/reward/ecpm",
            "ad/reward/click", "ad/reward/skip", "ad/reward/event",
            "user/account/get", "user/account/withdraw", "user/account/log"));
    private static final Pattern IMAGE = Pattern.compile("puzzle/(\\d+)\\.png");
    private static final int[] COLORS = {0xE53935, 0x43A047, 0x1E88E5, 0xFDD835, 0x8E24AA, 0xFB8C00, 0x00ACC1, 0x6D4C41};

    /** One user's game. */
    public static class Player {
        public int level = 1;
        public BigDecimal gold = BigDecimal.ZERO;
        public int energy = START_ENERGY;
        /** The channel the last pre-check opened, or null. */
        public Integer open;
        public boolean passReward;
        public int bubbleLevel;
        public JsonObject device;
        public final Set<String> paid = new HashSet<>();
        /** What each reward video play (by sid) told: "click", "skip" and its events, in order. */
        public final Map<String, List<String>> plays = new ConcurrentHashMap<>();
        /** The withdrawals (see Wallet), newest first. */
        public final List<JsonObject> withdrawals = new ArrayList<>();
    }

    /** The payout's showInterstitial: 1 has the app show its interstitial after each payout; a run may set it. */
    public int showInterstitial;

    /** Players by user id. */
    public final Map<String, Player> players = new ConcurrentHashMap<>();

    public Player player(String uid) {
        return players.computeIfAbsent(uid, k -> new Player());
    }

    /** The answer to one of the game's paths (null for another path); user is null for an unknown session. */
    JsonObject post(String path, JsonObject body, JsonObject user) {
        if (!PATHS.contains(path)) {
            return null;
        }
        if (user == null) {
            return AppApiServer.envelope(1999, "登录已过期", null);
        }
        Player player = player(user.get("id").getAsString());
        synchronized (player) {
            switch (path) {
                case "game/puzzle/get":
                    return player.energy <= 0 ? noEnergy() : ok(level(player));
                case "game/puzzle/answer":
                    if (player.energy <= 0) return noEnergy();
                    player.energy--;
                    player.level++;
                    player.passReward = true;
                    return ok(level(player));
                case "ad/reward/preCheck":
                    return preCheck(player, body.has("channelId") ? body.get("channelId").getAsInt() : 0);
                case "ad/anti/plugin":
                    if (!body.has("deviceVo") || !body.get("deviceVo").isJsonObject()) return AppApiServer.envelope(1, "设备信息缺失", null);
                    player.device = body.getAsJsonObject("deviceVo");
                    return ok(new JsonObject());
                case "ad/reward/ecpm":
                    return ecpm(player, body);
                case "ad/reward/click":
                case "ad/reward/skip":
                    return play(player, body, path.substring("ad/reward/".length()));
                case "ad/reward/event":
                    return play(player, body, body.has("event") ? body.get("event").getAsString() : null);
                default:
                    return Wallet.post(path, body, player);
            }
        }
    }

    /** The PNG of a level image path (puzzle/N.png), or null for another path. */
    byte[] image(String path) {
        Matcher matcher = IMAGE.matcher(path);
        if (!matcher.matches()) return null;
        int level = Integer.parseInt(matcher.group(1));
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, quarterColor(level, x < 150 ? (y < 150 ? 3 : 1) : (y < 150 ? 2 : 0)));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The RGB of a level image's quarter (0 bottom-right, 1 bottom-left, 2 top-right, 3 top-left). */
    public static int quarterColor(int level, int quarter) {
        return COLORS[(level + quarter * 2) % COLORS.length];
    }

    private JsonObject preCheck(Player player, int channelId) {
        if (channelId == 1 && player.energy > 0) return AppApiServer.envelope(1, "体力充足，无需补充", null);
        if (channelId == 2 && !player.passReward) return AppApiServer.envelope(1, "暂无过关奖励", null);
        if (channelId == 3 && player.bubbleLevel == player.level) return AppApiServer.envelope(1, "本关红包已领取", null);
        if (channelId < 1 || channelId > 3) return AppApiServer.envelope(1, "渠道错误", null);
        player.open = channelId;
        JsonObject data = new JsonObject();
        data.addProperty("channelId", channelId);
        data.addProperty("anti", player.device == null ? 1 : 0);
        return ok(data);
    }

    private JsonObject play(Player player, JsonObject body, String what) {
        if (!body.has("sid") || what == null) return AppApiServer.envelope(1, "参数错误", null);
        String sid = body.get("sid").getAsString();
        List<String> told = player.plays.computeIfAbsent(sid, k -> new ArrayList<>());
        told.add(what);
        JsonObject data = new JsonObject();
        data.addProperty("sid", sid);
        data.addProperty("count", told.size());
        return ok(data);
    }

    private JsonObject ecpm(Player player, JsonObject body) {
        int channelId = body.has("channelId") ? body.get("channelId").getAsInt() : 0;
        String requestId = body.has("requestId") ? body.get("requestId").getAsString() : "";
        if (player.open == null || player.open != channelId) return AppApiServer.envelope(1, "奖励未开放", null);
        if (!body.has("isVerify") || body.get("isVerify").getAsInt() != 1) return AppApiServer.envelope(1, "视频未看完，不发放奖励", null);
        if (!player.paid.add(requestId)) return AppApiServer.envelope(1, "奖励已发放", null);
        player.open = null;
        BigDecimal amount;
        if (channelId == 1) {
            amount = BigDecimal.valueOf(RECHARGE_ENERGY);
            player.energy += RECHARGE_ENERGY;
        } else {
            BigDecimal ecpm;
            try {
                ecpm = new BigDecimal(body.get("preEcpm").getAsString());
            } catch (RuntimeException e) {
                ecpm = BigDecimal.ZERO;
            }
            amount = ecpm.divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN).max(BigDecimal.ONE);
            player.gold = player.gold.add(amount);
            if (channelId == 2) player.passReward = false;
            else player.bubbleLevel = player.level;
        }
        JsonObject reward = new JsonObject();
        reward.addProperty("channelId", channelId);
        reward.addProperty("rewardAmount", amount);
        reward.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        reward.addProperty("showInterstitial", showInterstitial);
        JsonObject data = new JsonObject();
        data.add("reward", reward);
        return ok(data);
    }

    private static JsonObject level(Player player) {
        JsonObject account = new JsonObject();
        account.addProperty("gold", player.gold);
        account.addProperty("energy", player.energy);
        JsonObject data = new JsonObject();
        data.add("account", account);
        data.addProperty("level", player.level);
        data.addProperty("image", "puzzle/" + player.level + ".png");
        return data;
    }

    private static JsonObject noEnergy() {
        return AppApiServer.envelope(1, "体力不足，请先补充体力", null);
    }

    private static JsonObject ok(JsonObject data) {
        return AppApiServer.envelope(0, "ok", data);
    }
}
