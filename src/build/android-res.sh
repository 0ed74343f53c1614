#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies left in target/aars (main ones into target/classes, test
# ones into target/test-classes), then has aapt build R and the resource package from the app's
# res/ and the AARs' res/.  Usage: android-res.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
t=$1
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/aar"
res=()
pkgs=com.elnora.mediapicker:com.soldevel.common
for kind in main test; do
  out=$t/classes
  [ $kind = test ] && out=$t/test-classes
  for a in "$t"/aars/$kind/*.aar; do
    [ -e "$a" ] || continue
    if [ $kind = test ] && [ -e "$t/aars/main/$(basename "$a")" ]; then continue; fi
    d=$t/aar/$(basename "$a" .aar)
    rm -rf "$d"
    unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$out" -x 'META-INF/*'; fi
    done
    if [ $kind = main ] && [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
      res+=(-S "$d/res")
      pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$2" -J "$t/generated-sources/r" --extra-packages "$pkgs" -F "$t/resources.ap_"
