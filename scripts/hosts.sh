#!/usr/bin/env bash
# Points the hosts that the app's URLs name at this machine (the JVM reads the file through
# -Djdk.net.hosts.file) and makes the key that the backend replacement serves https with.
# Usage: [BACKEND_ADDR=127.0.0.x] scripts/hosts.sh <target dir>   (another loopback address keeps this build's
# backend apart from one that another checkout runs at the same time; chat needs the default, where prosody listens)
set -e
addr=${BACKEND_ADDR:-127.0.0.1}
out=${1:-target}
mkdir -p "$out"
hosts="api.example app.example server.example app-server.example api.diary-service.example files.example
meal-api.example api.service.example records.example luckymom.example api-host.example www.app.example"
for h in $hosts; do echo "$addr $h"; done > "$out/hosts"
echo "127.0.0.1 localhost" >> "$out/hosts"
if [ ! -f "$out/server.p12" ]; then
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.example" \
    -ext "SAN=${san}dns:localhost" -keystore "$out/server.p12" -storetype PKCS12 \
    -storepass luckymom -keypass luckymom >/dev/null 2>&1
fi
