#!/usr/bin/env bash
# Starts and stops the app's back end on this machine (stand-ins for the hosted services):
#   PostgreSQL 15 (port 5433), Parse Server (http://127.0.0.1:1337/parse, parse/),
#   the Firebase realtime server (http://localhost:5000, firebase/).
# usage: stubs/server/servers.sh start|stop
# Installs what it needs (apt postgresql-15, npm packages) on first start. State lives in run/.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
run="$here/run"
pgbin=/usr/lib/postgresql/15/bin

start() {
  [ -x "$pgbin/initdb" ] || { apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql-15 >/dev/null; }
  command -v node >/dev/null || { apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq nodejs npm >/dev/null; }
  for d in parse firebase; do
    [ -d "$here/$d/node_modules" ] || (cd "$here/$d" && npm ci --no-audit --no-fund --loglevel=error)
  done
  stop 2>/dev/null || true
  rm -rf "$run"; mkdir -p "$run/pg"
  chown postgres:postgres "$run/pg"; chmod 700 "$run/pg"
  runuser -u postgres -- "$pgbin/initdb" -D "$run/pg/data" -U postgres --auth=trust -E UTF8 --locale=C.UTF-8 >/dev/null
  runuser -u postgres -- "$pgbin/pg_ctl" -D "$run/pg/data" -l "$run/pg/server.log" -w \
    -o "-p 5433 -k $run/pg -c listen_addresses=127.0.0.1" start >/dev/null
  psql -q -h 127.0.0.1 -p 5433 -U postgres -c "create database parse"
  # run from run/: Parse Server keeps its logs/ and the uploaded files/ in its working folder
  (cd "$run" && RUN_DIR="$run" exec node "$here/parse/index.js" > "$run/parse.log" 2>&1) &
  echo $! > "$run/parse.pid"
  (cd "$here/firebase" && exec node node_modules/firebase-server/bin/firebase-server.js -p 5000 -a 127.0.0.1 -n localhost:5000 > "$run/firebase.log" 2>&1) &
  echo $! > "$run/firebase.pid"
  for i in $(seq 1 60); do
    if curl -sf http://127.0.0.1:1337/parse/health >/dev/null && grep -q Listening "$run/firebase.log"; then
      echo "servers up: Parse http://127.0.0.1:1337/parse, Firebase http://localhost:5000"; return 0
    fi
    sleep 1
  done
  echo "servers did not start; see $run/*.log" >&2; cat "$run"/*.log >&2; return 1
}

stop() {
  for p in parse firebase; do
    [ -f "$run/$p.pid" ] && kill "$(cat "$run/$p.pid")" 2>/dev/null || true
  done
  [ -d "$run/pg/data" ] && runuser -u postgres -- "$pgbin/pg_ctl" -D "$run/pg/data" -m fast -w stop >/dev/null 2>&1 || true
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
