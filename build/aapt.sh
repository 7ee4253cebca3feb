#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (paths in target/aars.txt and target/test-aars.txt), puts
# their classes on the class path (target/classes, or target/test-classes for test-only ones),
# fetches the Vimeo player script into the assets and runs aapt once for R and resources.ap_.
set -euo pipefail
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/assets $T/generated-sources/r
res=(-S src/main/res)
pkgs=()
unpack() { # $1 = aar list file, $2 = class folder, $3 = 1 when its resources go to aapt
    for f in $(tr ':' '\n' < "$1"); do
        local v=$(dirname "$f") a g d
        a=$(dirname "$v"); g=$(basename "$(dirname "$a")")
        d=$T/aar/${g}_$(basename "$a")-$(basename "$v")
        if [ ! -d "$d" ]; then
            unzip -qo "$f" -d "$d"
            for j in "$d"/classes.jar "$d"/libs/*.jar; do
                [ -f "$j" ] && { unzip -qo "$j" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || [ $? = 11 ]; }
            done
        fi
        [ "$3" = 1 ] || continue
        [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
        if [ -s "$d/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack $T/aars.txt $T/classes 1
unpack $T/test-aars.txt $T/test-classes 0

js=$T/assets/vimeoAutoplayJS
if [ ! -s $js ]; then
    (cd $T && npm pack -q @vimeo/player@2.30.4 >/dev/null && tar xzf vimeo-player-2.30.4.tgz package/dist/player.min.js)
    cp $T/package/dist/player.min.js $js
fi

ap=$T/resources.ap_
if [ -f $ap ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $js -newer $ap | head -1)" ]; then
    exit 0
fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" -A $T/assets --auto-add-overlay --extra-packages "$extra" \
    -J $T/generated-sources/r -F $ap > $T/aapt.log 2>&1 || { cat $T/aapt.log; rm -f $ap; exit 1; }
