/*
 * Tests MbuildGui and the module tree behind it, using schematics that schematic() writes to a
 * temporary folder with location folders a and b. MODEL sets up three cases: basin reads snowmelt,
 * which only the later module snow declares, and runoff reads soil_moist, which no module
 * declares. The GUI tests act on the event thread, wait for queued work with empty invokeAndWait
 * calls, and read private fields through field(). The other tests check status codes from
 * MbuildCheckModel, moving modules at the ends of the list, and how declparam and declvar calls
 * are read into columns.
 */
package oui.mms.gui.mmfbuild;

import static org.junit.Assert.*;
import static oui.Components.all;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import oui.gui.treetable.JTreeTable;
import oui.mms.gui.MmsSchemPanel;
import oui.mms.gui.mmfbuild.treetypes.DefaultMbuildTreeNode;
import oui.mms.gui.mmfbuild.treetypes.MbuildModule;
import oui.mms.gui.mmfbuild.treetypes.MbuildTreeNode;

public class MbuildGuiTest {

   /** A schematic of the given modules in two location folders, a and b, with its .mod_name. */
   private static File schematic(String... modules) throws Exception {
      File dir = Files.createTempDirectory("mbuild").toFile();
      new File(dir, "a").mkdir();
      new File(dir, "b").mkdir();
      // Schematic layout: a model line, the number of locations, each location path, then one
      // module file name per line.
      StringBuilder schem = new StringBuilder("Model\n2\n" + dir + "/a\n" + dir + "/b\n");
      StringBuilder names = new StringBuilder();
      // The arguments alternate between a relative path and the contents of that file.
      for (int i = 0; i < modules.length; i += 2) {
         Files.writeString(new File(dir, modules[i]).toPath(), modules[i + 1]);
         schem.append(modules[i].substring(2)).append('\n');
         names.append(modules[i].substring(2, modules[i].indexOf('.'))).append('\n');
      }
      Files.writeString(new File(dir, "m.mmf_schem").toPath(), schem.toString());
      Files.writeString(new File(dir, "m.mod_name").toPath(), names.toString());
      return new File(dir, "m.mmf_schem");
   }

   private static final String[] MODEL = {
      "a/basin.f", "      IF ( declvar('basin', 'basin_area', 'one', 1, 'real',\n"
            + "     +     'Area', 'acres', area).NE.0 ) RETURN\n"
            + "      IF ( getvar('snow', 'snowmelt', 'nhru', 'real', melt).NE.0 ) RETURN\n",
      "b/snow.c", "declvar(\"snow\", \"snowmelt\", \"nhru\", \"nhru\", \"real\", \"Melt\", \"inches\", (char *)melt);\n",
      "b/runoff.f", "      IF ( getvar('soil', 'soil_moist', 'nhru', 'real', sm).NE.0 ) RETURN\n"};

   private static int status(JTreeTable table, int row) {
      return ((DefaultMbuildTreeNode) table.getValueAt(row, 0)).getStatus();
   }

   @Test
   public void loadShowsTheModelAndMoveUpClearsAWarning() throws Exception {
      File schem = schematic(MODEL);
      MbuildGui gui = new MbuildGui();
      SwingUtilities.invokeAndWait(() -> gui.loadFile(schem.getPath()));
      JTreeTable table = all(gui, JTreeTable.class).get(0);
      assertEquals(3, all(gui, MmsSchemPanel.class).get(0).getComponentCount());
      assertEquals(new File(schem.getParent(), "b/snow.c").getPath(), table.getValueAt(2, 1));
      // Row 0 is the root. basin is expected at 2 for reading a variable declared later, snow at
      // 0, and runoff at 3 for its undeclared soil_moist; the root's 3 matches runoff.
      assertEquals(Arrays.asList(3, 2, 0, 3), Arrays.asList(status(table, 0), status(table, 1), status(table, 2), status(table, 3)));
      assertEquals("snowmelt is declared only by the later module snow",
            ((DefaultMbuildTreeNode) table.getValueAt(1, 0)).getStatusMessage());

      // With basin's variables shown, Move Up on snow below it: each module keeps its own variables.
      SwingUtilities.invokeAndWait(() -> {
         table.getTree().expandRow(1);
         // Expanding basin puts its child rows between basin and snow, so snow's row is 2 plus
         // basin's child count.
         int snow = 2 + ((MbuildModule) table.getValueAt(1, 0)).getChildren().size();
         table.setRowSelectionInterval(snow, snow);
      });
      SwingUtilities.invokeAndWait(((JMenuItem) field(gui, "upMenuItem"))::doClick);
      // Lets any work that the click queued on the event thread finish before the checks.
      SwingUtilities.invokeAndWait(() -> { });
      assertVariablesFollowTheirModule(table);
      assertEquals("snow", table.getValueAt(1, 0).toString());
      // With snow moved up, basin no longer reads a variable declared later, so its status drops
      // to 0, while the root stays at 3 because of runoff.
      assertEquals(0, status(table, 2));
      assertEquals(3, status(table, 0));
      SwingUtilities.invokeAndWait(() -> {
         // Expands from the bottom up, so expanding a row never shifts the index of a row not yet
         // expanded.
         for (int r = table.getRowCount() - 1; r > 0; r--) table.getTree().expandRow(r);
      });
      SwingUtilities.invokeAndWait(() -> { });
      assertVariablesFollowTheirModule(table);

      // A location clicked, then another schematic loaded: every view shows the new one.
      JList<?> locations = (JList<?>) field(gui, "locationList");
      SwingUtilities.invokeAndWait(() -> locations.setSelectedIndex(1));
      File other = schematic("a/one.c", "declvar(\"one\", \"x\", \"one\", \"1\", \"real\", \"X\", \"mm\", x);");
      // invokeLater rather than invokeAndWait, so that an error dialog, if one opens, cannot block
      // the test; the loop below polls for up to 50 times 100 ms.
      SwingUtilities.invokeLater(() -> gui.loadFile(other.getPath()));
      boolean dialog = false;
      // Stops once a dialog shows or the old table has been replaced.
      for (int i = 0; i < 50 && !dialog && all(gui, JTreeTable.class).get(0) == table; i++) {
         Thread.sleep(100);
         for (Window w : Window.getWindows()) dialog |= w instanceof JDialog && w.isShowing();
      }
      assertFalse("a dialog reports an error", dialog);
      SwingUtilities.invokeAndWait(() -> { });
      JTreeTable otherTable = all(gui, JTreeTable.class).get(0);
      assertEquals(other.getParent() + "/a", locations.getModel().getElementAt(0));
      // The module file chooser is expected to open in the new schematic's first location.
      assertEquals(new File(other.getParent(), "a"), ((JFileChooser) field(gui, "moduleFileChooser")).getCurrentDirectory());
      assertEquals(1, all(gui, MmsSchemPanel.class).get(0).getComponentCount());
      assertEquals("one", otherTable.getValueAt(1, 0).toString());
      // The private root field must be the new tree's root, not the one from the first load.
      assertSame(otherTable.getValueAt(0, 0), field(gui, "root"));
      // Closes every window so none stays open for later tests.
      for (Window w : Window.getWindows()) w.dispose();
   }

   @Test
   public void addModuleLocationBeforeAnyLoadListsTheFolder() throws Exception {
      File dir = Files.createTempDirectory("location").toFile();
      MbuildGui gui = new MbuildGui();
      // The menu item opens a file chooser dialog, so it is clicked with invokeLater and the
      // dialog is found by polling.
      SwingUtilities.invokeLater(((JMenuItem) field(gui, "addLocationMenuItem"))::doClick);
      JFileChooser chooser = null;
      for (int i = 0; i < 50 && chooser == null; i++) {
         Thread.sleep(100);
         for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) chooser = all((JDialog) w, JFileChooser.class).get(0);
         }
      }
      final JFileChooser dialogChooser = chooser;
      SwingUtilities.invokeAndWait(() -> {
         dialogChooser.setSelectedFile(dir);
         dialogChooser.approveSelection();
      });
      SwingUtilities.invokeAndWait(() -> { });
      // The chosen folder becomes the first location, even though no schematic was loaded.
      assertEquals(dir.getPath(), ((JList<?>) field(gui, "locationList")).getModel().getElementAt(0));
      gui.dispose();
   }

   private static Object field(MbuildGui gui, String name) throws Exception {
      Field f = MbuildGui.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(gui);
   }

   /** Each variable row stands under the module row that holds it. */
   private static void assertVariablesFollowTheirModule(JTreeTable table) {
      DefaultMbuildTreeNode module = null;
      // Starts at 1 to skip the root, and each variable row is checked against the most recent
      // module row above it.
      for (int r = 1; r < table.getRowCount(); r++) {
         Object node = table.getValueAt(r, 0);
         if (node instanceof MbuildModule) module = (MbuildModule) node;
         else assertTrue(node + " under " + module, module.getChildren().contains(node));
      }
   }

   @Test
   public void checkMarksNotesAndUnreadableSources() throws Exception {
      // Both modules declare x, so the second is expected at status 1 with a message that names
      // the first.
      File schem = schematic("a/one.c", "declvar(\"one\", \"x\", \"one\", \"1\", \"real\", \"X\", \"mm\", x);",
            "a/two.c", "declvar(\"two\", \"x\", \"one\", \"1\", \"real\", \"X\", \"mm\", x);");
      // Adds a module whose source file does not exist, and its source is expected to resolve
      // against the working directory.
      Files.writeString(schem.toPath(), Files.readString(schem.toPath()) + "gone.f\n");
      MbuildTreeNode root = new MbuildTreeNode(null, schem.getPath(), null);
      MbuildCheckModel.checkModel(false, root);
      assertEquals(0, root.getChildren().get(0).getStatus());
      assertEquals("x is also declared by one", root.getChildren().get(1).getStatusMessage());
      assertEquals(1, root.getChildren().get(1).getStatus());
      assertEquals(3, root.getChildren().get(2).getStatus());
      assertEquals(new File("gone.f").getAbsolutePath(), root.getChildren().get(2).getSource());
   }

   @Test
   public void modulesAtTheEndsDoNotMove() throws Exception {
      MbuildTreeNode root = new MbuildTreeNode(null, schematic(MODEL).getPath(), null);
      MbuildModule first = (MbuildModule) root.getChildren().get(0);
      MbuildModule last = (MbuildModule) root.getChildren().get(2);
      // moveUp and moveDown return the module that now sits at the caller's old place; at either
      // end nothing moves, so they return the caller.
      assertSame(first, first.moveUp());
      assertSame(last, last.moveDown());
      assertSame(last, root.getChildren().get(2));
      // The middle module moving down swaps with the last, which then returns and sits at index 1.
      assertSame(last, ((MbuildModule) root.getChildren().get(1)).moveDown());
      assertSame(last, root.getChildren().get(1));
   }

   @Test
   public void sourceCallsFillTheColumns() throws Exception {
      File f = File.createTempFile("soil", ".f");
      // Fortran continuation lines carry "&" or "+" in column 6, so each call spans two lines.
      Files.writeString(f.toPath(), "      IF ( declparam('soil', 'soil_max', 'nhru', 'real',\n"
            + "     &  '2.0', '0.0', '20.0', 'Max soil', 'Maximum soil moisture', 'inches').NE.0 ) RETURN\n"
            + "      IF ( declvar('soil', 'sm', 'nhru', nhru, 'real', 'Soil, moisture', 'inches', sm(1)).NE.0 ) RETURN\n");
      MbuildModule m = new MbuildModule(f.getPath(), null);
      DefaultMbuildTreeNode p = m.getChildren().get(0);
      DefaultMbuildTreeNode v = m.getChildren().get(1);
      // The expected source of a parameter row is the call name "declparam"; the second
      // description argument, "Maximum soil moisture", is not read into getDesc.
      assertEquals("soil_max declparam nhru 2.0 0.0 20.0 Max soil inches", p + " " + p.getSource() + " " + p.getDim()
            + " " + p.getDefault() + " " + p.getMin() + " " + p.getMax() + " " + p.getDesc() + " " + p.getUnits());
      // The comma inside the quoted description "Soil, moisture" does not split that argument.
      assertEquals("sm nhru Soil, moisture inches sm(1)", v + " " + v.getSize() + " " + v.getDesc() + " " + v.getUnits()
            + " " + v.getLocalVar());
   }
}
