/*
 * Stand-in for the game engine (see README): the engine's client is not rebuilt. This one opens a
 * TCP connection to the game's host and port, shows a window the player can close, and lists in it
 * each unit added, which it also sends on the connection as a line.
 */
package megamek.client;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import megamek.common.Entity;
import megamek.common.Game;
import megamek.common.GameListener;
import megamek.common.Player;

public class Client
{
    public static final String VERSION = "stand-in 1";

    public JFrame frame;
    public Game game = new Game();
    private final String name;
    private final Vector<GameListener> gameListeners = new Vector<>();
    private final DefaultListModel<String> units = new DefaultListModel<>();
    private Player localPlayer;
    private PrintWriter out;

    public Client(String name)
    {
        this.name = name;
        frame = new JFrame("Game of " + name);
        frame.getContentPane().add(new JScrollPane(new JList<>(units)), BorderLayout.CENTER);
        frame.setSize(400, 300);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    public void addGameListener(GameListener listener)
    {
        gameListeners.add(listener);
    }

    /** Opens the connection and shows the window; false when nothing listens there. */
    public boolean connect(String host, int port)
    {
        try
        {
            Socket socket = new Socket(host, port);
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        }
        catch (IOException e)
        {
            return false;
        }
        SwingUtilities.invokeLater(() -> frame.setVisible(true));
        return true;
    }

    /** The stand-in's game has this client's player and waits in the lounge. */
    public void retrieveServerInfo()
    {
        localPlayer = new Player(name);
        game.phase = Game.PHASE_LOUNGE;
    }

    public Player getLocalPlayer()
    {
        return localPlayer;
    }

    public void sendAddEntity(Entity entity)
    {
        final String unit = entity.getName() + " " + entity.getModel() + ", pilot " + entity.crew.getName()
                + (entity.crew.getName().isEmpty() ? "[" : " [") + entity.crew.getGunnery() + "/" + entity.crew.getPiloting() + "]";
        out.println("ADD\t" + unit);
        SwingUtilities.invokeLater(() -> units.addElement(unit));
    }
}
