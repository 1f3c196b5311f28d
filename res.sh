# Unpacks the AndroidX AARs into target/classes, then makes R and the resource apk with Debian's aapt.
set -e
cd target
res=(-S ../src/main/res) pacotes=
for aar in aar/*.aar; do
  d=${aar%.aar}; rm -rf $d; unzip -q $aar -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
  [ ! -d $d/res ] || { sed -i 's/<id name=/<item type="id" name=/' $d/res/values/values.xml 2>/dev/null || true; res+=(-S $d/res); }
  pacotes=$pacotes:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
done
mkdir -p gen
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" --extra-packages ${pacotes#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk
javac -d classes $(find gen -name R.java)
