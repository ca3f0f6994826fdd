"""Part of the HTTP stand-in (http_server.py): reading the app's account-API form posts.
Each call sends pbbase (ServerBasePB.PBBaseInfo), pbdata (a LoginPB.* message) and ckcode. pbbase and pbdata
are the protobuf bytes encrypted by JniCommon.jniEncryptString2 (stubs/native/jnicommon.c: every byte XOR
"SolranoLxCommon1"[i % 16], then lowercase hex); ckcode is JniCommon.jniMD5String of pbdata as sent (the hex
text), in lowercase hex. The protobuf classes are generated at first use by protoc from src/main/proto.
"""
import binascii
import hashlib
import importlib
import os
import subprocess
import sys
import tempfile
import threading

KEY = b"SolranoLxCommon1"
PROTO_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "src", "main", "proto")
_out = tempfile.mkdtemp(prefix="solrano-pb-")
_lock = threading.Lock()
sys.path.insert(0, _out)


def proto(name):
    """The generated module of src/main/proto/NAME.proto (e.g. proto("LoginPB").PBLoginParams)."""
    with _lock:
        if not os.path.exists(os.path.join(_out, name + "_pb2.py")):
            subprocess.check_call(["protoc", "-I", PROTO_DIR, "--python_out=" + _out,
                                   os.path.join(PROTO_DIR, name + ".proto")])
        return importlib.import_module(name + "_pb2")


def decrypt(text):
    """Reverses jniEncryptString2: hex text -> the original bytes. Raises ValueError on bad input."""
    data = binascii.unhexlify(text.strip())
    return bytes(b ^ KEY[i % len(KEY)] for i, b in enumerate(data))


def md5hex(data):
    if isinstance(data, str):
        data = data.encode("utf-8")
    return hashlib.md5(data).hexdigest()


def parse(text, message_class):
    """Decrypts and parses one encrypted protobuf parameter; None when it is missing or not readable."""
    if not text:
        return None
    try:
        message = message_class()
        message.ParseFromString(decrypt(text))
        return message
    except Exception:
        return None


def ckcode_ok(params):
    """ckcode must be the MD5 of pbdata as sent."""
    return bool(params.get("ckcode")) and params.get("ckcode", "").lower() == md5hex(params.get("pbdata", ""))
