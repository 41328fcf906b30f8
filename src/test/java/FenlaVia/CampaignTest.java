/*
 * Tests the campaign login over a running server. It checks a player's status pane and the house
 * list after login, and that the status pane follows a change of money once PS is typed. It checks
 * the replies to a name with no campaign player, and the error a client shows when its login is
 * never answered.
 */
package FenlaVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lyrisoft.chat.server.remote.Auth;
import com.lyrisoft.chat.server.remote.ChatServer;

import org.junit.Test;

public class CampaignTest extends Harness
{
    /**
     * Gives the status pane's whole text with each run of whitespace folded to one space, so the
     * assertions need not match the pane's exact line breaks.
     */
    static String status(MMClient c) throws Exception
    {
        return c.frame.status.getDocument().getText(0, c.frame.status.getDocument().getLength()).replaceAll("\\s+", " ");
    }

    @Test
    public void loginSendsThePlayersStatusAndHouseStatusLists() throws Exception
    {
        MMClient alice = player("Alice");
        assertTrue(server.getCampaign().isLoggedIn("Alice"));
        waitFor(() -> status(alice).contains("Money: 5000 CBills"));
        assertTrue(status(alice), status(alice).contains("House: Davion"));
        assertTrue(status(alice), status(alice).contains("#3 Atlas AS7-D [3/4]"));
        assertTrue(status(alice), status(alice).contains("Army 0: #0 Locust LCT-1V, #1 Jenner JR7-D, #2 Centurion CN9-A, #3 Atlas AS7-D, BV 4149"));

        type(alice, "HS");
        waitFor(() -> chat(alice).contains("Kurita has 2 Planets, 2 Light Meks and 1 Members."));
        assertTrue(chat(alice).contains("Davion has 3 Planets, 2 Light Meks and 1 Members."));

        // The money is changed on the server only, so the pane shows 4000 (5000 - 1000) only after
        // PS makes the server send the player status again.
        server.getCampaign().getPlayer("Alice").addMoney(-1000);
        type(alice, "PS");
        waitFor(() -> status(alice).contains("Money: 4000 CBills"));

        alice.wrapper.signOff();
        waitFor(() -> !server.getCampaign().isLoggedIn("Alice"));
    }

    @Test
    public void aUserWithoutPlayerIsNotLoggedIn() throws Exception
    {
        // Dave signs on to the chat but has no campaign player, so his login is refused while
        // other commands still get answers.
        MMClient dave = client("Dave", "", server.getPort());
        waitFor(() -> chat(dave).contains("There is no campaign player of your name."));
        assertFalse(server.getCampaign().isLoggedIn("Dave"));
        type(dave, "HS");
        waitFor(() -> chat(dave).contains("You are not logged in!"));
        type(dave, "nothing");
        waitFor(() -> chat(dave).contains("Unknown command: nothing"));
    }

    @Test
    public void aLoginWithNoAnswerInTimeShowsSo() throws Exception
    {
        // A bare chat server that admits any name as a guest; the test expects nothing behind it
        // to answer the client's login.
        ChatServer silent = new ChatServer(0, (user, password) -> new Auth(user, CustomPasswdAuthenticator.GUEST), 0);
        silent.start();
        client("Alice", "", silent.getPort());
        // Sleeps long enough for the client's answer timeout to pass, so the error dialog is up
        // when error() looks for it.
        Thread.sleep(8000);
        assertEquals("The server did not answer in time.", error());
        silent.close();
    }
}
