#!/usr/bin/env python3
"""Makes the two placeholder maps /map/1 and /map/2 (layout in GameMap.java) and their tile images
/map/1.png (24 px tiles side by side: grass, wall, water, road, jump point) and /map/2.png (a tree).
Run from the repo root."""
import struct, zlib
OUT = 'src/main/resources/map/'

def png(path, w, h, px):
    raw = b''.join(b'\0' + bytes(px[y * w * 4:(y + 1) * w * 4]) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

def image(path, w, h, inside):  # inside(x, y) -> rgb or None
    px = bytearray(w * h * 4)
    for y in range(h):
        for x in range(w):
            c = inside(x, y)
            if c is not None:
                px[(y * w + x) * 4:(y * w + x) * 4 + 4] = bytes([c >> 16, c >> 8 & 255, c & 255, 255])
    png(path, w, h, px)

COLORS = [0x4a8c3a, 0x6e5a48, 0x3a6ac8, 0xc8b07a, 0xa040e0]  # grass, wall, water, road, jump
image(OUT + '1.png', 24 * len(COLORS), 24, lambda x, y: COLORS[x // 24] if x % 24 and y else COLORS[x // 24] - 0x101010)
image(OUT + '2.png', 24, 36, lambda x, y: 0x1e5a1e if ((x - 11.5) / 11) ** 2 + ((y - 12) / 12) ** 2 <= 1 else 0x5a3a1e if 9 <= x <= 14 and y >= 22 else None)

def mapfile(mid, name, rows, jumps, trees):
    # rows: strings, one char a cell: . grass, # wall, ~ water, = road, J jump point, T tree (grass, blocked)
    tiles = {'.': 0, '#': 1, '~': 2, '=': 3, 'J': 4, 'T': 0}
    cols = len(rows[0])
    b = struct.pack('>H', len(name.encode())) + name.encode() + struct.pack('>BBb', cols, len(rows), 0)
    b += struct.pack('>Bhh', 2, 1, 2)
    b += struct.pack('B', len(COLORS)) + b''.join(struct.pack('>bhhb', 0, i * 24, 0, 0) for i in range(len(COLORS)))
    b += bytes(1 if c in '#~T' else 0 for r in rows for c in r)
    b += struct.pack('B', len(jumps)) + b''.join(struct.pack('>bbhbb', *j) for j in jumps)
    b += struct.pack('B', 3)
    b += struct.pack('B', 2) + bytes(tiles[c] for r in rows for c in r)
    b += struct.pack('>Bh', 3, 0)
    b += struct.pack('>Bbh', 4, 0, len(trees)) + b''.join(struct.pack('>hhBb', gx * 24 + 12, gy * 24 + 23, 1, 0) for gx, gy in trees)
    open(OUT + str(mid), 'wb').write(b)

def grid(cols, nrows, cells):
    g = [['#' if x in (0, cols - 1) or y in (0, nrows - 1) else '.' for x in range(cols)] for y in range(nrows)]
    for (x, y), c in cells.items():
        g[y][x] = c
    return [''.join(r) for r in g]

# 新手村 20 x 24: a wall from (4,8) to (12,8), a pond, a road to the jump point at (19,12)
cells = {(x, 8): '#' for x in range(4, 13)}
cells.update({(x, y): '~' for x in range(13, 17) for y in range(17, 21)})
cells.update({(x, 12): '=' for x in range(1, 19)})
cells.update({(3, 3): 'T', (15, 4): 'T', (5, 18): 'T', (19, 12): 'J'})
mapfile(1, '新手村', grid(20, 24, cells), [(19, 12, 2, 1, 6)], [(3, 3), (15, 4), (5, 18)])
# 郊外 14 x 14: the jump point back at (0,6)
cells = {(0, 6): 'J', (7, 3): 'T', (4, 10): 'T'}
cells.update({(x, 6): '=' for x in range(1, 13)})
mapfile(2, '郊外', grid(14, 14, cells), [(0, 6, 1, 18, 12)], [(7, 3), (4, 10)])
