#!/usr/bin/env bash
# Unpacks the aars that Maven copied into target/ and runs Debian's aapt: R classes for the app and
# each library package, and the resources apk (with the assets) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=()
packages=()
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
for aar in $t/aars/*.aar $t/test-aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  case $aar in
    $t/test-aars/*) classes=$t/test-classes ;;
    *) classes=$t/classes
       [ -d "$dir/res" ] && res+=(-S "$dir/res")
       packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")) ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $classes -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
