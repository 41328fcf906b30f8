/* Stand-in for the chat library (see README): the authenticator's refusal of a sign-on. */
package com.lyrisoft.chat.server.remote;

public class AccessDenied extends Exception
{
    public AccessDenied(String userId)
    {
        super("Access denied for " + userId);
    }
}
