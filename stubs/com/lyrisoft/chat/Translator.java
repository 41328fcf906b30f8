/* Stand-in for the chat library (see README): the client's messages, read from messages.properties. */
package com.lyrisoft.chat;

import java.text.MessageFormat;
import java.util.Properties;

public class Translator
{
    private static Properties messages = new Properties();

    public static void init(Properties p)
    {
        messages = (p == null) ? new Properties() : p;
    }

    /** The message under key, or the key itself when there is none. */
    public static String getMessage(String key)
    {
        return messages.getProperty(key, key);
    }

    /** The message under key with {0} replaced by arg. */
    public static String getMessage(String key, String arg)
    {
        return MessageFormat.format(getMessage(key), arg);
    }
}
