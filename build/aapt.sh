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
# aapt writes a Manifest class for the permissions that the manifest declares; the app's own is the
# one in src/main/java (com/sk/cfw/selsaria/Manifest.java)
rm -f "$gen/com/sk/cfw/selsaria/Manifest.java"
# The app's package is signed with a key of the build, as a release is signed (the host installs the
# app with this signature). The files of the settings' web server that the platform server stand-in
# serves (stubs/server/app, laid out as their addresses) come with the update package: the app at the
# version that its custom_project.properties names, signed with the same key.
keystore=$target/signing/app.p12
if [ ! -f "$keystore" ]; then
	mkdir -p "$target/signing"
	keytool -genkeypair -keystore "$keystore" -storetype PKCS12 -storepass selsaria -keypass selsaria \
		-alias app -keyalg RSA -keysize 2048 -validity 10000 -dname "CN=Selsaria build" > /dev/null
fi
sign() {
	apksigner sign --ks "$keystore" --ks-pass pass:selsaria --v4-signing-enabled false "$1"
}
sign "$target/resources.ap_"
app=$target/server-app
rm -rf "$app"
cp -r "$base/stubs/server/app" "$app"
apk=com.sk.cfw.selsaria
update=$app/$apk/$apk.apk
aapt package -f --auto-add-overlay --no-version-vectors \
	-M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -F "$update" -A "$target/assets" --replace-version \
	--version-code "$(sed -n 's/^customversioncode=//p' "$app/$apk/custom_project.properties")" \
	--version-name "$(sed -n 's/^customversionname=//p' "$app/$apk/custom_project.properties")"
sign "$update"
cp "$update" "$app/android/app3dev.apk"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.sk.cfw.selsaria
PROPS
