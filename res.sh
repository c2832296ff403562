#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: classes go
# to target/classes, res is patched for aapt v1 and linked with the app's res and
# assets into target/app.ap_; R.java (final ids) for the app and for every AAR
# that has resources goes to target/r.
set -e
T=target S= P=
mkdir -p $T/classes $T/r
for a in $T/aar/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d; rm $a
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $T/classes; done
  if [ -d $d/res ]; then
    find $d/res -path '*/values*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find $d/res -path '*/layout*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  fi
done
for d in $T/aar/*/; do
  d=${d%/}
  [ ! -d $d/res ] || S="$S -S $d/res"
  [ -f $d/R.txt -a ! -s $d/R.txt ] || P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $S \
  -A src/main/assets -J $T/r -F $T/app.ap_ --extra-packages ${P#:}
