#!/usr/bin/env python3
"""Compiles src/main/res with aapt into target/app.ap_ for Robolectric.

R.java (src/main/java/com/cz/egh/R.java) is the app's R: every resource the build ships must get
the id R.java gives it. A first aapt pass lists what src/main/res defines; for each such name that
R.java holds, a generated values/public.xml pins its id (ids that only a layout's @+id declares
are declared as <item type="id"/> too, or aapt refuses the public entry). The second pass makes
the apk, and the build fails when a shipped resource's id differs from R.java.
usage: resources.py FRAMEWORK_RES_APK TARGET_DIR"""
import os, re, shutil, subprocess, sys

framework, target = sys.argv[1], sys.argv[2]
top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res, manifest = os.path.join(top, "src/main/res"), os.path.join(top, "src/main/AndroidManifest.xml")
r_java = os.path.join(top, "src/main/java/com/cz/egh/R.java")

def r_ids():
    ids, kind = {}, None
    for line in open(r_java, encoding="utf-8"):
        m = re.search(r"class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"static final int (\w+) = (-?\d+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2)) & 0xffffffff
    return ids

def aapt(res_dir, apk):
    subprocess.run(["aapt", "package", "-f", "-M", manifest, "-S", res_dir, "-I", framework,
                    "-F", apk, "--auto-add-overlay"], check=True)
    out = subprocess.run(["aapt", "dump", "resources", apk], check=True, capture_output=True,
                         text=True).stdout
    return {(m.group(2), m.group(3)): int(m.group(1), 16)
            for m in re.finditer(r"resource 0x([0-9a-f]+) [\w.]+:(\w+)/(\w+):", out)}

work = os.path.join(target, "res")
shutil.rmtree(work, ignore_errors=True)
shutil.copytree(res, work)
os.makedirs(target, exist_ok=True)
apk = os.path.join(target, "app.ap_")
wanted = r_ids()
shipped = aapt(work, apk)
lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for (kind, name) in sorted(shipped):
    if (kind, name) in wanted:
        if kind == "id":
            lines.append('  <item type="id" name="%s"/>' % name)
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, wanted[(kind, name)]))
lines.append("</resources>")
with open(os.path.join(work, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("\n".join(lines) + "\n")
shipped = aapt(work, apk)
wrong = ["%s/%s: 0x%08x, R.java 0x%08x" % (k, n, v, wanted[(k, n)])
         for (k, n), v in sorted(shipped.items()) if (k, n) in wanted and wanted[(k, n)] != v]
missing = ["%s/%s" % k for k in sorted(shipped) if k not in wanted]
if wrong or missing:
    sys.exit("resource ids differ from R.java:\n  " + "\n  ".join(wrong + [m + ": not in R.java" for m in missing]))
