#!/usr/bin/env python3
"""Stand-in for the app's upload server (SocketUploadManager / JniUpload, port 8311).

Speaks the wire format written at the top of stubs/native/jniupload.c:
  client: "LXUP/1 <userId> <serviceId> <md5|-> <ext|-> <size>\\n"
  server: "SEND\\n", then reads <size> bytes, or answers at once when it already holds that MD5 and size;
  answer: "OK <size> <width> <height> <prevWidth> <prevHeight> <exId> <textId> <url> <prevUrl|->\\n"
          or "ERR <code> <description>\\n" (3 bad request, 4 MD5 differs, 5 cannot store).
Files are stored as <md5>.<ext> under /tmp/solrano-standins/uploads/ (the MD5 taken as the app takes it:
the whole file up to 50 MB, else its first 50 MB); index.json there keeps the file ids and the upload
count. The URL is http://<host>:<http port>/uploads/<name> (host and port: --host, --http-port, default
127.0.0.1 and 18080, the setting's values); uploads.py serves these files in the HTTP stand-in.
An image (PNG, JPEG, GIF) is its own preview: width/height are read from its header.
"""
import argparse
import hashlib
import json
import os
import re
import socketserver
import struct
import threading
import uuid

STORE = "/tmp/solrano-standins/uploads"
INDEX = os.path.join(STORE, "index.json")
MD5_LIMIT = 50 * 1024 * 1024  # Md5Utils.getFileMd5 hashes only the first 50 MB of bigger files
lock = threading.Lock()
settings = {"host": "127.0.0.1", "http_port": 18080}


def load_index():
    try:
        with open(INDEX) as f:
            return json.load(f)
    except (OSError, ValueError):
        return {"files": {}, "uploads": 0}


def save_index(index):
    tmp = INDEX + ".tmp"
    with open(tmp, "w") as f:
        json.dump(index, f)
    os.replace(tmp, INDEX)


def image_size(path):
    """(width, height) of a PNG, GIF or JPEG file, else (0, 0)."""
    with open(path, "rb") as f:
        head = f.read(26)
        if head[:8] == b"\x89PNG\r\n\x1a\n" and head[12:16] == b"IHDR":
            return struct.unpack(">II", head[16:24])
        if head[:6] in (b"GIF87a", b"GIF89a"):
            return struct.unpack("<HH", head[6:10])
        if head[:2] != b"\xff\xd8":
            return 0, 0
        f.seek(2)
        while True:
            b = f.read(1)
            while b and b != b"\xff":
                b = f.read(1)
            while b == b"\xff":
                b = f.read(1)
            if not b:
                return 0, 0
            marker = b[0]
            if marker in (0x01,) or 0xD0 <= marker <= 0xD9:
                continue  # markers without a length
            seg = f.read(2)
            if len(seg) < 2:
                return 0, 0
            length = struct.unpack(">H", seg)[0]
            if 0xC0 <= marker <= 0xCF and marker not in (0xC4, 0xC8, 0xCC):
                data = f.read(5)
                if len(data) < 5:
                    return 0, 0
                height, width = struct.unpack(">HH", data[1:5])
                return width, height
            f.seek(length - 2, 1)


def answer_for(name, size, index):
    """The OK line for a stored file; counts one more upload record."""
    entry = index["files"][name]
    index["uploads"] += 1
    url = "http://%s:%d/uploads/%s" % (settings["host"], settings["http_port"], name)
    w, h = entry["width"], entry["height"]
    prev = url if w and h else "-"
    return "OK %d %d %d %d %d %d %d %s %s\n" % (size, w, h, w, h, entry["id"], index["uploads"], url, prev)


class Handler(socketserver.StreamRequestHandler):
    timeout = 60

    def send(self, line):
        self.wfile.write(line.encode("utf-8"))
        self.wfile.flush()

    def handle(self):
        line = self.rfile.readline(4200).decode("utf-8", "replace").strip()
        parts = line.split(" ")
        if len(parts) != 6 or parts[0] != "LXUP/1" or not re.fullmatch(r"\d+", parts[5]) \
                or not re.fullmatch(r"-?\d+", parts[1]) or not re.fullmatch(r"-?\d+", parts[2]):
            self.send("ERR 3 请求格式错误(3)\n")
            return
        user_id, service_id, md5, ext, size = int(parts[1]), int(parts[2]), parts[3].lower(), parts[4], int(parts[5])
        if md5 != "-" and not re.fullmatch(r"[0-9a-f]{32}", md5):
            self.send("ERR 3 文件校验值格式错误(3)\n")
            return
        ext = "" if ext == "-" else re.sub(r"[^0-9a-z]", "", ext.lower())[:10]
        suffix = "." + ext if ext else ""
        if md5 != "-":
            with lock:
                index = load_index()
                name = md5 + suffix
                path = os.path.join(STORE, name)
                if name in index["files"] and os.path.isfile(path) and os.path.getsize(path) == size:
                    reply = answer_for(name, size, index)
                    save_index(index)
                    self.log(user_id, service_id, name, "held already")
                    self.send(reply)
                    return
        self.send("SEND\n")
        part = os.path.join(STORE, ".part-" + uuid.uuid4().hex)
        digest = hashlib.md5()
        got = 0
        try:
            with open(part, "wb") as out:
                while got < size:
                    chunk = self.rfile.read(min(65536, size - got))
                    if not chunk:
                        return  # the client went away: it tries again from the start
                    out.write(chunk)
                    # The app's MD5 covers only the first 50 MB of a bigger file.
                    if size <= MD5_LIMIT or got < MD5_LIMIT:
                        digest.update(chunk if size <= MD5_LIMIT else chunk[:MD5_LIMIT - got])
                    got += len(chunk)
            real = digest.hexdigest()
            if md5 != "-" and md5 != real:
                self.send("ERR 4 文件校验失败(4)\n")
                return
            name = real + suffix
            with lock:
                index = load_index()
                os.replace(part, os.path.join(STORE, name))
                if name not in index["files"]:
                    w, h = image_size(os.path.join(STORE, name))
                    index["files"][name] = {"id": len(index["files"]) + 1, "width": w, "height": h}
                reply = answer_for(name, size, index)
                save_index(index)
            self.log(user_id, service_id, name, "stored %d bytes" % size)
            self.send(reply)
        except OSError as e:
            self.send("ERR 5 文件保存失败(5)\n")
            print("store failed: %s" % e, flush=True)
        finally:
            if os.path.exists(part):
                os.remove(part)

    def log(self, user_id, service_id, name, what):
        print("user %d service %d: %s %s" % (user_id, service_id, name, what), flush=True)


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


def main():
    p = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    p.add_argument("--port", type=int, default=8311)
    p.add_argument("--host", default="127.0.0.1", help="host named in the answered URLs")
    p.add_argument("--http-port", type=int, default=18080, help="port of the HTTP stand-in in the URLs")
    a = p.parse_args()
    settings.update(host=a.host, http_port=a.http_port)
    os.makedirs(STORE, exist_ok=True)
    with Server(("127.0.0.1", a.port), Handler) as s:
        print("upload stand-in on 127.0.0.1:%d, files in %s" % (a.port, STORE), flush=True)
        s.serve_forever()


if __name__ == "__main__":
    main()
