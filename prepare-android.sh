#!/bin/bash
# Puts the support/xutils aars' classes on the class path and runs aapt, which makes R for the app
# and for each aar that has resources, and the resource apk that Robolectric reads.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r
res_args=() ; pkgs=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    out=$T/classes
    case "$name" in *.monitor-*|*.espresso-idling-resource-*) out=$T/test-classes ;; esac
    unzip -qo "$aar" classes.jar -d $T/aar-res/$name
    unzip -qo $T/aar-res/$name/classes.jar -d $out
    if unzip -l "$aar" 'res/*' 2>/dev/null | grep -q 'res/.*/'; then
        unzip -qo "$aar" 'res/*' AndroidManifest.xml -d $T/aar-res/$name
        res_args+=(-S $T/aar-res/$name/res)
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-res/$name/AndroidManifest.xml | head -1))
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk ${extra:+--extra-packages $extra} \
    -J $T/generated-sources/r -F $T/resources.ap_
