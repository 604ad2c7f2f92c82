#!/bin/sh
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied,
# puts their classes on the class path and makes R for the app and the AARs with Debian's aapt.
# Usage: sh aapt.sh <framework-res.apk>
set -e
out=target
rm -rf $out/aar/unpacked $out/generated-sources/r
mkdir -p $out/classes $out/test-classes $out/generated-sources/r
res="" packages=""
for aar in $out/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar/unpacked/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$out/aar/main/$name.aar" ]; then classes=$out/classes; else classes=$out/test-classes; fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    [ -f "$out/aar/main/$name.aar" ] || continue
    if [ -d "$dir/res" ]; then
        # aapt1 reads neither <id name="x"/> nor a format on an android: attr in values XML.
        for values in "$dir"/res/values*/*.xml; do
            [ -f "$values" ] || continue
            sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
                -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' "$values"
        done
        res="$res -S $dir/res"
    fi
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$package"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I "$1" --extra-packages "$packages" \
    -J $out/generated-sources/r -F $out/resources.ap_
