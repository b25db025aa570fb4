package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The wallet side of the app API stand-in (AppApiServer, through PuzzleGame): a player's gold is
 * worth one yuan per GOLD_PER_YUAN; a withdrawal of one of the OPTIONS (ids 1, 2, 3) is taken from
 * the gold when the balance covers it and is listed in the log, newest first, as under review.
 */
class Wallet {
    static final BigDecimal GOLD_PER_YUAN = BigDecimal.valueOf(100);
    static final String[] OPTIONS = {"0.3", "1", "5"};

    /** The answer to a wallet path (user/account/get, withdraw, log), or null for another path. */
    static JsonObject post(String path, JsonObject body, PuzzleGame.Player player) {
        switch (path) {
            case "user/account/get":
                return AppApiServer.envelope(0, "ok", account(player));
            case "user/account/withdraw":
                return withdraw(player, body.has("configId") ? body.get("configId").getAsInt() : 0);
            case "user/account/log":
                JsonArray content = new JsonArray();
                for (JsonObject withdrawal : player.withdrawals) content.add(withdrawal.deepCopy());
                JsonObject page = new JsonObject();
                page.add("content", content);
                page.addProperty("total", player.withdrawals.size());
                JsonObject data = new JsonObject();
                data.add("page", page);
                return AppApiServer.envelope(0, "ok", data);
            default:
                return null;
        }
    }

    private static JsonObject account(PuzzleGame.Player player) {
        JsonObject account = new JsonObject();
        account.addProperty("gold", player.gold);
        account.addProperty("energy", player.energy);
        JsonArray configs = new JsonArray();
        for (int i = 0; i < OPTIONS.length; i++) {
            JsonObject config = new JsonObject();
            config.addProperty("id", i + 1);
            config.addProperty("name", OPTIONS[i] + "元");
            configs.add(config);
        }
        JsonObject data = new JsonObject();
        data.add("account", account);
        data.addProperty("balance", player.gold.divide(GOLD_PER_YUAN, 4, RoundingMode.DOWN));
        data.add("configs", configs);
        return data;
    }

    private static JsonObject withdraw(PuzzleGame.Player player, int configId) {
        if (configId < 1 || configId > OPTIONS.length) return AppApiServer.envelope(1, "请选择提现金额", null);
        BigDecimal amount = new BigDecimal(OPTIONS[configId - 1]);
        BigDecimal gold = amount.multiply(GOLD_PER_YUAN);
        if (player.gold.compareTo(gold) < 0) return AppApiServer.envelope(1, "余额不足", null);
        player.gold = player.gold.subtract(gold);
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("id", player.withdrawals.size() + 1);
        withdrawal.addProperty("amount", amount);
        withdrawal.addProperty("state", 0);
        withdrawal.addProperty("stateText", "审核中");
        withdrawal.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        player.withdrawals.add(0, withdrawal);
        return AppApiServer.envelope(0, "提现申请已提交", withdrawal);
    }
}
