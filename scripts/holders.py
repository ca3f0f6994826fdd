"""Reads the resource-id holders that the code already has; prints (type, name, id) per line."""
import re, sys
FILES = ['app/resources2/AppResources.java', 'app/resources/R2.java', 'com/solrano/filemanager/AppResources.java']
TYPES = {0x06: 'dimen', 0x07: 'drawable', 0x08: 'id', 0x0a: 'layout', 0x0b: 'mipmap', 0x0c: 'string', 0x0d: 'style'}


def read(root):
    out = {}
    for f in FILES:
        s = open(root + '/' + f, encoding='utf-8').read()
        parts = re.split(r'public static final class (\w+)\s*\{', s)
        for body in parts[2::2]:
            for name, v in re.findall(r'\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d{9,})\s*;', body):
                v = int(v, 0)
                out.setdefault((TYPES[(v >> 16) & 0xff], name), set()).add(v)
    return out


if __name__ == '__main__':
    for (t, n), vs in sorted(read(sys.argv[1]).items()):
        for v in sorted(vs):
            print(t, n, hex(v))
