#!/usr/bin/env bash
# Unpacks the support library AARs onto the class paths and links the app's resources with
# theirs through Debian's aapt2; writes the R classes and Robolectric's test_config.properties.
set -euo pipefail
base=$1
t=$base/target
work=$t/aar
rm -rf "$work" "$t/generated-sources/r"
mkdir -p "$work" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/generated-test-resources/robolectric/com/android/tools"

# unzip exits 11 when a pattern matches nothing (an AAR without libs/).
unzip_ok() { unzip -qo "$@" || [ $? -eq 11 ]; }

res_zips=()
unpack() { # $1 AAR folder, $2 class folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=$work/$(basename "$aar" .aar)
        unzip_ok "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip_ok "$d/classes.jar" -d "$2"
        for jar in "$d"/libs/*.jar; do
            [ -e "$jar" ] && unzip_ok "$jar" -d "$2"
        done
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            aapt2 compile --dir "$d/res" -o "$d.zip"
            res_zips+=(-R "$d.zip")
        fi
    done
}
unpack "$t/aars/main" "$t/classes"
unpack "$t/aars/test" "$t/test-classes"

aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
    --manifest "$base/src/main/AndroidManifest.xml" --java "$t/generated-sources/r" \
    --auto-add-overlay -o "$t/app.ap_" --stable-ids "$base/android/stable-ids.txt" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout \
    -A "$base/src/main/assets" "${res_zips[@]}" -R "$work/app.zip"

cat > "$t/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=com.zshsb.water.cypw
PROPS
