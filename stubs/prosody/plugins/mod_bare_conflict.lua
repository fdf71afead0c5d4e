-- Smack 3.2.1 names a stream error after its last child element, so prosody's conflict error
-- (<conflict/> followed by <text/>) reaches the app as "stream:error (text)". When a second login
-- replaces a session, this sends the bare <conflict/>, which the app reads as "stream:error (conflict)".
module:hook("pre-session-close", function (event)
	local reason = event.reason;
	if type(reason) == "table" and reason.condition == "conflict" then
		event.reason = "conflict";
	end
end);
