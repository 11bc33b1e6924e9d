#!/usr/bin/env bash
# Starts the server stand-in (stubs/server/Server.java) in the background on port 8888 of
# STANDIN_ADDR (a loopback address, 127.0.0.1 unless set), and writes <folder>/hosts mapping
# www.service.example to it, for the app's JVM (-Djdk.net.hosts.file). Makes once, in
# target/server (or the folder given as $1, relative to the repo root), a self-signed
# certificate for www.service.example (server.p12) and a trust store holding it (truststore.p12,
# password changeit) for the app's JVM; writes the server's pid to <folder>/pid and its output to
# <folder>/server.log. Stop it with: kill "$(cat target/server/pid)"
set -euo pipefail
cd "$(dirname "$0")/../.."
dir=${1:-target/server}
addr=${STANDIN_ADDR:-127.0.0.1}
mkdir -p "$dir"
printf '%s www.service.example\n127.0.0.1 localhost\n' "$addr" >"$dir/hosts"
if [ ! -f "$dir/truststore.p12" ]; then
    rm -f "$dir/server.p12"
    keytool -genkeypair -alias www.service.example -keyalg RSA -keysize 2048 -validity 36500 \
        -dname CN=www.service.example -ext SAN=dns:www.service.example,ip:127.0.0.1 \
        -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit
    keytool -exportcert -alias www.service.example -keystore "$dir/server.p12" -storetype PKCS12 \
        -storepass changeit -rfc -file "$dir/server.cer"
    keytool -importcert -noprompt -alias www.service.example -file "$dir/server.cer" \
        -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit
fi
if [ -f "$dir/pid" ] && kill -0 "$(cat "$dir/pid")" 2>/dev/null; then
    echo "server stand-in already running (pid $(cat "$dir/pid"))"
    exit 0
fi
java stubs/server/Server.java 8888 "$dir/server.p12" "$addr" >"$dir/server.log" 2>&1 &
echo $! >"$dir/pid"
for _ in $(seq 120); do
    if (exec 3<>/dev/tcp/$addr/8888) 2>/dev/null; then
        echo "server stand-in on https://www.service.example:8888 (pid $(cat "$dir/pid"))"
        exit 0
    fi
    kill -0 "$(cat "$dir/pid")" 2>/dev/null || break
    sleep 0.5
done
echo "server stand-in did not start; see $dir/server.log" >&2
cat "$dir/server.log" >&2
exit 1
