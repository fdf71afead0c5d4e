#!/usr/bin/env bash
# Starts the program: the XMPP server (Debian's prosody), the backend replacement (in the host's JVM) and the
# app in Robolectric, from the manifest's launcher or the activity named as the first argument; writes a PNG of
# the screen it reaches (second argument, default target/screen.png).
# Usage: scripts/start.sh [activity class] [png]
set -e
cd "$(dirname "$0")/.."
bash scripts/prosody.sh
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="${1:-}" -Dstart.png="$(realpath -m "${2:-target/screen.png}")"
