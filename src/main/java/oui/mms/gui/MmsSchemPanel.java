package oui.mms.gui;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;

/**
 * The model's schematic: a labelled box for each module that the .mod_name file names (one name a
 * line), top to bottom in model order. The panel's layout must be an AbsoluteLayout.
 */
public class MmsSchemPanel extends JPanel {
   private String modNameFile;

   public MmsSchemPanel(String modNameFile) {
      this.modNameFile = modNameFile;
   }

   public void draw() {
      // Boxes from an earlier draw are dropped first, so drawing again after the file changes
      // doesn't stack a second set.
      removeAll();
      try {
         int y = 10;
         for (String name : Files.readAllLines(Paths.get(modNameFile))) {
            // Blank lines get no box and leave no gap.
            if (name.trim().length() == 0) continue;
            JLabel box = new JLabel(name.trim(), SwingConstants.CENTER);
            box.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            add(box, new AbsoluteConstraints(20, y, 160, 30));
            // A box is 30 high with a 15 gap, so the third box starts at y = 100.
            y += 45;
         }
      } catch (IOException e) {
         add(new JLabel("Can't read " + modNameFile), new AbsoluteConstraints(20, 10, -1, -1));
      }
      revalidate();
      repaint();
   }
}
