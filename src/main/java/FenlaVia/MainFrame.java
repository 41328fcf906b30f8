/*
 * Builds the client's window of four tabs and updates it from the network side. Every update of
 * chat text, user list, status or market goes through SwingUtilities.invokeLater, so the caller's
 * thread never touches the components. The games table reads MMClient's games list through its
 * model, and a double click on a row joins that game. Closing the window signs off before the
 * program exits, and typed chat lines go to ClientWrapper.processInput.
 */
package FenlaVia;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * The client's main window: the chat with its user list and input line, the player's status, the
 * black market and the games.
 */
public class MainFrame extends JFrame
{
    public Chat chat;
    JEditorPane status = htmlPane();
    JEditorPane market = htmlPane();
    /**
     * Model over the client's games list; MMClient.addGame refreshes it after each change.
     */
    MMGame.TableModel gamesModel;
    JTable games;

    MainFrame(final MMClient client)
    {
        super("Campaign");
        chat = new Chat(client);
        gamesModel = new MMGame.TableModel(client.games);
        games = new JTable(gamesModel);
        // Registered for Object, so the model's renderer draws every column.
        games.setDefaultRenderer(Object.class, gamesModel.getRenderer());
        games.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int row = games.rowAtPoint(e.getPoint());
                // rowAtPoint gives -1 below the last row, hence the check. The row number is used
                // directly as the index into client.games.
                if (e.getClickCount() == 2 && row >= 0)
                    client.joinGame((MMGame) client.games.elementAt(row));
            }
        });
        JTabbedPane tabs = new JTabbedPane();
        tabs.add("Chat", chat);
        tabs.add("Status", new JScrollPane(status));
        tabs.add("Black Market", new JScrollPane(market));
        tabs.add("Games", new JScrollPane(games));
        getContentPane().add(tabs);
        setSize(900, 600);
        // JFrame runs the window listeners before its close operation, so signOff is sent before
        // EXIT_ON_CLOSE ends the program.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                client.wrapper.signOff();
            }
        });
    }

    /**
     * Static so the field initializers of both this class and Chat can use it; not editable, so
     * shown HTML can't be changed by the user.
     */
    static JEditorPane htmlPane()
    {
        JEditorPane pane = new JEditorPane("text/html", "");
        pane.setEditable(false);
        return pane;
    }

    void showStatus(final String html)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // setText replaces the whole status page each time.
                status.setText(html);
            }
        });
    }

    void showMarket(final String html)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                market.setText(html);
            }
        });
    }

    /**
     * The chat: its text, the users in the room and the input line.
     */
    public static class Chat extends JPanel
    {
        JEditorPane text = htmlPane();
        DefaultListModel users = new DefaultListModel();
        JTextField input = new JTextField();

        Chat(final MMClient client)
        {
            super(new BorderLayout());
            add(new JScrollPane(text), BorderLayout.CENTER);
            add(new JScrollPane(new JList(users)), BorderLayout.EAST);
            add(input, BorderLayout.SOUTH);
            input.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The typed text goes to the wrapper with "main", and the field is cleared for
                    // the next line.
                    client.wrapper.processInput("main", input.getText());
                    input.setText("");
                }
            });
        }

        void append(final String html)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    HTMLDocument doc = (HTMLDocument) text.getDocument();
                    // Finds the BODY element so each message is added at the end of the body, as
                    // its own div block.
                    Element body = doc.getElement(doc.getDefaultRootElement(), StyleConstants.NameAttribute, HTML.Tag.BODY);
                    try
                    {
                        doc.insertBeforeEnd(body, "<div>" + html + "</div>");
                        // Moving the caret to the end scrolls the pane to the newest message.
                        text.setCaretPosition(doc.getLength());
                    }
                    catch (Exception e)
                    {
                        // If the insert fails, the error is only printed and the chat keeps
                        // working.
                        e.printStackTrace();
                    }
                }
            });
        }

        public void userJoinedRoom(final String user)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Adding only when absent keeps a name from showing twice.
                    if (!users.contains(user))
                        users.addElement(user);
                }
            });
        }

        public void userPartedRoom(final String user, boolean signOff)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // The signOff flag is not used; the name is removed whether the user left the
                    // room or signed off.
                    users.removeElement(user);
                }
            });
        }

        public void setUserList(final String[] list)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Clearing first makes the new list replace the old one entirely.
                    users.clear();
                    for (int i = 0; i < list.length; i++)
                        users.addElement(list[i]);
                }
            });
        }
    }
}
