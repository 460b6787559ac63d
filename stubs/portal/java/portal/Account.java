/*
 * Part of the stand-in portal server: the account endpoints. Registration by name or by phone, the name and phone
 * checks, SMS codes, login and logout, forgotten password, binding, unbinding and changing the phone, changing the
 * password and the real-name check. Accounts are the rows of the table "accounts" (seed: stubs/portal/data/
 * accounts.json, one demo account); the ones registered here live in memory only.
 *
 * Passwords arrive as the app builds them: Base64 of the text AESUtils.encrypt gives (AES/ECB/PKCS5Padding, the key
 * string's bytes as key, Base64 of the cipher text); this side undoes both layers and compares the plain text.
 * Every vcode is the lowercase hex MD5 of the fields the screen concatenates, followed by the salt.
 *
 * A login hands out a fresh sign (the reply's msg), kept in the account row under "sign"; later calls send it back
 * with the account name. Another login or a logout replaces it, and a call carrying an old sign gets the status the
 * calling screen takes for "logged in on another device" (-9).
 *
 * "Sending" an SMS code prints it and keeps it for that number until it is used: see {@link #lastSmsCode}.
 */
package portal;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Account {
    /** The key AESUtils.encrypt is called with by every screen that sends a password. */
    static final String AES_KEY = "AES_KEY_16_CHARS";
    /** The salt every vcode ends with. */
    static final String SALT = "MD5_SALT_PLACEHOLDER";
    /** The status a screen takes for "this sign is no longer valid, the account logged in elsewhere". */
    static final int ELSEWHERE = -9;

    /** SMS codes sent and not yet used, by phone number. */
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Account() {
    }

    static void register(PortalServer server, Portal portal) {
        server.route("/phone.php", "/phone/base/user_register.html", r -> userRegister(portal, r));
        server.route("/phone.php", "/phone/base/check_account.html", r -> checkAccount(portal, r));
        server.route("/phone.php", "/phone/base/check_phone.html", r -> checkPhone(portal, r));
        server.route("/phone.php", "/phone/base/telsvcode.html", r -> sendSmsCode(r));
        server.route("/phone.php", "/phone/base/tel_register.html", r -> telRegister(portal, r));
        server.route("/phone.php", "/phone/base/login.html", r -> login(portal, r));
        server.route("/phone.php", "/Phone/User/logout.html", r -> logout(portal, r));
        server.route("/phone.php", "/Phone/base/forget_check_account.html", r -> forgetCheckAccount(portal, r));
        server.route("/phone.php", "/Phone/base/forget_phone_verify.html", r -> forgetPhoneVerify(portal, r));
        server.route("/phone.php", "/Phone/base/forget_update.html", r -> forgetUpdate(portal, r));
        server.route("/phone.php", "/Phone/User/get_phone.html", r -> getPhone(portal, r));
        server.route("/phone.php", "/Phone/User/Phone.html", r -> bindPhone(portal, r));
        server.route("/phone.php", "/Phone/User/changeph.html", r -> unbindPhone(portal, r));
        server.route("/phone.php", "/phone/User/changepwd.html", r -> changePassword(portal, r));
        server.route("/phone.php", "/Phone/User/real_verifypwd.html", r -> realNameState(portal, r));
        server.route("/phone.php", "/Phone/User/real_person.html", r -> realName(portal, r));
    }

    /** The SMS code last sent to the phone and not used yet, or null: what the user would read on the phone. */
    public static String lastSmsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /**
     * The account row when the request's account and sign match its current login, else null. Other areas call it
     * for their signed-in endpoints.
     */
    static JSONObject signedIn(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = find(portal, request.param("account"));
            String sign = request.param("sign");
            if (account == null || sign == null || sign.isEmpty() || !sign.equals(account.getString("sign"))) {
                return null;
            }
            return account;
        }
    }

    /** USER_ZHUCE (activity/zhuce/User_zhuce): registration by name. msg "ok" on success; -1 the e-mail is taken. */
    static PortalServer.Reply userRegister(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            String name = param(request, "account");
            String email = param(request, "email");
            String sent = param(request, "password");
            if (!vcode(request, name + sent + email + param(request, "register_ip") + param(request, "promote_id")
                    + param(request, "promote_account") + param(request, "register_way"))) {
                return reply(-2, "签名验证失败");
            }
            String password = password(sent);
            if (password == null || password.isEmpty()) {
                return reply(-3, "密码格式错误");
            }
            if (name.isEmpty() || find(portal, name) != null) {
                return reply(0, "用户名已被占用");
            }
            if (!email.isEmpty() && byEmail(portal, email) != null) {
                return reply(-1, "邮箱已被绑定");
            }
            create(portal, request, name, password, "", email);
            return reply(1, "ok");
        }
    }

    /** CHECK_ACCOUNT (User_zhuce): msg "ok" when the name is free, else the message the screen shows. */
    static PortalServer.Reply checkAccount(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            String name = param(request, "account");
            if (find(portal, name) != null) {
                return reply(0, "用户名已被占用");
            }
            return reply(1, "ok");
        }
    }

    /**
     * CHECK_iphone (User_zhuce, Update_iphone, Mibao_iphone): status 1 and msg "ok" when no account uses the number,
     * else status 0 and the message the registration screen shows.
     */
    static PortalServer.Reply checkPhone(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            String phone = param(request, "phone");
            if (byPhone(portal, phone) != null || find(portal, phone) != null) {
                return reply(0, "该手机号已被注册");
            }
            return reply(1, "ok");
        }
    }

    /** IPHONE_YANZ (every phone screen): sends a fresh six-digit code to the number; the screens ignore the reply. */
    static PortalServer.Reply sendSmsCode(PortalServer.Request request) {
        String phone = param(request, "phone");
        if (!phone.matches("^1\\d{10}$")) {
            return reply(0, "手机号码格式错误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS_CODES.put(phone, code);
        System.out.println("portal: SMS code " + code + " sent to " + phone);
        return reply(1, "验证码已发送");
    }

    /**
     * IPHONES (User_zhuce): registration by phone; the number becomes the account name and the bound phone. msg "ok"
     * on success, else the reason (the screen shows "注册失败：" + msg).
     */
    static PortalServer.Reply telRegister(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            String phone = param(request, "phone");
            String code = param(request, "phonecode");
            String email = param(request, "email");
            String sent = param(request, "password");
            if (!vcode(request, phone + code + sent + email + param(request, "register_ip")
                    + param(request, "promote_id") + param(request, "promote_account") + param(request, "register_way"))) {
                return reply(-2, "签名验证失败");
            }
            String password = password(sent);
            if (password == null || password.isEmpty()) {
                return reply(-3, "密码格式错误");
            }
            if (byPhone(portal, phone) != null || find(portal, phone) != null) {
                return reply(0, "该手机号已被注册");
            }
            if (!email.isEmpty() && byEmail(portal, email) != null) {
                return reply(-1, "邮箱已被绑定");
            }
            if (!useSmsCode(phone, code)) {
                return reply(0, "验证码错误");
            }
            create(portal, request, phone, password, phone, email);
            return reply(1, "ok");
        }
    }

    /**
     * LOGIN (activity/denglu/Logins, Mibao_iphone): status 1 with the new sign in msg; -1 no such account; -2 wrong
     * password. The new sign ends every earlier login of the account.
     */
    static PortalServer.Reply login(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            String name = param(request, "account");
            String sent = param(request, "password");
            JSONObject account = find(portal, name);
            if (account == null) {
                return reply(-1, "用户名不存在或被禁用");
            }
            if (!vcode(request, name + sent)) {
                return reply(0, "签名验证失败");
            }
            if (!account.getString("password").equals(password(sent))) {
                return reply(-2, "密码错误");
            }
            byte[] bytes = new byte[16];
            RANDOM.nextBytes(bytes);
            String sign = hex(bytes);
            account.put("sign", sign);
            return reply(1, sign);
        }
    }

    /** TUICHU (activity/myinfo/My_info): ends the login. 1 done, -9 the sign is no longer valid. */
    static PortalServer.Reply logout(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = signedIn(portal, request);
            if (account == null) {
                return elsewhere();
            }
            account.remove("sign");
            return reply(1, "退出成功");
        }
    }

    /**
     * IPHONE_OK (activity/ingore_password/Wangjipass, step 1): status 1 with the bound phone in msg (empty when none);
     * 0 with the message shown when there is no such account.
     */
    static PortalServer.Reply forgetCheckAccount(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = find(portal, param(request, "account"));
            if (account == null) {
                return reply(0, "用户名不存在");
            }
            return reply(1, phone(account));
        }
    }

    /** YANZ_IPHONE (Wangjipass): 1 the phone is the account's, 0 it is not, -1 the account has no phone bound. */
    static PortalServer.Reply forgetPhoneVerify(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = find(portal, param(request, "account"));
            if (account == null || phone(account).isEmpty()) {
                return reply(-1, "该用户还未绑定手机号");
            }
            if (!phone(account).equals(param(request, "phone"))) {
                return reply(0, "手机号码不匹配");
            }
            return reply(1, "ok");
        }
    }

    /** INGOR_PWD (Wangjipass, step 2): sets a new password after the code sent to the bound phone. 1 done, else msg. */
    static PortalServer.Reply forgetUpdate(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            String name = param(request, "account");
            String phone = param(request, "phone");
            String code = param(request, "phonecode");
            String sent = param(request, "password");
            if (!vcode(request, name + phone + code + sent)) {
                return reply(0, "签名验证失败");
            }
            JSONObject account = find(portal, name);
            if (account == null) {
                return reply(0, "用户名不存在");
            }
            if (phone(account).isEmpty() || !phone(account).equals(phone)) {
                return reply(0, "手机号码不匹配");
            }
            String password = password(sent);
            if (password == null || password.isEmpty()) {
                return reply(0, "密码格式错误");
            }
            if (!useSmsCode(phone, code)) {
                return reply(0, "验证码错误");
            }
            account.put("password", password);
            return reply(1, "修改密码成功");
        }
    }

    /** BANGDING_IPHONE (My_info): 1 with the bound phone in msg, -1 no phone bound, -9 the sign is no longer valid. */
    static PortalServer.Reply getPhone(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = signedIn(portal, request);
            if (account == null) {
                return elsewhere();
            }
            if (phone(account).isEmpty()) {
                return reply(-1, "未绑定手机号");
            }
            return reply(1, phone(account));
        }
    }

    /** BANGDING_SUCCEED (Update_iphone, Mibao_iphone): binds the number the code was sent to. 1 done. */
    static PortalServer.Reply bindPhone(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = signedIn(portal, request);
            if (account == null) {
                return elsewhere();
            }
            String phone = param(request, "phone");
            String code = param(request, "phonecode");
            if (!vcode(request, account.getString("account") + phone + code)) {
                return reply(0, "签名验证失败");
            }
            JSONObject owner = byPhone(portal, phone);
            if (owner == null) {
                owner = find(portal, phone);
            }
            if (owner != null && owner != account) {
                return reply(0, "该手机号已被绑定");
            }
            if (!useSmsCode(phone, code)) {
                return reply(0, "验证码错误");
            }
            account.put("phone", phone);
            return reply(1, "绑定成功");
        }
    }

    /** JIBANG_OLD (Update_iphone): unbinds the bound number after the code sent to it. 1 done. */
    static PortalServer.Reply unbindPhone(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = signedIn(portal, request);
            if (account == null) {
                return elsewhere();
            }
            String phone = param(request, "phone");
            String code = param(request, "phonecode");
            if (!vcode(request, account.getString("account") + phone + code)) {
                return reply(0, "签名验证失败");
            }
            if (phone(account).isEmpty() || !phone(account).equals(phone)) {
                return reply(0, "手机号码不匹配");
            }
            if (!useSmsCode(phone, code)) {
                return reply(0, "验证码错误");
            }
            account.put("phone", "");
            return reply(1, "解绑成功");
        }
    }

    /** XIUGAI_PWD (activity/myinfo/xiugaimima/Updata_password): old and new password. 1 done, -9, else msg shown. */
    static PortalServer.Reply changePassword(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = signedIn(portal, request);
            if (account == null) {
                return elsewhere();
            }
            String oldSent = param(request, "old_password");
            String newSent = param(request, "password");
            if (!vcode(request, account.getString("account") + oldSent + newSent)) {
                return reply(0, "签名验证失败");
            }
            if (!account.getString("password").equals(password(oldSent))) {
                return reply(-2, "原密码错误");
            }
            String password = password(newSent);
            if (password == null || password.isEmpty()) {
                return reply(0, "新密码格式错误");
            }
            account.put("password", password);
            return reply(1, "修改密码成功");
        }
    }

    /** SFOU_RENZ (My_info): 1 not verified yet (the screen opens the form), -1 already verified, -9. */
    static PortalServer.Reply realNameState(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = signedIn(portal, request);
            if (account == null) {
                return elsewhere();
            }
            if (text(account, "real_name").isEmpty()) {
                return reply(1, "未实名认证");
            }
            return reply(-1, "已经实名认证");
        }
    }

    /** SHIMINGRENZH (activity/shiming/Shijirenz): records real name and ID number. 1 done, -9, else msg shown. */
    static PortalServer.Reply realName(Portal portal, PortalServer.Request request) {
        synchronized (portal) {
            JSONObject account = signedIn(portal, request);
            if (account == null) {
                return elsewhere();
            }
            String realName = param(request, "real_name");
            String idcard = param(request, "idcard");
            if (!vcode(request, account.getString("account") + realName + idcard)) {
                return reply(0, "签名验证失败");
            }
            if (!text(account, "real_name").isEmpty()) {
                return reply(0, "已经实名认证");
            }
            if (realName.isEmpty() || idcard.isEmpty()) {
                return reply(0, "请完善信息");
            }
            account.put("real_name", realName);
            account.put("idcard", idcard);
            return reply(1, "实名认证成功");
        }
    }

    /** A new account row with empty records; the id follows the highest one in use. */
    private static void create(Portal portal, PortalServer.Request request, String name, String password,
                               String phone, String email) {
        long id = 10000;
        for (Object row : portal.table("accounts")) {
            id = Math.max(id, ((JSONObject) row).getLongValue("id"));
        }
        JSONObject account = new JSONObject(true);
        account.put("id", id + 1);
        account.put("account", name);
        account.put("password", password);
        account.put("nickname", name);
        account.put("phone", phone);
        account.put("email", email);
        account.put("real_name", "");
        account.put("idcard", "");
        account.put("balance", "0.00");
        account.put("points", 0);
        account.put("register_time", now());
        account.put("register_ip", param(request, "register_ip"));
        account.put("promote_id", param(request, "promote_id"));
        account.put("promote_account", param(request, "promote_account"));
        for (String list : new String[]{"recharge", "spend", "bind_spend", "bindplatcoin", "points_record",
                "cdkey_record", "messages", "gifts"}) {
            account.put(list, new JSONArray());
        }
        portal.table("accounts").add(account);
    }

    /** The account row of that name, or null. */
    static JSONObject find(Portal portal, String name) {
        for (Object row : portal.table("accounts")) {
            if (name != null && name.equals(((JSONObject) row).getString("account"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    private static JSONObject byPhone(Portal portal, String phone) {
        for (Object row : portal.table("accounts")) {
            if (phone != null && !phone.isEmpty() && phone.equals(((JSONObject) row).getString("phone"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    private static JSONObject byEmail(Portal portal, String email) {
        for (Object row : portal.table("accounts")) {
            if (email.equalsIgnoreCase(text((JSONObject) row, "email"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** Whether the code is the one last sent to the phone; a matching code is used up. */
    private static boolean useSmsCode(String phone, String code) {
        return !code.isEmpty() && SMS_CODES.remove(phone, code);
    }

    private static String phone(JSONObject account) {
        return text(account, "phone");
    }

    /** A field of a row as text, "" when absent. */
    static String text(JSONObject row, String key) {
        String value = row.getString(key);
        return value == null ? "" : value;
    }

    /** A request parameter, "" when absent. */
    static String param(PortalServer.Request request, String name) {
        String value = request.param(name);
        return value == null ? "" : value;
    }

    /** Whether the request's vcode is the MD5 of the fields followed by the salt. */
    static boolean vcode(PortalServer.Request request, String fields) {
        return md5(fields + SALT).equals(request.param("vcode"));
    }

    /** The plain password inside a sent one (Base64 of the Base64 AES cipher text), or null when it isn't one. */
    static String password(String sent) {
        try {
            Base64.Decoder base64 = Base64.getMimeDecoder();
            byte[] encrypted = base64.decode(new String(base64.decode(sent), StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** MD5 of the UTF-8 bytes, 32 lowercase hex digits. */
    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The reply {status, msg} most endpoints give. */
    static JSONObject status(int status, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("msg", msg);
        return reply;
    }

    static PortalServer.Reply reply(int status, String msg) {
        return PortalServer.Reply.json(status(status, msg));
    }

    /** The reply to a sign that is no longer valid. */
    static PortalServer.Reply elsewhere() {
        return reply(ELSEWHERE, "您的账号已经在另一台设备登录");
    }
}
