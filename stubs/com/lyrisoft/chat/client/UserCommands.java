/* Stand-in for the chat library (see README): the commands a user types, each with the line it sends. */
package com.lyrisoft.chat.client;

import java.util.Properties;

public class UserCommands
{
    private final Properties commands;

    public UserCommands(Properties commands)
    {
        this.commands = commands;
    }

    /** The template of the line sent for a typed command ({0} is the rest of what was typed), or null. */
    public String get(String command)
    {
        return commands.getProperty(command);
    }
}
