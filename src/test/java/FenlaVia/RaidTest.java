/*
 * Tests mech raids with a Swing client as raider and, through Remote, a defender of the other
 * house. Ticks without a defence move a mech between the houses and fine the defender. An army
 * whose BV is in range then defends, and matching reports pay the winner. A finished task is
 * removed on the next tick and its line is appended to campaign/tasks.log. A draw pays nothing,
 * and a raid whose raider signs off is gone after two ticks.
 */
package FenlaVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BeltaNo.CampaignMain;
import BeltaNo.CampaignPlayer;
import BeltaNo.House;
import BeltaNo.Tasks.Task;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class RaidTest extends Harness
{
    /**
     * Counts a house's mechs by summing the vectors that getMechs() holds.
     */
    static int mechs(House h)
    {
        int n = 0;
        for (Object v : h.getMechs())
            n += ((Vector) v).size();
        return n;
    }

    /**
     * The last line of the task log, which the test expects the tick that removes a finished task
     * to append.
     */
    static String lastLog() throws Exception
    {
        List<String> lines = Files.readAllLines(Paths.get("campaign/tasks.log"));
        return lines.get(lines.size() - 1);
    }

    @Test
    public void aRaidTakesMechsUntilDefendedAndPaysBothSidesOnceTheyAgree() throws Exception
    {
        CampaignMain campaign = server.getCampaign();
        MMClient alice = player("Alice");
        Remote bob = new Remote("127.0.0.2", "Bob");
        // This tick runs before the raid exists, so it does not count toward it.
        campaign.tick();
        // MR|start|planet|army index: a raid on Luthien with army 0, whose BV of 4149 the task
        // list shows.
        type(alice, "MR|start|Luthien|0");
        type(alice, "MR|list");
        waitFor(() -> chat(alice).contains("Tasks: #1 Alice is performing a Mech Raid on Planet: Luthien with BV:4149"));
        Task raid = campaign.getTask(1);

        // Bob could defend and does not: Davion takes a Kurita mech and Bob is fined.
        int davion = mechs(campaign.getHouse("Davion")), kurita = mechs(campaign.getHouse("Kurita"));
        // The raid's first tick leaves Bob's 5000 untouched; its second fines him 100 (4900) and
        // moves one mech from his house to Alice's.
        campaign.tick();
        assertEquals("a raid's ticks count from its start", 5000, campaign.getPlayer("Bob").getMoney());
        campaign.tick();
        waitFor(() -> chat(alice).contains("Davion captured a"));
        assertEquals(davion + 1, mechs(campaign.getHouse("Davion")));
        assertEquals(kurita - 1, mechs(campaign.getHouse("Kurita")));
        assertEquals(4900, campaign.getPlayer("Bob").getMoney());
        bob.expect("You did not defend Luthien against Alice and were fined 100 CBills.");

        // Alice's house does not defend Luthien, so her defence is refused.
        type(alice, "MR|defend|1|0");
        waitFor(() -> chat(alice).contains("Your house does not defend Luthien."));
        bob.send("MR|defend|1|1");
        // Army 1 is outside the bounds the raid gives, here 3112 to 8000 BV for a raid of 4149.
        bob.expect("This army can't defend against that raid: it needs at least 3112 and at most 8000 BV.");
        bob.send("MR|defend|1|0");
        waitFor(() -> chat(alice).contains("Defender is: Bob(Kurita)"));
        assertEquals(1, raid.getStatus());

        // Both sides claim a win, so the reports disagree and nothing is paid until Bob reports a
        // loss.
        type(alice, "MR|report|1|win|0");
        bob.send("MR|report|1|win|");
        waitFor(() -> chat(alice).contains("The reports for task #1 don't agree."));
        int bobsExperience = campaign.getPlayer("Bob").getExperience();
        bob.send("MR|report|1|loss|0,1");
        waitFor(() -> chat(alice).contains("Winner: Alice"));
        // Reads the amounts from the chat so the checks hold whatever the payout gives: Alice's
        // experience rises from 100, and her money from 5000, by exactly those amounts.
        Matcher gained = Pattern.compile("You've gained (\\d+) EXP and (\\d+) CBills").matcher(chat(alice));
        assertTrue(gained.find());
        CampaignPlayer a = campaign.getPlayer("Alice");
        assertEquals(100 + Integer.parseInt(gained.group(1)), a.getExperience());
        assertEquals(5000 + Integer.parseInt(gained.group(2)), a.getMoney());
        assertTrue(campaign.getPlayer("Bob").getExperience() > bobsExperience);
        bob.expect("You've gained");

        // The tick after the result removes the task and writes its log line.
        campaign.tick();
        assertTrue(campaign.getTasks().isEmpty());
        assertTrue(lastLog(), lastLog().startsWith("MechRaid|2|Alice|Davion|true|win|Bob|Kurita|false|loss|Luthien|"));
    }

    @Test
    public void aDrawPaysNothingAndARaiderWhoLeavesEndsHisRaid() throws Exception
    {
        CampaignMain campaign = server.getCampaign();
        MMClient alice = player("Alice");
        Remote bob = new Remote("127.0.0.2", "Bob");
        type(alice, "MR|start|Pesht|0");
        waitFor(() -> campaign.getTask(1) != null);
        bob.send("MR|defend|1|0");
        waitFor(() -> chat(alice).contains("Defender is: Bob"));
        type(alice, "MR|report|1|draw|");
        bob.send("MR|report|1|draw|1");
        // Waits for the status the task takes once both draw reports agree; money, experience and
        // Bob's 3 mechs stay as they were.
        waitFor(() -> campaign.getTask(1).getStatus() == 4);
        assertEquals(5000, campaign.getPlayer("Alice").getMoney());
        assertEquals(100, campaign.getPlayer("Alice").getExperience());
        assertEquals(3, campaign.getPlayer("Bob").getMechs().size());
        campaign.tick();
        assertTrue(lastLog(), lastLog().startsWith("MechRaid|2|Alice|Davion|true|draw|Bob|Kurita|false|draw|Pesht|"));

        // A second raid, task 2, whose raider signs off; two ticks later no task remains.
        type(alice, "MR|start|Pesht|0");
        waitFor(() -> campaign.getTask(2) != null);
        alice.wrapper.signOff();
        waitFor(() -> !campaign.isLoggedIn("Alice"));
        campaign.tick();
        campaign.tick();
        assertTrue(campaign.getTasks().isEmpty());
    }
}
