#!/bin/bash
# Run by maven-antrun-plugin (generate-sources). usage: aapt-r.sh <basedir> <target dir> <framework-res.apk> <jar tool>
# 1. explodes each .aar in target/aar/{main,test}; classes.jar + libs/*.jar -> target/classes (main) or target/test-classes (test)
# 2. Debian's aapt over src/main/res + every main AAR's res -> target/generated-sources/r (R.java for the app package and
#    every AAR package) and target/resources.ap_ (resources.arsc + binary manifest, read by Robolectric)
set -euo pipefail
base=$1; out=$2; fw=$3; jar=$4
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
explode() { # <dir with .aar files> <classes dest>
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; (cd "$d" && "$jar" xf "$a")
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && "$jar" xf "$j"); done
    fi
  done
  rm -rf "$2/META-INF"
}
explode "$out/aar/main" "$out/classes"
explode "$out/aar/test" "$out/test-classes"
res=(-S "$base/src/main/res"); pkgs=()
for d in "$out"/aar/main/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$out/generated-sources/r" -F "$out/resources.ap_" ${extra:+--extra-packages "$extra"}
# the app keeps its own Manifest.java (permission names) in src/main/java
rm -f "$out/generated-sources/r/com/fentevel/ishootgroups02/Manifest.java"
echo "aapt: R.java for the app + ${#pkgs[@]} AAR packages, $(( ${#res[@]} / 2 )) res dirs"
