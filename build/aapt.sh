#!/usr/bin/env bash
# Called by the pom: unpacks the AARs, puts each unpacked AAR's classes on the class path, makes R (the app's and each library's that has
# resources) and the resource APK with Debian's aapt, and tells Robolectric where they are.
set -e
T=$1; FW=$2; cd "$(dirname "$0")/.."
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; [ "$d" -nt "$a" ] || { rm -rf "$d"; unzip -qo "$a" 'classes.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true; }
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && unzip -qo "$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
rm -f "$T/generated-sources/r/com/tortavia/xws/Manifest.java"  # src/main/java holds it already
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.tortavia.xws
EOF
