#!/usr/bin/env bash
# Starts Debian's prosody (the chat server) from stubs/prosody/prosody.cfg.lua with a scratch data
# folder under the target dir. Does nothing if something already answers on port 5222.
# Usage: scripts/prosody.sh [target dir] [fg]   (default: target, in the background; log in
# <target>/prosody/prosody.log)
set -e
t=$(realpath -m "${1:-target}")
cd "$(dirname "$0")/.."
(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
mkdir -p "$t/prosody"
export PROSODY_DATA="$t/prosody"
cfg=$(realpath stubs/prosody/prosody.cfg.lua)
export PROSODY_PLUGINS=$(realpath stubs/prosody/plugins)
if [ "$2" = fg ]; then exec prosody -F --config "$cfg"; fi
nohup prosody -F --config "$cfg" > "$t/prosody/prosody.log" 2>&1 &
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0; sleep 0.2; done
echo "prosody did not start, see $t/prosody/prosody.log" >&2; exit 1
