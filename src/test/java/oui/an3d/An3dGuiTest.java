/*
 * Writes a small DEM grid, a zone grid and a daily table for two zones to temporary files once,
 * then drives the An3dGui window and checks the grid readers, the time series data and the colour
 * key against values worked out from those files. The GUI test clicks buttons by their index in
 * the content pane, so it depends on the order in which the window adds them.
 */
package oui.an3d;

import static org.junit.Assert.*;
import static oui.Components.all;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.media.j3d.GeometryArray;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A 4 by 3 DEM with a NODATA cell, two zones (west 1, east 2) and two variables over ten days.
 */
public class An3dGuiTest {
   private static String dem, zone, data;

   /**
    * Each file gets its own new temporary folder.
    */
   private static String write(String name, String text) throws Exception {
      File f = new File(Files.createTempDirectory("an3d").toFile(), name);
      Files.writeString(f.toPath(), text);
      return f.getPath();
   }

   @BeforeClass
   public static void files() throws Exception {
      String header = "ncols 4\nnrows 3\nxllcorner 1000\nyllcorner 2000\ncellsize 100\nNODATA_value -9999\n";
      dem = write("dem.asc", header + "50 60 70 80\n40 55 65 75\n30 45 -9999 90\n");
      zone = write("zone.asc", header + "1 1 2 2\n1 1 2 2\n1 1 2 2\n");
      StringBuilder sb = new StringBuilder("# runoff and snow\ndate zone runoff snow\n");
      for (int d = 1; d <= 10; d++) {
         // Day d gives zone 1 runoff d and snow 100 - 5d, and zone 2 runoff 10 - d and snow 3d; so
         // runoff spans 0 to 10 and snow 3 to 95 (at day 10, zone 2 has snow 30).
         sb.append(String.format("2001-04-%02d 1 %d %d%n2001-04-%02d 2 %d %d%n", d, d, 100 - 5 * d, d, 10 - d, 3 * d));
      }
      data = write("data.txt", sb.toString());
   }

   /** The hue of the surface's colour at a cell of the west zone. */
   private static float westHue(An3dGui gui) throws Exception {
      // The surface is a private field, so it is read by reflection; vertex 0's colour stands for
      // the west zone.
      Field f = An3dGui.class.getDeclaredField("demSurface");
      f.setAccessible(true);
      float[] rgb = new float[3];
      ((GeometryArray) ((DEMSurface) f.get(gui)).getSurface().getGeometry()).getColor(0, rgb);
      // The colour is compared by hue only, with a tolerance of 0.01, since the float channels are
      // rounded down to whole numbers here.
      return Color.RGBtoHSB((int) (rgb[0] * 255), (int) (rgb[1] * 255), (int) (rgb[2] * 255), null)[0];
   }

   private static float hue(Color c) {
      return Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null)[0];
   }

   @Test
   public void stepPlayStopAndKeyDriveTheMap() throws Exception {
      An3dGui gui = new An3dGui(dem, zone, data);
      gui.setSize(800, 600);
      gui.setVisible(true);
      List<JButton> buttons = all(gui.getContentPane(), JButton.class);
      SpaceTimeSeriesData tsd = gui.getTsd();
      ColorRange key = gui.getColorRange();

      JSlider date = all(gui.getContentPane(), JSlider.class).get(0);
      // One click of the sixth button is expected to move one day on: time step 1, slider 2, and a
      // west colour matching runoff 2.
      SwingUtilities.invokeAndWait(() -> buttons.get(5).doClick());
      assertEquals(1, tsd.getTimeStep());
      assertEquals(2, date.getValue());
      assertEquals(hue(key.getBinColor(key.getBin(2))), westHue(gui), 0.01);

      SwingUtilities.invokeAndWait(() -> buttons.get(4).doClick());
      // Polls for up to 100 × 50 ms while the date runs to day 10; the empty invokeAndWait then
      // lets queued events finish before the state is checked.
      for (int i = 0; i < 100 && date.getValue() < 10; i++) Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> { });
      assertEquals(9, tsd.getTimeStep());
      // Day 10 has west runoff 10, the top of the 0 to 10 range, so the last of the ten bins, 9.
      assertEquals(hue(key.getBinColor(9)), westHue(gui), 0.01);
      SwingUtilities.invokeAndWait(() -> buttons.get(2).doClick());
      assertEquals(0, tsd.getTimeStep());

      JComboBox<?> variables = all(gui.getContentPane(), JComboBox.class).get(0);
      SwingUtilities.invokeAndWait(() -> variables.setSelectedIndex(1));
      // Snow spans 3 to 95, so ten bins are 9.2 wide and the first is 3.00 - 12.20.
      assertEquals("3.00 - 12.20", key.getBinString(0));

      BinGui binGui = new BinGui(gui, key);
      List<JTextField> fields = all(binGui.getContentPane(), JTextField.class);
      JButton ok = all(binGui.getContentPane(), JButton.class).get(0);
      SwingUtilities.invokeAndWait(() -> {
         fields.get(0).setText("0");
         // A maximum that isn't a number should reject the whole entry, so the minimum stays at 3
         // rather than 0.
         fields.get(1).setText("fifty");
         ok.doClick();
      });
      assertEquals(3.0, key.getMin(), 0);
      SwingUtilities.invokeAndWait(() -> {
         fields.get(1).setText("50");
         ok.doClick();
      });
      List<JLabel> labels = all(gui.getContentPane(), JLabel.class);
      // With 0 to 50 the bins are 5 wide, so the last one reads 45.00 - 50.00.
      assertTrue(labels.stream().anyMatch(l -> l.getText().equals("45.00 - 50.00")));
      gui.dispose();
   }

   @Test
   public void gridsAreReadNorthToSouthWithNodataLeftOut() {
      DEMData d = new DEMData(dem);
      ZoneData z = new ZoneData(zone);
      // The southern row starts with 30, so index [0][2] is column 0, row 2; the range 90 - 30 =
      // 60 leaves out the NODATA cell.
      assertEquals(30.0, d.getData()[0][2], 0);
      assertEquals(60.0, d.getRangeZ(), 0);
      assertEquals(30.0, d.getMissingZ(), 0);
      assertEquals(2, z.getZone(3, 0));
      assertEquals(d.getBounds(), z.getBounds());
      double[] box = d.getBoundingBox();
      assertEquals(72, box.length);
      // The first two points run along the south edge from x 1000 to 1000 + 4 × 100 = 1400, at the
      // lowest height 30.
      assertArrayEquals(new double[] {1000, 2000, 30, 1400, 2000, 30}, java.util.Arrays.copyOf(box, 6), 0);
   }

   @Test
   public void dataStepsStayWithinTheFirstAndLastDay() {
      SpaceTimeSeriesData tsd = new SpaceTimeSeriesData(data);
      assertEquals("[runoff, snow]", tsd.getVariableNames().toString());
      assertEquals(10, tsd.getTimeCount());
      // Steps outside 0 to 9 are expected to be held at the nearest end.
      tsd.setTimeStep(-1);
      assertEquals(0, tsd.getTimeStep());
      tsd.setTimeStep(12);
      assertEquals(9, tsd.getTimeStep());
      tsd.setVariableIndex(1);
      assertEquals(3.0, tsd.getVariableMinValue(), 0);
      assertEquals(95.0, tsd.getVariableMaxValue(), 0);
      assertEquals(30.0, tsd.getCurrentData()[2], 0);
      // No zone 0 exists in the table, so its slot is NaN.
      assertTrue(Double.isNaN(tsd.getCurrentData()[0]));
   }

   @Test
   public void valuesOutsideTheKeyGoToTheEndBins() {
      ColorRange key = new ColorRange(null);
      key.setBins(0, 10);
      assertEquals(0, key.getBin(-5));
      // A value at or past the top goes to the last bin, one below the bottom to the first.
      assertEquals(9, key.getBin(10));
      assertEquals(3, key.getBin(3.5));
      assertEquals("3.00 - 4.00", key.getBinString(3));
   }
}
