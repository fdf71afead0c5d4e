-- Debian's prosody as the app's chat (XMPP) server on this machine: in-band registration open for
-- the app's RegisterTask, plain password login without TLS for Smack 3.2.1. Started by
-- scripts/prosody.sh, which sets PROSODY_DATA (a scratch folder under target/) and PROSODY_PLUGINS.
run_as_root = true
data_path = ENV_PROSODY_DATA or "target/prosody"
certificates = ENV_PROSODY_DATA
interfaces = { "127.0.0.1" }
log = { info = "*console" }
plugin_paths = { ENV_PROSODY_PLUGINS }
modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "ping"; "posix"; "bare_conflict" }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
c2s_ports = { 5222 }
s2s_ports = { }

-- the service name in net/RequireType (XMPP_SERVICE_NAME)
VirtualHost "api-host.example"
