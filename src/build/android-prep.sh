#!/usr/bin/env bash
# Makes the project's AAR dependencies usable by plain Maven (run by exec-maven-plugin from ${basedir}):
#  - classes.jar (+ libs/*.jar) of each AAR -> target/classes  (test-scope AARs -> target/test-classes)
#  - res/ of each AAR + src/main/res       -> one `aapt package` run writing
#        target/generated-sources/r/**/R.java  (app package + every library package whose classes use its R)
#        target/resources.ap_                  (binary resources + manifest + assets, read by Robolectric)
# Inputs: target/aars-main.txt, target/aars-test.txt (ordered AAR lists from dependency:build-classpath).
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
B=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "android-prep: run: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

# Up to date? (same AAR lists; neither app resources nor this script newer than the last resources.ap_)
stamp="$B/aar/.aars"
same_aars() { cat "$B/aars-main.txt" "$B/aars-test.txt" | cmp -s - "$stamp"; }
if same_aars && [ -f "$B/resources.ap_" ] &&
   [ -z "$(find "$0" src/main/res src/main/AndroidManifest.xml $(ls -d src/main/assets 2>/dev/null) -newer "$B/resources.ap_")" ]; then
  echo "android-prep: up to date"; exit 0
fi
# AAR set changed: drop classes unpacked from the old set (unzip -n below never overwrites)
if [ -f "$stamp" ] && ! same_aars; then rm -rf "$B/classes" "$B/test-classes"; fi
rm -rf "$B/aar" "$B/generated-sources/r"
mkdir -p "$B/aar" "$B/classes" "$B/test-classes" "$B/generated-sources/r"

# aapt v1 (Android 10) knows framework API <= 29 and only the older resource syntax:
# rewrite what newer (aapt2-built) AARs use. Works on the unpacked copy under target/aar.
fix_res() {
  local r=$1
  # -v30+ qualifiers reference framework symbols that framework-res.apk (API 29) lacks
  find "$r" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
  find "$r" -path '*/values*/*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p\?\)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
    -e 's#<attr name="android:lStar" */>#<attr name="android_lStar" format="float"/>#g' {} +
  # aapt2 accepts forward references (@id/x before any @+id/x); aapt needs @+id
  find "$r" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  # <macro> is aapt2-only: inline every @macro/x and drop the definitions
  local defs
  defs=$(find "$r" -path '*/values*/*.xml' -exec sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\b|\2|g#p' {} +)
  if [ -n "$defs" ]; then find "$r" -name '*.xml' -exec sed -i -e "$defs" -e '/<macro /d' {} +; fi
}

res=(-S src/main/res)   # on duplicates the first -S wins: the app, then AARs in Maven's resolution order
assets=(); if [ -d src/main/assets ]; then assets+=(-A src/main/assets); fi
i=0
unpack() {   # $1 aar, $2 classes dir; sets $d
  i=$((i+1)); d="$B/aar/$(printf %03d $i)-$(basename "$1" .aar)"
  unzip -q "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then
      unzip -q -n "$j" -d "$2"   # -n: the first AAR in Maven's order wins, as on a classpath
      unzip -p "$j" '*.class' | grep -ao '[A-Za-z0-9_/]*/R\$' >> "$B/aar/r-refs.txt" || true
    fi
  done
}
for aar in $(tr ':' ' ' < "$B/aars-main.txt"); do
  unpack "$aar" "$B/classes"
  case "$aar" in
    # legacy support library (com.android.support, android.arch.*): classes only. androidx, its renamed
    # successor, defines the same resources with newer attr formats, and aapt rejects the mix.
    */com/android/support/*|*/android/arch/*) ;;
    *) if [ -d "$d/res" ]; then fix_res "$d/res"; res+=(-S "$d/res"); fi
       if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi ;;
  esac
done
# test-scope AARs (androidx.test:monitor etc., pulled in by Robolectric): classes only
for aar in $(tr ':' '\n' < "$B/aars-test.txt" | grep -vxF -f <(tr ':' '\n' < "$B/aars-main.txt") || true); do
  unpack "$aar" "$B/test-classes"
done

# an R class for every package that library bytecode references as <pkg>/R$... (android.R is the framework's),
# and for the other packages whose R the app's code imports
extra=$( (sed 's#/R\$$##' "$B/aar/r-refs.txt" | tr / .; printf '%s\n' app.gout app.gout.main com.qualator.open.lib) |
  sort -u | grep -vx 'android' | paste -sd: -)

echo "android-prep: aapt over $(( ${#res[@]} / 2 )) res dirs; R classes for ${extra//:/ }"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$B/generated-sources/r" --extra-packages "$extra" -F "$B/resources.ap_"
cat "$B/aars-main.txt" "$B/aars-test.txt" > "$stamp"
