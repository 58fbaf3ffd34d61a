#!/usr/bin/env bash
# Called by the Maven build (antrun, generate-sources) as: android-resources.sh BASEDIR TARGET
# Unpacks the AARs that Maven copied to TARGET/aar: the app's libraries go to TARGET/classes, the
# androidx ones that only Robolectric brings to TARGET/test-aar-classes. Then Debian's aapt makes R
# for the app and for each library package, and the resources apk that Robolectric reads.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-unpacked" "$target/generated-sources/r"
mkdir -p "$target/aar-unpacked" "$target/classes" "$target/test-aar-classes" \
    "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(-S "$base/src/main/res")
packages=()
while read -r aar; do
    rel=${aar#"$target/aar/"}
    dir="$target/aar-unpacked/${rel%.aar}"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    case $rel in
        androidx/*) classes="$target/test-aar-classes" ;;
        *) classes="$target/classes"
           [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
           packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)") ;;
    esac
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$classes"
done < <(find "$target/aar" -name '*.aar' | sort)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=the.asktechsoft.developer.chibu
PROPS
