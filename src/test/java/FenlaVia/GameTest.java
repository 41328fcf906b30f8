/*
 * Tests the game list end to end, with a plain ServerSocket as the host's engine port. A host
 * announces a game and the other clients list it, its row coloured by state. A join connects to
 * the engine port and writes the joiner's units there, and the host's own join starts the game.
 * Closing the host's game window closes the game for every client. A later game whose engine port
 * no longer listens can't be joined.
 */
package FenlaVia;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GameTest extends Harness
{
    static MMGame game(MMClient c)
    {
        return (MMGame) c.games.elementAt(0);
    }

    /**
     * Renders the games table's first cell on the event thread and returns its background; the
     * test expects green for an open game, yellow for a running one and red for a closed one.
     */
    static Color colour(MMClient c) throws Exception
    {
        Color[] colour = new Color[1];
        SwingUtilities.invokeAndWait(() -> colour[0] = c.frame.games.prepareRenderer(c.frame.games.getCellRenderer(0, 0), 0, 0).getBackground());
        return colour[0];
    }

    /**
     * Dispatches a MOUSE_CLICKED event with a click count of 2 just inside the first cell, which
     * the test expects the client to treat as joining that game.
     */
    static void doubleClick(MMClient c) throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            JTable t = c.frame.games;
            Rectangle cell = t.getCellRect(0, 0, true);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 1, cell.y + 1, 2, false));
        });
    }

    @Test
    public void gamesAreHostedJoinedWithTheUnitsAndClosedByTheHost() throws Exception
    {
        MMClient alice = player("Alice"), bob = player("Bob");
        ServerSocket engine = new ServerSocket(0);
        // The fields after host are the engine port, the 2 that later shows as the limit in 0/2,
        // and the comment.
        type(alice, "GAME|host|" + engine.getLocalPort() + "|2|friendly");
        waitFor(() -> alice.games.size() == 1 && bob.games.size() == 1);
        assertEquals(Arrays.asList("Alice", "0/2", megamek.client.Client.VERSION, "friendly"),
                     Arrays.asList(game(bob).elementAt(0), game(bob).elementAt(1), game(bob).elementAt(2), game(bob).elementAt(3)));
        assertEquals(Color.green, colour(bob));
        MMClient carol = player("Carol");
        waitFor(() -> carol.games.size() == 1);

        doubleClick(bob);
        // Bob's join connects to the engine port and writes one ADD line per unit, tab-separated;
        // only the first and fourth of his four lines are checked.
        BufferedReader units = new BufferedReader(new InputStreamReader(engine.accept().getInputStream()));
        assertEquals("ADD\tCommando COM-2D, pilot [4/5]", units.readLine());
        units.readLine();
        units.readLine();
        assertEquals("ADD\tAwesome AWS-8Q, pilot [3/4]", units.readLine());
        waitFor(() -> game(alice).getCurrentPlayers().equals(Arrays.asList("Bob")));

        // The host's own join connects as well; the game then has 2 of 2 players and shows as
        // running.
        doubleClick(alice);
        engine.accept();
        waitFor(() -> game(bob).getStatus().equals("Running"));
        assertEquals(Color.yellow, colour(bob));
        assertEquals("2/2", game(bob).elementAt(1));

        // Sends a window-closing event to the host's game window, which the test expects to close
        // the game for every client.
        for (Frame f : Frame.getFrames())
            if (f.getTitle().equals("Game of Alice"))
                SwingUtilities.invokeAndWait(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> game(bob).getStatus().equals("Closed"));
        assertEquals(Color.red, colour(bob));
        engine.close();

        // The engine socket is closed by now, so this second game, with an empty comment, is
        // listed but the join fails and must leave game 2 with no players.
        type(alice, "GAME|host|" + engine.getLocalPort() + "|2|");
        waitFor(() -> bob.games.size() == 2);
        assertEquals("", ((MMGame) bob.games.elementAt(1)).getComment());
        bob.joinGame((MMGame) bob.games.elementAt(1));
        assertEquals("Couldn't join this game!", error());
        assertEquals(0, server.games.getGame("2").getCurrentPlayers().size());
    }
}
