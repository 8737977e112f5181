#!/bin/bash
# Starts the chat server stand-in (Debian's prosody with stubs/chat/prosody.cfg.lua) in the background
# on 127.0.0.1:${CHAT_PORT:-5222} and waits until the port answers. Does nothing if it already runs.
# Data, pid and log go to ${CHAT_DIR:-${TMPDIR:-/tmp}/fantasyland-chat} (or the folder given as $1).
set -euo pipefail
cfg="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
export CHAT_DIR="${1:-${CHAT_DIR:-${TMPDIR:-/tmp}/fantasyland-chat}}"
export CHAT_PORT="${CHAT_PORT:-5222}"
mkdir -p "$CHAT_DIR/certs"

answers() { (exec 3<>"/dev/tcp/127.0.0.1/$CHAT_PORT") 2>/dev/null; }
ours() { [ -s "$CHAT_DIR/prosody.pid" ] && kill -0 "$(cat "$CHAT_DIR/prosody.pid")" 2>/dev/null; }

if ours && answers; then
	exit 0
fi
if answers; then
	echo "chat: 127.0.0.1:$CHAT_PORT is taken by another program" >&2
	exit 1
fi

setsid prosody --config "$cfg" -F >>"$CHAT_DIR/prosody.out" 2>&1 </dev/null &
for _ in $(seq 1 100); do
	if answers; then
		echo "chat: prosody on 127.0.0.1:$CHAT_PORT, data in $CHAT_DIR"
		exit 0
	fi
	sleep 0.1
done
echo "chat: prosody did not start, see $CHAT_DIR/prosody.out and prosody.log" >&2
exit 1
