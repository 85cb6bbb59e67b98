#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after dependency:build-classpath has written
# target/aar-classpath.txt (every AAR of the build, all scopes, ':'-separated, Maven class-path order).
#  1. unzips each AAR to target/aar/NNN-name/ and its classes.jar + libs/*.jar into target/classes,
#     so that javac (main and test) and surefire/Robolectric see the AAR classes;
#  2. runs aapt (v1) once over src/main/res + every AAR's res/ (first -S wins on a clash), writing
#     R.java for the app package and for every AAR's package (--extra-packages) to
#     target/generated-sources/r, and the resource apk (binary manifest, resources.arsc, res/)
#     to target/aapt/resources.ap_, which Robolectric loads (test_config.properties).
set -euo pipefail
BASEDIR=${1:-$(pwd)}
TARGET="$BASEDIR/target"
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
R_DIR="$TARGET/generated-sources/r"
APK="$TARGET/aapt/resources.ap_"

command -v aapt >/dev/null || { echo "aapt missing: run scripts/setup.sh" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: run scripts/setup.sh" >&2; exit 1; }

rm -rf "$TARGET/aar" "$R_DIR"
mkdir -p "$TARGET/aar" "$TARGET/classes" "$R_DIR" "$(dirname "$APK")"

res_args=(-S "$BASEDIR/src/main/res")
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")
packages=()
n=0
IFS=: read -r -a aar_files < "$TARGET/aar-classpath.txt" || true
for f in "${aar_files[@]}"; do
  [ -n "$f" ] || continue
  n=$((n + 1))
  aar="$TARGET/aar/$(printf '%03d' $n)-$(basename "$f" .aar)"
  unzip -qo "$f" -d "$aar"
  rm -rf "$aar/jni"
  # aapt v1 knows no <id> tag in values (lifecycle 2.3, savedstate 1.1): write it as an id item.
  [ -d "$aar/res/values" ] && sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$aar"/res/values/*.xml
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p;T;q' "$aar/AndroidManifest.xml")
  # If an AAR ships its own R classes (stale ids), leave them out: ours come from aapt below.
  r="${pkg//.//}/R"
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$jar" ] || continue
    if unzip -Z1 "$jar" | grep "^$r[.\$]" >/dev/null; then
      unzip -qo "$jar" -d "$TARGET/classes" -x "$r.class" "$r\$*.class"
    else
      unzip -qo "$jar" -d "$TARGET/classes"
    fi
  done
  # The old support library brings classes only (for SlidingUpPanelLayout): its attrs clash with androidx core's.
  case "$pkg" in android.support.*) continue ;; esac
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res_args+=(-S "$aar/res")
  [ -d "$aar/assets" ] && asset_args+=(-A "$aar/assets")
  [ -n "$pkg" ] && packages+=("$pkg")
done
rm -f "$TARGET/classes/META-INF/MANIFEST.MF"
extra=$(printf '%s\n' "${packages[@]}" | LC_ALL=C sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" -J "$R_DIR" ${extra:+--extra-packages "$extra"} -F "$APK"
echo "android-resources: $n AARs; R.java for the app and $(tr ':' '\n' <<<"$extra" | grep -c .) AAR packages; $APK"
