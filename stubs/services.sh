#!/bin/bash
# Starts (start) or stops (stop) what the app talks to here: Debian's mosquitto on 127.0.0.1:1883 and,
# once it is written, the API stand-in in stubs/server/.
cd "$(dirname "$0")/.."
RUN=target/services
case "$1" in
start)
    mkdir -p "$RUN"
    if ! (exec 3<>/dev/tcp/127.0.0.1/1883) 2>/dev/null; then
        printf 'listener 1883 127.0.0.1\nallow_anonymous true\n' > "$RUN/mosquitto.conf"
        mosquitto -c "$RUN/mosquitto.conf" > "$RUN/mosquitto.log" 2>&1 &
        echo $! > "$RUN/mosquitto.pid"
        for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/1883) 2>/dev/null && break; sleep 0.1; done
    fi
    ;;
stop)
    for f in "$RUN"/*.pid; do [ -f "$f" ] && kill "$(cat "$f")" 2>/dev/null; rm -f "$f"; done
    ;;
esac
