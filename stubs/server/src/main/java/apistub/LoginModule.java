package apistub;

import java.util.HashMap;
import java.util.Map;

import static apistub.Req.obj;

/**
 * user/registerAndVerify (login by phone code, password, account, third party, carrier token;
 * register; logout; reset password; token check) and user/mine (own info, phone, password, third
 * binding, profile edits). A new user from a code or third-party login has gender 2 (not set),
 * which the app asks for; registering needs gender 0 or 1. Passwords arrive hashed by the app and
 * are compared as they are.
 */
final class LoginModule implements Module {
    private static final String[] THIRD = {"wechat", "qq", "weibo"};
    /** phone token of verifyPhone -> user id, for changePhone */
    private final Map<String, Long> mPhoneTokens = new HashMap<>();

    @Override
    public void routes(Map<String, Handler> t) {
        String p = "/api/user/registerAndVerify/";
        t.put(p + "isTokenValid", r -> {
            State.Token token = r.header("authorization") == null ? null : State.tokens.get(r.header("authorization"));
            return obj("valid", token != null && token.expire > Req.now());
        });
        t.put(p + "loginByAccount", r -> token(password(State.accounts.get(r.need("account")), r.need("password"), 1, "账号不存在")));
        t.put(p + "loginByPhone", r -> token(password(State.phones.get(phone(r.need("phone"))), r.need("password"), 1004, "该手机号没有注册过")));
        t.put(p + "loginByPhoneCode", r -> {
            String phone = phone(r.need("phone"));
            State.checkCode(phone, r.need("code"));
            return token(byPhone(phone));
        });
        t.put(p + "loginByTripartite", r -> {
            int type = r.i("type");
            String key = thirdKey(type, r.str("openid", r.str("token", r.str("unionid", r.str("code")))));
            Long uid = State.thirds.get(key);
            if (uid == null) {
                uid = State.newUser(2).userId;
                State.thirds.put(key, uid);
            }
            return token(State.user(uid));
        });
        t.put(p + "loginByDypns", r -> {
            String token = r.need("token");
            if (!token.matches("1\\d{10}")) {
                throw new Fail(1, "本机号码认证失败");
            }
            return token(byPhone(token));
        });
        t.put(p + "registerByPhone", r -> {
            String phone = phone(r.need("phone"));
            if (State.phones.containsKey(phone)) {
                throw new Fail(1003, "手机号已被使用");
            }
            State.checkCode(phone, r.need("code"));
            State.User u = register(r);
            u.phone = phone;
            State.phones.put(phone, u.userId);
            return token(u);
        });
        t.put(p + "registerByAccount", r -> {
            String account = r.need("account");
            if (!account.matches("[A-Za-z0-9_]{4,20}")) {
                throw new Fail(1, "账号须为4-20位字母、数字或下划线");
            }
            if (State.accounts.containsKey(account)) {
                throw new Fail(1, "账号已存在");
            }
            State.User u = register(r);
            u.account = account;
            State.accounts.put(account, u.userId);
            return token(u);
        });
        t.put(p + "logout", r -> {
            r.uid();
            State.tokens.remove(r.header("authorization"));
            return obj();
        });
        t.put(p + "resetPassword", r -> {
            String phone = phone(r.need("phone"));
            Long uid = State.phones.get(phone);
            if (uid == null) {
                throw new Fail(1004, "该手机号没有注册过");
            }
            State.checkCode(phone, r.need("code"));
            State.user(uid).password = r.need("password");
            State.dropTokens(uid, null);
            return obj();
        });

        String m = "/api/user/mine/";
        t.put(m + "userInfo", r -> {
            State.User u = State.user(r.uid());
            Map<String, Object> info = State.tuser(u, u.userId);
            info.remove("remark");
            info.putAll(obj("account", u.account, "phone", u.phone, "setPassword", u.password != null,
                    "bindWechat", bound(u.userId, 0), "bindQQ", bound(u.userId, 1), "bindWebo", bound(u.userId, 2),
                    "canModifyAccount", u.account == null));
            return info;
        });
        t.put(m + "bindPhone", r -> {
            State.User u = State.user(r.uid());
            String phone = phone(r.need("phone"));
            if (u.phone != null) {
                throw new Fail(1005, "此账号已经绑定了其他的手机号");
            }
            if (State.phones.containsKey(phone)) {
                throw new Fail(1003, "手机号已被使用");
            }
            State.checkCode(phone, r.need("vcode"));
            u.phone = phone;
            State.phones.put(phone, u.userId);
            return obj();
        });
        t.put(m + "verifyPhone", r -> {
            State.User u = State.user(r.uid());
            if (!phone(r.need("phone")).equals(u.phone)) {
                throw new Fail(1002, "手机号错误");
            }
            State.checkCode(u.phone, r.need("vcode"));
            String token = State.randomHex(12);
            mPhoneTokens.put(token, u.userId);
            return obj("token", token);
        });
        t.put(m + "changePhone", r -> {
            State.User u = State.user(r.uid());
            String phone = phone(r.need("phone"));
            if (!Long.valueOf(u.userId).equals(mPhoneTokens.get(r.need("phoneToken")))) {
                throw new Fail(1, "请先验证原手机号");
            }
            if (State.phones.containsKey(phone)) {
                throw new Fail(1003, "手机号已被使用");
            }
            State.checkCode(phone, r.need("vcode"));
            mPhoneTokens.remove(r.need("phoneToken"));
            State.phones.remove(u.phone);
            u.phone = phone;
            State.phones.put(phone, u.userId);
            return obj();
        });
        t.put(m + "setPassword", r -> {
            State.User u = State.user(r.uid());
            if (u.password != null) {
                throw new Fail(1, "已设置过密码");
            }
            u.password = r.need("password");
            return obj();
        });
        t.put(m + "updatePassword", r -> {
            State.User u = State.user(r.uid());
            if (u.password == null || !u.password.equals(r.need("oldPassword"))) {
                throw new Fail(1, "原密码错误");
            }
            u.password = r.need("newPassword");
            State.dropTokens(u.userId, r.header("authorization"));
            return obj();
        });
        t.put(m + "bindTripartite", r -> {
            long uid = r.uid();
            int type = r.i("type");
            if (bound(uid, type)) {
                throw new Fail(1011, "此账号已绑定第三方账号");
            }
            String key = thirdKey(type, r.str("openid", r.str("token")));
            if (State.thirds.containsKey(key)) {
                throw new Fail(1012, "该第三方账号已经被其他用户绑定");
            }
            State.thirds.put(key, uid);
            return obj();
        });
        t.put(m + "updateUserInfo", r -> {
            State.User u = State.user(r.uid());
            Integer gender = r.i("gender", null);
            if (gender != null && (gender != 0 && gender != 1 || u.gender != 2 && gender != u.gender)) {
                throw new Fail(1, "性别设置后不可修改");
            }
            String nickname = r.str("nickname");
            if (nickname != null && (nickname.isBlank() || nickname.length() > 16)) {
                throw new Fail(1, "昵称须为1-16个字");
            }
            u.gender = gender != null ? gender : u.gender;
            u.nickName = nickname != null ? nickname : u.nickName;
            u.portrait = r.str("portrait", u.portrait);
            u.sign = r.str("sign") != null ? r.str("sign") : u.sign;
            u.region = r.str("region") != null ? r.str("region") : u.region;
            u.birthday = r.lng("birthday", u.birthday);
            u.job = r.str("job") != null ? r.str("job") : u.job;
            u.star = r.i("star", u.star);
            Notifier.profile(u);
            return obj();
        });
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(1002, "手机号错误");
        }
        return phone;
    }

    /** The user of the phone, a new one (gender not set) when there is none. */
    private static State.User byPhone(String phone) {
        Long uid = State.phones.get(phone);
        if (uid != null) {
            return State.user(uid);
        }
        State.User u = State.newUser(2);
        u.phone = phone;
        State.phones.put(phone, u.userId);
        return u;
    }

    private static State.User password(Long uid, String password, int missingCode, String missing) {
        if (uid == null) {
            throw new Fail(missingCode, missing);
        }
        State.User u = State.user(uid);
        if (u.password == null || !u.password.equals(password)) {
            throw new Fail(1, u.password == null ? "未设置密码，请用验证码登录" : "密码错误");
        }
        return u;
    }

    private static Object token(State.User u) {
        Notifier.profile(u);
        return obj("token", State.login(u));
    }

    private static State.User register(Req r) {
        int gender = r.i("gender");
        if (gender != 0 && gender != 1) {
            throw new Fail(2, "请选择性别");
        }
        String password = r.need("password");
        State.User u = State.newUser(gender);
        u.password = password;
        u.nickName = r.str("nickname", u.nickName);
        u.portrait = r.str("avatar", null);
        return u;
    }

    private static String thirdKey(int type, String openid) {
        if (type < 0 || type > 2 || openid == null || openid.isEmpty()) {
            throw new Fail(2, "参数错误");
        }
        return THIRD[type] + ":" + openid;
    }

    private static boolean bound(long uid, int type) {
        return State.thirds.entrySet().stream().anyMatch(e -> e.getValue() == uid && e.getKey().startsWith(THIRD[type] + ":"));
    }
}
