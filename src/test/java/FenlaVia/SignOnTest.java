/*
 * Tests chat sign-on against the running server. It checks the user lists that signed-on clients
 * see, and that /register writes the name and password to the password file and then guards that
 * name. It also checks the dialogs for a missing name, a port where nothing listens, and a lost
 * connection.
 */
package FenlaVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SignOnTest extends Harness
{
    /**
     * Copies the chat's user list on the event thread.
     */
    static Object[] users(MMClient c) throws Exception
    {
        Object[][] users = new Object[1][];
        SwingUtilities.invokeAndWait(() -> users[0] = c.frame.chat.users.toArray());
        return users[0];
    }

    @Test
    public void signedOnUsersFillEachOthersListsAndLeaveThem() throws Exception
    {
        MMClient alice = client("Alice", "", server.getPort());
        waitFor(() -> Arrays.equals(users(alice), new Object[] {"Alice"}));
        assertEquals("Alice", alice.myName);
        MMClient bob = client("Bob", "", server.getPort());
        waitFor(() -> Arrays.equals(users(alice), new Object[] {"Alice", "Bob"}));
        waitFor(() -> Arrays.equals(users(bob), new Object[] {"Alice", "Bob"}));
        bob.wrapper.signOff();
        waitFor(() -> Arrays.equals(users(alice), new Object[] {"Alice"}));
        // Gives a late error dialog time to appear before checking that the sign-off raised none.
        Thread.sleep(300);
        assertNull("the client's own sign-off shows no error", dialog());
    }

    @Test
    public void registerStoresTheNameAndItsPasswordGuardsIt() throws Exception
    {
        MMClient alice = client("Alice", "", server.getPort());
        waitFor(() -> alice.myName != null);
        // A name not in the password file signs on with guest access.
        assertEquals(CustomPasswdAuthenticator.GUEST, server.getUser("Alice").access);
        type(alice, "/register secret");
        waitFor(() -> chat(alice).contains("Alice is registered"));
        assertTrue(alice.frame.chat.text.getText().contains("<font color=\"red\">Alice is registered"));
        // The file holds exactly the one line the registration wrote.
        assertEquals(Arrays.asList("Alice:secret:2"), Files.readAllLines(passwd.toPath()));
        alice.wrapper.signOff();
        // Waits until the server drops the user, so the next sign-on with that name is a new one.
        waitFor(() -> server.getUser("Alice") == null);

        // With the name registered, a wrong password is refused and the right one gives registered
        // access.
        client("Alice", "wrong", server.getPort());
        assertEquals("Access denied for Alice", error());
        MMClient again = client("Alice", "secret", server.getPort());
        waitFor(() -> again.myName != null);
        assertEquals(CustomPasswdAuthenticator.REGISTERED, server.getUser("Alice").access);
    }

    @Test
    public void signOnErrorsAreShown() throws Exception
    {
        client("", "", server.getPort());
        assertEquals("Set NAME in the client settings to sign on.", error());

        // Opening and closing a ServerSocket gives a port where nothing listens, so the connection
        // is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        client("Alice", "", closed.getLocalPort());
        assertEquals("Cannot connect to the chat server at localhost:" + closed.getLocalPort() + ".", error());

        MMClient bob = client("Bob", "", server.getPort());
        waitFor(() -> bob.myName != null);
        // Closing the server drops Bob's connection, which his client reports in a dialog.
        server.close();
        assertEquals("Connection Lost", error());
    }
}
