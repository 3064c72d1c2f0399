#!/bin/bash
# Stops what server/start.sh started: parse-server (by its PID) and the PostgreSQL cluster.
HERE=$(cd "$(dirname "$0")" && pwd)
cd /  # su postgres below starts in the current folder, which its user may not reach
PGDIR=$HERE/pg
if [ -f "$PGDIR/parse-server.pid" ]; then
  pid=$(cat "$PGDIR/parse-server.pid")
  kill "$pid" 2>/dev/null && for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  rm -f "$PGDIR/parse-server.pid"
fi
PGDATA=$(cat "$PGDIR/run-dir" 2>/dev/null)/data
if [ -f "$PGDATA/postmaster.pid" ]; then
  su postgres -c "/usr/lib/postgresql/15/bin/pg_ctl -D '$PGDATA' -m fast -w stop" >/dev/null
fi
exit 0
