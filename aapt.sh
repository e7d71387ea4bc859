#!/bin/bash
# usage: aapt.sh <target dir> <framework-res.apk>        (run from the project dir)
# Input: the AARs that maven-dependency-plugin copied to target/aar/<scope>/*.aar.
# 1. unzips each AAR; its classes.jar (+ libs/*.jar) go into target/classes
#    (target/test-classes for test-scope AARs such as androidx.test:monitor),
#    so kotlinc, javac and surefire all see them;
# 2. aapt compiles src/main/res + the AARs' res/ into target/resources.ap_ and writes R.java
#    for the app package and for every library package that has resources (non-empty R.txt).
set -euo pipefail
T=$1; FW=$2
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-unpacked"
S=(); P=()
for aar in "$T"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  d="$T/aar-unpacked/$(basename "$aar" .aar)"
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ] || [ ! -f "$out/.aar-stamp" ]; then
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
  fi
  [ "$scope" = test ] && continue
  # androidx.* AARs (pulled in by play-services 17) repeat the support-28 resources with
  # incompatible attr formats: keep only the support copies, but still generate their R.
  case "$(basename "$d")" in androidx.*) ;; *) if [ -d "$d/res" ]; then S+=(-S "$d/res"); fi ;; esac
  if [ -s "$d/R.txt" ]; then
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
touch "$T/classes/.aar-stamp" "$T/test-classes/.aar-stamp"
# up to date? (keeps R.java untouched so javac need not recompile)
if [ -f "$T/resources.ap_" ] && [ -n "$(ls -A "$T/generated-sources/r")" ] &&
   [ -z "$(find src/main/res src/main/AndroidManifest.xml "$T/aar" $( [ -d src/main/assets ] && echo src/main/assets ) \
          -newer "$T/resources.ap_" -print -quit)" ]; then
  exit 0
fi
A=(); if [ -d src/main/assets ]; then A=(-A src/main/assets); fi
EXTRA=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$EXTRA"
