#!/usr/bin/env bash
# Links the Android resources of the app and of its AAR libraries with Debian's aapt2, and unpacks the
# AARs that Maven copied (target/aar-files, target/aar-test-files) so that the pom can put their
# classes on the class path. Writes:
#   target/app.ap_                   the linked resources, read by Robolectric (test_config.properties)
#   target/generated-sources/r       R.java for the app (com.elnenor.zaldeZo) and every package it imports R from
#   target/stable-ids.txt            the ids that the stored id tables fix (see below)
# Usage: android-res.sh <project dir>
set -euo pipefail
base=${1:-.}
cd "$base"
T=target
FW=${FW:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=my.zaldeZo
R_PKG=com.elnenor.zaldeZo
mkdir -p $T/aar $T/aar-test $T/aapt2 $T/generated-sources/r

unpack() { # <aar file> <dest root>
  local n; n=$(basename "$1" .aar)
  if [ ! -d "$2/$n" ]; then mkdir -p "$2/$n" && unzip -q -o "$1" -d "$2/$n"; fi
}
for f in $T/aar-files/*.aar; do [ -e "$f" ] && unpack "$f" $T/aar; done
for f in $T/aar-test-files/*.aar; do [ -e "$f" ] && unpack "$f" $T/aar-test; done

# The stored id tables keep their numbers: my/zaldeZo/R$*.java, cn/garmevio/*/R$*.java (one class per
# type) and androidx/*/R.java (nested classes). Every resource that res/ defines under one of their
# names gets that id; names with no resource are skipped by aapt2.
perl -e '
  my %seen;
  for my $f (@ARGV) {
    open(my $h, "<:utf8", $f) or die $f; local $/; my $s = <$h>;
    my @parts;
    if ($f =~ m{/R\$(\w+)\.java$}) { @parts = ([$1, $s]); }
    else { while ($s =~ /class (\w+) \{(.*?)private \1\(\)/sg) { push @parts, [$1, $2]; } }
    for my $p (@parts) {
      my ($type, $body) = @$p;
      next if $type eq "styleable";
      while ($body =~ /int\s+([^\s=]+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;/g) {
        my ($n, $v) = ($1, $2); $v = hex($v) if $v =~ /^0x/;
        next if $seen{"$type/$n"}++;
        binmode STDOUT, ":utf8";
        printf "%s:%s/%s = 0x%08x\n", "'$APP_PKG'", $type, $n, $v;
      }
    }
  }' src/main/java/my/zaldeZo/R\$*.java src/main/java/cn/garmevio/*/R\$*.java src/main/java/androidx/*/R.java \
  > $T/stable-ids.txt

# Compile each library's res once; its R package is named in its manifest.
overlays=() ; pkgs=()
stored_r="androidx.cardview androidx.coordinatorlayout androidx.recyclerview"
for d in $T/aar/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  if [ ! -f $T/aapt2/$n.zip ]; then
    aapt2 compile --dir "$d/res" -o $T/aapt2/$n.zip
  fi
  overlays+=(-R $T/aapt2/$n.zip)
  p=$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")
  case " $stored_r " in *" $p "*) ;; *) pkgs+=("$p");; esac
done
# The packages the code imports R from (besides the app's own R_PKG).
pkgs+=(cn.garmevio.communitylib cn.garmevio.cloudalbumlibs cn.garmevio.image cn.garmevio.pocolibs
       com.elnenor.videosupportlibs com.elnenor.admasterlibs)

rm -rf $T/aapt2/app.zip
aapt2 compile --dir src/main/res -o $T/aapt2/app.zip
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt2 link -o $T/app.ap_ -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${overlays[@]}" -R $T/aapt2/app.zip "${assets[@]}" --stable-ids $T/stable-ids.txt \
  --java $T/generated-sources/r --custom-package $R_PKG \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --emit-ids $T/resource-ids.txt
