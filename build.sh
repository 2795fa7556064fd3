#!/usr/bin/env bash
# Builds every module and runs the tests on a clean checkout; installs aapt and the Android
# framework resources it links against where they are missing.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res
fi
mvn -B verify "$@"
