// Part of the SDK server stand-in (see SdkServer): the account host (/foreign/...), the token login
// and server list on the billing host, the Apple login page and the external-login page. It keeps
// accounts, their bindings (guest device, openid per type, email), sessions, verify codes and
// take-over codes in memory from the requests it receives. Codes: 0 success, 1 missing field,
// 3 unknown account or session, 101 no such account (get/bindInfo: nothing bound), 102 wrong
// email or password, 103 bound to another account, 201 email registered, 202 wrong verify code,
// 10993 wrong take-over password, 10994 no such take-over code.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountRoutes {

    /** The login types offered, horizontal (info) and vertical (vInfo). */
    public static JSONArray loginTypes;
    /** The game's servers that the server list gives. */
    public static JSONArray servers;
    /** Accounts by cyid: cyid, cysid, device, email, password, bindings {type: {openid, nick}}, yjcode, yjpassword. */
    public static final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** The last verify code mailed to each address, as the user would read it. */
    public static final Map<String, String> mailedCodes = new LinkedHashMap<>();
    /** The Apple ID that signs in on the Apple login page (sub, name), or null: the page is closed. */
    public static JSONObject appleUser;
    private static int lastCyid;
    private static final Random random = new Random();

    static {
        reset();
    }

    static void register(SdkServer server) {
        server.route("/foreign/V3/get/loginType", request -> SdkServer.Response.json(
                new JSONObject().put("code", 0).put("info", loginTypes).put("vInfo", loginTypes)));
        server.route("/foreign/V3/login/guest", request -> guest(request.param("device")));
        server.route("/foreign/V3/yjcode/loginguest", request -> guest(request.param("device")));
        server.route("/foreign/V3/login/openid", request -> {
            String type = request.param("type");
            String openid = request.param("openid");
            if (empty(type) || empty(openid)) {
                return code(1);
            }
            synchronized (accounts) {
                JSONObject account = findBinding(type, openid);
                if (account == null) {
                    account = newAccount();
                    bind(account, type, openid, request.param("nick"));
                }
                return login(account);
            }
        });
        server.route("/foreign/V3/bind/openid", request -> {
            synchronized (accounts) {
                JSONObject account = accounts.get(request.param("cyid"));
                String type = request.param("type");
                String openid = request.param("openid");
                if (account == null) {
                    return code(3);
                }
                if (empty(type) || empty(openid)) {
                    return code(1);
                }
                JSONObject owner = findBinding(type, openid);
                if (owner != null && owner != account) {
                    return code(103);
                }
                bind(account, type, openid, request.param("nick"));
                return ok(new JSONObject().put("cyid", account.getString("cyid")));
            }
        });
        server.route("/foreign/email/send", request -> {
            String email = request.param("email");
            if (empty(email)) {
                return code(1);
            }
            synchronized (accounts) {
                boolean known = findEmail(email) != null;
                if ("3".equals(request.param("sendtype")) && known) {
                    return code(201);
                }
                if ("4".equals(request.param("sendtype")) && !known) {
                    return code(101);
                }
                mailedCodes.put(email, String.format("%06d", random.nextInt(1000000)));
                return code(0);
            }
        });
        server.route("/foreign/V3/register/email", request -> {
            String email = request.param("email");
            String password = request.param("password");
            if (empty(email) || empty(password)) {
                return code(1);
            }
            synchronized (accounts) {
                if (findEmail(email) != null) {
                    return code(201);
                }
                if (!takeMailedCode(email, request.param("verifycode"))) {
                    return code(202);
                }
                JSONObject account = request.param("cyid") == null ? newAccount() : accounts.get(request.param("cyid"));
                if (account == null) {
                    return code(3);
                }
                if (account.has("email")) {
                    return code(103);
                }
                account.put("email", email).put("password", password);
                return request.param("cyid") == null ? login(account)
                        : ok(new JSONObject().put("cyid", account.getString("cyid")).put("cysid", account.getString("cysid")));
            }
        });
        server.route("/foreign/V3/login/email", request -> {
            synchronized (accounts) {
                JSONObject account = findEmail(request.param("email"));
                if (account == null) {
                    return code(101);
                }
                if (!account.optString("password").equals(request.param("password"))) {
                    return code(102);
                }
                // Binding by email login confirms an email that the current account holds.
                String cyid = request.param("cyid");
                if (cyid != null && !cyid.equals(account.getString("cyid"))) {
                    return code(103);
                }
                return login(account);
            }
        });
        server.route("/foreign/V3/update/emailpwdNobinding", request -> {
            synchronized (accounts) {
                JSONObject account = findEmail(request.param("email"));
                if (account == null) {
                    return code(101);
                }
                if (empty(request.param("newPassword"))) {
                    return code(1);
                }
                if (!takeMailedCode(request.param("email"), request.param("verifycode"))) {
                    return code(202);
                }
                account.put("password", request.param("newPassword"));
                return code(0);
            }
        });
        server.route("/foreign/V3/get/bindInfo", request -> {
            synchronized (accounts) {
                JSONObject account = accounts.get(request.param("cyid"));
                if (account == null) {
                    return code(3);
                }
                JSONObject bindings = account.getJSONObject("bindings");
                if (bindings.length() == 0 && !account.has("email")) {
                    return code(101);
                }
                return ok(new JSONObject().put("cyid", account.getString("cyid"))
                        .put("email", account.optString("email")).put("bindings", bindings));
            }
        });
        server.route("/foreign/V3/get/ppmsg", request -> {
            String type = request.param("type");
            String title = "tos".equals(type) ? "Terms of Service" : "pp".equals(type) ? "Privacy Policy" : null;
            if (title == null) {
                return code(1);
            }
            return SdkServer.Response.json(new JSONObject().put("code", 0)
                    .put("msg", title + " of " + request.param("platform") + " (" + request.param("lag") + ")"));
        });
        server.route("/foreign/V3/yjcode/create", request -> {
            synchronized (accounts) {
                JSONObject account = accounts.get(request.param("cyid"));
                if (account == null) {
                    return code(3);
                }
                if (empty(request.param("password"))) {
                    return code(1);
                }
                String yjcode;
                do {
                    yjcode = Long.toString(1000000000L + (random.nextLong() & Long.MAX_VALUE) % 9000000000L, 36).toUpperCase();
                } while (findYjcode(yjcode) != null);
                account.put("yjcode", yjcode).put("yjpassword", request.param("password"));
                return ok(new JSONObject().put("takeOverCode", yjcode));
            }
        });
        server.route("/foreign/V3/yjcode/login", request -> {
            synchronized (accounts) {
                JSONObject account = findYjcode(request.param("yjcode"));
                if (account == null) {
                    return code(10994);
                }
                if (!account.getString("yjpassword").equals(request.param("password"))) {
                    return code(10993);
                }
                return login(account);
            }
        });
        server.route("/foreign/V3/yjcode/updatepwd", request -> {
            synchronized (accounts) {
                JSONObject account = accounts.get(request.param("cyid"));
                if (account == null) {
                    return code(3);
                }
                if (!account.has("yjcode")) {
                    return code(10994);
                }
                if (empty(request.param("password"))) {
                    return code(1);
                }
                account.put("yjpassword", request.param("password"));
                return ok(new JSONObject());
            }
        });
        server.route("/foreign/V3/yjcode/findbycyid", request -> {
            synchronized (accounts) {
                JSONObject account = accounts.get(request.param("cyid"));
                if (account == null) {
                    return code(3);
                }
                if (!account.has("yjcode")) {
                    return code(10994);
                }
                return ok(new JSONObject().put("takeOverCode", account.getString("yjcode")));
            }
        });
        // Google: the openid is the subject of the ID token, which the request carries.
        server.route("/gateway/V3/login/token", request -> {
            JSONObject body = new JSONObject(request.bodyText());
            String openid;
            try {
                String[] parts = body.getString("token").split("\\.");
                openid = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getString("sub");
            } catch (Exception e) {
                return tokenAnswer("-1012", null, null);
            }
            synchronized (accounts) {
                String cyid = body.optString("cyid");
                JSONObject owner = findBinding("6", openid);
                JSONObject account;
                if (cyid.isEmpty()) {
                    account = owner != null ? owner : newAccount();
                } else {
                    account = accounts.get(cyid);
                    if (account == null) {
                        return tokenAnswer("3", null, null);
                    }
                    if (owner != null && owner != account) {
                        return tokenAnswer("103", null, null);
                    }
                }
                bind(account, "6", openid, new String(Base64.getDecoder().decode(body.optString("nick")), StandardCharsets.UTF_8));
                if (cyid.isEmpty()) {
                    account.put("cysid", newSession());
                }
                return tokenAnswer("0", account, openid);
            }
        });
        server.route("/billing/cyou/serverlist/query.json", request ->
                SdkServer.Response.json(new JSONObject().put("servers", servers)));
        // The Apple login page runs func1 with the app's data and posts it to /apple/auth; the
        // answer goes to the app through androidObj.callByJS.
        server.route("/apple_login.html", request -> SdkServer.Response.html("<html><body><script>"
                + "function func1(data){var x=new XMLHttpRequest();x.open('POST','/apple/auth');"
                + "x.onload=function(){var r=JSON.parse(x.responseText);"
                + "androidObj.callByJS(r.result,r.cysid,r.cyid,r.openid,r.nick,r.errorcode);};x.send(data);}"
                + "</script>Apple ID</body></html>"));
        server.route("/apple/auth", request -> {
            JSONObject data = new JSONObject(request.bodyText());
            JSONObject answer = new JSONObject().put("result", "false").put("cysid", "").put("cyid", "")
                    .put("openid", "").put("nick", "");
            if (appleUser == null) {
                return SdkServer.Response.json(answer.put("errorcode", "-1017"));
            }
            String openid = appleUser.getString("sub");
            synchronized (accounts) {
                JSONObject owner = findBinding("apple", openid);
                JSONObject account = data.optString("cyid").isEmpty() ? owner : accounts.get(data.optString("cyid"));
                if (!data.optString("cyid").isEmpty() && (account == null || (owner != null && owner != account))) {
                    return SdkServer.Response.json(answer.put("errorcode", account == null ? "3" : "103"));
                }
                if (account == null) {
                    account = newAccount();
                }
                bind(account, "apple", openid, appleUser.optString("name"));
                return SdkServer.Response.json(answer.put("result", "true").put("cysid", account.getString("cysid"))
                        .put("cyid", account.getString("cyid")).put("openid", openid)
                        .put("nick", appleUser.optString("name")).put("errorcode", "0"));
            }
        });
        server.route("/external/login", request -> {
            synchronized (accounts) {
                for (JSONObject account : accounts.values()) {
                    if (account.getString("cysid").equals(request.param("token"))) {
                        return SdkServer.Response.html("<html><body>Account " + account.getString("cyid")
                                + " (" + request.param("action") + ")</body></html>");
                    }
                }
            }
            return SdkServer.Response.status(401, "Please log in again.");
        });
    }

    static void reset() {
        loginTypes = new JSONArray().put("guest");
        servers = new JSONArray();
        appleUser = null;
        synchronized (accounts) {
            accounts.clear();
            mailedCodes.clear();
        }
    }

    private static SdkServer.Response guest(String device) throws Exception {
        if (empty(device)) {
            return code(1);
        }
        synchronized (accounts) {
            for (JSONObject account : accounts.values()) {
                if (device.equals(account.optString("device"))) {
                    return login(account);
                }
            }
            return login(newAccount().put("device", device));
        }
    }

    private static JSONObject newAccount() throws Exception {
        String cyid = String.valueOf(10000 + ++lastCyid);
        JSONObject account = new JSONObject().put("cyid", cyid).put("cysid", newSession()).put("bindings", new JSONObject());
        accounts.put(cyid, account);
        return account;
    }

    private static String newSession() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void bind(JSONObject account, String type, String openid, String nick) throws Exception {
        account.getJSONObject("bindings").put(type, new JSONObject().put("openid", openid).put("nick", nick));
    }

    private static JSONObject findBinding(String type, String openid) {
        for (JSONObject account : accounts.values()) {
            JSONObject binding = account.optJSONObject("bindings").optJSONObject(type);
            if (binding != null && openid.equals(binding.optString("openid"))) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject findEmail(String email) {
        for (JSONObject account : accounts.values()) {
            if (email != null && email.equalsIgnoreCase(account.optString("email"))) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject findYjcode(String yjcode) {
        for (JSONObject account : accounts.values()) {
            if (yjcode != null && yjcode.equals(account.optString("yjcode"))) {
                return account;
            }
        }
        return null;
    }

    /** A verify code is good once, for the address it was mailed to. */
    private static boolean takeMailedCode(String email, String code) {
        String mailed = mailedCodes.get(email);
        if (mailed == null || !mailed.equals(code)) {
            return false;
        }
        mailedCodes.remove(email);
        return true;
    }

    /** A login: a new session for the account. */
    private static SdkServer.Response login(JSONObject account) throws Exception {
        account.put("cysid", newSession());
        return ok(new JSONObject().put("cyid", account.getString("cyid")).put("cysid", account.getString("cysid")));
    }

    private static SdkServer.Response ok(JSONObject info) throws Exception {
        return SdkServer.Response.json(new JSONObject().put("code", "0").put("info", info));
    }

    private static SdkServer.Response code(int code) throws Exception {
        return SdkServer.Response.json(new JSONObject().put("code", String.valueOf(code)));
    }

    private static SdkServer.Response tokenAnswer(String errorCode, JSONObject account, String openid) throws Exception {
        JSONObject answer = new JSONObject().put("result", account != null).put("errorCode", errorCode);
        if (account != null) {
            answer.put("uid", account.getString("cyid")).put("token", account.getString("cysid")).put("openid", openid);
        }
        return SdkServer.Response.json(answer);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
