package oui.an3d;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class An3dRunner {
    /**
     * Run the 3D animated map on a DEM, a zone map and a data file. The map's window only hides
     * when it is closed, so the program ends then.
     */
    public static void main(String[] args) {
        An3dGui gui = new An3dGui(args[0], args[1], args[2]);
        gui.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                System.exit(0);
            }
        });
        gui.setSize(900, 700);
        gui.setVisible(true);
    }
}
