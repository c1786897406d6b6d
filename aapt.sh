# Unpacks the support AARs that maven-dependency-plugin copied to target/dependency: their classes
# go to target/classes, their resources to aapt, which makes R for the app and for each library.
set -e
stamp=target/r/stamp
if [ -f $stamp ] && [ -z "$(find pom.xml aapt.sh src/main/AndroidManifest.xml src/main/res src/main/assets -newer $stamp)" ]; then
    exit 0
fi
rm -rf target/aar target/r
mkdir -p target/aar target/r target/classes
res=""
packages=""
for aar in target/dependency/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
    -J target/r -F target/mythology.ap_
javac -nowarn -d target/classes $(find target/r -name R.java)
touch $stamp
