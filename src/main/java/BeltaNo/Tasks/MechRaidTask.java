/*
 * Runs a mech raid. While the raid is pending, each tick may seize one mech of random weight from
 * a randomly chosen defending house that has a member able to defend. After the fight is
 * confirmed, the task pays experience and money, captures mechs from the loser's house and hands
 * out salvage. switchToConfirmed drives the close: it runs calc on each player, levels pilots
 * against the mechs other players lost, calls doGrantEXPandMoney, sets status 4 and sends
 * getTaskInfo to every player. mechstoget is set by grantFirstAttackerBonus and counted down by
 * the capture code, which also fills the two text fields later read by getClosedTaskInfo and
 * getLogEntry.
 */
package BeltaNo.Tasks;

import BeltaNo.Army;
import BeltaNo.CampMech;
import BeltaNo.CampaignMain;
import BeltaNo.CampaignPlayer;
import BeltaNo.House;
import BeltaNo.Lance;
import BeltaNo.Planet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class MechRaidTask extends Task {

	/**
	 * Capture message shown in the closed-task text; it starts with the winner's house name, lists
	 * each captured model and ends with the loser's house.
	 */
	String mechsstolen="";
	/**
	 * Holds only the first captured model and becomes the last field of getLogEntry; it stays
	 * empty if nothing was taken.
	 */
	String mechsstolenforlog="";
	
	/**
	 * Number of mechs still to capture; grantFirstAttackerBonus sets it and the capture steps
	 * count it down.
	 */
	int mechstoget=0;
	
	
	/**
	 * The task argument is ignored, so the type handed to super is always "MechRaid".
	 */
	public MechRaidTask(CampaignPlayer actor, Planet target, String task, Army army,int id, CampaignMain main) {
		super(actor, target, "MechRaid", army,id,main);
	}

	public int getTaskTickTime() {
		// The config value is parsed from a string, so a missing or non-numeric entry throws
		// instead of giving a default.
		return new Integer(myCampaign.getConfig("MechRaidTickTime")).intValue();
	}

	
	public String doTickGain(){
		// The task stops and returns an empty string if the actor is gone, has no house, is not
		// logged in or is not among the house's active members.
		boolean killtask=false;
		if (getActor()==null) killtask=true;
		else if (getActor().getMyHouse()==null) killtask=true;
		else if (!getActor().getMyHouse().isLoggedIn(getActor().getName())) killtask=true;
		else if (getActor().getMyHouse().getActMembers().get(getActor().getName())==null) killtask=true;
		if (killtask){
			stopTask();
			return "";
		}
		Vector def = Target.getDefenders(getActor().getMyHouse());
		Hashtable possible=new Hashtable();
		String result = "";
		for (int i=0;i<def.size();i++){
			House h =(House) def.elementAt(i);
			Hashtable k= h.getActMembers();
			Enumeration e = k.elements();
			while (e.hasMoreElements()){
				CampaignPlayer pl = (CampaignPlayer) e.nextElement();
				// Defenders sharing the actor's IP address are skipped.
				if (myCampaign.getServer().getIP(getActor().getName()).toString().equals(myCampaign.getServer().getIP(pl.getName()).toString())){} else{
					// A member counts only if isAbleToDefendVs returns a non-empty result for the
					// attacker's BV; each such member is also passed to PunishForNotDefending.
					if (pl.isAbleToDefendVs(getAttacker().getArmy().getBV(),getFactor(),getCap()).size()>0){
						// Keyed by house, so a house with several eligible members appears once,
						// holding the name of the last one put.
						possible.put(pl.getMyHouse(),pl.getName());
						PunishForNotDefending(pl);
					}	
				}
			}
		}
		if (possible.size()>0){
			House hs= null;
			// hsnumber lies in [0, size), and the loop takes hsnumber+1 keys; with three houses
			// and hsnumber 1, hs is the second key in Hashtable order.
			int hsnumber=myCampaign.getR().nextInt(possible.size());
			Enumeration e = possible.keys();
			for (int i=0;i<=hsnumber;i++){
				hs= (House) e.nextElement();
			}
			// Weight class from 1 to 3.
			int mechsize =  myCampaign.getR().nextInt(3)+1;
			CampMech m =hs.getMech(mechsize);
			if (m!=null ){
			   	getActor().getMyHouse().addMech(m);
				result=getActor().getMyHouse().getColoredName()+" captured a "+m.getMech().getModel()+" from House "+hs.getColoredName();
	 			return result;
			} else{
				result=getActor().getMyHouse().getColoredName()+" couldn't captured a "+CampMech.getWeightClassDesc(mechsize)+"mech from House "+hs.getColoredName()+". It's out of Mechs of that Weightclass";
	 			return result;
			} 
		}
		// Empty when no defender qualified.
		return result;			
	}
	

	public void grantDefenderBonus(TaskPlayer Winner){ //Winner --> defender
       	// Loser is the first "loss" player; elementAt throws if there is none.
       	TaskPlayer Loser=(TaskPlayer)getPlayersWhich("loss").elementAt(0);
        doSalvage(4, 60, Winner);
        doSalvage(3, 25, Loser);
	}	
	public void grantFirstAttackerBonus(){ //Winner --> attacker
		// Averages two draws from [0, getWeightModifier()) and adds 1 by integer division; with
		// modifier 4 and draws 3 and 1, (3+1+2)/2 gives 3.
		mechstoget =(myCampaign.getR().nextInt(getWeightModifier())+myCampaign.getR().nextInt(getWeightModifier())+2)/2;
	}
	public void grantFirstDefenderBonus(){ //not in use in this task
	}
	
	public String getLogEntry(){
		// Pipe-separated record: task type, player count, then name, house, attacker flag and
		// result for each player, then planet and captured model.
		String result="MechRaid";
		Vector all=getAllPlayers();
		result+="|"+all.size();
		for (int j=0;j<all.size();j++){
				TaskPlayer p = (TaskPlayer) all.elementAt(j);
				result+="|"+p.getPlayer().getName();
				result+="|"+p.getPlayer().getMyHouse().getName();
				result+="|"+p.isAttacker();
				result+="|"+p.getResult();
		}
		result+="|"+getTarget().getName();
		result+="|"+mechsstolenforlog;
		return result;
	}

	
	public void grantAttackerBonus(TaskPlayer Winner){
        TaskPlayer Loser=(TaskPlayer)getPlayersWhich("loss").elementAt(0);
        mechsstolen=Winner.getPlayer().getMyHouse().getColoredName()+" has captured ";
 		House hs= Loser.getPlayer().getMyHouse();
		CampMech m=null;
		if (mechstoget>0){
			int mechsize = Target.getMF().getWeightclass();
			if (mechsize==0) mechsize=myCampaign.getR().nextInt(3);
		 	// The first capture uses the weight class of the winner's first lance and goes to the
		 	// winning player rather than the house.
		 	m =hs.getMech(((Lance)Winner.getArmy().getLances().elementAt(0)).getWeightClass());
			if (m!=null ){
				Winner.getPlayer().addMech(m);
				mechsstolen+=m.getMech().getModel()+" ";		
				mechsstolenforlog=m.getMech().getModel()+" ";		
			}
			mechstoget--;
		}
		int mechsize = Target.getMF().getWeightclass();
		// A planet weight class of 0 falls back to 1 for the remaining captures, which go to the
		// winner's house.
		if (mechsize==0) mechsize=1;
		for (int i=0;i<mechstoget;i++){
		 	m =hs.getMech(mechsize);
			if (m!=null ){
				Winner.getPlayer().getMyHouse().addMech(m);
				mechsstolen+=m.getMech().getModel()+" ";		
			}
		}
		mechsstolen+=" from "+Loser.getPlayer().getMyHouse().getColoredName()+".";

        
        doSalvage(1, 60, Winner);
        doSalvage(2, 25, Loser);
     }



	   public double getFactor(){
	    	// Factor passed to isAbleToDefendVs when doTickGain looks for defenders.
	    	return new Double(myCampaign.getConfig("MechRaidFactor")).doubleValue();
	    }


	public int getNumberOfPlayers() {
		// getTaskInfo compares this with the number of draw players to detect a draw.
		return 2;
	}

	public String getTaskInfo(boolean accurate) {
        String result="";
		// Status 0 shows only the attacker, with exact BV when accurate and the army's inaccurate
		// description otherwise.
		if (status==0){
			if (accurate){
				result="#"+getID()+" "+getActor().getName()+" is performing a Mech Raid on Planet: "+Target.getName()+" with BV:"+getAttacker().getArmy().getBV()+"!.<br>";
			} else{
				result="#"+getID()+" "+getActor().getName()+" is performing a Mech Raid on Planet: "+Target.getName()+" with "+getAttacker().getArmy().getInaccurateDescription()+"!<br>";
			}
        } else if ((status==1) ||(status==2))
        {
        	result=getRunningTaskInfo(accurate);
        } 	else if ((status==3 && ActResult.equals("draw")) || (status==4 && getPlayersWhich("draw").size()==getNumberOfPlayers())){
        	return "#"+getID()+" "+getActor().getName()+"("+getActor().getMyHouse().getName()+")"+" performed a Mech Raid on "+Target.getName()+" with "+getAttacker().getArmy().toString()+". Defender was: "+getDefender(0).getPlayer().getName()+"("+getDefender(0).getPlayer().getMyHouse().getName()+")"+" with "+getDefender(0).getArmy().toString()+" It was a draw.<br>";
        } else
        {
        	result=getClosedTaskInfo(accurate);
        } 	 
		// All texts except the draw text are wrapped in the actor's house colour.
		result="<font color=\""+getActor().getMyHouse().getHouseColor()+"\">"+result+"</font>";
		return result;
	}

		
	 public String getRunningTaskInfo(boolean accurate){
		if (accurate){
			return "#"+getID()+" "+getActor().getName()+"("+getActor().getMyHouse().getName()+")"+" performing a Mech Raid on "+Target.getName()+" with "+getAttacker().getArmy().toString()+". Defender is: "+getDefender(0).getPlayer().getName()+"("+getDefender(0).getPlayer().getMyHouse().getName()+")"+" with "+getDefender(0).getArmy().toString()+"<br>";
		} else{
			return "#"+getID()+" "+getActor().getName()+"("+getActor().getMyHouse().getName()+")"+" performing a Mech Raid on "+Target.getName()+" with "+getAttacker().getArmy().getInaccurateDescription()+". Defender is: "+getDefender(0).getPlayer().getName()+"("+getDefender(0).getPlayer().getMyHouse().getName()+")"+" with "+getDefender(0).getArmy().getInaccurateDescription()+"<br>";
		}
	
	}

		
	 public String getClosedTaskInfo(boolean accurate){
		Vector Winners=getPlayersWhich("win");
		// No winner yields an empty string.
		if (Winners==null) return "";
		if (Winners.size()==0) return "";
		CampaignPlayer Winner =((TaskPlayer)Winners.elementAt(0)).getPlayer();
		return "#"+getID()+" "+getActor().getName()+"("+getActor().getMyHouse().getName()+")"+" performed a Mech Raid on "+Target.getName()+". Defender was: "+getDefender(0).getPlayer().getName()+"("+getDefender(0).getPlayer().getMyHouse().getName()+")"+". Winner: "+Winner.getName()+". "+mechsstolen+"<br>";
	}

	
	
		public void switchToConfirmed(){
			Vector Winners=getPlayersWhich("win");
			Vector Losers =getPlayersWhich("loss");
			Vector all=getAllPlayers();
			
			// calc runs on every player before any pilot check reads getLostMechs.
			for (int i=0;i<all.size();i++){
				TaskPlayer p = (TaskPlayer) all.elementAt(i);
				p.calc();
			}

			//check and lvl up the pilots
			for (int i=0;i<all.size();i++){
				TaskPlayer p = (TaskPlayer) all.elementAt(i);
				// The kills credited to p are the mechs lost by every other player.
				Vector kills= new Vector();
				for (int j=0;j<all.size();j++){
					TaskPlayer pl = (TaskPlayer) all.elementAt(j);
					if (!pl.equals(p)){
						Vector l = pl.getLostMechs();
						for (int k=0;k<l.size();k++){
							kills.add(l.elementAt(k));
						}
					}
			    }
				checkAndLvlUpPilots(kills,p,isWinner(p));
			}
			
			
			doGrantEXPandMoney();
			// Status 4 makes getTaskInfo give the closed-task text sent below, or the draw text.
			setStatus(4);
			 //inform the players
			for (int i=0;i<all.size();i++){
				TaskPlayer p = (TaskPlayer) all.elementAt(i);
				myCampaign.toUser(getTaskInfo(true), p.getPlayer().getName(),true);
			}
		}

		
	public void doGrantEXPandMoney(){
		Vector Winners=getPlayersWhich("win");
		Vector Losers =getPlayersWhich("loss");
		Vector all=getAllPlayers();
		// Without both a winner and a loser, for example after a draw, the task closes at status 4
		// and grants nothing.
		if (Winners.size()<1 || Losers.size()<1) {
			setStatus(4);
			return;
		}
	    TaskPlayer winner  = ((TaskPlayer)Winners.elementAt(0));
		TaskPlayer loser = ((TaskPlayer)Losers.elementAt(0));

		//grant the first attacker bonus
		if (winner.isAttacker()){
			grantFirstAttackerBonus();
		}

		//first of all give exp
		{
			int losingBV=loser.getArmy().getBV();
			int winningBV=winner.getArmy().getBV();
			if (winningBV>0) { //no division by zero
				Vector salvage=null;
				// Experience scales by losingBV/winningBV; with a loser of 3000 BV, a winner of
				// 6000 BV and 4 weighted mechs, modifier 0.5 times expworth 20 gives 10 EXP, and
				// money worth 12 gives 6.
				double modifier=(double)losingBV/winningBV;
    			int expworth=getWeightedNumberOfMechsInvolved()*5;
    			int expgain=(int)Math.round(modifier*expworth);
	    		winner.getPlayer().addExperience(expgain); 
	    		//lets give Money
	    		int moneyworth=getWeightedNumberOfMechsInvolved()*3;
    			int moneygain=(int)Math.round((modifier*moneyworth));
    			// An attacking winner captures mechs as in grantAttackerBonus and salvages from
    			// its own army; a defending winner salvages the larger of total losses and a
    			// quarter of its mechs, plus a quarter again from its own army.
    			if (winner.isAttacker()){
    				grantFirstAttackerBonus();
			        mechsstolen=winner.getPlayer().getMyHouse().getColoredName()+" has captured ";
			 		House hs= loser.getPlayer().getMyHouse();
					CampMech m=null;
					if (mechstoget>0){
						int mechsize = Target.getMF().getWeightclass();
						if (mechsize==0) mechsize=myCampaign.getR().nextInt(3);
					 	m =hs.getMech(((Lance)winner.getArmy().getLances().elementAt(0)).getWeightClass());
						if (m!=null ){
							winner.getPlayer().addMech(m);
							mechsstolen+=m.getMech().getModel()+" ";		
							mechsstolenforlog=m.getMech().getModel()+" ";
						}
						mechstoget--;
					}
					int mechsize = Target.getMF().getWeightclass();
					if (mechsize==0) mechsize=1;
					for (int i=0;i<mechstoget;i++){
					 	m =hs.getMech(mechsize);
						if (m!=null ){
							winner.getPlayer().getMyHouse().addMech(m);
							mechsstolen+=m.getMech().getModel()+" ";		
						}
					}
					mechsstolen+=" from "+loser.getPlayer().getMyHouse().getColoredName()+".";

					int chances=winner.getArmy().getWeightedNumberOfMechs()/4; //quarter of winner's mechs, rounded down
	    			salvage=salvageFromPlayer(chances, 60,winner);
    			}else{
    				int chances=Math.max(getTotalMechsLost(), winner.getArmy().getWeightedNumberOfMechs()/4);
	    			salvage=salvageFromPlayer(chances, 60,null);
	    			int chances2=winner.getArmy().getWeightedNumberOfMechs()/4;
	    			salvage.addAll(salvageFromPlayer(chances2, 60,winner));
    			}
    			// Each mech the loser lost adds a tenth of its weight-class price.
    			Iterator it = loser.getLostMechs().iterator();
    			while (it.hasNext()){
    				CampMech m= (CampMech )it.next();
    				moneygain+=(CampMech.getPrice(m.getWeightClass())/10);
    			}
    			for (int n=0;n<salvage.size();n++){
    				CampMech m = (CampMech) salvage.elementAt(n);
    				// Each salvaged mech costs a fifth of its price, and the payout never drops
    				// below 0.
    				moneygain=Math.max(0, moneygain-(CampMech.getPrice(m.getWeightClass())/5));
    				winner.getPlayer().addMech(m); 
    			}
    			winner.getPlayer().addMoney(moneygain); 
    			myCampaign.toUser("You've gained "+expgain+" EXP and "+moneygain+" CBills.",winner.getPlayer().getName(),true);
    			for (int n=0;n<salvage.size();n++){
	    			CampMech newmech =(CampMech) salvage.elementAt(n);
    				myCampaign.toUser("Your techs managed to salvage a fully intact: "+newmech.getMech().getModel(),winner.getPlayer().getName(), true);
   				}
    			//backtax 
    			winner.getPlayer().getMyHouse().addMoney(-moneygain);
			}
			if (losingBV>0) { //no division by zero
				Vector salvage=null;
				// The loser's modifier is inverted; at 6000 BV against 3000 BV with 4 weighted
				// mechs, 2 times 12 gives 24 EXP and 24 base money.
				double modifier=(double)winningBV/losingBV;
    			int expworth=getWeightedNumberOfMechsInvolved()*3;
    			int expgain=(int)Math.round(modifier*expworth);
	    		loser.getPlayer().addExperience(expgain); 
	    		//lets give Money
	   			int moneyworth=expworth;
    			int moneygain=(int)Math.round((modifier*moneyworth));
    			// An attacking loser salvages a quarter of its own mechs at 60; a defending loser
    			// gets the larger of total losses and a quarter of its mechs at 40.
    			if (loser.isAttacker()){
    				int chances=loser.getArmy().getWeightedNumberOfMechs()/4; //quarter of loser's mechs, rounded down
	    			salvage=salvageFromPlayer(chances, 60,loser);
    			}else{
    				int chances=Math.max(getTotalMechsLost(), loser.getArmy().getWeightedNumberOfMechs()/4);
	    			salvage=salvageFromPlayer(chances, 40,null);
    			}
    			// The loser earns a tenth of the price of each mech the winner lost.
    			Iterator it = winner.getLostMechs().iterator();
    			while (it.hasNext()){
    				CampMech m= (CampMech )it.next();
    				moneygain+=(CampMech.getPrice(m.getWeightClass())/10);
    			}
    			for (int n=0;n<salvage.size();n++){
    				CampMech m = (CampMech) salvage.elementAt(n);
    				moneygain=Math.max(0, moneygain-(CampMech.getPrice(m.getWeightClass())/5));
   					loser.getPlayer().addMech(m); 
    			}
    			loser.getPlayer().addMoney(moneygain); 
    			myCampaign.toUser("You've gained "+expgain+" EXP and "+moneygain+" CBills.",loser.getPlayer().getName(),true);
    			for (int n=0;n<salvage.size();n++){
	    			CampMech newmech =(CampMech) salvage.elementAt(n);
    				myCampaign.toUser("Your techs managed to salvage a fully intact: "+newmech.getMech().getModel(),loser.getPlayer().getName(), true);
   				}
    			// As for the winner, the loser's house pays back the amount credited.
    			loser.getPlayer().getMyHouse().addMoney(-moneygain);
			}
		}
	
	}
	
		
	
	
	    
}
