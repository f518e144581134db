#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs that Maven copied, puts their classes on the
# class path (main or test), links the program's and the libraries' resources with Debian's aapt
# (R classes and the resource .ap_), and writes Robolectric's test_config.properties.
# Usage: android-res.sh <project dir> <target dir> <package>
set -euo pipefail
base=$1; target=$2; pkg=$3
framework=/usr/share/android-framework-res/framework-res.apk
unpack() { # <folder of .aar files> <folder for their classes>
    for f in "$1"/*.aar; do
        [ -e "$f" ] || continue
        d=${f%.aar}
        if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && jar xf "$f"); fi
        mkdir -p "$2"; (cd "$2" && jar xf "$d/classes.jar" && rm -rf META-INF)
    done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

args=(-S "$base/src/main/res"); packages=()
for d in "$target"/aars/*/; do
    [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && args+=(-S "$d/res")
    [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
mkdir -p "$target/generated-sources/r"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/app.ap_"

config="$target/test-config/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=$pkg
PROPS
