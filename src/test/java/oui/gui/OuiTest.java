/*
 * Writes small project files, starts Oui on one of them and checks that the project's menus sit
 * between File and Help, that loading another project through the first File item replaces them
 * with menus that are laid out and open, and that a missing file changes nothing yet still opens a
 * window.
 */
package oui.gui;

import static org.junit.Assert.*;
import static oui.Components.all;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class OuiTest {

   private static File project(String menus) throws Exception {
      File f = File.createTempFile("project", ".xml");
      Files.writeString(f.toPath(), "<project name=\"p\"><menubar>" + menus + "</menubar></project>");
      return f;
   }

   /**
    * Window.getWindows keeps earlier windows, so the last showing OuiGui is taken.
    */
   private static OuiGui lastGui() {
      OuiGui gui = null;
      for (Window w : Window.getWindows()) {
         if (w instanceof OuiGui && w.isShowing()) gui = (OuiGui) w;
      }
      return gui;
   }

   private static String menuNames(OuiGui gui) throws Exception {
      StringBuilder sb = new StringBuilder();
      SwingUtilities.invokeAndWait(() -> {
         JMenuBar bar = gui.getJMenuBar();
         for (int i = 0; i < bar.getMenuCount(); i++) sb.append(bar.getMenu(i).getText()).append(' ');
      });
      return sb.toString().trim();
   }

   /**
    * Every window is disposed after each test so that lastGui can't find one left over from an
    * earlier test.
    */
   @After
   public void close() {
      for (Window w : Window.getWindows()) w.dispose();
   }

   private static void loadProject(OuiGui gui, File file) throws Exception {
      // The click opens a modal file chooser and doesn't return until it closes, so it is posted
      // with invokeLater; the loop then polls for the chooser for up to 100 × 100 ms.
      SwingUtilities.invokeLater(() -> gui.getJMenuBar().getMenu(0).getItem(0).doClick());
      JFileChooser chooser = null;
      for (int i = 0; i < 100 && chooser == null; i++) {
         Thread.sleep(100);
         for (Window w : Window.getWindows()) {
            if (w.isShowing() && !all(w, JFileChooser.class).isEmpty()) chooser = all(w, JFileChooser.class).get(0);
         }
      }
      final JFileChooser fc = chooser;
      SwingUtilities.invokeAndWait(() -> {
         fc.setSelectedFile(file);
         fc.approveSelection();
      });
      // The empty task waits until the events queued by the load have run before menus are read.
      SwingUtilities.invokeAndWait(() -> { });
   }

   @Test
   public void projectMenusStandBetweenFileAndHelpAndLoadProjectSwapsThemOnScreen() throws Exception {
      File first = project("<menu name=\"Tools\"><submenu name=\"Run model\"/><submenu name=\"Plot\"/></menu>"
            + "<menu name=\"Views\"><submenu name=\"Map\"/></menu>");
      File second = project("<menu name=\"Forecast\"><submenu name=\"Run ESP\"/></menu>");
      new Oui(first.getPath());
      OuiGui gui = lastGui();
      assertEquals("File Tools Views Help", menuNames(gui));
      // Submenus become menu items in file order, so item 1 of Tools is Plot.
      assertEquals("Plot", gui.getJMenuBar().getMenu(1).getItem(1).getText());

      loadProject(gui, second);
      assertEquals("File Forecast Help", menuNames(gui));
      JMenuBar bar = gui.getJMenuBar();
      for (int i = 0; i < bar.getMenuCount(); i++) {
         JMenu m = bar.getMenu(i);
         // Each swapped menu must be showing with a non-zero size, which proves that the bar was
         // laid out again and not merely changed.
         assertTrue(m.getText(), m.isShowing() && m.getWidth() > 0 && m.getHeight() > 0);
      }
      JMenu forecast = bar.getMenu(1);
      SwingUtilities.invokeAndWait(forecast::doClick);
      assertTrue(forecast.isPopupMenuVisible());
      assertTrue(forecast.getItem(0).isShowing());
      assertEquals("Run ESP", forecast.getItem(0).getText());

      // A file that can't be loaded leaves the previous project's menus in place.
      loadProject(gui, new File("no-such-project.xml"));
      assertEquals("File Forecast Help", menuNames(gui));
   }

   @Test
   public void missingProjectFileStillOpensTheWindow() throws Exception {
      new Oui(new File("no-such-project.xml").getAbsolutePath());
      String names = menuNames(lastGui());
      assertTrue(names, names.startsWith("File") && names.endsWith("Help"));
   }
}
