#!/bin/bash
# Runs Debian's aapt over src/main/res and each unpacked AAR's res/: writes the R classes of the app
# and of every library package, the resource apk, and the config Robolectric reads from the class path.
set -e
root="$(cd "$(dirname "$0")/.." && pwd)"
out="$1"
aars="$root/libs/target/aar"
rm -rf "$out/r" && mkdir -p "$out/r" "$out/test-config/com/android/tools"
args=() pkgs=()
for d in "$aars"/*/; do
    [ -d "$d/res" ] && args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
    $([ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets") --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/r" -F "$out/resources.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.datainfosys.datamail
PROPS
