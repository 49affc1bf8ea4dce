import os, zlib
here = os.path.dirname(os.path.abspath(__file__))
out = os.path.join(here, '..', '..', 'src', 'main', 'assets')
for name in ('d_v_u.js', 'd_v_b.js', 'd_vimeo_b.js', 'd_vimeo_h_b.js'):
    data = open(os.path.join(here, name), 'rb').read().strip()
    c = zlib.compressobj(9, zlib.DEFLATED, -15)
    open(os.path.join(out, name), 'wb').write(c.compress(data) + c.flush())
