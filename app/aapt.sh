#!/usr/bin/env bash
# Generates R (target/generated-sources/r) and the binary resources (target/resources.ap_) with
# aapt, over the app's res and each AAR's res that android-libs laid out, and writes the
# properties Robolectric reads them from.
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
aars=../android-libs/target/aar
args=() packages=()
for dir in "$aars"/*/; do
    name=$(basename "$dir")
    # androidx.core's attrs clash with support-compat's: only its classes are needed
    [[ $name == androidx.core.* ]] && continue
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -J target/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$framework" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.selvidor
PROPS
