#!/bin/bash
# Starts the Selbedex backend on this machine: its own PostgreSQL 15 cluster (127.0.0.1:${PGPORT:-5433},
# data in server/pg/) and parse-server on http://localhost:1337/parse, then loads the seed projects.
# Stop both with server/stop.sh.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
cd /  # su postgres below starts in the current folder, which its user may not reach
PGBIN=/usr/lib/postgresql/15/bin
PGPORT=${PGPORT:-5433}
PGDIR=$HERE/pg
export PARSE_DB_URI=${PARSE_DB_URI:-postgres://parse:parse@127.0.0.1:$PGPORT/parse}

mkdir -p "$PGDIR" && chown postgres:postgres "$PGDIR"
# PostgreSQL runs as the postgres user, which cannot reach a checkout under a private folder
PGRUN=$PGDIR
su postgres -c "test -w '$PGRUN'" 2>/dev/null || { PGRUN=/var/tmp/selbedex-pg; mkdir -p $PGRUN; chown postgres:postgres $PGRUN; }
echo "$PGRUN" > "$PGDIR/run-dir"
PGDATA=$PGRUN/data
if [ ! -f "$PGDATA/PG_VERSION" ]; then
  su postgres -c "$PGBIN/initdb -D '$PGDATA' -U postgres --auth=trust -E UTF8 --locale=C.UTF-8" >/dev/null
fi
su postgres -c "$PGBIN/pg_ctl -D '$PGDATA' -l '$PGRUN/pg.log' -w -o \"-c listen_addresses=127.0.0.1 -p $PGPORT -k $PGRUN\" start" >/dev/null
sql() { su postgres -c "$PGBIN/psql -h 127.0.0.1 -p $PGPORT -U postgres -qtAc \"$1\""; }
[ "$(sql "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] || sql "CREATE ROLE parse LOGIN PASSWORD 'parse'"
[ "$(sql "SELECT 1 FROM pg_database WHERE datname='parse'")" = 1 ] || sql "CREATE DATABASE parse OWNER parse"

cd "$HERE"
nohup node_modules/.bin/parse-server config.js > "$PGDIR/parse-server.log" 2>&1 &
echo $! > "$PGDIR/parse-server.pid"
for _ in $(seq 600); do
  if curl -fsS http://127.0.0.1:1337/parse/health 2>/dev/null | grep -q '"status":"ok"'; then break; fi
  kill -0 "$(cat "$PGDIR/parse-server.pid")" 2>/dev/null || { cat "$PGDIR/parse-server.log" >&2; exit 1; }
  sleep 0.1
done
curl -fsS http://127.0.0.1:1337/parse/health >/dev/null
node seed.js
echo "backend up: http://localhost:1337/parse"
