#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in
# target/aars (main) and target/test-aars (test only) onto the class paths, links the resources
# with Debian's aapt into target/resources.ap_ (which Robolectric loads), generates R, and builds
# the glasses SDK stand-in into target/native/lib.so.
set -euo pipefail
FRAMEWORK_RES=$1
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt" "$T/native"

unpack() { # $1 = aar, $2 = classes folder
    local d=$T/aar/$(basename "$1" .aar)
    mkdir -p "$d"
    unzip -q -o "$1" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
    done
    return 0
}
res_args=(-S src/main/res)
packages=com.zenvivik.bleclient
for aar in "$T"/aars/*.aar; do
    unpack "$aar" "$T/classes"
    d=$T/aar/$(basename "$aar" .aar)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        values=$d/res/values/values.xml
        # aapt v1 does not know these aapt2 forms: bare <id/>, android: attrs redeclared with a
        # format inside a styleable, the same attr twice in one styleable.
        if [ -f "$values" ]; then
            perl -0pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
                s/<attr format="[^"]*" (name="android:)/<attr $1/g;
                s/(<attr name="android:[^"]*") format="[^"]*"/$1/g;
                s{(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)}{
                    my ($o,$b,$c)=($1,$2,$3); my %s;
                    $b =~ s/(<attr name="([^"]*)"[^>]*?(\/>|>.*?<\/attr>))/$s{$2}++ ? "" : $1/gse;
                    "$o$b$c"}gse' "$values"
        fi
        res_args+=(-S "$d/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
done
for aar in "$T"/test-aars/*.aar; do
    [ -f "$T/aars/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    "${assets[@]}" -I "$FRAMEWORK_RES" -J "$T/generated-sources/aapt" \
    --extra-packages "$packages" -F "$T/resources.ap_"

if [ -d stubs/native ]; then
    JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
    gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/lib.so" stubs/native/*.c
fi
