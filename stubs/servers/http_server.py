"""Stand-in for the HTTP servers the app names (account/login API, user info, friends, ...): ONE small
HTTP server on this machine (port from argv[1], default 18080). The app reaches it through the setting
app.net.ServerSetting, which keeps each URL's path and query and swaps only host and port, so the
servers are told apart here by path alone.

Module interface (areas add a module NAME.py beside this file and its name to MODULES below):
  ROUTES = {"/login/login.aspx": handler, ...}   # exact URL path (no host, no query) -> handler;
                                                # a key ending in "/" serves every path under it
                                                # (exact keys first, then the longest such prefix)
  def handler(req): ...                         # returns (status, body) or (status, body, headers)
      req.method   "GET" / "POST" ...
      req.path     the URL path
      req.params   dict of the query string and a form body (application/x-www-form-urlencoded), one value each
      req.headers  the request headers (email.message.Message, case-insensitive)
      req.body     the raw body (bytes)
      body         dict/list (sent as JSON, utf-8), str (text/html, utf-8) or bytes (application/octet-stream)
      headers      list of (name, value), e.g. [("Content-Type", "image/png")] or [("Set-Cookie", "a=b")]
  Shared helpers for the app's protobuf/encryption/ckcode form posts: pbcodec.py. A module that needs the
  logged-in user of a request uses account.user_from_request(req) (see account.py).
A path no module serves answers 404. Every request is logged to stdout (run.sh writes /tmp/solrano-standins/http.log).
"""
import importlib
import json
import os
import sys
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))

MODULES = ["account", "uploads", "misc", "clientshell", "friends"]

ROUTES = {}
for _name in MODULES:
    _module = importlib.import_module(_name)
    for _path, _handler in _module.ROUTES.items():
        if _path in ROUTES:
            raise SystemExit("path %s served twice (%s)" % (_path, _name))
        ROUTES[_path] = _handler


class Request(object):
    def __init__(self, method, path, params, headers, body):
        self.method, self.path, self.params, self.headers, self.body = method, path, params, headers, body


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def _serve(self):
        url = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length > 0 else b""
        params = dict(parse_qsl(url.query, keep_blank_values=True))
        if "application/x-www-form-urlencoded" in (self.headers.get("Content-Type") or ""):
            params.update(parse_qsl(body.decode("utf-8", "replace"), keep_blank_values=True))
        handler = ROUTES.get(url.path)
        if handler is None:
            prefixes = [p for p in ROUTES if p.endswith("/") and url.path.startswith(p)]
            handler = ROUTES[max(prefixes, key=len)] if prefixes else None
        headers = []
        if handler is None:
            status, out = 404, "no stand-in serves " + url.path
        else:
            try:
                result = handler(Request(self.command, url.path, params, self.headers, body))
                status, out = result[0], result[1]
                if len(result) > 2:
                    headers = list(result[2])
            except Exception:
                traceback.print_exc()
                status, out = 500, "stand-in error"
        if isinstance(out, (dict, list)):
            data, ctype = json.dumps(out, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8"
        elif isinstance(out, str):
            data, ctype = out.encode("utf-8"), "text/html; charset=utf-8"
        else:
            data, ctype = out, "application/octet-stream"
        self.send_response(status)
        if not any(h[0].lower() == "content-type" for h in headers):
            self.send_header("Content-Type", ctype)
        for name, value in headers:
            self.send_header(name, value)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    do_GET = do_POST = do_HEAD = _serve

    def log_message(self, fmt, *args):
        print("[http] " + (fmt % args), flush=True)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("[http] serving %d paths on 127.0.0.1:%d" % (len(ROUTES), port), flush=True)
    server.serve_forever()
