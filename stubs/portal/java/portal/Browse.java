/*
 * Part of the stand-in portal server: the browsing and download endpoints. The splash image, the home page (SHUJU),
 * the game tab, the game lists, categories, gifts, news, search, game and article details, ad pages, the app's version
 * check, the download counter, the update check of downloaded games and gift claims. Every reply is built from the
 * tables games, gifts, news and ads (stubs/portal/data) and the request, in the shapes the app's beans read. The files
 * the data names (images, download packages) are served by BrowseFiles.
 */
package portal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class Browse {
    /** The portal's public site name, which ad links carry (util/Flag_adavter strips it off again). */
    static final String SITE = "www.gameportal.example";
    /** How many games the hot lists and the new-game lists hold. */
    static final int HOT = 12;
    static final int NEW = 10;
    /** How many games the search screen recommends: its four pictures and the grid of names below them. */
    static final int SEARCH = 16;

    private Browse() {
    }

    static void register(PortalServer server, Portal portal) {
        server.route("/phone.php", "/Phone/base/welcome.html", r -> welcome(portal));
        server.route("/phone.php", "/phone/base/recommend.html", r -> recommend(portal));
        server.route("/phone.php", "/phone/base/game.html", r -> game(portal));
        server.route("/phone.php", "/phone/base/game_nav.html", r -> gameNav(portal));
        server.route("/phone.php", "/phone/base/classify.html", r -> classify(portal, r));
        server.route("/phone.php", "/phone/base/gift.html", r -> gift(portal));
        server.route("/phone.php", "/phone/base/information.html", r -> information(portal));
        server.route("/phone.php", "/phone/base/regeng.html", r -> version(r));
        server.route("/phone.php", "/Phone/base/regame.html", r -> regame(portal));
        server.route("/phone.php", "/Phone/base/searchgame.html", r -> searchgame(portal, r));
        server.route("/phone.php", "/Phone/base/game_details.html", r -> gameDetails(portal, r));
        server.route("/Phone.php", "/Phone/base/consultdetail.html", r -> consultdetail(portal, r));
        server.route("/phone.php", "/Phone/User/gift_record.html", r -> giftRecord(portal, r));
        server.route("/phone.php", "/Phone/Base/down_file.html", r -> downFile(portal, r));
        server.route("/phone.php", "/Phone/base/is_update.html", r -> isUpdate(portal, r));
        // util/Constans.ZHIXUN_XIANGQING without ".html", plus "/id/<article>.html" (activity/zhixun/Zhixun_xiang).
        for (Object article : portal.table("news")) {
            String id = ((JSONObject) article).getString("id");
            server.route("/media.php", "/Category/consultdetail_h5/id/" + id + ".html", r -> articlePage(portal, id));
        }
        // The pages that ads lead to when they open neither a game nor an article (advdata_xiang/Adapter_xiang).
        for (JSONObject ad : rows(portal, "ads")) {
            String id = ad.getString("id");
            server.route("/media.php", "/Category/adv_h5/id/" + id + ".html", r -> adPage(portal, id));
        }
        server.files(new BrowseFiles(portal)::serve);
    }

    // ---------------------------------------------------------------- endpoints

    /** welcome: the splash image's path as a JSON string. */
    static PortalServer.Reply welcome(Portal portal) {
        synchronized (portal) {
            List<JSONObject> ads = ads(portal, "welcome");
            return PortalServer.Reply.json(ads.isEmpty() ? "" : ads.get(0).getString("image"));
        }
    }

    /** SHUJU (bean/Main_computer_bean): the home page. */
    static PortalServer.Reply recommend(Portal portal) {
        synchronized (portal) {
            JSONObject reply = new JSONObject(true);
            reply.put("advdata", adList(portal, "recommend"));
            reply.put("down_data1", items(games(portal), "game_id", "game_image"));
            JSONArray gifts = new JSONArray();
            for (JSONObject gift : rows(portal, "gifts")) {
                gifts.add(giftItem(portal, gift));
            }
            reply.put("gift", gifts);
            reply.put("hot", items(first(ranked(portal), HOT), "game_id", "game_images"));
            JSONArray information = new JSONArray();
            for (JSONObject article : newestNews(portal)) {
                JSONObject item = new JSONObject(true);
                // The home page's news carousel sends game_id on to the article page as the article's id.
                item.put("game_id", article.getString("id"));
                item.put("game_images", article.getString("image"));
                item.put("game_text", article.getString("title"));
                information.add(item);
            }
            reply.put("information", information);
            reply.put("xin", items(first(newest(portal), NEW), "game_id", "game_images"));
            return PortalServer.Reply.json(reply);
        }
    }

    /** COMPUTER_DATA (bean/computer/Computer_data): the game tab. down is the download ranking, all every game. */
    static PortalServer.Reply game(Portal portal) {
        synchronized (portal) {
            JSONObject reply = new JSONObject(true);
            reply.put("down", items(ranked(portal), "id", "game_image"));
            reply.put("all", items(games(portal), "id", "game_image"));
            reply.put("advdata", adList(portal, "game"));
            return PortalServer.Reply.json(reply);
        }
    }

    /** Computer_new (bean/computer_new/Computer_new_bean): ranking, hot, online and new games. */
    static PortalServer.Reply gameNav(Portal portal) {
        synchronized (portal) {
            JSONObject reply = new JSONObject(true);
            JSONArray hotAds = new JSONArray();
            for (JSONObject ad : ads(portal, "hot")) {
                JSONObject item = new JSONObject(true);
                item.put("images", ad.getString("image"));
                item.put("title", ad.getString("title"));
                hotAds.add(item);
            }
            reply.put("hot_advdata", hotAds);
            reply.put("down", items(ranked(portal), "id", "game_image"));
            reply.put("hot", items(first(ranked(portal), HOT), "game_id", "game_images"));
            reply.put("net_advdata", adList(portal, "net"));
            List<JSONObject> net = new ArrayList<>();
            for (JSONObject game : games(portal)) {
                if ("网络游戏".equals(game.getString("category"))) {
                    net.add(game);
                }
            }
            reply.put("net", items(net, "game_id", "game_images"));
            reply.put("xin", items(first(newest(portal), NEW), "game_id", "game_images"));
            return PortalServer.Reply.json(reply);
        }
    }

    /** FENLEI (bean/fenlei/Jiaose_all_bean): the games of one type (角色扮演 ...) or category (网络游戏, 单机游戏). */
    static PortalServer.Reply classify(Portal portal, PortalServer.Request request) throws Exception {
        String type = request.param("type");
        List<JSONObject> games = new ArrayList<>();
        synchronized (portal) {
            for (JSONObject game : games(portal)) {
                if (type != null && (type.equals(game.getString("type")) || type.equals(game.getString("category")))) {
                    games.add(game.clone());
                }
            }
        }
        JSONArray classify = new JSONArray();
        int sort = 0;
        for (JSONObject game : games) {
            JSONObject item = new JSONObject(true);
            item.put("id", game.getString("id"));
            item.put("game_name", game.getString("name"));
            item.put("sort", String.valueOf(++sort));
            item.put("game_type_id", game.getString("type_id"));
            item.put("game_type_name", game.getString("type"));
            item.put("version", game.getString("version_name"));
            item.put("game_size", BrowseFiles.sizeText(BrowseFiles.gameApk(game).length()));
            item.put("icon", game.getString("icon"));
            item.put("cover", game.getJSONArray("screenshots").getString(0));
            item.put("screenshot", String.join(",", game.getJSONArray("screenshots").toJavaList(String.class)));
            item.put("introduction", game.getString("text"));
            item.put("and_dow_address", game.getString("download"));
            item.put("dow_num", game.getString("downloads"));
            item.put("developers", game.getString("developer"));
            item.put("create_time", game.getString("create_time"));
            item.put("dow_mynum", count(game));
            classify.add(item);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("classify", classify);
        return PortalServer.Reply.json(reply);
    }

    /** LIBAO (bean/libao/Libao_bean and bean/libao_second/Libao_second_bean): the gift tab. */
    static PortalServer.Reply gift(Portal portal) {
        synchronized (portal) {
            JSONObject reply = new JSONObject(true);
            reply.put("advdata", adList(portal, "gift"));
            JSONArray gifts = new JSONArray();
            List<String> gameIds = new ArrayList<>();
            for (JSONObject gift : rows(portal, "gifts")) {
                gifts.add(giftItem(portal, gift));
                if (!gameIds.contains(gift.getString("game_id"))) {
                    gameIds.add(gift.getString("game_id"));
                }
            }
            reply.put("gift", gifts);
            JSONArray gameGift = new JSONArray();
            for (String gameId : gameIds) {
                JSONObject game = find(portal, "games", "id", gameId);
                int packs = 0;
                for (JSONObject gift : rows(portal, "gifts")) {
                    if (gameId.equals(gift.getString("game_id"))) {
                        packs++;
                    }
                }
                JSONObject item = new JSONObject(true);
                item.put("game_id", gameId);
                item.put("game_name", game.getString("name"));
                item.put("game_images", game.getString("icon"));
                item.put("num", String.valueOf(packs));
                gameGift.add(item);
            }
            reply.put("game_gift", gameGift);
            return PortalServer.Reply.json(reply);
        }
    }

    /** ZHIXUN (bean/zhixun/Zhixun_bean): the news tab, newest first. */
    static PortalServer.Reply information(Portal portal) {
        synchronized (portal) {
            JSONObject reply = new JSONObject(true);
            reply.put("advdata", adList(portal, "information"));
            JSONArray information = new JSONArray();
            for (JSONObject article : newestNews(portal)) {
                JSONObject item = new JSONObject(true);
                item.put("id", article.getString("id"));
                item.put("game_images", article.getString("image"));
                item.put("game_text", article.getString("title"));
                item.put("create_time", article.getString("create_time"));
                item.put("update_time", article.getString("update_time"));
                information.add(item);
            }
            reply.put("information", information);
            return PortalServer.Reply.json(reply);
        }
    }

    /**
     * VERSION (bean/version_bean/Version_bean): the app's version on the server, the system property portal.version
     * (by default "1", the app's own versionCode, so no update is offered), and where that version's package is.
     */
    static PortalServer.Reply version(PortalServer.Request request) {
        String version = BrowseFiles.appVersion();
        JSONObject reply = new JSONObject(true);
        reply.put("serverVersion", version);
        reply.put("updateurl", "http://" + request.headers.get("host") + BrowseFiles.appPath(version));
        return PortalServer.Reply.json(reply);
    }

    /** SOUSUO (bean/search/Search_bean): the search screen's recommendations, the most downloaded games. */
    static PortalServer.Reply regame(Portal portal) {
        synchronized (portal) {
            JSONArray regame = new JSONArray();
            for (JSONObject game : first(ranked(portal), SEARCH)) {
                JSONObject item = new JSONObject(true);
                item.put("game_id", game.getString("id"));
                item.put("game_images", game.getString("icon"));
                item.put("game_name", game.getString("name"));
                regame.add(item);
            }
            JSONObject reply = new JSONObject(true);
            reply.put("regame_data", regame);
            return PortalServer.Reply.json(reply);
        }
    }

    /**
     * SOUSUO_NICE (bean/Zhuce_return_bean, then bean/searcher_sousou/Search_one_computer): the games whose name holds
     * game_name. Nothing found is status 0 with an empty searchgame (activity/Search shows "找不到搜素结果" then; it
     * ignores a status -1 reply).
     */
    static PortalServer.Reply searchgame(Portal portal, PortalServer.Request request) throws Exception {
        String name = request.param("game_name") == null ? "" : request.param("game_name").trim();
        List<JSONObject> found = new ArrayList<>();
        synchronized (portal) {
            for (JSONObject game : games(portal)) {
                if (!name.isEmpty() && game.getString("name").toLowerCase().contains(name.toLowerCase())) {
                    found.add(game.clone());
                }
            }
        }
        JSONObject reply = new JSONObject(true);
        JSONArray searchgame = new JSONArray();
        for (JSONObject game : found) {
            JSONObject item = new JSONObject(true);
            item.put("game_id", game.getString("id"));
            item.put("game_images", game.getString("icon"));
            item.put("game_name", game.getString("name"));
            item.put("game_size", BrowseFiles.sizeText(BrowseFiles.gameApk(game).length()));
            searchgame.add(item);
        }
        reply.put("status", found.isEmpty() ? 0 : 1);
        reply.put("msg", found.isEmpty() ? "没有找到相关游戏" : "找到" + found.size() + "款游戏");
        reply.put("searchgame", searchgame);
        return PortalServer.Reply.json(reply);
    }

    /** YOUXIXIANGQING (bean/computer/Computer_xaing_bean): one game by id, its gifts and its screenshots. */
    static PortalServer.Reply gameDetails(Portal portal, PortalServer.Request request) throws Exception {
        JSONObject game;
        JSONArray gifts = new JSONArray();
        synchronized (portal) {
            game = find(portal, "games", "id", request.param("id"));
            if (game != null) {
                game = game.clone();
                for (JSONObject gift : rows(portal, "gifts")) {
                    if (game.getString("id").equals(gift.getString("game_id"))) {
                        JSONObject item = new JSONObject(true);
                        item.put("gift_id", gift.getString("gift_id"));
                        item.put("giftbag_name", gift.getString("giftbag_name"));
                        item.put("game_name", game.getString("name"));
                        item.put("end_time", gift.getString("end_time"));
                        item.put("desribe", gift.getString("desribe"));
                        item.put("days", days(gift));
                        gifts.add(item);
                    }
                }
            }
        }
        JSONObject reply = new JSONObject(true);
        JSONArray details = new JSONArray();
        JSONArray images = new JSONArray();
        if (game != null) {
            JSONObject item = new JSONObject(true);
            item.put("game_id", game.getString("id"));
            item.put("game_image", game.getString("icon"));
            item.put("game_name", game.getString("name"));
            item.put("game_type", game.getString("type"));
            item.put("game_type_id", game.getString("type_id"));
            item.put("game_count", count(game));
            item.put("game_text", game.getString("text"));
            item.put("game_down", game.getString("download"));
            item.put("game_screenshot", String.join(",", game.getJSONArray("screenshots").toJavaList(String.class)));
            item.put("size", BrowseFiles.sizeText(BrowseFiles.gameApk(game).length()));
            details.add(item);
            images.add(game.getJSONArray("screenshots"));
        }
        reply.put("game_details", details);
        reply.put("gift_details", gifts);
        reply.put("image_details", images);
        return PortalServer.Reply.json(reply);
    }

    /**
     * LIBAO_XIANGQING: one article by id as {results:[...]}, the shape of advdata_xiang/adavdate_bean/Adavdate_bean
     * and bean/zhixun/Zhixun_xiangqing_bean (title, admin, create_time, content whose images are site paths). The
     * consultdetail ad links (util/Flag_adavter) lead to articles.
     */
    static PortalServer.Reply consultdetail(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONArray results = new JSONArray();
            JSONObject article = find(portal, "news", "id", request.param("id"));
            if (article != null) {
                JSONObject item = new JSONObject(true);
                item.put("id", article.getString("id"));
                item.put("title", article.getString("title"));
                item.put("admin", article.getString("admin"));
                item.put("game_images", article.getString("image"));
                item.put("create_time", article.getString("create_time"));
                item.put("update_time", article.getString("update_time"));
                item.put("content", article.getString("content"));
                results.add(item);
            }
            JSONObject reply = new JSONObject(true);
            reply.put("results", results);
            return PortalServer.Reply.json(reply);
        }
    }

    /**
     * HUOQUCODE (bean/get_gift/Get_gift): claims one code of gift_id for the signed-in account (account, sign).
     * record[0].status: 0 claimed (record[1] is the claim, its code in novice), 1 already claimed by this account,
     * 2 no code left, -1 not signed in, -2 no such gift. Each code is handed out once; the claim is kept on the
     * account as an entry of its "gifts" list, which the user centre's gift list reads.
     */
    static PortalServer.Reply giftRecord(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONArray record = new JSONArray();
            JSONObject account = Account.signedIn(portal, request);
            JSONObject gift = find(portal, "gifts", "gift_id", request.param("gift_id"));
            if (account == null) {
                record.add(status(-1, "请先登录"));
            } else if (gift == null) {
                record.add(status(-2, "礼包不存在"));
            } else {
                JSONArray claims = account.getJSONArray("gifts");
                if (claims == null) {
                    claims = new JSONArray();
                    account.put("gifts", claims);
                }
                boolean claimed = false;
                for (Object claim : claims) {
                    claimed |= gift.getString("gift_id").equals(((JSONObject) claim).getString("gift_id"));
                }
                JSONArray codes = gift.getJSONArray("codes");
                if (claimed) {
                    record.add(status(1, "您已经领取过"));
                } else if (codes == null || codes.isEmpty()) {
                    record.add(status(2, "礼包已领完"));
                } else {
                    JSONObject claim = giftItem(portal, gift);
                    claim.put("end_time", gift.getString("end_time"));
                    claim.put("novice", codes.remove(0));
                    claim.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                    claims.add(claim);
                    record.add(status(0, "领取成功"));
                    record.add(claim);
                }
            }
            JSONObject reply = new JSONObject(true);
            reply.put("record", record);
            return PortalServer.Reply.json(reply);
        }
    }

    /**
     * down (bean/Zhuce_return_bean, util/down/APP_down): counts a download of game_id and answers status 1 with
     * msg "." + the game's download path (the app drops the first two characters and puts Constans.IP + "/" in
     * front); status 0 when there is no such game.
     */
    static PortalServer.Reply downFile(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject game = find(portal, "games", "id", request.param("game_id"));
            if (game == null) {
                return PortalServer.Reply.json(status(0, "没有下载地址"));
            }
            game.put("downloads", game.getIntValue("downloads") + 1);
            return PortalServer.Reply.json(status(1, "." + game.getString("download")));
        }
    }

    /**
     * vension (activity/xiazai/Xiazai): ids is the text of a Java list of JSON objects, one per downloaded game,
     * with game_id and versionName. The reply maps game_id to the download path of every game whose version on the
     * portal is newer.
     */
    static PortalServer.Reply isUpdate(Portal portal, PortalServer.Request request) {
        String ids = request.param("ids");
        JSONArray installed = ids == null || ids.trim().isEmpty() ? new JSONArray() : JSON.parseArray(ids);
        JSONObject reply = new JSONObject(true);
        synchronized (portal) {
            for (Object entry : installed) {
                JSONObject mine = (JSONObject) entry;
                JSONObject game = find(portal, "games", "id", mine.getString("game_id"));
                if (game != null && newer(game.getString("version_name"), mine.getString("versionName"))) {
                    reply.put(game.getString("id"), game.getString("download"));
                }
            }
        }
        return PortalServer.Reply.json(reply);
    }

    /** The article page that Zhixun_xiang shows in its WebView, as plain HTML. */
    static PortalServer.Reply articlePage(Portal portal, String id) {
        synchronized (portal) {
            JSONObject article = find(portal, "news", "id", id);
            if (article == null) {
                return PortalServer.Reply.notFound();
            }
            String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date(article.getLongValue("update_time") * 1000));
            return page(article.getString("title"),
                    "<p>" + escape(article.getString("admin")) + " " + date + "</p>\n" + article.getString("content"));
        }
    }

    /** The page of an ad that has one, as plain HTML made the way the article pages are. */
    static PortalServer.Reply adPage(Portal portal, String id) {
        synchronized (portal) {
            JSONObject ad = find(portal, "ads", "id", id);
            if (ad == null || !ad.containsKey("page")) {
                return PortalServer.Reply.notFound();
            }
            return page(ad.getString("title"), ad.getString("page"));
        }
    }

    private static PortalServer.Reply page(String title, String body) {
        return PortalServer.Reply.text("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head>\n<body>\n"
                + "<h2>" + escape(title) + "</h2>\n" + body + "\n</body></html>\n");
    }

    // ---------------------------------------------------------------- views of the tables

    /** A game as the lists show it; the beans differ in the id key (id, game_id) and image key (game_image(s)). */
    static JSONArray items(List<JSONObject> games, String idKey, String imageKey) {
        JSONArray items = new JSONArray();
        for (JSONObject game : games) {
            JSONObject item = new JSONObject(true);
            item.put(idKey, game.getString("id"));
            item.put("game_name", game.getString("name"));
            item.put("game_type", game.getString("type"));
            item.put(imageKey, game.getString("icon"));
            item.put("game_count", count(game));
            item.put("game_text", game.getString("text"));
            item.put("game_down", game.getString("download"));
            items.add(item);
        }
        return items;
    }

    /** A gift with its game's name and icon and the days it still runs. */
    static JSONObject giftItem(Portal portal, JSONObject gift) {
        JSONObject game = find(portal, "games", "id", gift.getString("game_id"));
        JSONObject item = new JSONObject(true);
        item.put("gift_id", gift.getString("gift_id"));
        item.put("game_id", gift.getString("game_id"));
        item.put("game_name", game.getString("name"));
        item.put("giftbag_name", gift.getString("giftbag_name"));
        item.put("giftbag_type", gift.getString("giftbag_type"));
        item.put("game_images", game.getString("icon"));
        item.put("desribe", gift.getString("desribe"));
        item.put("days", days(gift));
        item.put("create_time", gift.getString("create_time"));
        return item;
    }

    /** The ads of one place on the screens: title, image and, when the ad leads somewhere, its link. */
    static JSONArray adList(Portal portal, String position) {
        JSONArray list = new JSONArray();
        for (JSONObject ad : ads(portal, position)) {
            JSONObject item = new JSONObject(true);
            item.put("title", ad.getString("title"));
            item.put("game_images", ad.getString("image"));
            if (ad.containsKey("game_id")) {
                item.put("adv_url", SITE + "/phone.php?s=/Phone/base/game_details/id/" + ad.getString("game_id") + ".html");
            } else if (ad.containsKey("news_id")) {
                item.put("adv_url", SITE + "/phone.php?s=/Phone/base/consultdetail/id/" + ad.getString("news_id") + ".html");
            } else if (ad.containsKey("page")) {
                // A page of the portal's own, which the app opens by its full address.
                item.put("adv_url", System.getProperty("portal.ip") + "/media.php?s=/Category/adv_h5/id/" + ad.getString("id") + ".html");
            }
            list.add(item);
        }
        return list;
    }

    static List<JSONObject> ads(Portal portal, String position) {
        List<JSONObject> ads = new ArrayList<>();
        for (JSONObject ad : rows(portal, "ads")) {
            if (position.equals(ad.getString("position"))) {
                ads.add(ad);
            }
        }
        return ads;
    }

    /** The download count as the lists show it. */
    static String count(JSONObject game) {
        return game.getIntValue("downloads") + "次下载";
    }

    /** Whole days left until the gift's end_time (epoch seconds), rounded up; 0 once it has ended. */
    static int days(JSONObject gift) {
        long left = gift.getLongValue("end_time") - System.currentTimeMillis() / 1000;
        return left <= 0 ? 0 : (int) ((left + 86399) / 86400);
    }

    static JSONObject status(int status, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("msg", msg);
        return reply;
    }

    /** Every game in the portal's recommended order (the table's order). */
    static List<JSONObject> games(Portal portal) {
        return rows(portal, "games");
    }

    /** Every game, most downloaded first. */
    static List<JSONObject> ranked(Portal portal) {
        List<JSONObject> games = games(portal);
        games.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("downloads")).reversed());
        return games;
    }

    /** Every game, newest first. */
    static List<JSONObject> newest(Portal portal) {
        List<JSONObject> games = games(portal);
        games.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("create_time")).reversed());
        return games;
    }

    static List<JSONObject> newestNews(Portal portal) {
        List<JSONObject> news = rows(portal, "news");
        news.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("update_time")).reversed());
        return news;
    }

    static List<JSONObject> first(List<JSONObject> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    static List<JSONObject> rows(Portal portal, String table) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : portal.table(table)) {
            rows.add((JSONObject) row);
        }
        return rows;
    }

    /** The row of a table whose key has the given value (compared as text), or null. */
    static JSONObject find(Portal portal, String table, String key, String value) {
        for (JSONObject row : rows(portal, table)) {
            if (value != null && value.equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    /** Whether version name a is newer than b, comparing the dot-separated numbers in turn ("1.10" > "1.9"). */
    static boolean newer(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static long number(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
