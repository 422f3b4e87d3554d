#!/bin/bash
# Android resources for a Maven build without the Android SDK. Run by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin has listed the AAR dependencies in target/aars.txt.
#  1. unpacks each AAR to target/aar/<name>-<checksum>/, its classes.jar (+ libs/*.jar) into target/classes;
#  2. runs Debian's aapt over src/main/res plus every AAR's res/ (first -S wins, app first), giving
#     target/resources.ap_ (read by Robolectric), target/R.txt and the app's R.java (final ids);
#  3. writes an R class for each library package: the symbols of its own R.txt with merged ids.
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: installing aapt android-framework-res unzip" >&2
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

T=target
GEN=$T/generated-sources/r
STAMP=$T/aar/done.txt   # copy of aars.txt, written last
if cmp -s $T/aars.txt $STAMP && [ -f $T/resources.ap_ ] &&
   [ -z "$(find src/main/AndroidManifest.xml src/main/res src/main/assets -newer $STAMP 2>/dev/null)" ]; then
  exit 0   # up to date
fi
mkdir -p $T/aar $T/classes

res=(-S src/main/res)
declare -A rtxt   # library package -> its R.txt file(s)
IFS=: read -ra aars < $T/aars.txt || true
for aar in "${aars[@]}"; do
  d=$T/aar/$(basename "$aar" .aar)-$(printf %s "$aar" | cksum | cut -d' ' -f1)   # unique per path
  if [ ! -d "$d" ]; then
    rm -rf "$d.tmp" && unzip -qo "$aar" -d "$d.tmp"
    for j in "$d.tmp"/classes.jar "$d.tmp"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
    done
    if [ -d "$d.tmp/res" ]; then
      # aapt (v1) rejects some things aapt2 accepts; rewrite them:
      #  <id name="x"/> -> <item type="id" name="x"/>;  drop format= on android: attrs in
      #  <declare-styleable> (aapt v1 would define them anew);  forward "@id/x" -> "@+id/x".
      find "$d.tmp/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
      find "$d.tmp/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    fi
    mv "$d.tmp" "$d"
  fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ]; then rtxt[$pkg]="${rtxt[$pkg]:-} $d/R.txt"; fi
  fi
done

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
rm -rf $GEN && mkdir -p $GEN
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
  "${res[@]}" "${assets[@]}" -J $GEN --output-text-symbols $T -F $T/resources.ap_

for pkg in "${!rtxt[@]}"; do
  mkdir -p "$GEN/${pkg//.//}"
  # shellcheck disable=SC2086
  sort -u ${rtxt[$pkg]} | sort -k2,2 -s | awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; sub(/^[^ ]+ [^ ]+ [^ ]+ /, ""); v[k] = $0; next }
    FNR == 1 { print "package " pkg ";\n\npublic final class R {" }
    !(($2 " " $3) in v) || seen[$2 " " $3]++ { next }   # gone from merged resources: AGP drops these too
    $2 != cls { if (cls) print "  }"; cls = $2; print "  public static final class " cls " {" }
    { print "    public static " $1 " " $3 " = " v[$2 " " $3] ";" }
    END { if (cls) print "  }"; print "}" }
  ' $T/R.txt - > "$GEN/${pkg//.//}/R.java"
done
cp $T/aars.txt $STAMP
