package standin;

import static standin.SdkBackendServer.fail;
import static standin.SdkBackendServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK backend's immersive icon menu, part of SdkBackendServer:
 * /icon/myapp_game_assist_menu with cmd=get_game_menu, the features a game shows as its own icons
 * (each an address on this server, where no page is served), with their red points.
 */
public class GameMenuBackend {
    /**
     * Per app id: the features, each {desc, jmp_url} and "news", the time (seconds) of its newest
     * news, 0 for none. An app without an entry gets defaultMenu.
     */
    public final Map<String, List<JSONObject>> menus = new ConcurrentHashMap<>();

    private final SdkBackendServer server;
    private final long started = System.currentTimeMillis() / 1000;

    public GameMenuBackend(SdkBackendServer server) {
        this.server = server;
        server.icon.commands.put("get_game_menu", this::getGameMenu);
    }

    /** The launch gift's page, with news from the server's start, and a forum without. */
    public List<JSONObject> defaultMenu() throws Exception {
        return Arrays.asList(feature("torvaTec", started), feature("forum", 0));
    }

    public JSONObject feature(String desc, long news) throws Exception {
        return new JSONObject().put("desc", desc).put("jmp_url", server.getUrl() + "/game_menu/" + desc).put("news", news);
    }

    /** The app's features as the JSON text "menu_list"; a request without a token gets an error. */
    private JSONObject getGameMenu(SdkBackendServer.Request request) throws Exception {
        if (request.param("access_token").isEmpty()) {
            return fail(100101, "token invalid");
        }
        String appId = request.param("appid");
        JSONArray list = new JSONArray();
        for (JSONObject feature : menus.containsKey(appId) ? menus.get(appId) : defaultMenu()) {
            long news = feature.optLong("news");
            list.put(new JSONObject().put("desc", feature.getString("desc")).put("jmp_url", feature.getString("jmp_url"))
                    .put("red_point", new JSONObject().put("has_red", news > 0 ? 1 : 0)
                            .put("id", "game_menu_" + feature.getString("desc")).put("last_ts", String.valueOf(news))));
        }
        return ok(new JSONObject().put("menu_list", list.toString()));
    }
}
