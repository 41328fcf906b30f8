/*
 * Handles the GAME command. On the server it creates a game for "host", or updates the player list
 * and status of an existing game for "join" and "leave", and then broadcasts the game to all
 * users. On the client it rebuilds each broadcast game from its text and hands it to the games
 * table. Game ids come from the server's lastGameId counter.
 */
package FenlaVia;

import FenlaVia.comm.ChatListener;

import megamek.client.Client;

/**
 * Games: "GAME|host|port|max players|comment", "GAME|join|id" and "GAME|leave|id". Every change of
 * a game goes to every signed-on user as "GAME|status|game".
 */
public class GameCommand extends ChatListener
{
    public static final String prefix = "GAME";

    public GameCommand(MMClient client)
    {
        super(prefix);
        setClient(client);
    }

    public GameCommand(MMServ server)
    {
        super(prefix);
        setServer(server);
    }

    static String toString(MMGame game)
    {
        return prefix + "|" + game.getStatus() + "|" + game;
    }

    public void parseArguments(String s)
    {
        // The limit of 4 leaves any '|' inside the comment in the last field, so "host|2346|4|a|b"
        // gives the comment "a|b". An empty argument string has no args[1], which ends in the
        // array catch.
        String[] args = s.split("\\|", 4);
        MMGame game;
        try
        {
            if (args[0].equals("host"))
            {
                // The game's text is split at '~', so a '~' in the comment would start a new field.
                String comment = (args.length < 4) ? "" : args[3].replace('~', '-');
                game = new MMGame(username, myServer.getIP(username).getHostAddress(), Integer.parseInt(args[1]),
                                  Integer.parseInt(args[2]), Client.VERSION, comment);
                // The pre-increment makes the first id "1" and gives each hosted game a new one.
                game.setUID("" + (++myServer.lastGameId));
                game.Server = myServer;
                myServer.games.add(game);
            }
            else
            {
                game = myServer.games.getGame(args[1]);
                if (game == null || !(args[0].equals("join") || args[0].equals("leave")))
                {
                    clientSend(prefix + "|E|2");
                    return;
                }
                // Removing first means a repeated join doesn't list the user twice, and a leave
                // drops them.
                game.getCurrentPlayers().remove(username);
                if (args[0].equals("join"))
                    game.getCurrentPlayers().add(username);
                else if (username.equals(game.getPlayerName()))
                    game.setStatus("Closed");
                game.setActPlayers(game.getCurrentPlayers().size());
                // A closed game stays closed. Otherwise, with at most 2 players, the second join
                // makes the game Running, and a leave that brings it back to one makes it Open.
                if (!game.getStatus().equals("Closed"))
                    game.setStatus(game.getActPlayers() >= game.getMaxPlayers() ? "Running" : "Open");
            }
        }
        catch (NumberFormatException e)
        {
            clientSend(prefix + "|E|2");
            return;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            clientSend(prefix + "|E|2");
            return;
        }
        myServer.sendGame(game);
    }

    public void parseReplyArgs(String s)
    {
        if (hasError())
        {
            myClient.addToChat(getErrorMessage());
            return;
        }
        // The data is "status|game text", so the first '|' splits the status from the game's own
        // text.
        MMGame game = new MMGame(s.substring(s.indexOf('|') + 1));
        game.setStatus(s.substring(0, s.indexOf('|')));
        myClient.addGame(game);
    }
}
