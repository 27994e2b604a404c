#!/bin/bash
# Run by Maven: unpacks the AARs it copied to target/aars into target/classes, links all resources
# with Debian's aapt into target/resources.ap_ and compiles the R classes of the app and libraries.
set -e
t=target
rm -rf $t/aar $t/gen && mkdir -p $t/aar $t/gen $t/classes
res=() pk=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" \(name="android:\)/<attr \1/g' -e 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
  fi
  pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -J $t/gen -F $t/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pk[*]}")"
javac -nowarn -d $t/classes $(find $t/gen -name '*.java')
