#!/usr/bin/env python3
"""Makes the placeholder UI art (/common/<id>.png + .fr frame tables) and the 12 px pixel font /common/12.t.
Font: WenQuanYi Bitmap Song 12 px (Debian xfonts-wqy) for CJK, misc-fixed 6x12 (xfonts-base) for ASCII, via pcf2bdf;
only the chars in string literals of src/main/java and in src/main/resources texts. Run from the repo root."""
import glob, gzip, re, struct, subprocess, zlib
OUT = 'src/main/resources/common/'

def bdf(path):
    data = gzip.open(path).read() if path.endswith('.gz') else open(path, 'rb').read()
    s = subprocess.run(['pcf2bdf'], input=data, capture_output=True).stdout.decode('latin1')
    g = {}
    for m in re.finditer(r'ENCODING (\d+)\n.*?BBX (-?\d+) (-?\d+) (-?\d+) (-?\d+)\nBITMAP\n(.*?)ENDCHAR', s, re.S):
        e, w, h, xo, yo = map(int, m.groups()[:5])
        g[e] = (w, h, xo, yo, [int(r, 16) << (32 - 4 * len(r)) for r in m.group(6).split()])
    return g

def glyph(gl, cw):  # 12 rows of cw px, baseline on row 9, bits msb first
    w, h, xo, yo, rows = gl
    out = bytearray()
    for y in range(12):
        r = y - (9 - (yo + h - 1))
        bits = rows[r] >> max(xo, 0) if 0 <= r < h else 0
        bits = (bits >> (32 - cw)) & ((1 << cw) - 1)
        out += (bits << (8 * ((cw + 7) // 8) - cw)).to_bytes((cw + 7) // 8, 'big')
    return out

def font():
    text = ''.join(re.findall(r'"((?:[^"\\\n]|\\.)*)"', ''.join(open(f, encoding='utf-8').read() for f in glob.glob('src/main/java/**/*.java', recursive=True))))
    text += ''.join(open(f, encoding='utf-8', errors='ignore').read() for f in glob.glob('src/main/resources/**/*.txt', recursive=True))
    cjk, asc = bdf('/usr/share/fonts/X11/misc/wenquanyi_9pt.pcf'), bdf('/usr/share/fonts/X11/misc/6x12-ISO8859-1.pcf.gz')
    chars = [c for c in range(32, 127)] + sorted(c for c in set(map(ord, text)) if c > 126 and c in cjk and c < 0x10000)
    body = b''.join(struct.pack('>H', c) + glyph(asc[c] if c < 127 else cjk[c], 6 if c < 127 else 12) for c in chars)
    open(OUT + '12.t', 'wb').write(struct.pack('>h', len(chars)) + body)

def png(path, w, h, px):
    raw = b''.join(b'\0' + bytes(px[y * w * 4:(y + 1) * w * 4]) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

INSIDE = {'rect': lambda x, y, w, h: True, 'disc': lambda x, y, w, h: ((2 * x + 1 - w) / w) ** 2 + ((2 * y + 1 - h) / h) ** 2 <= 1,
          'tri': lambda x, y, w, h: abs(2 * y + 1 - h) / h <= 1 - (x + 0.5) / w,  # arrow pointing right
          'up': lambda x, y, w, h: abs(2 * x + 1 - w) / w <= (y + 0.5) / h, 'corner': lambda x, y, w, h: x + y < max(w, h) - 1,
          'diamond': lambda x, y, w, h: abs(2 * x + 1 - w) / w + abs(2 * y + 1 - h) / h <= 1,
          'round': lambda x, y, w, h: min(x, w - 1 - x) + min(y, h - 1 - y) >= 2}

def imageset(sid, frames):  # frames: (w, h, shape, rgb) or (w, h, bitmap rows, rgb); drawn side by side
    W, H = sum(f[0] for f in frames), max(f[1] for f in frames)
    px, fr, x0 = bytearray(W * H * 4), struct.pack('B', len(frames)), 0
    for i, (w, h, shape, rgb) in enumerate(frames):
        for y in range(h):
            for x in range(w):
                on = shape[y][x] if isinstance(shape, list) else INSIDE[shape](x, y, w, h)
                if on:
                    c = rgb if on is True or on == 1 else 0x101010
                    px[(y * W + x0 + x) * 4:(y * W + x0 + x) * 4 + 4] = bytes([c >> 16, c >> 8 & 255, c & 255, 255])
        fr += struct.pack('>bhhhh', i, x0, 0, w, h)
        x0 += w
    png(OUT + '%d.png' % sid, W, H, px)
    open(OUT + '%d.fr' % sid, 'wb').write(fr)

def digits(scale, rgb):  # 0-9 / + - from 6x12 rows 1..9, cols 0..4, scaled, with a dark outline (value 2)
    asc, out = bdf('/usr/share/fonts/X11/misc/6x12-ISO8859-1.pcf.gz'), []
    for ch in '0123456789/+-':
        g = glyph(asc[ord(ch)], 6)
        b = [[(g[y] >> (7 - x)) & 1 for x in range(5) for _ in range(scale)] for y in range(1, 10) for _ in range(scale)]
        w, h = 5 * scale + 2, 9 * scale + 2
        m = [[1 if 0 < y < h - 1 and 0 < x < w - 1 and b[y - 1][x - 1] else 0 for x in range(w)] for y in range(h)]
        out.append((w, h, [[m[y][x] or (2 if any(m[j][i] == 1 for j in range(max(0, y - 1), min(h, y + 2)) for i in range(max(0, x - 1), min(w, x + 2))) else 0) for x in range(w)] for y in range(h)], rgb))
    return out

SHAPES = ['disc', 'rect', 'up', 'diamond', 'round']
COLORS = [0xe04040, 0x4070e0, 0x40c040, 0xa050d0, 0xf09030, 0x30c0c0, 0xe0d040, 0xe070b0, 0x906040, 0xa0a0a0]
imageset(1, [(16, 16, SHAPES[i % 5], COLORS[i]) for i in range(10)])                    # item icons
imageset(2, [(18, 18, 'round', c) for c in (0x707070, 0x2e7d32, 0x1e50a0, 0x6a2c91, 0xb8650a, 0xa02020, 0xa08000, 0x107070, 0x903060)])  # item quality backs
imageset(3, [(14, 14, 'disc', COLORS[i]) for i in range(10)])                          # faces
imageset(4, [(64, 5, 'rect', 0xd8b060), (64, 5, 'rect', 0x8a6030)])                   # panel top / bottom strips
imageset(5, [(22, 40, 'round', 0x909090), (28, 14, 'rect', 0x8a5a2b), (16, 16, 'diamond', 0xd03030), (10, 10, 'diamond', 0xffe040)])  # world: NPC without sprite, stall, fight, NPC sign
imageset(100, [(56, 22, 'round', 0x1b5e7a), (41, 25, 'round', 0xd88a2a), (41, 25, 'round', 0x4a5a6a), (6, 6, 'corner', 0xe0b040),
               (5, 5, 'corner', 0x0b588c), (6, 6, 'corner', 0x808080), (6, 6, 'corner', 0x40c0d0), (6, 6, 'rect', 0x808080),
               (6, 6, 'rect', 0x808080), (6, 6, 'corner', 0x70b0e0)])                 # buttons, tabs (focus, normal), corners
imageset(101, [(12, 12, 'disc', 0x40a0e0), (12, 12, 'rect', 0x40a0e0), (9, 12, 'tri', 0xffe060)])  # arrow at 2
imageset(102, [(64, 100, 'disc', 0x3a5a7a)])                                             # equipment figure back
imageset(105, [(80, 96, 'disc', 0x2a6a5a)])                                              # create-player figure back
imageset(15, [(72, 90, 'diamond', c) for c in (0xc02828, 0xd06a20, 0xc8a818, 0x4a9a3a)] + [(72, 90, 'round', 0x505050)])  # team bosses by level, none
imageset(1000, [(16, 16, SHAPES[i], COLORS[i + 5]) for i in range(5)])                   # shop icons
imageset(1002, digits(1, 0xffffff))                                                     # small digits
imageset(1003, [(8, 8, 'corner', 0xd66f1b)])                                             # panel corner
imageset(2001, digits(2, 0xffd040))                                                     # big digits
# ads the server stand-in serves: two login ads, a game ad
for name, w, h, shape, rgb in (('login1', 200, 56, 'round', 0x2060c0), ('login2', 200, 56, 'diamond', 0xc06020), ('game', 240, 160, 'rect', 0x20a060)):
    png('stubs/data/ad/%s.png' % name, w, h, [v for y in range(h) for x in range(w) for v in ((rgb >> 16, rgb >> 8 & 255, rgb & 255, 255) if INSIDE[shape](x, y, w, h) else (0, 0, 0, 0))])
imageset(740, [(18, 18, SHAPES[i % 5], COLORS[i % 10] if i < 11 else 0x606060) for i in range(12)])  # get-stronger icons (11: not finished)
imageset(960, [(20, 20, 'disc', 0x808080), (20, 20, 'disc', 0x40c040), (26, 26, 'diamond', 0xf09030)])  # escort points: not passed, passed, the escort's
font()
