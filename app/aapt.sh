#!/usr/bin/env bash
# Links src/main/res with the res/ of each unpacked AAR through Debian's aapt 1. Writes R.java for
# the manifest package, for every other R package that the code imports and for each AAR's
# package; the resource APK that Robolectric reads; and Robolectric's test_config.properties.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$app")
aars=$root/android-libs/target/aar
out=$app/target
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$root/src/main/AndroidManifest.xml
# R packages that the code imports beside the manifest package.
packages=app:res:bughunter:common:recorder:media:mediaeditor:resources:v2:com.synerix.android.fullapp:com.synerix.android.lib.media:com.synerix.android.lib.media.fulleditor:com.synerix.android.recorder.base:com.yalantis.ucrop

res_args=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] || continue
  # aapt 1 takes no <id name="x"/> among values; <item type="id"> says the same.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  fi
done

rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$out/generated-sources/r" -M "$manifest" \
  -S "$root/src/main/res" "${res_args[@]}" -I "$framework" --extra-packages "$packages" \
  -F "$out/resources.ap_"

package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$package
PROPS
