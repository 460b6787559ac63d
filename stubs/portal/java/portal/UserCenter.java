/*
 * Part of the stand-in portal server: the user-centre endpoints of a signed-in account (activity/myinfo/My_info and
 * the screens it opens). Profile and nickname, recharge, spend and bound-coin records, customer service, site
 * messages, claimed gift codes, points records, redeem codes and the platform-coin recharge order (sdk.php). Every
 * reply is built from the account's row in "accounts" (see Account), the tables games, gifts, cdkeys and
 * callcenter (stubs/portal/data) and the request.
 *
 * The calls carry account and sign; a sign that is no longer valid gets status -9 (INFO_CENTER: -1, which is what
 * My_info reads there) and, where the screen reads a list without looking at the status, an empty list.
 *
 * Site messages come from the portal's back office, which no screen of the app reaches: sendMessage plays it (tests).
 */
package portal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class UserCenter {
    /** The key the recharge screen appends to the order fields for md5_sign, and to orderInfo to check the reply. */
    static final String PAY_KEY = "Jl5RMy5UVVsnWSJWX1VAXlFSWCErI1EtJUQsJl9fVSg=";

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The key pair the stand-in signs payment orders with (generated once per JVM). */
    private static KeyPair orderKeys;
    /** The state the endpoints were registered on, which sendMessage writes to. */
    private static Portal running;

    private UserCenter() {
    }

    static void register(PortalServer server, Portal portal) {
        running = portal;
        server.route("/phone.php", "/phone/User/user_center.html", r -> userCenter(portal, r));
        server.route("/phone.php", "/Phone/User/modify_nickname.html", r -> modifyNickname(portal, r));
        server.route("/phone.php", "/phone/User/bindplatcoin.html", r -> bindPlatCoin(portal, r));
        server.route("/phone.php", "/Phone/User/paidrecord.html", r -> paidRecord(portal, r));
        server.route("/phone.php", "/Phone/User/game_spend.html", r -> gameSpend(portal, r));
        server.route("/phone.php", "/phone/User/callcenter.html", r -> callCenter(portal));
        server.route("/phone.php", "/Phone/User/messages.html", r -> messages(portal, r, false));
        server.route("/phone.php", "/phone/User/readed.html", r -> messages(portal, r, true));
        server.route("/phone.php", "/Phone/User/detail.html", r -> messageDetail(portal, r, true));
        server.route("/phone.php", "/Phone/User/detail_readed.html", r -> messageDetail(portal, r, false));
        server.route("/phone.php", "/Phone/User/del_letter.html", r -> deleteMessages(portal, r));
        server.route("/phone.php", "/Phone/User/allread_letter.html", r -> readMessages(portal, r));
        server.route("/phone.php", "/Phone/User/gift_list.html", r -> giftList(portal, r));
        server.route("/phone.php", "/Phone/User/points_record.html", r -> pointsRecord(portal, r));
        server.route("/phone.php", "/Phone/User/cdkey.html", r -> cdkey(portal, r));
        server.route("/phone.php", "/Phone/User/cdkey_record.html", r -> cdkeyRecord(portal, r));
        server.route("/sdk.php", "/Pay/alipay_pay.html", r -> alipayPay(portal, r));
    }

    /**
     * The back office sends a site message to an account: unread, dated now, with the next id in use. Returns the id,
     * or null when there is no such account.
     */
    public static String sendMessage(String name, String sendAccount, String title, String content) {
        synchronized (running) {
            JSONObject account = Account.find(running, name);
            if (account == null) {
                return null;
            }
            long id = 0;
            for (Object row : running.table("accounts")) {
                for (JSONObject message : rows((JSONObject) row, "messages")) {
                    id = Math.max(id, message.getLongValue("id"));
                }
            }
            JSONObject message = new JSONObject(true);
            message.put("id", id + 1);
            message.put("send_account", sendAccount);
            message.put("title", title);
            message.put("send_content", content);
            message.put("create_time", Account.now());
            message.put("read", 0);
            account.getJSONArray("messages").add(message);
            return String.valueOf(id + 1);
        }
    }

    /** INFO_CENTER (My_info, bean/info/Myinfo_balance_bean): id, nickname, balance, points; -1 the sign is not valid. */
    static PortalServer.Reply userCenter(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = Account.signedIn(portal, request);
            if (account == null) {
                return Account.reply(-1, "您的账号已经在另一台设备登录");
            }
            JSONObject reply = Account.status(1, "ok");
            reply.put("id", account.getString("id"));
            reply.put("nickname", account.getString("nickname"));
            reply.put("balance", account.getString("balance"));
            reply.put("points", account.getString("points"));
            return PortalServer.Reply.json(reply);
        }
    }

    /** UPDATEUSERNAME (My_info): sets the nickname. 1 done, -9. */
    static PortalServer.Reply modifyNickname(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = Account.signedIn(portal, request);
            if (account == null) {
                return Account.elsewhere();
            }
            account.put("nickname", Account.param(request, "nickname"));
            return Account.reply(1, "修改成功");
        }
    }

    /** BANGDING_PINTAI (activity/myinfo/bangding/Banding, bean/bangdin/Bangding_bean): the coins bound to games. */
    static PortalServer.Reply bindPlatCoin(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = Account.signedIn(portal, request);
            JSONArray list = new JSONArray();
            if (account != null) {
                for (JSONObject coin : rows(account, "bindplatcoin")) {
                    JSONObject game = row(portal, "games", "id", coin.getString("game_id"));
                    JSONObject item = new JSONObject(true);
                    item.put("icon", game == null ? "" : game.getString("icon"));
                    item.put("game_name", game == null ? "" : game.getString("name"));
                    item.put("bind_balance", coin.getString("bind_balance"));
                    list.add(item);
                }
            }
            return PortalServer.Reply.json(withList(account, "bindplatcoin", list));
        }
    }

    /** CHONGZHI_JILU (activity/myinfo/jilu/Chonzhi, bean/chingzhijilu/Chongzhi_bean): paid recharges, newest first. */
    static PortalServer.Reply paidRecord(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = Account.signedIn(portal, request);
            JSONArray list = new JSONArray();
            if (account != null) {
                for (JSONObject order : newest(rows(account, "recharge"), "pay_time")) {
                    if (order.getIntValue("pay_status") == 1) {
                        JSONObject item = new JSONObject(true);
                        item.put("out_trade_no", order.getString("out_trade_no"));
                        item.put("pay_amount", order.getString("pay_amount"));
                        item.put("pay_time", order.getString("pay_time"));
                        list.add(item);
                    }
                }
            }
            return PortalServer.Reply.json(withList(account, "data", list));
        }
    }

    /** XIAOFEI (activity/myinfo/jilu/Xiaofei, bean/xiaofei/Xiaofei_data): platform-coin and bound-coin spending. */
    static PortalServer.Reply gameSpend(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = Account.signedIn(portal, request);
            JSONObject reply = withList(account, "spend", spendList(portal, account, "spend"));
            reply.put("bind_spend", spendList(portal, account, "bind_spend"));
            return PortalServer.Reply.json(reply);
        }
    }

    private static JSONArray spendList(Portal portal, JSONObject account, String kind) {
        JSONArray list = new JSONArray();
        if (account != null) {
            for (JSONObject spend : newest(rows(account, kind), "pay_time")) {
                JSONObject game = row(portal, "games", "id", spend.getString("game_id"));
                JSONObject item = new JSONObject(true);
                item.put("game_name", game == null ? "" : game.getString("name"));
                item.put("pay_time", spend.getString("pay_time"));
                item.put("pay_amount", spend.getString("pay_amount"));
                list.add(item);
            }
        }
        return list;
    }

    /**
     * KEFU (activity/kefu/Kefu, bean/kefu/Kefu_bean): the customer-service contacts of table callcenter, one field an
     * entry in the order the screen reads them (time, phone1, phone2, serverqq, playersqq). The same for everybody.
     */
    static PortalServer.Reply callCenter(Portal portal) {
        synchronized (portal) {
            JSONObject contacts = portal.table("callcenter").getJSONObject(0);
            JSONArray list = new JSONArray();
            for (String key : new String[]{"time", "phone1", "phone2", "serverqq", "playersqq"}) {
                JSONObject item = new JSONObject(true);
                item.put(key, contacts.getString(key));
                list.add(item);
            }
            JSONObject reply = Account.status(1, "ok");
            reply.put("call_data", list);
            return PortalServer.Reply.json(reply);
        }
    }

    /**
     * ZHANNEI_MESSAGE (unread_data, bean/zhanneixin/Zhan_message) and ZHANNEI_OK (read_data, bean/yidu/Zhannei_yidu_bean)
     * of activity/message/Info_message: the account's site messages of one kind, newest first.
     */
    static PortalServer.Reply messages(Portal portal, PortalServer.Request request, boolean read) {
        synchronized (portal) {
            JSONObject account = Account.signedIn(portal, request);
            JSONArray list = new JSONArray();
            if (account != null) {
                for (JSONObject message : newest(rows(account, "messages"), "create_time")) {
                    if ((message.getIntValue("read") == 1) == read) {
                        JSONObject item = new JSONObject(true);
                        item.put("id", message.getString("id"));
                        item.putAll(message(message));
                        list.add(item);
                    }
                }
            }
            return PortalServer.Reply.json(withList(account, read ? "read_data" : "unread_data", list));
        }
    }

    /**
     * ZHAN_NO_READ (an unread message, which opening marks read) and ZHANBEI_MESSAGE (a read one) of
     * activity/gecenter_zhan_message/Genceter_zhan_message (bean/Myinfo_center_message): one message by id.
     */
    static PortalServer.Reply messageDetail(Portal portal, PortalServer.Request request, boolean markRead) {
        synchronized (portal) {
            JSONObject account = Account.signedIn(portal, request);
            if (account == null) {
                return Account.elsewhere();
            }
            JSONObject message = null;
            for (JSONObject row : rows(account, "messages")) {
                if (row.getString("id").equals(request.param("id"))) {
                    message = row;
                }
            }
            if (message == null) {
                return Account.reply(0, "站内信不存在");
            }
            if (markRead) {
                message.put("read", 1);
            }
            JSONObject reply = Account.status(1, "ok");
            reply.put("detail_data", message(message));
            return PortalServer.Reply.json(reply);
        }
    }

    /** DEL_ZHAN (Info_message "全部删除"): deletes the account's messages whose ids are in ids (comma-separated). */
    static PortalServer.Reply deleteMessages(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = Account.signedIn(portal, request);
            if (account == null) {
                return Account.elsewhere();
            }
            Set<String> ids = ids(request);
            account.getJSONArray("messages").removeIf(row -> ids.contains(((JSONObject) row).getString("id")));
            return Account.reply(1, "删除成功");
        }
    }

    /** READ_ZHAN / ZHAN_ALL_READ (Info_message "全部已读"): marks the account's messages whose ids are in ids read. */
    static PortalServer.Reply readMessages(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = Account.signedIn(portal, request);
            if (account == null) {
                return Account.elsewhere();
            }
            Set<String> ids = ids(request);
            for (JSONObject message : rows(account, "messages")) {
                if (ids.contains(message.getString("id"))) {
                    message.put("read", 1);
                }
            }
            return Account.reply(1, "操作成功");
        }
    }

    /**
     * GEREN_CENTER_LIBAO (activity/myinfo/libao/Info_libao, bean/info/libao/Center_libao_bean): the gift codes the
     * account claimed (its "gifts" entries, which the gift claim of Browse adds), newest first, with the days left.
     */
    static PortalServer.Reply giftList(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = Account.signedIn(portal, request);
            JSONArray list = new JSONArray();
            if (account != null) {
                for (JSONObject claim : newest(rows(account, "gifts"), "create_time")) {
                    JSONObject gift = row(portal, "gifts", "gift_id", claim.getString("gift_id"));
                    if (gift == null) {
                        gift = claim;
                    }
                    JSONObject game = row(portal, "games", "id", gift.getString("game_id"));
                    long left = gift.getLongValue("end_time") - Account.now();
                    JSONObject item = new JSONObject(true);
                    item.put("game_name", game == null ? Account.text(claim, "game_name") : game.getString("name"));
                    item.put("novice", claim.getString("novice"));
                    item.put("surplus", String.valueOf(left <= 0 ? 0 : (left + 86399) / 86400));
                    item.put("desribe", gift.getString("desribe"));
                    list.add(item);
                }
            }
            return PortalServer.Reply.json(withList(account, "gift_list", list));
        }
    }

    /** jifen (activity/myinfo/jifen/Jfen_jilu, bean/JIfen_bean/Jifen_bean_dui): points records, newest first. */
    static PortalServer.Reply pointsRecord(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = Account.signedIn(portal, request);
            JSONArray list = new JSONArray();
            if (account != null) {
                for (JSONObject record : newest(rows(account, "points_record"), "create_time")) {
                    JSONObject item = new JSONObject(true);
                    item.put("create_time", record.getString("create_time"));
                    item.put("points", record.getString("points"));
                    item.put("remark", record.getString("remark"));
                    list.add(item);
                }
            }
            return PortalServer.Reply.json(withList(account, "list", list));
        }
    }

    /**
     * jifenduihuan (activity/myinfo/jifen/Duihuan_myinfo, bean/JIfen_bean/Isok_jihuo_bean): redeems a code of table
     * cdkeys for its points. 1 done; -2 the code was redeemed already; -6 it has expired; 0 no such code; -9.
     */
    static PortalServer.Reply cdkey(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = Account.signedIn(portal, request);
            if (account == null) {
                return Account.elsewhere();
            }
            JSONObject cdkey = row(portal, "cdkeys", "cdkey", Account.param(request, "code"));
            if (cdkey == null) {
                return Account.reply(0, "兑换码不存在");
            }
            if (cdkey.getString("account") != null) {
                return Account.reply(-2, "已经领取过了");
            }
            if (cdkey.getLongValue("end_time") < Account.now()) {
                return Account.reply(-6, "激活码已失效");
            }
            long now = Account.now();
            int points = cdkey.getIntValue("points");
            cdkey.put("account", account.getString("account"));
            cdkey.put("create_time", now);
            account.put("points", account.getIntValue("points") + points);
            JSONObject record = new JSONObject(true);
            record.put("create_time", now);
            record.put("cdkey", cdkey.getString("cdkey"));
            record.put("goods_num", String.valueOf(points));
            account.getJSONArray("cdkey_record").add(record);
            JSONObject pointsRecord = new JSONObject(true);
            pointsRecord.put("create_time", now);
            pointsRecord.put("points", String.valueOf(points));
            pointsRecord.put("remark", "兑换码兑换");
            account.getJSONArray("points_record").add(pointsRecord);
            return Account.reply(1, "兑换成功");
        }
    }

    /** duihuan_biao (Duihuan_myinfo, bean/JIfen_bean/Get_duihuan_biao_bean): the account's redeemed codes. */
    static PortalServer.Reply cdkeyRecord(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = Account.signedIn(portal, request);
            JSONArray list = new JSONArray();
            if (account != null) {
                for (JSONObject record : newest(rows(account, "cdkey_record"), "create_time")) {
                    JSONObject item = new JSONObject(true);
                    item.put("create_time", record.getString("create_time"));
                    item.put("cdkey", record.getString("cdkey"));
                    item.put("goods_num", record.getString("goods_num"));
                    list.add(item);
                }
            }
            return PortalServer.Reply.json(withList(account, "list", list));
        }
    }

    /**
     * ZHUFUBAO (activity/chongzhi/Info_addmoney): a platform-coin recharge order. The body is Base64 of the order
     * JSON, whose md5_sign is the MD5 of its other values in key order followed by PAY_KEY; user_id is the account's
     * id. The answer is Base64 of {md5_sign, orderInfo, order_sign, out_trade_no}: the last three Base64 of the
     * payment order string, its RSA signature (Base64) and the order number; md5_sign is the MD5 of orderInfo as sent
     * (still Base64) followed by PAY_KEY. The order is kept unpaid in the account's recharge records (the payment
     * service that would settle it isn't here), so the paid-records list doesn't show it.
     */
    static PortalServer.Reply alipayPay(Portal portal, PortalServer.Request request) throws Exception {
        synchronized (portal) {
            JSONObject order;
            try {
                Base64.Decoder base64 = Base64.getMimeDecoder();
                order = JSON.parseObject(new String(base64.decode(new String(request.body, StandardCharsets.UTF_8).trim()),
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                order = null;
            }
            if (order == null) {
                return encoded(Account.status(0, "订单数据有误"));
            }
            StringBuilder fields = new StringBuilder();
            for (String key : new TreeSet<>(order.keySet())) {
                if (!key.equals("md5_sign")) {
                    fields.append(order.getString(key));
                }
            }
            if (!Account.md5(fields + PAY_KEY).equals(order.getString("md5_sign"))) {
                return encoded(Account.status(0, "签名验证失败"));
            }
            JSONObject account = row(portal, "accounts", "id", order.getString("user_id"));
            if (account == null) {
                return encoded(Account.status(0, "用户不存在"));
            }
            BigDecimal price;
            try {
                price = new BigDecimal(order.getString("price")).setScale(2, RoundingMode.HALF_UP);
            } catch (Exception e) {
                price = BigDecimal.ZERO;
            }
            if (price.signum() <= 0) {
                return encoded(Account.status(0, "充值金额有误"));
            }
            String outTradeNo = "PF" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + String.format("%06d", RANDOM.nextInt(1000000));
            String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + order.getString("title")
                    + "\"&body=\"" + order.getString("body") + "\"&total_fee=\"" + price.toPlainString()
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            JSONObject recharge = new JSONObject(true);
            recharge.put("out_trade_no", outTradeNo);
            recharge.put("pay_amount", price.toPlainString());
            recharge.put("create_time", Account.now());
            recharge.put("pay_status", 0);
            account.getJSONArray("recharge").add(recharge);

            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(orderKeys().getPrivate());
            signature.update(orderInfo.getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(signature.sign());

            String orderInfo64 = base64(orderInfo);
            JSONObject reply = new JSONObject(true);
            reply.put("md5_sign", Account.md5(orderInfo64 + PAY_KEY));
            reply.put("orderInfo", orderInfo64);
            reply.put("order_sign", base64(sign));
            reply.put("out_trade_no", base64(outTradeNo));
            return encoded(reply);
        }
    }

    private static synchronized KeyPair orderKeys() throws Exception {
        if (orderKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            orderKeys = generator.generateKeyPair();
        }
        return orderKeys;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A reply that is Base64 of the JSON, as sdk.php answers. */
    private static PortalServer.Reply encoded(JSONObject reply) {
        return PortalServer.Reply.text(base64(reply.toJSONString()));
    }

    /** A message's fields as the screens read them. */
    private static JSONObject message(JSONObject message) {
        JSONObject item = new JSONObject(true);
        item.put("send_account", message.getString("send_account"));
        item.put("title", message.getString("title"));
        item.put("send_content", message.getString("send_content"));
        item.put("create_time", message.getString("create_time"));
        return item;
    }

    /** The ids parameter (comma-separated; the screen may leave an empty last part). */
    private static Set<String> ids(PortalServer.Request request) {
        return new HashSet<>(Arrays.asList(Account.param(request, "ids").split(",")));
    }

    /** {status, msg, key: list}; status -9 and the list empty when the sign is not valid. */
    private static JSONObject withList(JSONObject account, String key, JSONArray list) {
        JSONObject reply = account == null ? Account.status(Account.ELSEWHERE, "您的账号已经在另一台设备登录")
                : Account.status(1, "ok");
        reply.put(key, list);
        return reply;
    }

    /** The objects of one of the account's lists. */
    private static List<JSONObject> rows(JSONObject account, String key) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray list = account.getJSONArray(key);
        if (list != null) {
            for (Object row : list) {
                rows.add((JSONObject) row);
            }
        }
        return rows;
    }

    /** The rows sorted by a time field, newest first. */
    private static List<JSONObject> newest(List<JSONObject> rows, String time) {
        rows.sort(Comparator.comparingLong((JSONObject row) -> row.getLongValue(time)).reversed());
        return rows;
    }

    /** The row of a table whose key has the given value (compared as text), or null. */
    private static JSONObject row(Portal portal, String table, String key, String value) {
        for (Object row : portal.table(table)) {
            if (value != null && value.equals(((JSONObject) row).getString(key))) {
                return (JSONObject) row;
            }
        }
        return null;
    }
}
