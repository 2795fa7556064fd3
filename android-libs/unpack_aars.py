#!/usr/bin/env python3
"""Unpacks every AAR copied to target/aars: its classes.jar into target/classes (so this
module's jar carries them) and its res/ into target/aar/NAME/res, mended for aapt 1 and the
API 29 framework (see shared build notes). Writes target/aar/packages.txt, one library
package a line, for the R classes the app build generates."""
import os, re, shutil, sys, zipfile

target = sys.argv[1]
aars = os.path.join(target, "aars")
out = os.path.join(target, "aar")
classes = os.path.join(target, "classes")
shutil.rmtree(out, ignore_errors=True)
os.makedirs(classes, exist_ok=True)
packages = []

QUALIFIER_API = re.compile(r"-v(\d+)(-|$)")


def fix_values(text, macros):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)
    text = re.sub(r"<macro\s+name=\"[^\"]*\">.*?</macro>", "", text, flags=re.S)
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    return text


for name in sorted(os.listdir(aars)):
    if not name.endswith(".aar"):
        continue
    lib = name[:-4]
    dest = os.path.join(out, lib)
    with zipfile.ZipFile(os.path.join(aars, name)) as z:
        z.extractall(dest)
    jar = os.path.join(dest, "classes.jar")
    if os.path.exists(jar):
        with zipfile.ZipFile(jar) as z:
            for entry in z.namelist():
                if not entry.startswith("META-INF/") or entry.startswith("META-INF/services/") or entry.endswith(".kotlin_module"):
                    z.extract(entry, classes)
    manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    res = os.path.join(dest, "res")
    if not os.path.isdir(res):
        continue
    # material declares <macro name="m">value</macro>; aapt 1 knows no macros
    macros = {}
    for root, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml"):
                for m in re.finditer(r"<macro\s+name=\"([^\"]+)\">(.*?)</macro>",
                                     open(os.path.join(root, f), encoding="utf-8").read(), re.S):
                    macros[m.group(1)] = m.group(2).strip()
    for folder in os.listdir(res):
        m = QUALIFIER_API.search(folder)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(res, folder))
            continue
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            if not f.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            if folder.startswith("layout") and "layout_constraint" in text:
                os.remove(path)
                continue
            new = fix_values(text, macros)
            for key, value in macros.items():
                new = new.replace("@macro/" + key, value)
            if folder.startswith("layout"):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, "w", encoding="utf-8").write(new)

with open(os.path.join(out, "packages.txt"), "w") as f:
    f.write("\n".join(sorted(set(packages))) + "\n")
