# Unpacks the AARs that Maven copied (main ones into target/classes, test-only ones into
# target/test-classes) and has aapt make R and the resource package that Robolectric reads.
set -e
cd target
unpack() {
  mkdir -p "aar/$2" "$3"
  unzip -qo "$1" -d "aar/$2"
  for jar in "aar/$2/classes.jar" aar/"$2"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$3"; fi
  done
}
for a in aars/all/*.aar; do
  name=$(basename "$a" .aar)
  if [ -f "aars/main/$name.aar" ]; then unpack "$a" "$name" classes; else unpack "$a" "$name" test-classes; fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res \
  -S aar/com.android.support.appcompat-v7-*/res -S aar/com.google.android.gms.play-services-basement-*/res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:com.google.android.gms.common \
  -J generated-sources/r -F resources.ap_
