#!/usr/bin/env bash
# Unpacks the module's AAR dependencies, compiles its resources with Debian's aapt into R.java
# (for the app package, the extra packages given and every library package, all with the same ids)
# and tells Robolectric where the compiled resources are.
#   android-res.sh <module dir> <app package> [extra package ...]
# OUT_DIR names the module's build folder when it is not <module dir>/target.
set -euo pipefail
MOD=$(cd "$1" && pwd); shift
APP_PKG=$1; shift
T=${OUT_DIR:-$MOD/target}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES_ARGS=()
PKGS=("$@")
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d=$T/aar-unpacked/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    # Kotlin finds a library's top-level functions (androidx.core.os.bundleOf) through these
    unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
ASSETS=()
[ -d "$MOD/src/main/assets" ] && ASSETS=(-A "$MOD/src/main/assets")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MOD/src/main/AndroidManifest.xml" -S "$MOD/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$MOD/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
PROPS
