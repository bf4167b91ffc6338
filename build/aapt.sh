#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and makes R with Debian's aapt.
# Usage: aapt.sh <build directory>
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
stamp="$target/resources.ap_"

unpack() { # kind classes-dir
  local kind="$1" classes="$2"
  mkdir -p "$classes"
  for aar in "$target"/aar-files/"$kind"/*.aar; do
    [ -e "$aar" ] || continue
    local dir="$target/aar/$kind/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
      done
    fi
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

# Skip aapt when its output is newer than everything it reads.
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$base/pom.xml" \
    "$base/src/main/assets" "$target/aar-files/main" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi

args=(-S "$base/src/main/res")
packages=()
for dir in "$target"/aar/main/*/; do
  name="$(basename "$dir")"
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  case "$name" in androidx.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
  fi
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra="$(IFS=:; echo "${packages[*]}")"

rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" "${args[@]}" -J "$target/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} -F "$stamp"
