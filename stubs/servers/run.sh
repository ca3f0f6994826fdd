#!/usr/bin/env bash
# Starts the stand-in servers of stubs/servers on this machine, in the background, and waits until each listens.
# The app reaches them through the setting app.net.ServerSetting: -Dsolrano.server=127.0.0.1 -Dsolrano.http.port=18080.
# Usage: stubs/servers/run.sh [start|stop]
cd "$(dirname "$0")"
pids=/tmp/solrano-standins.pids
if [ "${1:-start}" = stop ]; then
  [ -f $pids ] && kill $(cat $pids) 2>/dev/null; rm -f $pids; exit 0
fi
mkdir -p /tmp/solrano-standins
start() { # name port command...
  local name=$1 port=$2; shift 2
  (exec "$@" > /tmp/solrano-standins/$name.log 2>&1) & echo $! >> $pids
  for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null && return 0; sleep 0.2; done
  echo "stand-in $name did not start on port $port: see /tmp/solrano-standins/$name.log" >&2; return 1
}
# One line per stand-in server:
start upload 8311 python3 upload_server.py --port 8311 --host 127.0.0.1 --http-port 18080
start http 18080 /usr/bin/python3 http_server.py 18080
start chat 8503 /usr/bin/python3 chat_server.py
