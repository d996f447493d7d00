package oui.gui;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import oui.util.OuiProjectXml;

/**
 * The main project window: File first, Help last, and the project's menus between them.
 */
public class OuiGui extends JFrame {
   private MenuOUI menu;

   public OuiGui(final Oui oui) {
      setTitle("Oui");
      JMenuBar bar = new JMenuBar();
      bar.add(new JMenu("File"));
      bar.add(new JMenu("Help"));
      setJMenuBar(bar);

      // MenuOUI reads the bar, so it is made once the bar is set.
      menu = new MenuOUI(this);
      addItem(bar.getMenu(0), "Load Project");
      addItem(bar.getMenu(0), "Quit");
      addItem(bar.getMenu(1), "No Help Available");
      if (OuiProjectXml.getOuiProjectXml() != null) {
         menu.loadProject();
      }

      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            oui.quit();
         }
      });
      setPreferredSize(new Dimension(500, 300));
   }

   private void addItem(JMenu m, String text) {
      JMenuItem mi = new JMenuItem(text);
      mi.addActionListener(menu);
      m.add(mi);
   }
}
