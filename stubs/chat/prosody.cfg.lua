-- Stands in for the game's XMPP chat server (activities/chat/ChatManager talks to it with smack 3.2.1).
-- Debian's prosody runs this config: stubs/chat/start.sh starts it, .ci/run and the start call that.
--
-- ChatManager connects with smack's ConnectionConfiguration(imServerIP, imPort), whose service name is
-- the address itself, so the host users live on is "127.0.0.1": the game server hands out
-- imServerIP = imRootDomain = "127.0.0.1" and room ids on the MUC service "conference.127.0.0.1".
-- Accounts are made by in-band registration (XEP-0077, smack's AccountManager) or by
--   prosodyctl --config stubs/chat/prosody.cfg.lua register <user> 127.0.0.1 <password>
-- Environment: CHAT_DIR (data, pid and log; default $TMPDIR/fantasyland-chat), CHAT_PORT (default 5222).

local dir = ENV_CHAT_DIR or ((ENV_TMPDIR or "/tmp") .. "/fantasyland-chat")

data_path = dir
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log" }
-- No certificates: no STARTTLS is offered, smack logs in with PLAIN over the plain stream.
certificates = dir .. "/certs"
-- The build machine runs as root; prosody and prosodyctl otherwise refuse or switch to the prosody user.
run_as_root = true
daemonize = false

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_CHAT_PORT) or 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
allow_registration = true

plugin_paths = { CFG_CONFIGDIR .. "/modules" }
modules_enabled = { "roster", "saslauth", "disco", "register", "ping", "posix" }
modules_disabled = { "s2s" }

VirtualHost "127.0.0.1"

Component "conference.127.0.0.1" "muc"
	-- a room that the first join creates is open to the next user at once
	muc_room_locking = false
	modules_enabled = { "muc_open_join" }
