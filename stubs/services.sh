#!/bin/bash
# Starts (start) or stops (stop) what the app talks to here: Debian's mosquitto on 127.0.0.1:1883 and
# the API stand-in in stubs/server/ on 127.0.0.1:${API_STUB_PORT:-18080} (built with Maven when its
# sources changed; its log, with the SMS codes it would send, is target/services/api-stub.log).
cd "$(dirname "$0")/.."
RUN=target/services
API=stubs/server
PORT=${API_STUB_PORT:-18080}
api_answers() {
    (exec 3<>/dev/tcp/127.0.0.1/$PORT && printf 'GET /api/base/config HTTP/1.0\r\n\r\n' >&3 && head -1 <&3 | grep -q ' 200') 2>/dev/null
}
case "$1" in
start)
    mkdir -p "$RUN"
    if ! (exec 3<>/dev/tcp/127.0.0.1/1883) 2>/dev/null; then
        printf 'listener 1883 127.0.0.1\nallow_anonymous true\n' > "$RUN/mosquitto.conf"
        mosquitto -c "$RUN/mosquitto.conf" > "$RUN/mosquitto.log" 2>&1 &
        echo $! > "$RUN/mosquitto.pid"
        for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/1883) 2>/dev/null && break; sleep 0.1; done
    fi
    if ! api_answers; then
        if [ ! -f "$API/target/built" ] || [ -n "$(find "$API/src" "$API/pom.xml" -newer "$API/target/built")" ]; then
            (cd "$API" && { mvn -q -B -Dstyle.color=never -o compile || mvn -q -B -Dstyle.color=never compile; } && touch target/built) || exit 1
        fi
        java -Dserver.port="$PORT" -cp "$API/target/classes:$API/target/lib/*" apistub.Server > "$RUN/api-stub.log" 2>&1 &
        echo $! > "$RUN/api-stub.pid"
        for i in $(seq 300); do api_answers && break; sleep 0.1; done
        api_answers || { echo "API stand-in did not start, see $RUN/api-stub.log" >&2; exit 1; }
    fi
    ;;
stop)
    for f in "$RUN"/*.pid; do
        [ -f "$f" ] || continue
        pid=$(cat "$f")
        kill "$pid" 2>/dev/null
        for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
        rm -f "$f"
    done
    ;;
esac
