#!/usr/bin/env bash
# Packages src/main/res with Debian's aapt into target/resources.ap_ and makes R, keeping the id of every
# name that the given src/main/java/com/quavibex/luckymom/R.java holds (a public.xml of pins for the names
# that res defines, in a second -S folder), makes the hosts file and key (scripts/hosts.sh) and builds the
# stand-in of the native library.
# Usage: scripts/aapt.sh <target dir>
set -e
t=$1; gen=$t/generated-sources/aapt; pins=$t/pins
fw=/usr/share/android-framework-res/framework-res.apk
given=src/main/java/com/quavibex/luckymom/R.java
bash scripts/hosts.sh "$t"
rm -rf "$gen" "$pins" "$t/aapt0"; mkdir -p "$gen" "$pins/values" "$t/aapt0"
res="-S src/main/res -S $t/aars/menudrawer/res --auto-add-overlay --extra-packages net.simonvt.menudrawer"
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m -J "$t/aapt0" -M src/main/AndroidManifest.xml $res -I $fw
# the names res defines, as "type name"
awk '/public static final class/ {ty=$5} /public static final int [a-zA-Z0-9_]+ *=/ {sub(/=.*/,"",$5); print ty, $5}' \
  "$t/aapt0/com/quavibex/luckymom/R.java" | sort -u > "$t/aapt0/defined"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '/public static final class/ {ty=$5} ty!="styleable" && /public static final int [a-zA-Z0-9_]+ *= *[0-9]+;/ {
         n=$5; v=$7; sub(/;/,"",v); print ty, n, v }' "$given" | sort -k1,2 |
    join -j1 <(awk '{print $1"."$2, $3}' /dev/stdin | sort) <(awk '{print $1"."$2}' "$t/aapt0/defined" | sort) |
    awk '{split($1,a,"."); printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", a[1], a[2], $2
          if (a[1]=="id") printf "  <item type=\"id\" name=\"%s\"/>\n", a[2]}'
  echo '</resources>'
} > "$pins/values/public.xml"
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res -S "$pins" -S $t/aars/menudrawer/res \
  --auto-add-overlay --extra-packages net.simonvt.menudrawer -I $fw $assets -F "$t/resources.ap_"
# R goes where the exclude of the given R.java (com/quavibex/luckymom/R.java) does not reach it
mv "$gen/com/quavibex/luckymom/R.java" "$gen/R.java"
rm -rf "$gen/com" "$gen/net/simonvt/menudrawer/Manifest.java"   # the given Manifest.java stays
