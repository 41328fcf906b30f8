/*
 * Base for the end-to-end tests. Before each test it starts an MMServ on a free port with a
 * password file that does not exist yet. After each test it signs off every client it started,
 * closes the server, disposes all windows and deletes the file. Tests drive clients through their
 * Swing input line and read back the chat text and error dialogs. They poll with waitFor because
 * replies arrive on other threads. Remote signs on another player from a second loopback address
 * with raw protocol lines.
 */
package FenlaVia;

import static org.junit.Assert.fail;

import FenlaVia.comm.TransportCodec;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the server program on a free port with a fresh password file, and client programs that
 * sign on to it, as their mains do.
 */
public abstract class Harness
{
    MMServ server;
    File passwd;
    /**
     * Every client made by client(), so stop() can sign each one off.
     */
    List<MMClient> clients = new ArrayList<>();

    @Before
    public void startServer() throws Exception
    {
        // Reserves a unique path, then deletes the file so the server starts with no registered
        // names; SignOnTest expects the file to hold only what a test registers.
        passwd = File.createTempFile("passwd", ".txt");
        passwd.delete();
        Properties settings = new Properties();
        // Port 0 lets the system pick a free port; tests read the bound port with
        // server.getPort().
        settings.setProperty("PORT", "0");
        settings.setProperty("PASSWD", passwd.getPath());
        server = new MMServ(settings);
        server.start();
    }

    @After
    public void stop() throws Exception
    {
        for (MMClient c : clients)
            c.wrapper.signOff();
        server.close();
        // Disposes every window on the event thread so that no frame or dialog is left for the
        // next test, where dialog() would find it.
        SwingUtilities.invokeAndWait(() ->
        {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        passwd.delete();
    }

    /**
     * Builds the settings the client reads and starts it; the sign-on's effects arrive later, so
     * callers wait for them with waitFor.
     */
    MMClient client(String name, String password, int port) throws Exception
    {
        Properties config = new Properties();
        config.setProperty("NAME", name);
        config.setProperty("PASSWORD", password);
        config.setProperty("SERVERIP", "localhost");
        config.setProperty("SERVERPORT", "" + port);
        MMClient c = new MMClient(config);
        clients.add(c);
        c.start();
        return c;
    }

    /** A client signed on and logged into the campaign. */
    MMClient player(String name) throws Exception
    {
        MMClient c = client(name, "", server.getPort());
        waitFor(() -> chat(c).contains("You are logged in as " + name));
        // The client's own player may be set only after the login text appears, so this is waited
        // for separately before tests read player data.
        waitFor(() -> name.equals(c.getPlayer().getName()));
        return c;
    }

    /** A player signed on from another address of this machine, through the bare chat protocol. */
    class Remote
    {
        PrintWriter out;
        /**
         * A Vector, because the reader thread adds lines while expect() copies the list.
         */
        List<String> received = new java.util.Vector<>();

        Remote(String address, String name) throws Exception
        {
            Socket s = new Socket(InetAddress.getLoopbackAddress(), server.getPort(), InetAddress.getByName(address), 0);
            out = new PrintWriter(s.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            Thread reader = new Thread(() ->
            {
                try
                {
                    // Keeps only /comm lines and decodes their Base64 serialized payload;
                    // substring(6) drops the six characters of "/comm" and the tab.
                    for (String line; (line = in.readLine()) != null;)
                        if (line.startsWith("/comm\t"))
                            received.add((String) TransportCodec.decode(line.substring(6)));
                }
                catch (Exception e) {}
            });
            reader.setDaemon(true);
            reader.start();
            // Signs on with an empty password, sends LOGIN as a /comm line, then returns only once
            // the campaign counts the name as logged in.
            out.println("/signon\t" + name + "\t");
            send("LOGIN");
            waitFor(() -> server.getCampaign().isLoggedIn(name));
        }

        void send(String line)
        {
            out.println("/comm\t" + TransportCodec.encode(line));
        }

        void expect(String text) throws Exception
        {
            // Scans a copy, because the reader thread may add lines during the scan.
            Harness.waitFor(() -> new ArrayList<>(received).stream().anyMatch(line -> line.contains(text)));
        }
    }

    /** Types a line in the client's input line. */
    static void type(MMClient c, String line) throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            c.frame.chat.input.setText(line);
            // postActionEvent fires the field's action listeners as pressing Enter would.
            c.frame.chat.input.postActionEvent();
        });
    }

    static String chat(MMClient c) throws Exception
    {
        String[] text = new String[1];
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                // The document is read on the event thread; the caller folds whitespace so
                // assertions ignore how the pane breaks lines.
                text[0] = c.frame.chat.text.getDocument().getText(0, c.frame.chat.text.getDocument().getLength());
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        });
        return text[0].replaceAll("\\s+", " ");
    }

    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // Polls up to 200 times, 50 ms apart (about 10 seconds), then fails the test.
        for (int i = 0; i < 200; i++)
        {
            // Lets queued event-thread work run first, so a condition that reads Swing state sees
            // updates posted before the check.
            SwingUtilities.invokeAndWait(() -> {});
            if (condition.call())
                return;
            Thread.sleep(50);
        }
        fail("waited in vain");
    }

    static JDialog dialog()
    {
        // The first showing JDialog, or null; JOptionPane dialogs are JDialogs.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing())
                return (JDialog) w;
        return null;
    }

    /** The message of the error dialog that shows, which is then closed. */
    static String error() throws Exception
    {
        waitFor(() -> dialog() != null);
        JDialog d = dialog();
        // The message comes from the dialog's first content component, which must be a JOptionPane
        // for the cast; disposing the dialog keeps later dialog() calls from finding it again.
        String message = String.valueOf(((JOptionPane) d.getContentPane().getComponent(0)).getMessage());
        SwingUtilities.invokeAndWait(d::dispose);
        return message;
    }
}
