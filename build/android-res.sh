#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after dependency:build-classpath wrote
# target/aars.txt (every AAR, ':'-separated, Maven resolution order) and target/aars-main.txt
# (the same without test scope).  usage: android-res.sh BASEDIR TARGETDIR APP_PACKAGE
#  1. unpack each AAR to target/aar/<n>-<name>/
#  2. classes.jar (+ libs/*.jar) of each AAR -> target/classes (test-scope AARs:
#     target/test-classes); Maven puts these dirs first on the compile / test class paths
#  3. make AAR res digestible for aapt 1, then aapt: app res + all AAR res + assets ->
#     target/<pkg>.ap_ (resources.arsc, binary XML, assets), R.java of the app, target/R.txt
#  4. R.java for each library package from its R.txt with the app's ids
#  5. target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$1              # ${project.basedir}
TARGET=$2            # ${project.build.directory}
PKG=$3               # app package (R class package)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then   # clean machine: install once
    echo "android-res: installing Debian packages aapt android-framework-res" >&2
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else
    echo "android-res: needs Debian packages aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2
    exit 1
  fi
fi

unz() {  # unz ARCHIVE DEST  (unzip if present, else the JDK's jar)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
unz_classes() {  # like unz, and records the files, so that the next run can remove them
  unz "$1" "$2"
  if command -v unzip >/dev/null; then unzip -Z1 "$1"; else jar tf "$1"; fi | grep -v '/$' | sed "s#^#$2/#" >> "$LST"
}

AARDIR=$TARGET/aar
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes
GEN=$TARGET/generated-sources/r
rm -rf "$AARDIR" "$GEN" "$TARGET/app-src"
# classes of the AARs of the previous run go (a changed AAR version must not leave stale classes)
LST=$TARGET/aar-classes.lst
[ -f "$LST" ] && tr '\n' '\0' < "$LST" | xargs -0 rm -f
: > "$LST"
mkdir -p "$AARDIR" "$CLASSES" "$GEN" "$TARGET/test-classes/com/android/tools"

RES_ARGS=(-S "$BASE/src/main/res")
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS+=(-A "$BASE/src/main/assets")
LIBS=()
i=0
IFS=':' read -r -a AARS < "$TARGET/aars.txt" || true   # file has no trailing newline
for aar in "${AARS[@]}"; do
  [ -n "$aar" ] || continue
  i=$((i+1))
  d=$AARDIR/$(printf '%02d' $i)-$(basename "$aar" .aar)
  unz "$aar" "$d"
  # main AARs -> target/classes; test-scope ones (androidx.test:monitor from Robolectric, ...) ->
  # target/test-classes, so main code cannot compile against them
  dest=$TEST_CLASSES; case ":$(cat "$TARGET/aars-main.txt"):" in *":$aar:"*) dest=$CLASSES;; esac
  [ -f "$d/classes.jar" ] && unz_classes "$d/classes.jar" "$dest"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unz_classes "$j" "$dest"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 cannot read two things newer AARs contain (compiled there by aapt2):
    #  <id name="x"/>  -> <item type="id" name="x"/>   (lifecycle-viewmodel, savedstate, ...)
    #  <attr format="dimension" name="android:translationX"/> inside a styleable -> drop format
    #                                                  (constraintlayout 2.1.x)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    #  forward references to ids (@id/x before @+id/x, material 1.4) -> declare every id used
    mkdir -p "$d/res/values"
    { echo '<resources>'
      { grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$d/res" || true; } | sed -E 's#@\+?id/##' | sort -u |
        sed 's#.*#  <item type="id" name="&"/>#'
      echo '</resources>'; } > "$d/res/values/aapt1-ids.xml"
    RES_ARGS+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && ASSET_ARGS+=(-A "$d/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # a library needs an R class only if its R.txt (its compile-time symbol table) is not empty
  if [ -n "$p" ] && [ "$p" != "$PKG" ] && [ -s "$d/R.txt" ]; then LIBS+=("$p|$d/R.txt"); fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF" "$TEST_CLASSES/META-INF/MANIFEST.MF"

APK=$TARGET/$PKG.ap_
# first -S wins on conflicts: app res, then AARs in Maven order (direct deps before transitive)
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --custom-package "$PKG" --output-text-symbols "$TARGET" \
  -J "$GEN" -F "$APK"

# R for every library package, holding only the symbols of the library's own R.txt with the
# app's final ids (as the Android Gradle plugin does). aapt --extra-packages would also work,
# but writes every symbol into every R.java: ~45 x 7000 constants, +20 s of javac per build.
n=0
for lib in "${LIBS[@]}"; do
  p=${lib%%|*}; rtxt=${lib#*|}
  out=$GEN/${p//.//}/R.java
  [ -f "$out" ] && continue          # two AARs with one package: first wins (same symbols)
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$p" '
    FNR == NR { key = $2 " " $3; val = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", val); app[key] = val; next }
    {
      key = $2 " " $3
      if (!(key in app)) next   # stale: R.txt lists what the AAR saw at ITS build (older deps)
      if (!($2 in body)) { types[++nt] = $2; body[$2] = "" }
      body[$2] = body[$2] sprintf("    public static final %s %s = %s;\n", $1, $3, app[key])
    }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= nt; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
      print "}"
    }' "$TARGET/R.txt" "$rtxt" > "$out"
  n=$((n+1))
done

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$PKG
EOF
echo "android-res: ${#AARS[@]} AARs, $(( ${#RES_ARGS[@]} / 2 )) res dirs, R for $PKG + $n library packages -> $APK"
