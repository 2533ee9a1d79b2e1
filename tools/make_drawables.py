#!/usr/bin/env python3
"""Writes the app's placeholder art into src/main/res/drawable: one solid shape per drawable, its colour telling
the kind and the state apart (on green, off grey, switching amber; red/green/blue/white percent families).
Usage: python3 tools/make_drawables.py name [name ...]   (from the project's root)"""
import hashlib, os, struct, sys, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'drawable')
NAMED = {'black': (0, 0, 0), 'white': (240, 240, 240), 'gray': (128, 128, 128), 'blue': (40, 90, 200),
         'red': (200, 40, 40), 'green': (40, 160, 60), 'yellow': (220, 200, 40), 'orange': (230, 130, 30),
         'purple': (130, 60, 170)}
FAMILY = {'w': (240, 240, 240), 'r': (220, 40, 40), 'g': (40, 180, 60), 'b': (50, 110, 230)}


def png(path, w, h, pixel):
    rows = b''.join(b'\0' + b''.join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def circle(rgb, radius, size):
    c = (size - 1) / 2.0
    return lambda x, y: rgb + (255,) if (x - c) ** 2 + (y - c) ** 2 <= radius ** 2 else (0, 0, 0, 0)


def rect(rgb, x0, y0, x1, y1, alpha=255):
    return lambda x, y: rgb + (alpha,) if x0 <= x < x1 and y0 <= y < y1 else (0, 0, 0, 0)


def hashed(name):
    h = hashlib.md5(name.encode()).digest()
    return (60 + h[0] % 160, 60 + h[1] % 160, 60 + h[2] % 160)


def draw(name):
    path = os.path.join(OUT, name + '.png')
    parts = name.split('_')
    if len(parts) == 2 and len(parts[0]) == 2 and parts[0][0] in FAMILY and parts[1].isdigit():
        rgb, kind, pct, s = FAMILY[parts[0][0]], parts[0][1], int(parts[1]), 24
        if kind == 'c':    # circle growing with the percent
            return png(path, s, s, circle(rgb, 2 + 10 * pct / 100.0, s))
        if kind == 'b':    # bar rising with the percent
            return png(path, s, s, rect(rgb, 8, s - max(1, s * pct // 100), 16, s))
        return png(path, s, s, rect(rgb, 2, 2, s - 2, s - 2, 80 + 175 * pct // 100))  # square, fuller with the percent
    if name == 'background_transparent':
        return png(path, 8, 8, lambda x, y: (0, 0, 0, 0))
    if name.startswith('background_'):
        words = parts[1:]
        rgb = next((NAMED[w] for w in words if w in NAMED), hashed(name))
        if 'dark' in words: rgb = tuple(v // 2 for v in rgb)
        if 'light' in words: rgb = tuple((v + 255) // 2 for v in rgb)
        return png(path, 16, 16, rect(rgb, 0, 0, 16, 16))
    if name.startswith('main_'):      # home tiles: rounded-looking squares, a colour each
        return png(path, 64, 64, rect(hashed(name), 4, 4, 60, 60))
    if name.endswith('_go_on') or name.endswith('_go_off'):
        return png(path, 48, 48, circle((230, 170, 30), 20, 48))
    if name.endswith('_on') or name.endswith('_on_other') or name.endswith('_always'):
        return png(path, 48, 48, circle((40, 180, 60), 20, 48))
    if name.endswith('_off'):
        return png(path, 48, 48, circle((120, 120, 120), 20, 48))
    if name.startswith('battery_'):
        rgb = (200, 40, 40) if 'caution' in name or 'low' in name else (220, 180, 30) if 'medium' in name else (40, 180, 60)
        if 'charging' in name: rgb = (50, 110, 230)
        return png(path, 48, 48, rect(rgb, 14, 4, 34, 44))
    return png(path, 48, 48, circle(hashed(name), 20, 48))


if __name__ == '__main__':
    os.makedirs(OUT, exist_ok=True)
    for n in sys.argv[1:]:
        draw(n)
