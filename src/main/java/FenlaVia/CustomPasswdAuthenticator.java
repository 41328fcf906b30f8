/*
 * Decides a chat user's access level from the password file. A matching record gives its stored
 * level, no match gives GUEST (1) instead of refusal, and a read error is logged and becomes
 * AccessDenied.
 */
package FenlaVia;

import com.lyrisoft.chat.server.remote.AccessDenied;
import com.lyrisoft.chat.server.remote.Auth;
import com.lyrisoft.chat.server.remote.ChatServer;
import com.lyrisoft.chat.server.remote.IAuthenticator;
import com.lyrisoft.chat.server.remote.auth.Passwd;
import com.lyrisoft.chat.server.remote.auth.PasswdRecord;

import java.io.IOException;

public class CustomPasswdAuthenticator implements IAuthenticator {

    public static final int PUBLIC        = 0;
    public static final int GUEST         = 1;
    public static final int REGISTERED    = 2;
    public static final int CHAT_MODERATOR = 10;
    public static final int CAMPAIGN = 20;
    public static final int CAMPAIGN_MODERATOR = 30;
    public static final int HOUSE_LEADER = 50;

    int nobody_id = PUBLIC;

    public Auth authenticate(String userId, String password) throws AccessDenied {
	try {
	    // The id and password are trimmed only for the lookup; the returned Auth keeps the id as
	    // given.
	    PasswdRecord record = Passwd.getRecord(userId.trim(), password.trim());
	    if (record == null)
		return new Auth(userId, GUEST);

	    return new Auth(userId, record.access);

	} catch(IOException e) {
	    ChatServer.log(e);
	    throw new AccessDenied(userId);
	}
    }
}
