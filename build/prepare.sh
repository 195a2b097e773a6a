#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after copy-dependencies put the AARs in
# target/aars/<scope>/. Unpacks each AAR's classes into target/classes (test scope:
# target/test-classes), makes R with aapt from src/main/res and the AARs' res, and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar"

res_args=()
pkgs=()
for aar in "$T"/aars/*/*.aar; do
  if [ ! -e "$aar" ]; then continue; fi
  scope=$(basename "$(dirname "$aar")")
  dest=$T/classes
  if [ "$scope" = test ]; then dest=$T/test-classes; fi
  x=$T/aar/$(basename "$aar" .aar)
  rm -rf "$x"
  unzip -q -o "$aar" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    # exit 11: nothing left after the META-INF exclusion (support-v4's classes.jar is empty)
    if [ -e "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]; fi
  done
  if [ "$scope" = test ]; then continue; fi
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    res_args+=(-S "$x/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
  fi
done

rm -rf "$GEN"
mkdir -p "$GEN"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.lanlador.mylibrary
EOF
