/*
 * Local replacement of the app's unreachable backend: accounts. SMS codes (printed on the console:
 * the SMS gateway is a sign-in service, this is its plain stand-in), login, user info, logout, the
 * version check with its update package, and the four content pages.
 */
package server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import server.ReplacementServer.Reply;
import server.ReplacementServer.Request;
import server.ReplacementServer.User;

/**
 * Registers the account routes on a ReplacementServer: SMS codes, login, user info, logout, the
 * version check with its package download, and four text pages. sendSms keeps a six-digit code
 * with its expiry in s.smsCodes, keyed by phone. login checks and consumes that code, creates the
 * user on first login with gift orders for the user and any inviter, and answers with a fresh
 * token. Each handler that changes the server's maps does so inside synchronized (s). The package
 * and page files are read once, in register.
 */
final class AccountApi {

    /** Recognitions a new user gets, recorded as a gift order. */
    static final int NEW_USER_COUNT = 3;
    /** The activity whose count an inviter gets when the invited user first logs in. */
    static final String INVITE_ACTIVITY = "邀请赠送";

    private AccountApi() {
    }

    static void register(ReplacementServer s) throws IOException {
        s.api("/publics/sendSms", r -> sendSms(s, r));
        s.api("/publics/login", r -> login(s, r));
        // The reply carries the request's own token back; a new token is made only by login.
        s.api("/personal/getUserInfo", r -> Reply.ok(userData(s.user(r), r.header("token"))));
        s.api("/personal/logout", r -> {
            s.user(r);
            synchronized (s) {
                s.sessions.remove(r.header("token"));
            }
            return Reply.ok(null);
        });
        // not an EasyHttp call: a form POST (version_code) answered plain, without AES
        s.api("/publics/checkVersion", r -> {
            synchronized (s) {
                JsonObject answer = new JsonObject();
                answer.addProperty("code", ReplacementServer.OK);
                // An update is offered only when the stored code is strictly greater: a client
                // sending 5 against a latest of 5 gets data null. A missing version_code falls
                // back to 0.
                if (s.latestVersionCode > r.intParam("version_code", 0)) {
                    JsonObject data = new JsonObject();
                    data.addProperty("version_name", s.latestVersionName);
                    data.addProperty("path", s.latestVersionPath);
                    data.addProperty("update_log", s.latestUpdateLog);
                    answer.add("data", data);
                } else {
                    answer.add("data", null);
                }
                return Reply.plainJson(answer);
            }
        });
        // Read once here: a missing package file makes register throw IOException, and every
        // download serves these same bytes until restart.
        byte[] apk = Files.readAllBytes(new File(s.dataDir(), s.latestVersionPath).toPath());
        s.route(s.latestVersionPath, r -> Reply.file(apk, "application/vnd.android.package-archive"));
        // Each page's text is captured at registration, so later edits to the files are not served
        // until restart.
        for (String page : new String[]{"aboutUs", "policy", "memberServer", "useDoc"}) {
            String text = ReplacementServer.readText(new File(s.dataDir(), "pages/" + page + ".txt"));
            s.api("/publics/" + page, r -> Reply.ok(text));
        }
    }

    private static Reply sendSms(ReplacementServer s, Request r) {
        String phone = r.param("phone");
        // Exactly 11 digits; a leading "+" or any spaces are refused.
        if (phone == null || !phone.matches("\\d{11}")) {
            throw ReplacementServer.refused("请输入正确的11位手机号");
        }
        // Zero-padded, so nextInt giving 4213 sends "004213". A resend overwrites the earlier code
        // for that phone.
        String code = String.format("%06d", ReplacementServer.RANDOM.nextInt(1_000_000));
        synchronized (s) {
            // Stored as {code, expiry in epoch millis as text}.
            s.smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + ReplacementServer.SMS_LIFETIME_MS)});
        }
        System.out.println("SMS code for " + phone + ": " + code);
        return Reply.ok(null);
    }

    private static Reply login(ReplacementServer s, Request r) {
        String phone = r.param("phone");
        String invitation = r.param("invitation_code");
        synchronized (s) {
            String[] sent = s.smsCodes.get(phone);
            // Fails when no code was sent, it differs, or it has expired. A failed try leaves the
            // code in place, so it can be retried until expiry.
            if (sent == null || !sent[0].equals(r.param("smsCode")) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
                throw ReplacementServer.refused("验证码错误");
            }
            User user = s.users.get(phone);
            User inviter = null;
            // An invitation is looked up only for a new user and is ignored for an existing one.
            // It is trimmed and matched case-insensitively, and the last matching user wins. An
            // unknown code refuses before the SMS code is consumed.
            if (user == null && invitation != null && !invitation.trim().isEmpty()) {
                for (User u : s.users.values()) {
                    if (u.invitation_code.equalsIgnoreCase(invitation.trim())) {
                        inviter = u;
                    }
                }
                if (inviter == null) {
                    throw ReplacementServer.refused("邀请码不存在");
                }
            }
            // Consumed only once every check has passed, so each code logs in at most once.
            s.smsCodes.remove(phone);
            if (user == null) {
                // The nickname ends with the phone's last four digits: 13812345678 gives "用户5678".
                user = new User(phone, "用户" + phone.substring(7), newInvitationCode(s), ReplacementServer.now());
                s.users.put(phone, user);
                s.addOrder(user, 0, 0, NEW_USER_COUNT, "新用户赠送", null, true);
                if (inviter != null) {
                    // The inviter's gift is the count of the INVITE_ACTIVITY activity, or 0 when
                    // no activity has that title.
                    s.addOrder(inviter, 0, 0, inviteCount(s), INVITE_ACTIVITY, null, true);
                }
            }
            // Every login adds a new token.
            return Reply.ok(userData(user, s.newToken(user)));
        }
    }

    /** The app's UserData: token, nick_name, invitation_code (and the phone). */
    private static JsonObject userData(User user, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("phone", user.phone);
        o.addProperty("nick_name", user.nick_name);
        o.addProperty("invitation_code", user.invitation_code);
        return o;
    }

    private static int inviteCount(ReplacementServer s) {
        for (JsonObject a : s.activities) {
            if (INVITE_ACTIVITY.equals(a.get("title").getAsString())) {
                return a.get("count").getAsInt();
            }
        }
        return 0;
    }

    private static String newInvitationCode(ReplacementServer s) {
        // 32 symbols with I, O, 0 and 1 left out. Six of them give 32^6 = 1,073,741,824 possible
        // codes.
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(letters.charAt(ReplacementServer.RANDOM.nextInt(letters.length())));
            }
            // Compared against every existing user; a clash draws a whole new code. The codes are
            // all upper case, so this exact match agrees with login's case-insensitive lookup.
            boolean taken = false;
            for (User u : s.users.values()) {
                taken |= u.invitation_code.contentEquals(code);
            }
            if (!taken) {
                return code.toString();
            }
        }
    }
}
