package oui.mms.gui.mmfbuild;

public class MbuildRunner {
    /**
     * Run the mmf builder on the schematic file named by the first argument
     */
    public static void main(String[] args) {
        MbuildGui gui = new MbuildGui();
        // Loads before the frame is shown, so it opens with its views filled.
        gui.loadFile(args.length > 0 ? args[0]
                : "d:/oui_projects/rio_grande/riogr_mms_work/models/xprms_xyz.mmf_schem");
        gui.setVisible(true);
        gui.setSize(gui.getPreferredSize());
    }
}
