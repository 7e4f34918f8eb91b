#!/bin/sh
# Stand-in for the rooted Android device (not the real thing): run as root on this machine.
# Links /system/bin/sh and /system/etc/terminfo, makes /sdcard and /storage, and lays an SD card at
# /dev/block/mmcblk1: an image file with an msdos table and one FAT partition, that partition also
# at /dev/block/mmcblk1p1. The files given as arguments are written into the partition's free
# space as loose data, the way deleted files lie, for photorec to carve.
# Usage: stubs/device.sh [FILE...]   (with no FILE, stubs/card's red.png twice, blue.png and blue.jpg)
set -e
dir=/var/tmp/recover-device
mkdir -p "$dir" /system/bin /system/etc /sdcard /storage /dev/block
ln -sf /bin/sh /system/bin/sh
for t in /usr/share/terminfo /lib/terminfo; do
  [ -d "$t" ] && { ln -sfn "$t" /system/etc/terminfo; break; }
done
here=$(cd "$(dirname "$0")" && pwd)
[ $# -eq 0 ] && set -- "$here/card/red.png" "$here/card/red.png" "$here/card/blue.png" "$here/card/blue.jpg"
part="$dir/mmcblk1p1.img"
disk="$dir/mmcblk1.img"
rm -f "$part" "$disk"
truncate -s 32M "$part"
mkfs.vfat -F 16 -n SDCARD "$part" >/dev/null
# Loose data: each file from its own 64 KiB-aligned block in the second half, which FAT leaves free.
block=256
for f in "$@"; do
  dd if="$f" of="$part" bs=64k seek=$block conv=notrunc status=none
  block=$((block + 1 + $(stat -c %s "$f") / 65536))
done
truncate -s 1M "$disk"
cat "$part" >> "$disk"
printf 'label: dos\nstart=2048, type=6\n' | sfdisk -q "$disk"
ln -sf "$disk" /dev/block/mmcblk1
ln -sf "$part" /dev/block/mmcblk1p1
echo "SD card stand-in: /dev/block/mmcblk1 ($disk), /dev/block/mmcblk1p1, $# file(s) laid"
