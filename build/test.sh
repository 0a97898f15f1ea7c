#!/usr/bin/env bash
# Installs what this machine lacks (Debian's aapt and framework resources, unzip), then builds the
# app and runs its tests under Robolectric. Extra arguments go to Maven (e.g. -Dtest=StartExample).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res unzip
fi
mvn -B test "$@"
