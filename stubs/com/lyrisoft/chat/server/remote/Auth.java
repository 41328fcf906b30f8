/* Stand-in for the chat library (see README): a user let in by the authenticator, with an access level. */
package com.lyrisoft.chat.server.remote;

public class Auth
{
    public final String userId;
    public final int access;

    public Auth(String userId, int access)
    {
        this.userId = userId;
        this.access = access;
    }
}
