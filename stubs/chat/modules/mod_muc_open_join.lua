-- Stands in for the game's chat server rule that a password given on joining does not lock a room:
-- ChatManager joins every room with the player's own login password, so the room that the first
-- player's join creates must stay open to the others. Prosody would make that password the room's.
module:hook("muc-room-pre-create", function (event)
	event.room:set_password(nil);
end, -1);
