#!/usr/bin/env bash
# Starts the app's Parse server on this machine: PostgreSQL (Debian's) on 127.0.0.1:5433, then
# parse-server (from npm, see package.json) on 127.0.0.1:1337/parse with config.json.
# Returns once the server answers; does nothing when it is already up. Logs go to $STATE_DIR.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
STATE_DIR="${STATE_DIR:-/tmp/fee-calculator-server}"
PGDATA="$STATE_DIR/pgdata"
PGBIN="$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)"
health="http://127.0.0.1:1337/parse/health"

if curl -fs "$health" >/dev/null 2>&1; then exit 0; fi
mkdir -p "$STATE_DIR"
chmod 777 "$STATE_DIR"
as_pg() { if [ "$(id -u)" = 0 ]; then su postgres -s /bin/sh -c "$*"; else sh -c "$*"; fi; }

if [ ! -f "$PGDATA/PG_VERSION" ]; then
  as_pg "'$PGBIN/initdb' -D '$PGDATA' -A trust -U postgres" > "$STATE_DIR/initdb.log"
fi
if ! as_pg "'$PGBIN/pg_ctl' -D '$PGDATA' status" >/dev/null 2>&1; then
  as_pg "'$PGBIN/pg_ctl' -D '$PGDATA' -l '$STATE_DIR/postgres.log' -w \
    -o \"-p 5433 -k '$STATE_DIR' -c listen_addresses=127.0.0.1\" start" >/dev/null
fi

[ -d "$here/node_modules/parse-server" ] || (cd "$here" && npm ci --no-audit --no-fund)
(cd "$STATE_DIR" && nohup "$here/node_modules/.bin/parse-server" "$here/config.json" > "$STATE_DIR/parse-server.log" 2>&1 &)
for _ in $(seq 1 120); do
  if curl -fs "$health" >/dev/null 2>&1; then exit 0; fi
  sleep 0.5
done
echo "parse-server did not start; see $STATE_DIR/parse-server.log" >&2
tail -20 "$STATE_DIR/parse-server.log" >&2
exit 1
