#!/usr/bin/env python3
"""Makes the placeholder sprites: sprite data /ani/<id>.spr (layout in GameSprite), fragment files /ani/ani2/<id>.fr + .png
(layout in FragmentFile), the server's sprites under stubs/data/spr, and the create-player figures /common/1070..1077
(GameView.newCreatPlayer..7). Each animation steps through three frames of one solid shape that grows. Run from the repo root."""
import os, struct, zlib

def png(path, w, h, px):
    raw = b''.join(b'\0' + bytes(px[y * w * 4:(y + 1) * w * 4]) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

INSIDE = {'disc': lambda x, y, w, h: ((2 * x + 1 - w) / w) ** 2 + ((2 * y + 1 - h) / h) ** 2 <= 1,
          'up': lambda x, y, w, h: abs(2 * x + 1 - w) / w <= (y + 0.5) / h,
          'diamond': lambda x, y, w, h: abs(2 * x + 1 - w) / w + abs(2 * y + 1 - h) / h <= 1,
          'round': lambda x, y, w, h: min(x, w - 1 - x) + min(y, h - 1 - y) >= 2}

def solid(w, h, shape, rgb):
    px = bytearray(w * h * 4)
    for y in range(h):
        for x in range(w):
            if INSIDE[shape](x, y, w, h):
                px[(y * w + x) * 4:(y * w + x) * 4 + 4] = bytes([rgb >> 16, rgb >> 8 & 255, rgb & 255, 255])
    return px

RES, SRV = 'src/main/resources/ani/', 'stubs/data/spr/'
ANIS = 16  # animation ids 0..15, each steps 0 1 2 1

def fragments(path, fid, w, hs, shape, rgb):  # one fragment file: frames side by side, fragment ids 0..n-1
    W, H = w * len(hs), max(hs)
    px, fr = bytearray(W * H * 4), struct.pack('B', len(hs))
    for i, h in enumerate(hs):
        f = solid(w, h, shape, rgb)
        for y in range(h):
            px[(y * W + i * w) * 4:(y * W + i * w + w) * 4] = f[y * w * 4:(y + 1) * w * 4]
        fr += struct.pack('>bBBBB', i, i * w, 0, w, h)
    os.makedirs(path + 'ani2/' if path == RES else path, exist_ok=True)
    base = path + ('ani2/' if path == RES else '') + str(fid)
    png(base + '.png', W, H, px)
    open(base + '.fr', 'wb').write(fr)

def sprite(path, sid, fid, hs):  # file id 1 = fragment file fid; frame i = fragment i, feet at the origin
    d = struct.pack('>BbhB', 1, 1, fid, len(hs))
    for i, h in enumerate(hs):
        d += struct.pack('>Bbbbbb', 1, 1, i, 0, -(h // 2), 0)
    d += struct.pack('B', ANIS) + b''.join(struct.pack('5B', 4, 0, 1, 2, 1) for _ in range(ANIS))
    os.makedirs(path, exist_ok=True)
    open(path + '%d.spr' % sid, 'wb').write(d)

# players 1001 + race * 2 + sex (east boy, east girl, west boy, west girl), NPC 2001, monster 1232
for sid, shape, w, hs, rgb in [(1001, 'round', 24, (44, 46, 48), 0x3070d0), (1002, 'round', 22, (42, 44, 46), 0xe070a0),
                               (1003, 'round', 26, (46, 48, 50), 0x30a040), (1004, 'round', 22, (44, 46, 48), 0xe09030),
                               (2001, 'round', 26, (44, 45, 46), 0xe0d040), (1232, 'disc', 36, (28, 31, 34), 0xc03030)]:
    fragments(RES, sid, w, hs, shape, rgb)
    sprite(RES, sid, sid, hs)
# server sprites: 4001 with the server fragment 20001, 4002 with the local fragment 2001
fragments(SRV, 20001, 30, (36, 39, 42), 'diamond', 0x9040c0)
sprite(SRV, 4001, 20001, (36, 39, 42))
sprite(SRV, 4002, 2001, (44, 45, 46))
# create-player figures: race/sex colours as the sprites, soldier a block, sorcerer a robe
for i, rgb in enumerate([0x3070d0, 0xe070a0, 0x30a040, 0xe09030]):
    for j, shape in enumerate(['round', 'up']):  # one frame, UI frame table (ImageSet): id, x, y, w, h as shorts
        png('src/main/resources/common/%d.png' % (1070 + 2 * i + j), 60, 90, solid(60, 90, shape, rgb))
        open('src/main/resources/common/%d.fr' % (1070 + 2 * i + j), 'wb').write(struct.pack('>Bbhhhh', 1, 0, 0, 0, 60, 90))
