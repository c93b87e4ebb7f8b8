#!/usr/bin/env bash
# Build step run by Maven before compiling: unpacks the Android libraries that come as AAR
# (their classes into target/classes, their res for aapt) and as apklib (sources and res),
# then runs Debian's aapt to make R and the packaged resources that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
DEPS=$T/android-deps
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/apklib $T/apklib-src $T/generated-sources/r
mkdir -p $T/aar $T/apklib $T/apklib-src $T/classes $T/generated-sources/r
res=(-S src/main/res)
pkgs=(com.welvonor.publicutils)
package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
for f in $DEPS/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d $T/aar/$n
  if [ -f $T/aar/$n/classes.jar ]; then
    unzip -qo $T/aar/$n/classes.jar -d $T/classes
  fi
  if [ -d $T/aar/$n/res ] && [ -n "$(ls -A $T/aar/$n/res)" ]; then
    res+=(-S $T/aar/$n/res)
    pkgs+=("$(package_of $T/aar/$n/AndroidManifest.xml)")
  fi
done
for f in $DEPS/*.apklib; do
  n=$(basename "$f" .apklib)
  unzip -qo "$f" -d $T/apklib/$n
  cp -r $T/apklib/$n/src/. $T/apklib-src/
  res+=(-S $T/apklib/$n/res)
  pkgs+=("$(package_of $T/apklib/$n/AndroidManifest.xml)")
done
# IcsLinearLayout overrides a method that is public since API 29; the app uses only
# CirclePageIndicator, so the two indicators built on it are left out with it.
rm -f $T/apklib-src/com/viewpagerindicator/{IcsLinearLayout,TabPageIndicator,IconPageIndicator}.java
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I $FRAMEWORK \
  --custom-package com.prilavex.peiyin --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.prilavex.peiyin
PROPS
