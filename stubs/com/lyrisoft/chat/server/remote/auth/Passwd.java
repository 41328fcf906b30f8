/*
 * Stand-in for the chat library (see README): the password file of registered users, one
 * "name:password:access" line each. A missing file holds no one.
 */
package com.lyrisoft.chat.server.remote.auth;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Passwd
{
    private static Path file = Paths.get("passwd.txt");

    public static void setFile(String name)
    {
        file = Paths.get(name);
    }

    /** The user's record; null when the user is not registered, an IOException when the password is wrong. */
    public static synchronized PasswdRecord getRecord(String user, String password) throws IOException
    {
        PasswdRecord record = read().get(user);
        if (record == null)
            return null;
        if (!record.password.equals(password))
            throw new IOException("Wrong password for " + user);
        return record;
    }

    /** Registers the user, or gives a registered user a new password and access level. */
    public static synchronized void addRecord(String user, String password, int access) throws IOException
    {
        Map<String, PasswdRecord> records = read();
        records.put(user, new PasswdRecord(user, password, access));
        List<String> lines = new ArrayList<>();
        for (PasswdRecord r : records.values())
            lines.add(r.user + ":" + r.password + ":" + r.access);
        Files.write(file, lines, StandardCharsets.UTF_8);
    }

    private static Map<String, PasswdRecord> read() throws IOException
    {
        Map<String, PasswdRecord> records = new LinkedHashMap<>();
        if (!Files.exists(file))
            return records;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
        {
            int name = line.indexOf(':'), access = line.lastIndexOf(':');
            if (name < 0 || access == name)
                continue;
            records.put(line.substring(0, name), new PasswdRecord(line.substring(0, name),
                    line.substring(name + 1, access), Integer.parseInt(line.substring(access + 1).trim())));
        }
        return records;
    }
}
