#!/usr/bin/env bash
# What a fresh Debian 12 machine needs besides Java 17 and Maven: aapt (v1, Android 10) and the
# framework-res.apk that aapt links against (-I), plus unzip (used by scripts/android-resources.sh).
set -euo pipefail
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
