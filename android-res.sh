#!/usr/bin/env bash
# Run by the Maven build (generate-sources) with its target folder. Unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class paths, and runs Debian's aapt
# over the app's resources and theirs: the R classes, a resource apk, and the config through
# which Robolectric finds both.
set -euo pipefail
target=$1
res=(-S src/main/res)
packages=()
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar "$target"/aar/test/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    classes=$target/classes
    [[ $aar == */test/* ]] && classes=$target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # an AAR with no class of its own (support-v4) has an empty classes.jar: unzip exits 11
        [ -f "$jar" ] && { unzip -qo "$jar" -d "$classes" || [ $? = 11 ]; }
    done
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/woodsapp.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/woodsapp.ap_
android_custom_package=br.eti.leonardotavares.woodsapp
EOF
