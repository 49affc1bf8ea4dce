#!/usr/bin/env python3
"""Writes src/main/assets/engine_topsite_default.db from tools/search_config_default.json in the
format SearchConfigParser.decryptStream reads: Base64 of the JSON bytes XORed (CipherUtil) with
the parser's cipher key as it derives it from its key constant."""
import base64, os
here = os.path.dirname(os.path.abspath(__file__))
key = bytearray(b"KEY_PLACEHOLDER")
key[6] = ((key[6] >> 4) & 0xF) * (key[6] & 0xF)
plain = open(os.path.join(here, "search_config_default.json"), "rb").read()
enc = bytes(c ^ key[i % len(key)] for i, c in enumerate(plain))
open(os.path.join(here, "..", "src/main/assets/engine_topsite_default.db"), "wb").write(base64.b64encode(enc))
