#!/usr/bin/env bash
# Run by Maven (generate-sources). Fetches the Android libraries (AARs) in build/android-libs.txt,
# unpacks their classes into target/classes (main) or target/test-classes (test), compiles the
# app's and the libraries' resources with aapt into target/resources.ap_ and the libraries' R
# classes, and writes Robolectric's test config. The committed R.java stays the app's R.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target/android
R=target/generated-sources/r
mkdir -p $T target/classes target/test-classes/com/android/tools $R
if [ ! -f $T/done ]; then
  for scope in main test; do
    # One throwaway pom a scope: each library alone, with its type and none of its dependencies.
    deps=$(awk -v s=$scope '$2 == s { split($1, a, ":"); printf "<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>", a[1], a[2], a[3], a[4] }' build/android-libs.txt)
    echo "<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>$scope</artifactId><version>1</version><dependencies>$deps</dependencies></project>" > $T/pom-$scope.xml
    mvn -q -B -f $T/pom-$scope.xml dependency:copy-dependencies -DoutputDirectory="$PWD/$T/$scope" -Dmdep.prependGroupId=true
    out=target/classes; [ $scope = test ] && out=target/test-classes
    for f in $T/$scope/*; do
      jars=$f
      if [[ $f == *.aar ]]; then
        d=$T/aar/$(basename "$f" .aar)
        mkdir -p "$d" && unzip -qo "$f" -d "$d"
        jars=$(ls "$d"/classes.jar "$d"/libs/*.jar 2>/dev/null || true)
      fi
      for j in $jars; do
        unzip -qqo "$j" -d $out -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class' || [ $? = 11 ]
      done
    done
  done
  # aapt v1 and the API 29 framework: <id/> becomes <item type="id"/>, and android:lStar goes.
  find $T/aar/*/res -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)" */>#<item name="\1" type="id"/>#g' \
    -e 's# android:lStar="[^"]*"##g' -e 's#<attr name="android:lStar" */>##g' \
    -e '/<item name="android:lStar">/d' {} +
  touch $T/done
fi
res=$(for d in $T/aar/*/res; do if [ -d "$d" ]; then echo "-S $d"; fi; done)
pkgs=$(for d in $T/aar/*/; do if [ -s "$d/R.txt" ]; then grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2; fi; done | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $R --extra-packages "$pkgs" -F target/resources.ap_
rm $R/com/talvibex/ytmusic/R.java
# androidx.core reads ColorStateListItem_android_lStar, which the framework here lacks.
sed -i -E 's#(public static (final )?int ColorStateListItem_lStar ?= ?[0-9]+;)#\1 public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;#' $R/androidx/core/R.java
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.talvibex.ytmusic\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
