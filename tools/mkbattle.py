#!/usr/bin/env python3
"""Makes the battle's effect sprites in GameSprite's layout (as tools/mksprites.py): 1240 the hit effect (an
orange diamond that grows), 1241 the magic field effect (a blue disc). Run from the repo root."""
import struct, zlib

def png(path, w, h, px):
    raw = b''.join(b'\0' + bytes(px[y * w * 4:(y + 1) * w * 4]) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

INSIDE = {'disc': lambda x, y, s: ((2 * x + 1 - s) / s) ** 2 + ((2 * y + 1 - s) / s) ** 2 <= 1,
          'diamond': lambda x, y, s: abs(2 * x + 1 - s) / s + abs(2 * y + 1 - s) / s <= 1}

for sid, shape, rgb in [(1240, 'diamond', 0xffa020), (1241, 'disc', 0x4080ff)]:
    sizes = (12, 20, 28)
    W, H = sum(sizes), max(sizes)
    px, fr, x0 = bytearray(W * H * 4), struct.pack('B', len(sizes)), 0
    for i, s in enumerate(sizes):
        for y in range(s):
            for x in range(s):
                if INSIDE[shape](x, y, s):
                    px[(y * W + x0 + x) * 4:(y * W + x0 + x) * 4 + 4] = bytes([rgb >> 16, rgb >> 8 & 255, rgb & 255, 200])
        fr += struct.pack('>bBBBB', i, x0, 0, s, s)
        x0 += s
    png('src/main/resources/ani/ani2/%d.png' % sid, W, H, px)
    open('src/main/resources/ani/ani2/%d.fr' % sid, 'wb').write(fr)
    # one fragment file, a frame a size (its foot on the origin, as PlayerAnimation places it), one animation through them
    d = struct.pack('>BbhB', 1, 1, sid, len(sizes))
    for i, s in enumerate(sizes):
        d += struct.pack(">Bbbbbb", 1, 1, i, 0, -(s // 2), 0)
    d += struct.pack('B', 1) + struct.pack('4B', 3, 0, 1, 2)
    open('src/main/resources/ani/%d.spr' % sid, 'wb').write(d)
