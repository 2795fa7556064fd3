#!/usr/bin/env python3
"""Compiles src/main/res with the AARs' res/ (unpacked by android-libs) through aapt 1 into
target/resources.ap_, generates R for the app and every library package, and writes the
class-path file through which Robolectric finds the resources and manifest."""
import glob, os, re, subprocess, sys

root, target = sys.argv[1], sys.argv[2]
aar_dir = os.path.join(root, "android-libs", "target", "aar")
gen = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
apk = os.path.join(target, "resources.ap_")
os.makedirs(gen, exist_ok=True)

packages = open(os.path.join(aar_dir, "packages.txt")).read().split()
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", manifest, "-S", os.path.join(root, "src", "main", "res")]
for res in sorted(glob.glob(os.path.join(aar_dir, "*", "res"))):
    cmd += ["-S", res]
cmd += ["-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen,
        "--extra-packages", ":".join(packages), "-F", apk]
subprocess.run(cmd, check=True)

# androidx.core reads ColorStateListItem_android_lStar, which aapt 1 cannot declare
for r in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
    text = open(r, encoding="utf-8").read()
    new = re.sub(r"(public static final int ColorStateListItem_lStar\s*=\s*(\d+);)",
                 r"\1\n        public static final int ColorStateListItem_android_lStar = \2;", text)
    if new != text:
        open(r, "w", encoding="utf-8").write(new)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.cydetro.ralnerix\n"
            % (os.path.abspath(apk), os.path.abspath(manifest)))
