"""Stand-in for the friends API the app calls (app.message.FriendsApi under the base URL ".../cfriend/"); a module
of http_server.py.

State in memory, per user (users are the account stand-in's, account.py): friends (a friendship is mutual and has
one item number, the relation's key), black list entries (own item number, time in ms) and the friends whose
messages the user does not want to be told of (no-disturb). Every call carries the caller's web token `lxt`
(the one his login answer gave); a call without a known token is refused.

Rules: a user cannot add himself nor someone who has him on his black list; adding takes the friend off the
adder's own black list; putting a friend on the black list ends the friendship; ids and item numbers sent must be
the caller's own and those of existing relations. Answers are the JSON the app's beans read: errortype "0" is
success, any other value a failure with the msg the app shows.

Each friendship change is told to both users over the chat stand-in (chat_server.py on 127.0.0.1:8503): a frame
31/1007 carrying S_FriendChange_Msg (changetype 1 became friends, 2 friendship ended; userid the receiver), which it
pushes to him as 31/7 (or keeps until his chat login).
"""
import socket
import struct
import threading
import time
import urllib.parse

import account
import pbcodec

CHAT = ("127.0.0.1", 8503)

_lock = threading.RLock()
_friends = {}      # userid -> {friuserid: itemno}, in the order they became friends
_black = {}        # userid -> {friuserid: {"itemno", "dateandtime"}}, in the order they were put there
_quiet = {}        # userid -> set of friuserid with no-disturb on
_next_itemno = [1000]


def _answer(errortype, msg, **fields):
    bean = {"errortype": str(errortype), "msg": msg}
    bean.update(fields)
    return 200, bean


def _int(params, name):
    try:
        return int(params.get(name, ""))
    except ValueError:
        return None


def _item():
    with _lock:
        _next_itemno[0] += 1
        return _next_itemno[0]


def _caller(req):
    lxt = req.params.get("lxt", "")
    return account.user_from_lxt(lxt) if lxt else None


def _page(items, params):
    """(page of items, None) or (None, error answer) for p (1-based) and pagesize."""
    page, size = _int(params, "p"), _int(params, "pagesize")
    if page is None or size is None or page < 1 or size < 1:
        return None, _answer(1, "请求参数错误！")
    return items[(page - 1) * size:page * size], None


def _friend_bean(userid, other, itemno):
    return {"itemno": itemno, "userid": userid, "friuserid": other["userid"], "typeid": 0,
            "frinick": other["nick"], "memonick": "", "membertype": other.get("viprank", 0),
            "sex": other.get("sex", 0), "signname": other.get("memo", ""), "img": other.get("headimg", "")}


def _black_bean(userid, other, entry):
    return {"itemno": entry["itemno"], "userid": userid, "friuserid": other["userid"],
            "dateandtime": entry["dateandtime"], "frinick": other["nick"], "img": other.get("headimg", "")}


def _tell_chat(receiver, other, changetype):
    """Sends the change to the chat stand-in, which pushes it to `receiver`; a chat stand-in that is down loses it."""
    pb = pbcodec.proto("MsgSocketProtoBean")
    change = pb.S_FriendChange_Msg(userid=receiver["userid"], friuserid=other["userid"], changetype=changetype,
                                   friendbean=pb.S_User_Msg(userid=other["userid"], backimg=other.get("headimg", ""),
                                                            memonick=urllib.parse.quote(other["nick"])))
    data = change.SerializeToString()
    try:
        with socket.create_connection(CHAT, timeout=5) as link:
            link.sendall(struct.pack(">III", len(data), 31, 1007) + data)
            link.shutdown(socket.SHUT_WR)
            link.recv(1)
    except OSError as e:
        print("[friends] friend change for %d not told to the chat stand-in: %s" % (receiver["userid"], e), flush=True)


def _changed(a, b, changetype):
    _tell_chat(a, b, changetype)
    _tell_chat(b, a, changetype)


def _unfriend(a, b):
    """Ends the friendship of a and b; True when they were friends."""
    with _lock:
        was = _friends.get(a, {}).pop(b, None) is not None
        _friends.get(b, {}).pop(a, None)
    return was


# ---------- friends ----------

def friend_list(req):
    me = _caller(req)
    if me is None:
        return _answer(1, "登录已失效，请重新登录！")
    with _lock:
        relations = list(_friends.get(me["userid"], {}).items())
    friends = [_friend_bean(me["userid"], u, itemno) for u, itemno in
               ((account.find_user(fid), itemno) for fid, itemno in relations) if u is not None]
    page, error = _page(friends, req.params)
    if error:
        return error
    return _answer(0, "", total=str(len(friends)), myinfo={"fricount": len(friends)}, alist=page)


def search(req):
    me = _caller(req)
    if me is None:
        return _answer(1, "登录已失效，请重新登录！")
    word = req.params.get("searchword", "").strip()
    if not word:
        return _answer(1, "请输入搜索内容！")
    with _lock:
        mine = dict(_friends.get(me["userid"], {}))
    found = [u for u in sorted(account.users(), key=lambda u: u["userid"])
             if str(u["userid"]) == word or word.lower() in u["nick"].lower()]
    users = [_friend_bean(me["userid"], u, mine.get(u["userid"], 0)) for u in found]
    page, error = _page(users, req.params)
    if error:
        return error
    return _answer(0, "", total=str(len(users)), alist=page)


def add_friend(req):
    me = _caller(req)
    if me is None:
        return _answer(1, "登录已失效，请重新登录！")
    if _int(req.params, "userid") != me["userid"]:
        return _answer(1, "请求参数错误！")
    other = account.find_user(_int(req.params, "friuserid"))
    if other is None:
        return _answer(2, "该用户不存在！")
    a, b = me["userid"], other["userid"]
    if a == b:
        return _answer(3, "不能添加自己为好友！")
    with _lock:
        if a in _black.get(b, {}):
            return _answer(4, "对方拒绝添加你为好友！")
        if b in _friends.get(a, {}):
            return _answer(5, "对方已经是你的好友！")
        _black.get(a, {}).pop(b, None)
        itemno = _item()
        _friends.setdefault(a, {})[b] = itemno
        _friends.setdefault(b, {})[a] = itemno
    _changed(me, other, 1)
    return _answer(0, "添加好友成功！", msgcount="0", itemno=str(itemno), flag="1",
                   info=_friend_bean(a, other, itemno))


def delete_friend(req):
    me = _caller(req)
    if me is None:
        return _answer(1, "登录已失效，请重新登录！")
    if _int(req.params, "userid") != me["userid"] or req.params.get("act") != "1":
        return _answer(1, "请求参数错误！")
    other = account.find_user(_int(req.params, "friuserid"))
    with _lock:
        itemno = _friends.get(me["userid"], {}).get(other["userid"]) if other else None
        sent = req.params.get("itemno", "")
        if itemno is None or (sent and sent != str(itemno)):
            return _answer(2, "对方不是你的好友！")
        _unfriend(me["userid"], other["userid"])
    _changed(me, other, 2)
    return _answer(0, "删除好友成功！")


# ---------- black list ----------

def black_list(req):
    me = _caller(req)
    if me is None:
        return _answer(1, "登录已失效，请重新登录！")
    if _int(req.params, "userid") != me["userid"]:
        return _answer(1, "请求参数错误！")
    with _lock:
        entries = list(_black.get(me["userid"], {}).items())
    beans = [_black_bean(me["userid"], u, entry) for u, entry in
             ((account.find_user(fid), entry) for fid, entry in entries) if u is not None]
    page, error = _page(beans, req.params)
    if error:
        return error
    return _answer(0, "", alist=page)


def black(req):
    me = _caller(req)
    if me is None:
        return _answer(1, "登录已失效，请重新登录！")
    kind = req.params.get("type")
    if _int(req.params, "userid") != me["userid"] or kind not in ("0", "1"):
        return _answer(1, "请求参数错误！")
    other = account.find_user(_int(req.params, "friuserid"))
    if other is None:
        return _answer(2, "该用户不存在！")
    a, b = me["userid"], other["userid"]
    with _lock:
        entries = _black.setdefault(a, {})
        if kind == "1":
            entry = entries.get(b)
            sent = _int(req.params, "itemno")
            if entry is None or (sent and sent != entry["itemno"]):
                return _answer(3, "对方不在你的黑名单中！")
            del entries[b]
            return _answer(0, "移除黑名单成功！", friblack=[_black_bean(a, other, entry)])
        if a == b:
            return _answer(3, "不能把自己加入黑名单！")
        if b in entries:
            return _answer(4, "对方已在你的黑名单中！")
        entry = entries[b] = {"itemno": _item(), "dateandtime": int(time.time() * 1000)}
        ended = _unfriend(a, b)
    if ended:
        _changed(me, other, 2)
    return _answer(0, "成功添加到黑名单！", friblack=[_black_bean(a, other, entry)])


# ---------- no-disturb ----------

def disturb_state(req):
    me = _caller(req)
    if me is None:
        return 200, {"errortype": "1", "msg": "登录已失效，请重新登录！", "isnotdisturb": 0}
    with _lock:
        quiet = _int(req.params, "uid") in _quiet.get(me["userid"], set())
    return 200, {"errortype": "0", "msg": "", "isnotdisturb": 1 if quiet else 0}


def set_disturb(req):
    me = _caller(req)
    if me is None:
        return _answer(1, "登录已失效，请重新登录！")
    other = account.find_user(_int(req.params, "uid"))
    kind = req.params.get("del")
    if other is None or kind not in ("0", "1"):
        return _answer(1, "请求参数错误！")
    with _lock:
        quiet = _quiet.setdefault(me["userid"], set())
        if kind == "0":
            quiet.add(other["userid"])
        else:
            quiet.discard(other["userid"])
    return _answer(0, "")


ROUTES = {
    "/cfriend/friendlist.aspx": friend_list,
    "/cfriend/search.aspx": search,
    "/cfriend/addfriend.aspx": add_friend,
    "/cfriend/deletefriend.aspx": delete_friend,
    "/cfriend/blacklist.aspx": black_list,
    "/cfriend/black.aspx": black,
    "/cfriend/distif.aspx": disturb_state,
    "/cfriend/dist.aspx": set_disturb,
}
