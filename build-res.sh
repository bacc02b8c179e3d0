#!/usr/bin/env bash
# Puts the classes of the AAR dependencies on the class path and makes com.xw.changba.bus.R
# and resources.ap_ with Debian's aapt (apt-get install aapt android-framework-res).
# Usage: build-res.sh <build directory>   (run by Maven in generate-sources)
set -euo pipefail
cd "$(dirname "$0")"
out=$(realpath -m "${1:-target}")
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=(-S src/main/res)
pkgs=(com.xw.vehicle.mgr.common com.xw.dialog.lib)
for f in "$out"/aars/*.aar; do
  name=$(basename "$f" .aar)
  d="$out/aar/$name"
  unzip -q -o "$f" -d "$d"
  case "$name" in androidx.*) cls="$out/test-classes";; *) cls="$out/classes";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$cls"; fi
  done
  case "$name" in androidx.*) continue;; esac
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$out/resources.ap_
android_custom_package=com.xw.changba.bus
PROPS
