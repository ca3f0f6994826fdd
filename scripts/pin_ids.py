"""Writes values/public.xml and values/ids.xml into OUT so that aapt gives every resource that the code's
id holders name (app.resources2.AppResources, app.resources.R2, com.solrano.filemanager.AppResources)
the number the holder gives it. Pins only what exists in one of the res folders; ids are declared.
Usage: pin_ids.py JAVA_ROOT OUT RES_DIR..."""
import os, re, sys
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from holders import read


def existing(dirs):
    have = set()
    for d in dirs:
        for sub in os.listdir(d):
            kind = sub.split('-')[0]
            for f in os.listdir(os.path.join(d, sub)):
                p = os.path.join(d, sub, f)
                if kind == 'values':
                    s = open(p, encoding='utf-8', errors='replace').read()
                    for tag, name in re.findall(r'<(\w+)[^>]*\bname="([^"]+)"', s):
                        have.add((tag, name.replace('.', '_')))
                    for t, name in re.findall(r'<item[^>]*type="(\w+)"[^>]*name="([^"]+)"', s) + \
                            [(b, a) for a, b in re.findall(r'<item[^>]*name="([^"]+)"[^>]*type="(\w+)"', s)]:
                        have.add((t, name))
                else:
                    have.add((kind, f.split('.')[0]))
                    if kind == 'layout' or kind == 'menu':
                        s = open(p, encoding='utf-8', errors='replace').read()
                        have.update(('id', n) for n in re.findall(r'@\+id/(\w+)', s))
    return have


def main():
    root, out, dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
    have = existing(dirs)
    styles = {}
    for d in dirs:
        for sub in os.listdir(d):
            if sub.split('-')[0] == 'values':
                for f in os.listdir(os.path.join(d, sub)):
                    s = open(os.path.join(d, sub, f), encoding='utf-8', errors='replace').read()
                    for n in re.findall(r'<style\s+name="([^"]+)"', s):
                        styles[n.replace('.', '_')] = n
    os.makedirs(os.path.join(out, 'values'), exist_ok=True)
    pub, ids = [], []
    for (t, n), vs in sorted(read(root).items()):
        v = min(vs)
        if t == 'id':
            ids.append('    <item type="id" name="%s"/>' % n)
        elif t == 'style':
            if n not in styles:
                continue
            n = styles[n]
        elif (t, n) not in have:
            continue
        pub.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, n, v))
    head = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    open(os.path.join(out, 'values', 'public.xml'), 'w').write(head + '\n'.join(pub) + '\n</resources>\n')
    open(os.path.join(out, 'values', 'ids.xml'), 'w').write(head + '\n'.join(ids) + '\n</resources>\n')


main()
