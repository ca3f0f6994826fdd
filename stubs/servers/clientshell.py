"""Stand-in for the client shell's own hosts, as a module of http_server.py: the update check and the
crash-report upload (the error host), the share host and the game-config storage host.

POST /update.aspx?version=V&sid=S&force=F&scode=..  (app.update.ErrorApi.reportError, UpdateChecker)
    Answers a VersionBean from the published releases: the file releases.json in the stand-in folder
    (/tmp/solrano-standins, another one with SOLRANO_STANDIN_DIR), a list of
    {"version": int, "vername": str, "file": NAME, "force": 0..3, "msg": str, "sid": int (optional)}
    whose NAME lies in the folder misc.py serves (/files/NAME). A release counts for the asking sid when
    it names no sid, sid 0 or that sid, and only while its file is there. newversion is the highest
    such version (0 with none); a newer release than V brings downurl (this server's /files/NAME),
    the md5 of its file, vername and msg; force is 3 when any release newer than V is forced (3),
    else the newest one's. A version that is not a number answers errortype 1.

POST /post.aspx  (com.solrano.common.error.ErrorReporter.uploadFile)
    A multipart form whose part "image" holds a crash report: the JSON of an ErrorBean (sid, error,
    imei, phonename, softversion, systemversion) as CrashHandler writes it. A readable report with a
    non-empty error is stored as errors/<id>.json in the stand-in folder (id: SHA-1 of the part, so the
    same log sent again is kept once) and answered {"result": 1, "id": id}; anything else is answered
    400 {"result": 0, "msg": why}.

POST /needShare.aspx?cshr=C&shrurl=URL  (app.share.ShareApi, ShareAdo, ShareHelper)
    C is JniCommon.jniEncryptString of "userid=..&fromtype=T&cd=..&sid=.." (XOR with the key, hex;
    see pbcodec.py). A readable C with a user id, a share target T of 1..6 and an http(s) URL is
    recorded under C (and logged: "share by user U to target T: URL") and answered result 0 (share
    through the transfer page); otherwise result 1 with the reason in resultmsg (the app then shares
    the URL itself with cshr added).
GET /shareTrans.aspx?cshr=C
    The transfer page of a recorded share: counts the visit and redirects (302) to its URL; else 404.

GET /game/NAME  (com.solrano.common.bean.BrowserGameEnterApi, CommunityApplication.loadGameEntryConfig)
    The stored file NAME of the config folder (config/ in the stand-in folder) as JSON; 404 without it.
"""
import email.parser
import hashlib
import json
import os
import threading
from urllib.parse import parse_qsl, urlsplit

import pbcodec
from misc import FILES_DIR

DIR = os.environ.get("SOLRANO_STANDIN_DIR", "/tmp/solrano-standins")
RELEASES = os.path.join(DIR, "releases.json")
ERRORS_DIR = os.path.join(DIR, "errors")
CONFIG_DIR = os.path.join(DIR, "config")

_lock = threading.Lock()
_shares = {}  # cshr -> {"userid", "fromtype", "cd", "sid", "url", "visits"}


# ---------- update check ----------

def _releases(sid):
    try:
        with open(RELEASES, encoding="utf-8") as f:
            listed = json.load(f)
    except (OSError, ValueError):
        return []
    found = []
    for r in listed if isinstance(listed, list) else []:
        name = str(r.get("file", ""))
        if r.get("sid", 0) not in (0, sid) or not name or "/" in name:
            continue
        if isinstance(r.get("version"), int) and os.path.isfile(os.path.join(FILES_DIR, name)):
            found.append(r)
    return found


def update(req):
    try:
        version = int(req.params.get("version", ""))
        sid = int(req.params.get("sid") or 0)
    except ValueError:
        return 200, {"errortype": 1, "msg": "参数错误", "newversion": 0, "force": 0}
    releases = _releases(sid)
    if not releases:
        return 200, {"errortype": 0, "msg": "已经是最新版本", "newversion": 0, "force": 0, "os": "android"}
    newest = max(releases, key=lambda r: r["version"])
    answer = {"errortype": 0, "newversion": newest["version"], "os": "android", "force": 0,
              "msg": "已经是最新版本"}
    newer = [r for r in releases if r["version"] > version]
    if newer:
        path = os.path.join(FILES_DIR, newest["file"])
        with open(path, "rb") as f:
            md5 = hashlib.md5(f.read()).hexdigest()
        forced = any(r.get("force") == 3 for r in newer)
        answer.update({"force": 3 if forced else int(newest.get("force", 0)), "vername": newest.get("vername", ""),
                       "msg": newest.get("msg", ""), "md5": md5,
                       "downurl": "http://%s/files/%s" % (req.headers.get("Host"), newest["file"])})
    return 200, answer


# ---------- crash reports ----------

def _form_part(req, name):
    ctype = req.headers.get("Content-Type") or ""
    if not ctype.startswith("multipart/form-data"):
        return None
    message = email.parser.BytesParser().parsebytes(
        b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + req.body)
    if not message.is_multipart():
        return None
    for part in message.get_payload():
        if part.get_param("name", header="content-disposition") == name:
            return part.get_payload(decode=True)
    return None


def error_report(req):
    data = _form_part(req, "image")
    if data is None:
        return 400, {"result": 0, "msg": "no report part"}
    try:
        report = json.loads(data.decode("utf-8"))
    except ValueError:
        return 400, {"result": 0, "msg": "report is not JSON"}
    if not isinstance(report, dict) or not isinstance(report.get("error"), str) or not report["error"].strip():
        return 400, {"result": 0, "msg": "report has no error"}
    report_id = hashlib.sha1(data).hexdigest()
    path = os.path.join(ERRORS_DIR, report_id + ".json")
    with _lock:
        if os.path.exists(path):  # the app sends its last crash log again at each start
            return 200, {"result": 1, "id": report_id}
        os.makedirs(ERRORS_DIR, exist_ok=True)
        with open(path, "w", encoding="utf-8") as f:
            json.dump(report, f, ensure_ascii=False)
    print("[clientshell] crash report %s from sid %s" % (report_id, report.get("sid")), flush=True)
    return 200, {"result": 1, "id": report_id}


# ---------- share ----------

def need_share(req):
    cshr = req.params.get("cshr", "")
    url = req.params.get("shrurl", "")
    try:
        fields = dict(parse_qsl(pbcodec.decrypt(cshr).decode("utf-8"), keep_blank_values=True))
    except (ValueError, UnicodeDecodeError):
        return 200, {"result": 1, "resultmsg": "分享参数无法读取"}
    if not fields.get("userid") or fields.get("fromtype") not in ("1", "2", "3", "4", "5", "6"):
        return 200, {"result": 1, "resultmsg": "分享参数不全"}
    if urlsplit(url).scheme not in ("http", "https") or not urlsplit(url).netloc:
        return 200, {"result": 1, "resultmsg": "分享链接无效"}
    with _lock:
        _shares[cshr] = dict(fields, url=url, visits=0)
    print("[clientshell] share by user %s to target %s: %s" % (fields["userid"], fields["fromtype"], url), flush=True)
    return 200, {"result": 0, "resultmsg": "ok"}


def share_transfer(req):
    with _lock:
        share = _shares.get(req.params.get("cshr", ""))
        if share is None:
            return 404, "no such share"
        share["visits"] += 1
    return 302, "", [("Location", share["url"])]


# ---------- game config ----------

def game_config(req):
    name = req.path[len("/game/"):]
    path = os.path.join(CONFIG_DIR, name)
    if not name or "/" in name or name in (".", "..") or not os.path.isfile(path):
        return 404, "no such config: " + name
    with open(path, "rb") as f:
        return 200, f.read(), [("Content-Type", "application/json; charset=utf-8")]


ROUTES = {"/update.aspx": update, "/post.aspx": error_report, "/needShare.aspx": need_share,
          "/shareTrans.aspx": share_transfer, "/game/": game_config}
