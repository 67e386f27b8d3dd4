#!/bin/sh
# Unpacks the AAR dependencies: their classes go into target/classes, their resources are linked with the
# app's by Debian's aapt into target/resources.ap_ and the R classes in target/r. Also makes the
# certificate of the stand-in server (stubs/server) for store.example and tickets.example.
set -e
cd "$(dirname "$0")/target"
rm -rf aar r && mkdir -p aar r classes
RES=""; PKGS=""
for a in aars/*.aar; do
    d=aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
    [ -s "$d/R.txt" ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    if [ -d "$d/res" ]; then
        grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
        RES="$RES -S $d/res"
    fi
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res $RES --extra-packages "${PKGS#:}" -J r -F resources.ap_
[ -f stub.p12 ] || keytool -genkeypair -keystore stub.p12 -storetype PKCS12 -storepass changeit -alias stub \
    -keyalg RSA -validity 3650 -dname CN=store.example -ext SAN=dns:store.example,dns:tickets.example
