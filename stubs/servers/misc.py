"""Stand-in for two outside HTTP services the browser uses, as a module of http_server.py:

GET /su?action=opensearch&ie=UTF-8&from=..&wd=TEXT  (search suggestions, app.search.SearchKeywordFetcher)
    Answers in the opensearch form the app parses (SearchActivity.splitHistory), compact JSON:
    ["TEXT",["s1","s2",...]].
    The suggestions are the first ten words of the system word list (/usr/share/dict/words, Debian's
    wamerican) that start with the last word of TEXT (case-insensitive), each put after the words before it;
    no match gives an empty list. Possessive forms ("cat's") are left out.

GET/HEAD /files/NAME  (file downloads: the browser's download links, RxDownload's stand-in)
    Sends the file NAME (a plain file name) from the served folder, /tmp/solrano-standins/files
    (another one with SOLRANO_FILES_DIR); what is put there is served. A "Range: bytes=START-[END]"
    header gets 206 with Content-Range for those bytes, a START at or past the end 416
    ("Content-Range: bytes */SIZE"); without Range 200 and the whole file. Unknown name 404.
"""
import json
import mimetypes
import os
import re
from urllib.parse import unquote

WORDS_FILE = "/usr/share/dict/words"
FILES_DIR = os.environ.get("SOLRANO_FILES_DIR", "/tmp/solrano-standins/files")
MAX_SUGGESTIONS = 10

_words = None


def _load_words():
    global _words
    if _words is None:
        with open(WORDS_FILE, encoding="utf-8", errors="replace") as f:
            seen = set()
            _words = []
            for line in f:
                word = line.strip()
                if word and "'" not in word and word.lower() not in seen:
                    seen.add(word.lower())
                    _words.append(word)
    return _words


def suggest(req):
    text = req.params.get("wd", "")
    head, _, last = text.rpartition(" ")
    key = last.strip().lower()
    found = []
    if key:
        for word in _load_words():
            if word.lower().startswith(key):
                found.append((head + " " + word) if head else word)
                if len(found) >= MAX_SUGGESTIONS:
                    break
    # compact, as the service answers: the app splits the list on "," without trimming
    body = json.dumps([text, found], ensure_ascii=False, separators=(",", ":"))
    return 200, body, [("Content-Type", "application/json; charset=utf-8")]


_RANGE = re.compile(r"^bytes=(\d+)-(\d*)$")


def download(req):
    name = unquote(req.path[len("/files/"):])
    if not name or "/" in name or name in (".", ".."):
        return 400, "bad file name"
    path = os.path.join(FILES_DIR, name)
    if not os.path.isfile(path):
        return 404, "no such file: " + name
    size = os.path.getsize(path)
    ctype = mimetypes.guess_type(name)[0] or "application/octet-stream"
    headers = [("Content-Type", ctype), ("Accept-Ranges", "bytes")]
    wanted = _RANGE.match((req.headers.get("Range") or "").strip())
    start, end, status = 0, size - 1, 200
    if wanted:
        start = int(wanted.group(1))
        if start >= size:
            return 416, b"", headers + [("Content-Range", "bytes */%d" % size)]
        if wanted.group(2):
            end = min(int(wanted.group(2)), size - 1)
            if end < start:
                return 416, b"", headers + [("Content-Range", "bytes */%d" % size)]
        status = 206
        headers.append(("Content-Range", "bytes %d-%d/%d" % (start, end, size)))
    with open(path, "rb") as f:
        f.seek(start)
        data = f.read(end - start + 1)
    return status, data, headers


os.makedirs(FILES_DIR, exist_ok=True)

ROUTES = {"/su": suggest, "/files/": download}
