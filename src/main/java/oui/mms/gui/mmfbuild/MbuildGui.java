/*
 * Shows an MMF model for editing. It reads a schematic file's module location directories into a
 * list, builds a tree-table of the model beneath a root node, draws the schematic in a second tab,
 * and embeds a file chooser for browsing Fortran and C sources. The constructor only builds
 * widgets and the popup. loadFile must run before the tree, the status report or the Move Up/Move
 * Down actions have anything to work on, because it sets root, treeTableModel and treeTable, which
 * those handlers share. Reordering a module notifies the table model and then re-runs the model
 * check.
 */
package oui.mms.gui.mmfbuild;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeCellRenderer;

import org.netbeans.lib.awtextra.AbsoluteLayout;

import oui.gui.treetable.JTreeTable;
import oui.mms.gui.Mms;
import oui.mms.gui.MmsSchemPanel;
import oui.mms.gui.mmfbuild.treetypes.DefaultMbuildTreeNode;
import oui.mms.gui.mmfbuild.treetypes.MbuildModule;
import oui.mms.gui.mmfbuild.treetypes.MbuildTreeNode;
import oui.util.OuiFileFilter;

public class MbuildGui extends javax.swing.JFrame {
    
    
    /**
     * Backs the location list. loadFile replaces it outright, so directories added through Add
     * Module Location are dropped when a schematic loads.
     */
    private DefaultListModel  locationModel = new DefaultListModel();
    private MmsSchemPanel schemPanel;    
    private MbuildTreeTableModel treeTableModel;
    private JTreeTable treeTable;
    
    /**
     * Directories in schematic-file order. Entry 0 becomes the chooser's starting directory.
     */
    private ArrayList locations;
    /**
     * Null until loadFile runs. The Load dialog then starts in this file's directory.
     */
    private String schemFileName = null;
    /**
     * One popup for the whole table, built once in the constructor. PopupListener shows it only on
     * module rows.
     */
    private JPopupMenu popup;
    private JMenuItem upMenuItem;
    private JMenuItem downMenuItem;
    /**
     * Set by loadFile and null before it. It is passed to checkModel and findNodeForSource.
     */
    private MbuildTreeNode root = null;
    
    
    
    /** Creates new form MbuildGui */
    public MbuildGui() {
        
        // Must come first, since locationList and moduleFileChooser are created inside it.
        initComponents();
        // Shown from the start, so Add Module Location works before any schematic is loaded.
        locationList.setModel(locationModel);
        
        // create file filters
        String[] x = {"f", "c"};
        // Extensions "f" and "c" are handed to OuiFileFilter with this description.
        moduleFileChooser.setFileFilter(
                new OuiFileFilter(x, "Fortran and C source files"));
        // The popup exists before any tree does. Its actions read treeTable and root only when
        // clicked, after a load.
        popup = createPopup();
        
    }
    
    /**
     * Loads the schematic in stages: location list, tree-table model and view, schematic panel,
     * and finally a quiet model check. Every exception is caught once and shown in a dialog, so a
     * failure stops the later stages and leaves the fields set so far in place. For example, a
     * location count of 0 gives an empty list, and locations.get(0) then throws, so neither the
     * tree nor the schematic is built.
     */
    public void loadFile(String schemFileName) {
        // Stored before any reading, so even after a failed load the next Load dialog opens in
        // this file's folder.
        this.schemFileName = schemFileName;
        try {
            // read the model location information from the schematic file

            locations = getLocations( schemFileName );
            // A fresh model so that locations from an earlier schematic do not linger.
            locationModel = new DefaultListModel();
            
            Iterator it = locations.iterator();
            while (it.hasNext())
                locationModel.addElement(it.next());

            locationList.setModel(locationModel);
            // set the current directory for the module file chooser
            moduleFileChooser.setCurrentDirectory(
                            new File( (String)locations.get(0) ));
            
            // Each load builds a new root, registers it with Mbuild and wraps it in a new model
            // and table. The old table disappears when the viewport switches below.
            root = new MbuildTreeNode(this, schemFileName, null);
            Mbuild.setTreeRoot(root);
            
            treeTableModel = new MbuildTreeTableModel(root);
            treeTable = new JTreeTable(treeTableModel);
            treeTable.getTree().setCellRenderer(new MyTreeRenderer());
            
            
            // The listener is attached to this load's table only.
            PopupListener popupListener = new PopupListener(treeTable);
            treeTable.addMouseListener(popupListener);
        
            
            // A JTree shows no tooltips until it is registered, and the renderer's status tooltips
            // depend on this.
            ToolTipManager.sharedInstance().registerComponent(treeTable.getTree());
            
            
            treeScrollPane.setViewportView(treeTable);
            
            // Strips only the last extension of the file name. For example
            // "models/xprms_xyz.mmf_schem" becomes "models/xprms_xyz.mod_name". The character
            // class stops at / and \, so "a.b/c" has nothing removed and becomes "a.b/c.mod_name".
            schemPanel = new MmsSchemPanel(schemFileName.replaceFirst("\\.[^./\\\\]*$", "") + ".mod_name");
            schemPanel.setLayout(new AbsoluteLayout());        
            schemScrollPane.setViewportView(schemPanel);
            schemPanel.draw();
            
            // The status menu calls this same check with true to produce its report.
            MbuildCheckModel.checkModel(false,root);
            
        } catch(Exception e) {
            // The exception object itself is the message, so the dialog shows its toString.
            JOptionPane.showMessageDialog(this,e,"MMF Model Builder",
                                                 JOptionPane.INFORMATION_MESSAGE);
            e.printStackTrace();
        }
    }
    
    // read the location section of the schematic file
    private ArrayList getLocations(String schemFileName) {
        // Format read here: line 1 is skipped, and line 2 starts with the location count. That
        // many following lines are each taken whole as one directory. For example, if line 2 is
        // "2", lines 3 and 4 become the list. Fewer lines than the count add null entries. An
        // IOException, like a bad count, is thrown out to the caller.
        ArrayList<String> list=null;
        
        BufferedReader in = null;
        
        try {
            in = new BufferedReader(new FileReader(schemFileName));        
            // jump the first line
            String line = in.readLine();
            // The second line read is the count line. A file with fewer than two lines makes line
            // null, and the tokenizer then throws; loadFile reports that.
            line = in.readLine();
            StringTokenizer st = new StringTokenizer(line, " ");
            
            // Only the first space-separated token is parsed, so "3 dirs" gives 3. A negative
            // count makes the ArrayList constructor throw.
            int locCount = Integer.parseInt(st.nextToken());
            
            list = new ArrayList<String>(locCount);
            for (int i=0; i<locCount; i++) { 
                list.add(in.readLine());
            }            
            
        } catch (IOException ex) {
            System.out.println("Problem reading schematic filei in readLocations");
            // Printed, then wrapped unchecked. loadFile's catch(Exception) shows it in the dialog.
            throw new UncheckedIOException(ex);
        } finally {
            // Closing happens on every path. A failure to close is ignored.
            try{if (in!=null) {in.close();in=null;}}catch(IOException ex){}
        }
        
        return list;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        jSplitPane1 = new javax.swing.JSplitPane();
        jSplitPane2 = new javax.swing.JSplitPane();
        availPanel = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        availScrollPane = new javax.swing.JScrollPane();
        moduleFileChooser = new javax.swing.JFileChooser();
        locationPanel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        locationScrollPane = new javax.swing.JScrollPane();
        locationList = new javax.swing.JList();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        schemTopPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        schemScrollPane = new javax.swing.JScrollPane();
        treePanel = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        treeScrollPane = new javax.swing.JScrollPane();
        jMenuBar1 = new javax.swing.JMenuBar();
        modelMenu = new javax.swing.JMenu();
        loadMenuItem = new javax.swing.JMenuItem();
        saveMenuItem = new javax.swing.JMenuItem();
        buildMenuItem = new javax.swing.JMenuItem();
        statusMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        exitMenuItem = new javax.swing.JMenuItem();
        moduleMenu = new javax.swing.JMenu();
        clearMenuItem = new javax.swing.JMenuItem();
        removeMenuItem = new javax.swing.JMenuItem();
        addLocationMenuItem = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        helpMenuItem = new javax.swing.JMenuItem();

        setTitle("MMFbuild - Model Builder");
        // Closing the window takes the same exit() path as the Exit menu item.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        // The left side gets one third of any extra width.
        jSplitPane1.setResizeWeight(0.3333);
        jSplitPane2.setResizeWeight(0.5);
        // With a vertical split the "left" component is placed on top, so locations sit above the
        // chooser.
        jSplitPane2.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        availPanel.setLayout(new java.awt.BorderLayout());

        jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel3.setText("Available Modules");
        jLabel3.setBackground(new java.awt.Color(153, 0, 204));
        jLabel3.setForeground(new java.awt.Color(255, 255, 255));
        jLabel3.setOpaque(true);
        availPanel.add(jLabel3, java.awt.BorderLayout.NORTH);

        // With no buttons shown, a double-click on a file still approves the selection and fires
        // the action event handled below.
        moduleFileChooser.setControlButtonsAreShown(false);
        moduleFileChooser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moduleFileChooserActionPerformed(evt);
            }
        });

        // The chooser sits in a scroll pane inside the bottom half of the left side.
        availScrollPane.setViewportView(moduleFileChooser);

        availPanel.add(availScrollPane, java.awt.BorderLayout.CENTER);

        jSplitPane2.setBottomComponent(availPanel);

        locationPanel.setLayout(new java.awt.BorderLayout());

        jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel2.setText("Module Locations");
        jLabel2.setBackground(new java.awt.Color(153, 0, 204));
        jLabel2.setForeground(new java.awt.Color(255, 255, 255));
        jLabel2.setOpaque(true);
        locationPanel.add(jLabel2, java.awt.BorderLayout.NORTH);

        locationList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                locationListValueChanged(evt);
            }
        });

        locationScrollPane.setViewportView(locationList);

        locationPanel.add(locationScrollPane, java.awt.BorderLayout.CENTER);

        // Top half of the vertical split.
        jSplitPane2.setLeftComponent(locationPanel);

        jSplitPane1.setLeftComponent(jSplitPane2);

        schemTopPanel.setLayout(new java.awt.BorderLayout());

        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Current Model");
        jLabel1.setBackground(new java.awt.Color(153, 0, 204));
        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setOpaque(true);
        schemTopPanel.add(jLabel1, java.awt.BorderLayout.NORTH);

        schemTopPanel.add(schemScrollPane, java.awt.BorderLayout.CENTER);

        // The schematic and tree tabs each carry their own "Current Model" heading label.
        jTabbedPane1.addTab("Schematic View", schemTopPanel);

        treePanel.setLayout(new java.awt.BorderLayout());

        jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel4.setText("Current Model");
        jLabel4.setBackground(new java.awt.Color(153, 0, 204));
        jLabel4.setForeground(new java.awt.Color(255, 255, 255));
        jLabel4.setOpaque(true);
        treePanel.add(jLabel4, java.awt.BorderLayout.NORTH);

        treePanel.add(treeScrollPane, java.awt.BorderLayout.CENTER);

        jTabbedPane1.addTab("Tree View", treePanel);

        jSplitPane1.setRightComponent(jTabbedPane1);

        getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

        modelMenu.setText("Model");
        loadMenuItem.setText("Load");
        loadMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadMenuItemActionPerformed(evt);
            }
        });

        modelMenu.add(loadMenuItem);

        saveMenuItem.setText("Save");
        modelMenu.add(saveMenuItem);

        buildMenuItem.setText("Build");
        buildMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buildMenuItemActionPerformed(evt);
            }
        });

        modelMenu.add(buildMenuItem);

        statusMenuItem.setText("Model Status Report");
        statusMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                statusMenuItemActionPerformed(evt);
            }
        });

        modelMenu.add(statusMenuItem);

        modelMenu.add(jSeparator1);

        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });

        modelMenu.add(exitMenuItem);

        jMenuBar1.add(modelMenu);

        moduleMenu.setText("Module");
        clearMenuItem.setText("Clear");
        moduleMenu.add(clearMenuItem);

        removeMenuItem.setText("Remove Module");
        moduleMenu.add(removeMenuItem);

        addLocationMenuItem.setText("Add Module Location");
        addLocationMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addLocationMenuItemActionPerformed(evt);
            }
        });

        moduleMenu.add(addLocationMenuItem);

        jMenuBar1.add(moduleMenu);

        helpMenu.setText("Help");
        helpMenuItem.setText("Help");
        helpMenu.add(helpMenuItem);

        jMenuBar1.add(helpMenu);

        setJMenuBar(jMenuBar1);

        // Sizes the frame to its components' preferred sizes before any schematic is loaded.
        pack();
    }
    
    private void statusMenuItemActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The flag is true here, while loadFile and the move actions pass false.
        MbuildCheckModel.checkModel(true, root);

    }
    
    private void locationListValueChanged(javax.swing.event.ListSelectionEvent evt)
    {
        // Skips the events fired while a selection is still being dragged, so the directory
        // changes once, and the one fired when loadFile's new list model clears the selection.
        if (evt.getValueIsAdjusting() || locationList.getSelectedValue() == null)
            return;
        moduleFileChooser.setCurrentDirectory(
                new File( 
                (String)locationList.getSelectedValue() ));
    }
    
    private void moduleFileChooserActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Only checks whether the chosen source is already in the model and reports it if so;
        // Cancel (Escape) does nothing.
        if (!JFileChooser.APPROVE_SELECTION.equals(evt.getActionCommand()))
            return;
        // The full absolute path is looked up under root. A null result shows nothing.
        String moduleName = moduleFileChooser.getSelectedFile().getAbsolutePath();
        DefaultMbuildTreeNode node = DefaultMbuildTreeNode.findNodeForSource( moduleName, root );
        if (node != null) {
            JOptionPane.showMessageDialog(this,
                    node.getSource() + "\nis already in the model.","MMF Model Builder",
                    JOptionPane.INFORMATION_MESSAGE);
        }
      
    }
    
    private void loadMenuItemActionPerformed(java.awt.event.ActionEvent evt)
    {
        String dirName = null;
        // Keeps the path up to the index Mms.fileNameIndex returns. With nothing loaded, the null
        // directory opens the chooser in the user's default directory.
        if (schemFileName != null)
            dirName = schemFileName.substring(0,Mms.fileNameIndex(schemFileName));
        JFileChooser chooser = new JFileChooser( dirName );
        chooser.setDialogTitle("MMFbuilder - Load a MMF schematic file");
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // After loading, the frame is resized to the new preferred size and everything is
            // repainted so the new tree and schematic appear.
            loadFile(chooser.getSelectedFile().getAbsolutePath());
            this.setSize(this.getPreferredSize());
            this.paintAll(getGraphics());
        }
    }
    
    private void addLocationMenuItemActionPerformed(java.awt.event.ActionEvent evt)
    {
        String dirName = null;
        // dirName is always null here, so the chooser starts in the default directory.
        JFileChooser chooser = new JFileChooser( dirName );
        chooser.setFileSelectionMode(JFileChooser. DIRECTORIES_ONLY);
        chooser.setDialogTitle("MMFbuilder - Add directory to location list");
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String location = chooser.getSelectedFile().getAbsolutePath();
            // Duplicates are matched by exact string equality. Only the list model grows; the
            // locations field and the schematic file stay as they are.
            if (!locationModel.contains( location))
                locationModel.addElement( location);
        }        
    }

    private void exitMenuItemActionPerformed(java.awt.event.ActionEvent evt)
    {
        exit();
    }

    private void buildMenuItemActionPerformed(java.awt.event.ActionEvent evt)
    {
    }
    
    
    private void exitForm(java.awt.event.WindowEvent evt)
    {
        exit();
    }
    
    private void exit() {
        // Both exit paths end here. Only this frame is disposed.
        this.dispose();
    }
    
    private javax.swing.JMenuItem addLocationMenuItem;
    private javax.swing.JPanel availPanel;
    private javax.swing.JScrollPane availScrollPane;
    private javax.swing.JMenuItem buildMenuItem;
    private javax.swing.JMenuItem clearMenuItem;
    private javax.swing.JMenuItem exitMenuItem;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JMenuItem helpMenuItem;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JSplitPane jSplitPane2;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JMenuItem loadMenuItem;
    private javax.swing.JList locationList;
    private javax.swing.JPanel locationPanel;
    private javax.swing.JScrollPane locationScrollPane;
    private javax.swing.JMenu modelMenu;
    
    private javax.swing.JFileChooser moduleFileChooser;
    private javax.swing.JMenu moduleMenu;
    private javax.swing.JMenuItem removeMenuItem;
    private javax.swing.JMenuItem saveMenuItem;
    private javax.swing.JScrollPane schemScrollPane;
    private javax.swing.JPanel schemTopPanel;
    private javax.swing.JMenuItem statusMenuItem;
    private javax.swing.JPanel treePanel;
    private javax.swing.JScrollPane treeScrollPane;
    
 
    /**
     * Builds a new JLabel for each row from the node's toString and the table's font. The row is
     * coloured by status: 0 is black on the default background, while 1, 2 and 3 are cyan, yellow
     * and red on opaque dark gray. Any other status keeps the label's default colours. A non-empty
     * status message becomes the tooltip. The cast means every tree value must be a
     * DefaultMbuildTreeNode.
     */
    public class MyTreeRenderer implements TreeCellRenderer {
        public Component getTreeCellRendererComponent(
                JTree tree,
                Object value,
                boolean selected,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus) {
            
            DefaultMbuildTreeNode tni = (DefaultMbuildTreeNode)value;  
            JLabel label = new JLabel(value.toString());
            
            // set the label font to same as the tree table font
            label.setFont( treeTable.getFont() );                
            
            // An empty message leaves the tooltip unset, so hovering over the row shows nothing.
            if (tni.getStatusMessage().length() > 0) {
                label.setToolTipText(tni.getStatusMessage());
            }
            
            // colour the label by node status
            if (tni.getStatus() == 0) {
                label.setForeground(Color.black );
            }            
            if (tni.getStatus() == 1) {
                label.setForeground(Color.CYAN );
                // A JLabel paints no background unless it is opaque, so without this the dark gray
                // would not appear.
                label.setOpaque( true );
                label.setBackground(Color.DARK_GRAY);
            }
            
            if (tni.getStatus() == 2) {
                label.setForeground(Color.YELLOW );
                label.setOpaque( true );
                label.setBackground(Color.DARK_GRAY);
            }            
            if (tni.getStatus() == 3) {
                label.setForeground(Color.RED);
                label.setOpaque( true );
                label.setBackground(Color.DARK_GRAY);
            }            
    
            return label;
        }
    }
    
    /**
     * Tells the tree-table model that the parent of the moved module and the sibling it traded
     * places with has changed its structure, so the tree rebuilds the parent's rows; relabelling
     * only the two rows would leave each one's expanded variables under the other. Indices are
     * read after the move, so they give the new positions, and index[k] must match children[k].
     * Nothing is fired when mm is null or has no parent.
     */
    private void nodeChanged(MbuildModule mm, MbuildModule changed) {
        if (mm == null)
            return;
        DefaultMbuildTreeNode parent = mm.getParent();
        if (parent != null) {
            DefaultMbuildTreeNode[] path  = parent.getPath();
            int       index[]  = {
                                  treeTableModel.getIndexOfChild(parent, mm),
                                  treeTableModel.getIndexOfChild(parent, changed)                                  
                              };
            Object[]  children = {
                                   mm,
                                   changed
                               };
            treeTableModel.fireTreeStructureChanged(treeTableModel, path, index, children);
            treeTable.repaint();
        }
    }
    
    /**
     * Both items act on the row PopupListener selected just before showing the popup. That row is
     * always an MbuildModule, so the casts hold. Each action moves the module, announces the swap
     * through nodeChanged and re-runs the quiet model check.
     */
    private JPopupMenu createPopup() {
        JPopupMenu popup = new JPopupMenu();
        
        upMenuItem = new JMenuItem("Move Up");
        popup.add( upMenuItem );
        upMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent e) {   
                
        // getSelectionFromTree reads the row that popupMenu selected.
        MbuildModule mm = (MbuildModule)getSelectionFromTree();
        MbuildModule changed = mm.moveUp();
                        
        nodeChanged(mm, changed);
        MbuildCheckModel.checkModel(false, root);
        
            }
       });

        downMenuItem = new JMenuItem("Move Down");
        popup.add( downMenuItem );
        downMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent e) {                           
                MbuildModule mm = (MbuildModule)getSelectionFromTree();
                // The returned module is the sibling it swapped places with, handed to nodeChanged
                // as the second changed child.
                MbuildModule changed = mm.moveDown();
                
                nodeChanged(mm, changed);
                MbuildCheckModel.checkModel(false, root);
            }
        });
        
        return popup;
        
    }
    
    public DefaultMbuildTreeNode getSelectionFromTree() {
        // Column 0 returns the node itself (see MbuildTreeTableModel.getValueAt), so this cast
        // works for any row.
        return  (DefaultMbuildTreeNode) treeTable.getValueAt(treeTable.getSelectedRow(), 0);
              
    }
    
    /**
     * Checks both press and release, because platforms differ in which of the two is the popup
     * trigger.
     */
    class PopupListener extends MouseAdapter {
        
        private JTreeTable treeTable;
    
        public PopupListener( JTreeTable treeTable) {
            this.treeTable = treeTable;
        }
        
        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popupMenu(e);
            }
        }
        
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger())
                popupMenu(e);
        }
        
        private void popupMenu( MouseEvent e) {
            // rowAtPoint gives -1 below the last row.
            int sel_row = treeTable.rowAtPoint( new Point( e.getX(), e.getY() ));
            // click outside of any row
            if (sel_row < 0)
                return;
            // The row is selected first so the menu actions find it through getSelectionFromTree.
            treeTable.setRowSelectionInterval( sel_row, sel_row );
            DefaultMbuildTreeNode node =   
                (DefaultMbuildTreeNode)treeTable.getValueAt(sel_row, 0);
            // An exact class match, so subclasses of MbuildModule and other node types get no
            // popup.
            if (node.getClass() == MbuildModule.class)
                popup.show(e.getComponent(),
                        e.getX(), e.getY());
            
        }
    }
    
}
