package standin;

import static standin.SdkBackendServer.fail;
import static standin.SdkBackendServer.ok;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK backend's floating-icon paths, part of SdkBackendServer: the menu of each
 * app (/icon/myapp_game_assist_menu, cmd=get_menu) with the red points ("news") of the icon and of
 * each tab, and the badges each user cleared (/msg/clean_badges). The pictures it names
 * (/icon/pic/NAME.png) are plain squares of one colour each.
 */
public class IconBackend {
    /** The clean_badges target of the icon's own red point. */
    public static final String ICON_TARGET = "icon_red_point";

    /**
     * Per app id: the menu's tabs, each {uniq_id, title, jmp_url, pic_url} and "news", the time
     * (seconds) of the tab's newest news, 0 for none. An app without an entry gets defaultMenu.
     */
    public final Map<String, List<JSONObject>> menus = new ConcurrentHashMap<>();
    /** Per app id: the time (seconds) of the icon's own news, 0 for none. */
    public final Map<String, Long> iconNews = new ConcurrentHashMap<>();
    /** Per "appid/openid": each badge target the user cleared, with the time (seconds) of the clean. */
    public final Map<String, Map<String, Long>> cleared = new ConcurrentHashMap<>();
    /** The answer of each cmd of the menu path (get_menu here; other parts of the SDK add theirs). */
    public final Map<String, SdkBackendServer.Route> commands = new ConcurrentHashMap<>();

    private final SdkBackendServer server;
    private final long started = System.currentTimeMillis() / 1000;

    public IconBackend(SdkBackendServer server) {
        this.server = server;
        commands.put("get_menu", this::getMenu);
        server.route("/icon/myapp_game_assist_menu", request -> {
            SdkBackendServer.Route command = commands.get(request.param("cmd"));
            return command != null ? command.answer(request) : fail(1, "unknown cmd");
        });
        server.route("/msg/clean_badges", this::cleanBadges);
        server.rawRoute("/icon/pic/", IconBackend::picture);
    }

    /** Two tabs, the first with news from the server's start. */
    public List<JSONObject> defaultMenu() throws Exception {
        return Arrays.asList(tab("gift", "礼包", started), tab("guide", "攻略", 0));
    }

    /** A tab whose page and picture are paths of this server. */
    public JSONObject tab(String id, String title, long news) throws Exception {
        return new JSONObject().put("uniq_id", id).put("title", title)
                .put("jmp_url", server.getUrl() + "/icon/page/" + id)
                .put("pic_url", server.getUrl() + "/icon/pic/" + id + ".png").put("news", news);
    }

    /**
     * The app's menu for the user: each tab with its red point (news newer than the user's clean
     * of that tab), and the icon's red point likewise. A request without a token gets an error.
     */
    private JSONObject getMenu(SdkBackendServer.Request request) throws Exception {
        if (request.param("access_token").isEmpty()) {
            return fail(100101, "token invalid");
        }
        String appId = request.param("appid");
        Map<String, Long> done = clearedBy(appId, request.param("openid"));
        List<JSONObject> tabs = menus.containsKey(appId) ? menus.get(appId) : defaultMenu();
        JSONArray list = new JSONArray();
        for (JSONObject tab : tabs) {
            long news = tab.optLong("news");
            boolean red = news > 0 && news > at(done, tab.getString("uniq_id"));
            JSONObject item = new JSONObject(tab.toString());
            item.remove("news");
            list.put(item.put("red_point_android", red ? 1 : 0)
                    .put("red_point", new JSONObject().put("show_me", 1).put("has_red", red ? 1 : 0)
                    .put("id", tab.getString("uniq_id")).put("last_ts", String.valueOf(news))));
        }
        long icon = iconNews.containsKey(appId) ? iconNews.get(appId) : 0;
        JSONObject menu = new JSONObject().put("icon_can_be_showed", tabs.isEmpty() ? 0 : 1)
                .put("yyb_pic_url", server.getUrl() + "/icon/pic/icon.png").put("menu_is_dark_mode", 1)
                .put("red_point_icon", icon > 0 && icon > at(done, ICON_TARGET) ? 1 : 0)
                .put("icon_pic_source", 1).put("menu_list", list);
        return ok(new JSONObject().put("static", menu));
    }

    /** Records that the user cleared the request's target now. */
    private JSONObject cleanBadges(SdkBackendServer.Request request) throws Exception {
        if (request.param("access_token").isEmpty() || request.param("target").isEmpty()) {
            return fail(1, "no token or target");
        }
        clearedBy(request.param("appid"), request.param("openid"))
                .put(request.param("target"), System.currentTimeMillis() / 1000);
        return new JSONObject().put("ret", 0).put("msg", "");
    }

    /** A 64x64 square in a colour taken from the picture's name (also the avatars of the other stand-ins). */
    static void picture(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (exchange.getRequestURI().getPath().hashCode() & 0xBFBFBF);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        AppApiServer.send(exchange, 200, "image/png", png.toByteArray());
    }

    private Map<String, Long> clearedBy(String appId, String openId) {
        return cleared.computeIfAbsent(appId + "/" + openId, k -> new ConcurrentHashMap<>());
    }

    private static long at(Map<String, Long> done, String target) {
        Long time = done.get(target);
        return time != null ? time : 0;
    }
}
