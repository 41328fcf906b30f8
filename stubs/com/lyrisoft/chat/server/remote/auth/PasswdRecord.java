/* Stand-in for the chat library (see README): one registered user of the password file. */
package com.lyrisoft.chat.server.remote.auth;

public class PasswdRecord
{
    public final String user;
    public final String password;
    public final int access;

    public PasswdRecord(String user, String password, int access)
    {
        this.user = user;
        this.password = password;
        this.access = access;
    }
}
