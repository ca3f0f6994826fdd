"""Stand-in for the file host of uploaded files; a module of http_server.py.

GET /uploads/<name> answers a file that upload_server.py (the upload stand-in on port 8311) stored under
/tmp/solrano-standins/uploads/ (listed in its index.json) and named in its answer's URL. The app asks for an
image's preview under the same name with ".jpg" (ChatMsgUtils.toJpgUrl): a stored image is its own preview, so
<md5>.jpg answers the stored <md5>.<ext> image. Another name answers 404.
"""
import json
import mimetypes
import os

STORE = "/tmp/solrano-standins/uploads"


def serve(req):
    name = req.path[len("/uploads/"):]
    try:
        with open(os.path.join(STORE, "index.json")) as f:
            stored = json.load(f)["files"]
    except (OSError, ValueError):
        stored = {}
    if name not in stored and name.endswith(".jpg"):
        name = next((n for n in stored if n.rsplit(".", 1)[0] == name[:-4] and n.rsplit(".", 1)[-1] in ("png", "gif", "jpeg")), name)
    path = os.path.join(STORE, name)
    if name not in stored or not os.path.isfile(path):
        return 404, "no uploaded file " + name
    with open(path, "rb") as f:
        data = f.read()
    return 200, data, [("Content-Type", mimetypes.guess_type(name)[0] or "application/octet-stream")]


ROUTES = {"/uploads/": serve}
