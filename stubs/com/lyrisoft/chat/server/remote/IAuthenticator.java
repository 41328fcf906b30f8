/* Stand-in for the chat library (see README): decides who signs on, and with which access level. */
package com.lyrisoft.chat.server.remote;

public interface IAuthenticator
{
    public Auth authenticate(String userId, String password) throws AccessDenied;
}
