"""Stand-in for the account/login API the app calls (app.login2.LoginApi, clientlexun.UserInfoApi, the login
cookie page) and for the WeChat OAuth code exchange (LoginApi.getWeChatToken); a module of http_server.py.

Accounts, sessions and verification codes are kept in memory (they last as long as the server runs).
Requests are the app's form posts (see pbcodec.py): pbbase = PBBaseInfo, pbdata = a LoginPB message, ckcode.
Answers are the JSON the app's beans read: LoginBean (fields + msginfo{retcode, errcode, outmsg}),
BaseJsonBean (retcode, errcode, outmsg), ModifyPwdBean (resultinfo.msginfo, ulist), PersionJsonBean (user).
retcode 1 is success; any failure has retcode 0, an errcode and an outmsg the app shows.

Rules: the password sent at login is the MD5 (hex) of the password; registration, find-password and binding
ask for a 6-digit code first (optype 1), which is printed to this server's log (not sent anywhere) and is valid
for 5 minutes; a session (userencrypstring + encryptkey from a login answer, sent back in pbbase) is needed for
binding, profile edits and user info. Third-party sign-in (authlogin): typeid "19" WeChat needs an access token
this stand-in issued for that openid; typeid "2" QQ has no QQ server behind it, so a non-empty token and openid
from the QQ sign-in stand-in are taken as they are. The WeChat app id and secret are the manifest's meta-data
WeixinAppKey / WeixinSecret; with no WeChat app behind the stand-in, a code is taken as issued for the WeChat
user its text names (the same code text is the same WeChat user).

For other modules: user_from_request(req) -> the logged-in user (dict) of a form post, or None;
find_user(userid) -> the user (dict) or None; user_from_lxt(lxt) -> the user of a session's web token, or None;
users() -> all users (a list).
"""
import datetime
import os
import random
import re
import secrets
import threading
import time
import xml.etree.ElementTree as ET

import pbcodec

_lock = threading.RLock()
_users = {}         # userid -> user dict
_sessions = {}      # userencrypstring -> {"userid", "encryptkey", "lxt"}
_codes = {}         # (purpose, phone) -> (code, expires_at)
_wx_tokens = {}     # access_token -> (openid, unionid)
_next_id = [100000]
PHONE = re.compile(r"^1[34578]\d{9}$")
CODE_TTL = 300


def _login_pb():
    return pbcodec.proto("LoginPB")


def _base_pb():
    return pbcodec.proto("ServerBasePB")


def _wechat_app():
    """(appid, secret) from the app's manifest meta-data, or (None, None)."""
    path = os.path.join(pbcodec.PROTO_DIR, "..", "AndroidManifest.xml")
    ns = "{http://schemas.android.com/apk/res/android}"
    values = {}
    try:
        for meta in ET.parse(path).getroot().iter("meta-data"):
            values[meta.get(ns + "name")] = meta.get(ns + "value")
    except (OSError, ET.ParseError):
        pass
    return values.get("WeixinAppKey"), values.get("WeixinSecret")


# ---------- answers ----------

def _msg(retcode, errcode, outmsg):
    return {"retcode": retcode, "errcode": errcode, "outmsg": outmsg}


def _fail(errcode, outmsg):
    return _msg(0, errcode, outmsg)


def _login_bean(user, session, msginfo):
    bean = {"msginfo": msginfo}
    if user is not None:
        bean.update({"lxuserid": user["userid"], "nick": user["nick"], "phone": user["phone"],
                     "stone": user["stone"], "initpwd": 0 if user["pwd"] else 1, "headimg": user["headimg"],
                     "city": user["city"], "lxage": _age(user["birthday"]), "memo": user["memo"],
                     "isbind": 1 if user["phone"] else 0, "sex": user["sex"], "viprank": user["viprank"]})
    if session is not None:
        bean.update({"userencrypstring": session[0], "encryptkey": session[1]["encryptkey"],
                     "lxt": session[1]["lxt"]})
    return bean


def _modify_bean(msginfo, users=None):
    bean = {"resultinfo": {"msginfo": msginfo}}
    if users is not None:
        bean["ulist"] = [{"userid": u["userid"], "nick": u["nick"], "userface": u["headimg"]} for u in users]
    return bean


# ---------- users, sessions, codes ----------

def _new_user(nick, pwd="", phone=""):
    with _lock:
        _next_id[0] += 1
        user = {"userid": _next_id[0], "nick": nick, "pwd": pwd, "phone": phone, "sex": 0, "memo": "",
                "city": "", "birthday": "", "headimg": "", "stone": 0, "lxyuan": 0, "viprank": 0,
                "atts": 0, "fans": 0, "topictotal": 0, "friends": 0, "auth": None}
        _users[user["userid"]] = user
        return user


def find_user(userid):
    with _lock:
        return _users.get(userid)


def user_from_lxt(lxt):
    """The user whose session (a login answer) carries this web token lxt, or None."""
    with _lock:
        session = next((s for s in _sessions.values() if lxt and s["lxt"] == lxt), None)
        return _users.get(session["userid"]) if session else None


def users():
    with _lock:
        return list(_users.values())


def _users_with_phone(phone):
    with _lock:
        return [u for u in _users.values() if phone and u["phone"] == phone]


def _new_session(user):
    key = secrets.token_hex(16)
    session = {"userid": user["userid"], "encryptkey": secrets.token_hex(8), "lxt": secrets.token_hex(12)}
    with _lock:
        _sessions[key] = session
    return key, session


def _session_user(base):
    with _lock:
        session = _sessions.get(base.userencrypstring) if base is not None else None
        if session is None or session["encryptkey"] != base.encryptkey:
            return None
        return _users.get(session["userid"])


def user_from_request(req):
    return _session_user(pbcodec.parse(req.params.get("pbbase"), _base_pb().PBBaseInfo))


def _send_code(purpose, phone):
    code = "%06d" % random.SystemRandom().randrange(1000000)
    with _lock:
        _codes[(purpose, phone)] = (code, time.time() + CODE_TTL)
    print("[account] %s code for %s: %s" % (purpose, phone, code), flush=True)


def _check_code(purpose, phone, code, consume):
    """None when right, else the error msginfo."""
    with _lock:
        sent = _codes.get((purpose, phone))
        if sent is None or not code or sent[0] != code:
            return _fail(2001, "验证码错误！")
        if sent[1] < time.time():
            del _codes[(purpose, phone)]
            return _fail(2002, "验证码已过期，请重新获取！")
        if consume:
            del _codes[(purpose, phone)]
    return None


def _password_error(password, confirm=None):
    if not 6 <= len(password) <= 16:
        return _fail(2006, "密码长度须为6-16位！")
    if confirm is not None and password != confirm:
        return _fail(2005, "两次输入的密码不一致！")
    return None


def _age(birthday):
    try:
        born = datetime.date.fromisoformat(birthday)
    except ValueError:
        return 0
    today = datetime.date.today()
    return today.year - born.year - ((today.month, today.day) < (born.month, born.day))


_SIGNS = [(120, "摩羯座"), (219, "水瓶座"), (321, "双鱼座"), (420, "白羊座"), (521, "金牛座"), (622, "双子座"),
          (723, "巨蟹座"), (823, "狮子座"), (923, "处女座"), (1024, "天秤座"), (1123, "天蝎座"), (1222, "射手座"),
          (1232, "摩羯座")]


def _constellation(birthday):
    try:
        born = datetime.date.fromisoformat(birthday)
    except ValueError:
        return ""
    day = born.month * 100 + born.day
    return next(name for end, name in _SIGNS if day < end)


# ---------- request reading ----------

def _read(req, message_name):
    """(base, data, error msginfo): pbbase and pbdata parsed and ckcode checked."""
    base = pbcodec.parse(req.params.get("pbbase"), _base_pb().PBBaseInfo)
    if base is None:
        return None, None, _fail(9002, "请求参数错误！")
    if not pbcodec.ckcode_ok(req.params):
        return base, None, _fail(9001, "数据校验失败！")
    data = pbcodec.parse(req.params.get("pbdata"), getattr(_login_pb(), message_name))
    if data is None:
        return base, None, _fail(9002, "请求参数错误！")
    return base, data, None


# ---------- login API ----------

def login(req):
    base, data, error = _read(req, "PBLoginParams")
    if error:
        return 200, _login_bean(None, None, error)
    account, password = data.account.strip(), data.password.strip().lower()
    if not account or not password:
        return 200, _login_bean(None, None, _fail(1001, "账号和密码不能为空！"))
    with _lock:
        candidates = _users_with_phone(account)
        if account.isdigit() and int(account) in _users:
            candidates.insert(0, _users[int(account)])
        user = next((u for u in candidates if u["pwd"] and u["pwd"] == password), None)
    if user is None:
        return 200, _login_bean(None, None, _fail(1002, "账号或密码错误！"))
    return 200, _login_bean(user, _new_session(user), _msg(1, 0, "登录成功"))


def auth_login(req):
    base, data, error = _read(req, "PBAuthLoginParams")
    if error:
        return 200, _login_bean(None, None, error)
    if data.typeid not in ("2", "19"):
        return 200, _login_bean(None, None, _fail(1101, "不支持的登录方式！"))
    if not data.access_token or not data.openid:
        return 200, _login_bean(None, None, _fail(1102, "授权信息无效，请重新授权！"))
    if data.typeid == "19":
        with _lock:
            issued = _wx_tokens.get(data.access_token)
        if issued is None or issued[0] != data.openid:
            return 200, _login_bean(None, None, _fail(1102, "授权信息无效，请重新授权！"))
        key = ("19", issued[1] or issued[0])
    else:
        key = ("2", data.openid)
    with _lock:
        user = next((u for u in _users.values() if u["auth"] == key), None)
        if user is None:
            user = _new_user(("微信用户" if key[0] == "19" else "QQ用户") + str(_next_id[0] + 1)[-4:])
            user["auth"] = key
    return 200, _login_bean(user, _new_session(user), _msg(1, 0, "登录成功"))


def register(req):
    base, data, error = _read(req, "PBRegisterParams")
    if error:
        return 200, _login_bean(None, None, error)
    phone = data.phone.strip()
    if not PHONE.match(phone):
        return 200, _login_bean(None, None, _fail(2003, "手机号码格式错误！"))
    if _users_with_phone(phone):
        return 200, _login_bean(None, None, _fail(2004, "该手机号码已注册！"))
    if data.optype == 1:
        _send_code("register", phone)
        return 200, _login_bean(None, None, _msg(1, 0, "验证码已发送"))
    if data.optype != 2:
        return 200, _login_bean(None, None, _fail(9002, "请求参数错误！"))
    error = _password_error(data.password, data.cofirmpwd) or _check_code("register", phone, data.code, True)
    if error:
        return 200, _login_bean(None, None, error)
    user = _new_user(phone[:3] + "****" + phone[-4:], pbcodec.md5hex(data.password), phone)
    return 200, _login_bean(user, None, _msg(1, 0, "注册成功"))


def find_password(req):
    base, data, error = _read(req, "PBFindPasswordParams")
    if error:
        return 200, _modify_bean(error)
    phone = data.mobilenum.strip()
    if not PHONE.match(phone):
        return 200, _modify_bean(_fail(2003, "手机号码格式错误！"))
    users = _users_with_phone(phone)
    if not users:
        return 200, _modify_bean(_fail(2007, "该手机号码没有绑定账号！"))
    if data.optype == 1:
        _send_code("findpwd", phone)
        return 200, _modify_bean(_msg(1, 0, "验证码已发送"))
    if data.optype == 2:
        error = _check_code("findpwd", phone, data.code, False)
        return 200, _modify_bean(error) if error else _modify_bean(_msg(1, 0, "请选择账号"), users)
    if data.optype == 3:
        user = next((u for u in users if u["userid"] == data.userid), None)
        if user is None:
            return 200, _modify_bean(_fail(2008, "该账号没有绑定此手机号码！"))
        error = _password_error(data.password) or _check_code("findpwd", phone, data.code, True)
        if error:
            return 200, _modify_bean(error)
        with _lock:
            user["pwd"] = pbcodec.md5hex(data.password)
        return 200, _modify_bean(_msg(1, 0, "密码修改成功"))
    return 200, _modify_bean(_fail(9002, "请求参数错误！"))


def _logged_in(req, message_name):
    """(user, data, error) for calls that need a session."""
    base, data, error = _read(req, message_name)
    if error:
        return None, None, error
    user = _session_user(base)
    if user is None:
        return None, None, _fail(9003, "登录已失效，请重新登录！")
    return user, data, None


def bind_phone(req):
    user, data, error = _logged_in(req, "PBBindingParams")
    if error:
        return 200, error
    phone = data.mobilenum.strip()
    if not PHONE.match(phone):
        return 200, _fail(2003, "手机号码格式错误！")
    if user["phone"] == phone:
        return 200, _fail(2009, "您已绑定该手机号码！")
    if data.optype == 1:
        _send_code("bind", phone)
        return 200, _msg(1, 0, "验证码已发送")
    if data.optype != 2:
        return 200, _fail(9002, "请求参数错误！")
    error = _check_code("bind", phone, data.code, True)
    if error:
        return 200, error
    with _lock:
        user["phone"] = phone
    return 200, _msg(1, 0, "绑定成功")


def _edit(message_check):
    def handler(req):
        user, data, error = _logged_in(req, "PBEditUserBaseParams")
        if error:
            return 200, error
        change = message_check(data)
        if isinstance(change, str):
            return 200, _fail(3001, change)
        with _lock:
            user.update(change)
        return 200, _msg(1, 0, "修改成功")
    return handler


def _nick(data):
    nick = data.nick.strip()
    if not nick:
        return "昵称不能为空！"
    return {"nick": nick} if len(nick) <= 16 else "昵称不能超过16个字！"


def _signature(data):
    return {"memo": data.signature.strip()} if len(data.signature.strip()) <= 60 else "签名不能超过60个字！"


def _city(data):
    city = data.city.strip()
    if not city:
        return "居住地不能为空！"
    return {"city": city} if len(city) <= 30 else "居住地不能超过30个字！"


def _sex(data):
    return {"sex": data.sex} if data.sex in (0, 1) else "性别错误！"


def _birthday(data):
    try:
        born = datetime.date.fromisoformat(data.birthday.strip())
    except ValueError:
        return "生日格式错误！"
    if born.year < 1900 or born > datetime.date.today():
        return "生日超出范围！"
    return {"birthday": born.isoformat()}


# ---------- user info ----------

def _user_info(user):
    uid = user["userid"]
    zone = "http://zone.example/touch/"
    return {"userid": uid, "nick": user["nick"], "headimg": user["headimg"], "sex": user["sex"],
            "age": _age(user["birthday"]), "birthday": user["birthday"],
            "constellation": _constellation(user["birthday"]), "city": user["city"], "memo": user["memo"],
            "stone": user["stone"], "lxyuan": user["lxyuan"],
            "stoneurl": zone + "user/stone.aspx?userid=%d" % uid, "lxyuanurl": zone + "user/lxyuan.aspx?userid=%d" % uid,
            "zonename": user["nick"] + "的空间", "zoneurl": zone + "showmyzone.php?vs=2&friuserid=%d" % uid,
            "dynamic": zone + "user/dynamic.aspx?userid=%d" % uid, "question": zone + "help/index.aspx?vs=2",
            "atts": user["atts"], "fans": user["fans"], "topictotal": user["topictotal"], "friends": user["friends"],
            "defcicle": {"title": "我的圈子", "url": zone + "circle/index.aspx?userid=%d" % uid},
            "citycicle": {"title": user["city"] or "同城", "title2": "同城", "url": "",
                          "url2": zone + "city/index.aspx?userid=%d" % uid},
            "phone": {"title": "我的机型", "url": zone + "phone/index.aspx?userid=%d" % uid}}


def user_info(req):
    base = pbcodec.parse(req.params.get("pbbase"), _base_pb().PBBaseInfo)
    if base is None or not pbcodec.ckcode_ok(req.params):
        return 200, dict(user=None, **_fail(9001, "数据校验失败！"))
    user = _session_user(base)
    if user is None:
        return 200, dict(user=None, **_fail(9003, "登录已失效，请重新登录！"))
    return 200, {"user": _user_info(user)}


def other_info(req):
    viewer, data, error = _logged_in(req, "PBOtherUserInfoParams")
    if error:
        return 200, dict(user=None, **error)
    user = find_user(data.userid)
    if user is None:
        return 200, dict(user=None, **_fail(4001, "用户不存在！"))
    return 200, {"user": _user_info(user)}


def login_cookie(req):
    """The page LoginActivity loads after a login so that the web pages see the session as a cookie."""
    with _lock:
        session = _sessions.get(req.params.get("userencrypstring", ""))
    if session is None or session["encryptkey"] != req.params.get("userencryptkey"):
        return 403, "<html><body>登录已失效</body></html>"
    return 200, "<html><body>ok</body></html>", [("Set-Cookie", "lxt=%s; Path=/" % session["lxt"])]


# ---------- WeChat OAuth code exchange ----------

def wechat_token(req):
    appid, secret = _wechat_app()
    p = req.params
    if not appid or p.get("appid") != appid:
        return 200, {"errcode": 40013, "errmsg": "invalid appid"}
    if p.get("secret") != secret:
        return 200, {"errcode": 40125, "errmsg": "invalid appsecret"}
    if p.get("grant_type") != "authorization_code":
        return 200, {"errcode": 40002, "errmsg": "invalid grant_type"}
    code = p.get("code", "")
    if not code:
        return 200, {"errcode": 40029, "errmsg": "invalid code"}
    openid = "o" + pbcodec.md5hex(appid + ":" + code)[:27]
    unionid = "u" + pbcodec.md5hex("union:" + code)[:27]
    token = secrets.token_hex(20)
    with _lock:
        _wx_tokens[token] = (openid, unionid)
    return 200, {"access_token": token, "expires_in": 7200, "refresh_token": secrets.token_hex(20),
                 "openid": openid, "scope": "snsapi_userinfo", "unionid": unionid}


ROUTES = {
    "/login/login.aspx": login,
    "/login/authlogin.aspx": auth_login,
    "/login/register.aspx": register,
    "/login/findpwd.aspx": find_password,
    "/login/bindphone.aspx": bind_phone,
    "/login/editnick.aspx": _edit(_nick),
    "/login/editsignname.aspx": _edit(_signature),
    "/login/editsex.aspx": _edit(_sex),
    "/login/editbirthday.aspx": _edit(_birthday),
    "/login/editcity.aspx": _edit(_city),
    "/community/userinfo.aspx": user_info,
    "/community/otherinfo.aspx": other_info,
    "/login/touch/ioscookie.aspx": login_cookie,
    "/sns/oauth2/access_token": wechat_token,
}
