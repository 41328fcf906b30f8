package FenlaVia;

import BeltaNo.CampMech;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import megamek.client.Client;
import megamek.common.BLKMechFile;
import megamek.common.Entity;
import megamek.common.Game;

class ClientThread extends Thread {

    String gameid;
    String myname;
    String serverip;
    int serverport;
    MMClient myClient;//parent
    Client client; //our megamek client

    int turn = 0;//what turn it is
    boolean isHost = false;// is this the host

    Vector mechs = new Vector();//units to auto add to the game

    public ClientThread(String gameid, String name, String serverip,
                        int serverport, MMClient parent, boolean isHost) {
        this(gameid, name, serverip, serverport, parent, isHost, new Vector());
    }

    public ClientThread(String gameid, String name, String serverip,
                        int serverport, MMClient parent, boolean isHost, Vector mechs) {
        this.gameid = gameid;
        this.myname = name;
        this.serverip = serverip;
        this.serverport = serverport;
        this.myClient = parent;

        this.isHost = isHost;
        this.mechs = mechs;
        if (serverip.indexOf("127.0.0.1") != -1) {
            this.serverip = "127.0.0.1";
        }
    }

    public void setTurn(int t) {
        turn = t;
    }

    public int getTurn() {
        return turn;
    }

    public void addTurn(int a) {
        turn += a;
    }

    public void run() {
        client = new Client(myname);
        // Closing the game window tells the parent which game ended.
        client.frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                myClient.closingGame(gameid);
            }
        });
        // Only the host's thread forwards game events to the parent.
        if (isHost) {
            client.addGameListener(myClient);
        }
        // On a failed connect the client is dropped, an error is shown and the thread ends.
        if (!client.connect(serverip, serverport)) {
            client = null;

            myClient.showErrorWindow("Couldn't join this game!");

            System.out.println(serverip + " " + serverport);
            return;
        }
        client.retrieveServerInfo();
        try {

            for (int i = 0; i < 100 && client.getLocalPlayer() == null; i++) Thread.sleep(50);

            // wait a while for the game phase to be set
            for (int i = 0; i < 100; i++) {
                if (client.game.phase != -1)break;
                Thread.sleep(50);
            }
            // Units are added only in the lounge and when the local player is known. Otherwise the
            // list is ignored.
            if ((client.game != null) && (client.game.phase == Game.PHASE_LOUNGE) && (client.getLocalPlayer() != null)) {

                Iterator i = mechs.iterator();
                while (i.hasNext()) {
                    CampMech cm = (CampMech) i.next();
                    // Paths are relative to the working directory. A unit whose file fails is
                    // skipped, and the others are still added.
                    Entity mech;
                    try {
                        mech = (new BLKMechFile("./data/mechfiles/blk/" + cm.getMechFile())).getEntity();
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }

                    mech.setOwner(client.getLocalPlayer());
                    mech.crew = cm.getPilot();

                    client.sendAddEntity(mech);
                    // Adds are spaced 200 ms apart, so 5 units take about 1 s.
                    Thread.sleep(200);


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
