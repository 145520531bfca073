#!/usr/bin/env python3
"""Unpacks each AAR that the build copied to target/aar-files (its classes, with the Kotlin module
files that locate its top-level functions, into target/classes; its res for aapt), then makes
R.java (for the app and for each library that has resources) and the resource package target/resources.ap_ from src/main/AndroidManifest.xml, src/main/res and the
libraries' res, with Debian's aapt against Debian's framework-res.apk (Android 10).

aapt is older than the libraries, so their res is copied with what it cannot read rewritten:
<id> tags become <item type="id">, <macro> values are put in place of @macro references, an attr
listed twice in one styleable is kept once, and framework attributes newer than Android 10 are
left out (so are folders for versions newer than 10), and @id references in layouts
declare the id. Run by the build at process-sources."""
import glob, json, os, re, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
T = 'target'
REPO = sys.argv[1] if len(sys.argv) > 1 else '~/.m2/repository'


def unpack():
    os.makedirs(f'{T}/classes', exist_ok=True)
    for name in sorted(os.listdir(f'{T}/aar-files')):
        d = f'{T}/aar/{name[:-4]}'
        if os.path.exists(f'{d}/.done'):
            continue
        with zipfile.ZipFile(f'{T}/aar-files/{name}') as z:
            for entry in z.namelist():
                if entry.startswith('res/') or entry == 'AndroidManifest.xml':
                    z.extract(entry, f'{d}/raw')
                elif entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    with zipfile.ZipFile(z.open(entry)) as jar:
                        for c in jar.namelist():
                            if c.endswith('/') or (c.startswith('META-INF/') and not
                                                   (c.endswith('.kotlin_module') or c.startswith('META-INF/services/'))):
                                continue
                            jar.extract(c, f'{T}/classes')
        os.makedirs(d, exist_ok=True)
        if os.path.isdir(f'{d}/raw/res'):
            json.dump(rewrite(f'{d}/raw/res', f'{d}/res'), open(f'{d}/lost-attrs.json', 'w'))
        open(f'{d}/.done', 'w').close()


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+)', out))


KNOWN = None


def rewrite(src, dst):
    """Copies one library's res to dst as aapt can read it; returns, for each styleable, the newer
    framework attributes that it lost."""
    macros = {}
    lost = {}
    files = []
    for root, _, names in os.walk(src):
        for n in names:
            files.append(os.path.join(root, n))
    for f in files:
        if f.endswith('.xml') and '/values' in f:
            s = open(f, encoding='utf-8').read()
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', s):
                macros[m.group(1)] = m.group(2).strip()
    for f in files:
        v = re.search(r'-v(\d+)(?:-|$)', os.path.basename(os.path.dirname(f)))
        if v and int(v.group(1)) > 29:
            continue
        out = os.path.join(dst, os.path.relpath(f, src))
        os.makedirs(os.path.dirname(out), exist_ok=True)
        if not f.endswith('.xml'):
            with open(f, 'rb') as i, open(out, 'wb') as o:
                o.write(i.read())
            continue
        s = open(f, encoding='utf-8').read()
        for m in re.finditer(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>', s, re.S):
            for a in re.findall(r'<attr (?:format="[^"]*" )?name="android:(\w+)"', m.group(2)):
                if a not in KNOWN:
                    lost.setdefault(m.group(1).replace('.', '_'), []).append(a)
        s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', s)
        for _ in range(3):
            s = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
        s = re.sub(r'<dimen name="([^"]+)">([\d.]+%?)</dimen>', r'<item name="\1" type="dimen">\2</item>', s)
        if '/layout' in f:
            s = s.replace('"@id/', '"@+id/')
        s = re.sub(r'<id name=', '<item type="id" name=', s)
        s = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r'\1/>', s)
        s = re.sub(r'(<item type="id" name="[^"]*")>([^<]*)</id>', r'\1>\2</item>', s)
        s = re.sub(r'<(attr|item) name="android:(\w+)"(?:[^>]*/>|[^>]*>.*?</\1>)',
                   lambda m: m.group(0) if m.group(2) in KNOWN else '', s, flags=re.S)
        s = re.sub(r'\s(android:(\w+))="[^"]*"', lambda m: m.group(0) if m.group(2) in KNOWN else '', s)
        s = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', s)
        s = re.sub(r'<declare-styleable name="[^"]+">.*?</declare-styleable>', dedupe, s, flags=re.S)
        open(out, 'w', encoding='utf-8').write(s)
    return lost


def dedupe(m):
    seen = set()
    def once(a):
        if a.group(1) in seen:
            return ''
        seen.add(a.group(1))
        return a.group(0)
    return re.sub(r'<attr name="([^"]+)"(?:[^>]*/>|[^>]*>.*?</attr>)', once, m.group(0), flags=re.S)


def main():
    global KNOWN
    KNOWN = framework_attrs() | {'name', 'type', 'format'}
    unpack()
    args, packages = [], []
    for name in sorted(os.listdir(f'{T}/aar')):
        d = f'{T}/aar/{name}'
        if not os.path.isdir(f'{d}/res'):
            continue
        m = re.search(r'package="([^"]+)"', open(f'{d}/raw/AndroidManifest.xml').read())
        args += ['-S', f'{d}/res']
        packages.append(m.group(1))
    gen = f'{T}/generated-sources/r'
    subprocess.run(['rm', '-rf', gen], check=True)
    os.makedirs(gen)
    r = subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
                        '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res', *args,
                        '--extra-packages', ':'.join(packages), '-I', FRAMEWORK,
                        '-J', gen, '-F', f'{T}/resources.ap_'])
    if r.returncode:
        sys.exit(r.returncode)
    restore_lost_attrs(gen)


def restore_lost_attrs(gen):
    """Puts the newer framework attributes back into the styleables of every R.java, with the ids
    that the runtime (android-all) gives them, so that library code finds its index fields."""
    lost = {}
    for f in glob.glob(f'{T}/aar/*/lost-attrs.json'):
        for styleable, names in json.load(open(f)).items():
            lost.setdefault(styleable, set()).update(names)
    if not lost:
        return
    jar = glob.glob(os.path.expanduser(f'{REPO}/org/robolectric/android-all/*/android-all-*.jar'))[0]
    out = subprocess.run(['javap', '-constants', '-cp', jar, 'android.R$attr'], capture_output=True, text=True).stdout
    ids = {m.group(1): int(m.group(2)) for m in re.finditer(r'int (\w+) = (-?\d+);', out)}
    for path in glob.glob(f'{gen}/**/R.java', recursive=True):
        src = open(path, encoding='utf-8').read()
        def patch(m):
            name, body, rest = m.group(1), m.group(2), m.group(3)
            extra = [a for a in sorted(lost.get(name, ())) if a in ids]
            if not extra:
                return m.group(0)
            old = [int(x, 16) for x in re.findall(r'0x[0-9a-f]+', body)]
            fields = {int(v): f for f, v in re.findall(rf'public static final int {name}_(\w+) = (\d+);', rest)}
            pairs = [(old[i], fields.get(i)) for i in range(len(old))] + [(ids[a], 'android_' + a) for a in extra]
            pairs.sort(key=lambda p: p[0])
            index = {f: i for i, (_, f) in enumerate(pairs) if f}
            rest = re.sub(rf'(public static final int {name}_(\w+) = )\d+;',
                          lambda r: f'{r.group(1)}{index[r.group(2)]};' if r.group(2) in index else r.group(0), rest)
            rest += ''.join(f'        public static final int {name}_android_{a} = {index["android_" + a]};\n' for a in extra)
            return (f'public static final int[] {name} = {{\n            ' + ', '.join(f'0x{i:08x}' for i, _ in pairs)
                    + '\n        };' + rest)
        src = re.sub(r'public static final int\[\] (\w+) = \{([^}]*)\};(.*?)(?=        public static final int\[\] |    \}\n)',
                     patch, src, flags=re.S)
        open(path, 'w', encoding='utf-8').write(src)


main()
