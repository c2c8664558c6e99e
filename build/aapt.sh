#!/usr/bin/env bash
# Compiles the app's resources with each AAR's resources: R for every package the code names,
# the resources apk, and the test_config.properties through which Robolectric reads them.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes/com/android/tools"
# the R packages the code names besides the manifest's own
packages=com.sk.customize:com.selsaria.face:com.selsaria.skcommonui:com.selsaria.skinfoplatformui:com.sk.cfw.skpush:com.sk.customize.uhfsdk64:com.lxj.xpopup:com.chad.library:com.prolificinteractive.materialcalendarview
res=()
for aar in "$target"/aars/*/; do
	[ -f "$aar/AndroidManifest.xml" ] || continue
	pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
	[ -n "$pkg" ] && packages=$packages:$pkg
	[ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res+=(-S "$aar/res")
done
mkdir -p "$target/assets/js"
# the app's own assets (skins)
cp -r "$base/src/main/assets/." "$target/assets/"
# the chart page's scripts, from the served echarts webjar
find "$target/webjars" \( -name echarts.min.js -o -name china.js \) -exec cp {} "$target/assets/js/" \;
aapt package -f -m --auto-add-overlay --no-version-vectors \
	-M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
	--extra-packages "$packages" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$gen" -F "$target/resources.ap_" -A "$target/assets"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.sk.cfw.selsaria
PROPS
