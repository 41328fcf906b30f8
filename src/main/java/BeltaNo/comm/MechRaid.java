/*
 * Serves the MR command, which works in one of four ways: it opens a raid task on a planet, adds a
 * defending army to an open task, takes a result report for a running task, or lists every task to
 * the user. Armies and mechs are named by their index in the player's and the army's lists.
 * Answers go to the user as text through the campaign's toUser. Malformed input is answered with
 * "MR|E|2", which the client shows in its chat like any other reply.
 */
package BeltaNo.comm;

import BeltaNo.Army;
import BeltaNo.CampaignPlayer;
import BeltaNo.Planet;
import BeltaNo.Tasks.MechRaidTask;
import BeltaNo.Tasks.Task;
import BeltaNo.Tasks.TaskPlayer;
import BeltaNo.event.UserEvent;

import FenlaVia.ClientWrapper;
import FenlaVia.MMClient;
import FenlaVia.MMServ;

import java.util.Vector;

/**
 * Mech raids: "MR|start|planet|army#", "MR|defend|task#|army#", "MR|report|task#|win, loss or
 * draw|numbers in the army of the mechs lost, split by ','", and "MR" or "MR|list" for the tasks.
 */
public class MechRaid extends CampaignCommand {
    public static final String prefix = "MR";

    public MechRaid(MMClient client) {
        super(prefix);
        setClient(client);
    }

    public MechRaid(MMServ server) {
        super(prefix);
        setServer(server);
    }

    public void parseArguments(String s) {
        super.parseArguments(s);
        if (hasError())
            return;
        CampaignPlayer p = myCampaign.getPlayer(Username);
        // The -1 limit keeps trailing empty fields. So the bare "MR", whose argument string is
        // empty, yields one empty field and lists the tasks, and "report|3|win" has three fields
        // and reports no lost mechs.
        String[] args = s.split("\\|", -1);
        try
        {
            // Each branch reads its fields by position, so a missing field throws and lands in one
            // of the catches below. A result other than win, loss or draw falls through to the
            // final else.
            if (args[0].equals("start"))
                start(p, myCampaign.getPlanet(args[1]), (Army) p.getArmies().elementAt(Integer.parseInt(args[2])));
            else if (args[0].equals("defend"))
                defend(p, myCampaign.getTask(Integer.parseInt(args[1])), (Army) p.getArmies().elementAt(Integer.parseInt(args[2])));
            else if (args[0].equals("report") && (args[2].equals("win") || args[2].equals("loss") || args[2].equals("draw")))
                report(myCampaign.getTask(Integer.parseInt(args[1])), args[2], args.length > 3 ? args[3] : "");
            else if (args[0].equals("list") || args[0].equals(""))
            {
                String result = "<b>Tasks:</b><br>";
                for (int i = 0; i < myCampaign.getTasks().size(); i++)
                {
                    Task t = (Task) myCampaign.getTasks().elementAt(i);
                    // The flag passed to getTaskInfo tells whether this user takes part in the
                    // task.
                    result += t.getTaskInfo(t.getTaskPlayer(Username) != null);
                }
                tell(result);
            }
            else
                clientSend(prefix + "|E|2");
        }
        catch (NumberFormatException e)
        {
            // A non-numeric task, army or mech number ends here, including the mech numbers that
            // report parses itself.
            clientSend(prefix + "|E|2");
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // Missing fields and army or mech indexes outside their Vector end here, because
            // Vector.elementAt throws this exception. For example, "start|Terra" has no army
            // number.
            clientSend(prefix + "|E|2");
        }
    }

    void start(CampaignPlayer p, Planet planet, Army army) {
        if (planet == null)
        {
            tell("There is no such planet.");
            return;
        }
        // The task takes the campaign's next id and joins its task list; that id is the number
        // later defend and report commands pass to getTask.
        Task t = new MechRaidTask(p, planet, "MechRaid", army, myCampaign.nextTaskId(), myCampaign);
        myCampaign.getTasks().add(t);
        tell(t.getTaskInfo(true));
    }

    /**
     * A member of a house that owns the planet, other than the attacker's, with an army able to
     * defend against the attacker's.
     */
    void defend(CampaignPlayer p, Task t, Army army) {
        // Only status 0 counts as open. The army must be in the list that isAbleToDefendVs returns
        // for the attacker's BV, the task's factor and its cap. The message shows the lower bound
        // rounded: an attacker BV of 4000 and a factor of 0.75 give 3000.
        if (t == null || t.getStatus() != 0)
            tell("There is no open task of that number.");
        else if (!t.getTarget().getDefenders(t.getActor().getMyHouse()).contains(p.getMyHouse()))
            tell("Your house does not defend " + ClientWrapper.escapeHTML(t.getTarget().getName()) + ".");
        else if (!p.isAbleToDefendVs(t.getAttacker().getArmy().getBV(), t.getFactor(), t.getCap()).contains(army))
            tell("This army can't defend against that raid: it needs at least " + Math.round(t.getAttacker().getArmy().getBV() * t.getFactor())
                 + " and at most " + t.getCap() + " BV.");
        else
        {
            t.addDefender(p, army);
            // After the defender is added, every player of the task gets the updated task info.
            for (int i = 0; i < t.getAllPlayers().size(); i++)
                myCampaign.toUser(t.getTaskInfo(true), ((TaskPlayer) t.getAllPlayers().elementAt(i)).getPlayer().getName(), true);
        }
    }

    void report(Task t, String result, String lost) {
        TaskPlayer tp = (t == null) ? null : t.getTaskPlayer(Username);
        // Only a task the user takes part in, with status 1 to 3, accepts a report.
        if (tp == null || t.getStatus() < 1 || t.getStatus() > 3)
        {
            tell("You have no running task of that number.");
            return;
        }
        Vector lostMechs = new Vector();
        // Blank entries are skipped and a mech named twice counts once. For example, "0, 2,2,"
        // gives the army's mechs 0 and 2, so two mechs are lost.
        String[] numbers = lost.split(",");
        for (int i = 0; i < numbers.length; i++)
        {
            if (numbers[i].trim().length() == 0)
                continue;
            Object mech = tp.getArmy().getMechs().elementAt(Integer.parseInt(numbers[i].trim()));
            if (!lostMechs.contains(mech))
                lostMechs.add(mech);
        }
        tell("Your report for task #" + t.getID() + ": " + result + ", " + lostMechs.size() + " mech(s) lost.");
        t.report(tp, result, lostMechs);
        // When the report leaves the task at status 4, every player of the task gets a status
        // event.
        if (t.getStatus() == 4)
            for (int i = 0; i < t.getAllPlayers().size(); i++)
                myCampaign.statusChanged(new UserEvent(this, "status", ((TaskPlayer) t.getAllPlayers().elementAt(i)).getPlayer().getName()));
    }

    void tell(String text) {
        myCampaign.toUser(text, Username, true);
    }

    public void parseReplyArgs(String s) {
        myClient.addToChat(hasError() ? getErrorMessage() : s);
    }
}
