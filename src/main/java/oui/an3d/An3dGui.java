/*
 * Builds a Swing window that draws a digital elevation surface in a Java 3D scene and animates a
 * space-time series of values over it, one time step at a time. The constructor stores the three
 * file names, creates the color range and lays out the widgets. It then calls load, which reads
 * the series, DEM and zone data, compares the two grids and then builds the key, the 3D scene and
 * the sliders in that order. One TransformGroup holds the bounding box, the surface and the mouse
 * behaviors, and the recenter action and the Z-scale slider both rewrite its transform from the
 * shared scale field. Buttons, the date slider and AnimateRaster workers all move the time step of
 * the shared series object, and refreshMap pushes the current step's values into the DEM surface.
 */
package oui.an3d;

import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** 
 * An3dGui.java: 3D land surface animated map
 */
@SuppressWarnings("serial")
public class An3dGui extends javax.swing.JFrame {
    
    /**
     * Medium-length locale date format, shared by the date label and the date slider's tick
     * labels.
     */
    private DateFormat date_format = DateFormat.getDateInstance(DateFormat.MEDIUM);
    /**
     * Scratch calendar. Every use first resets it to the series start and then shifts it by whole
     * days, so the value it held before never matters.
     */
    private GregorianCalendar slider_time = new GregorianCalendar(); // a dummy calendar
    /**
     * Shown in the date label after Stop in place of a date.
     */
    private String blank = "                                    ";
    /**
     * Null before any animation starts and after pause or stop. The play button treats a non-null
     * value as "running" and stops it.
     */
    private AnimateRaster animate_raster; // Animation thread
    /**
     * Raised while a step or stop button moves the date slider itself. The slider's change
     * listener then returns at once and does not redraw the map a second time.
     */
    private boolean adjusting_by_button_push = false;
    /**
     * Root transform for the box, the surface and the mouse behaviors. It is created in
     * createScene and later rewritten by recenter and the Z-scale slider.
     */
    private TransformGroup trans;
    /**
     * Assigned in createDEMSurface. setMapData, setKey and the Display DEM action skip their
     * drawing step while it is null.
     */
    private DEMSurface demSurface = null;
    private DEMData demData;
    private ZoneData zoneData;
    private SimpleUniverse universe;
    /**
     * Bin edges and colors for the key. It is created before load so that load can hand it the
     * data range and both grids.
     */
    private ColorRange colorRange = null;

    
    
    /** Creates new form An3dGui */
    public An3dGui(String demFileName, String zoneFileName, String dataFileName) {
       
        // The file names must be stored before load runs, because load reads all three.
        // initComponents must also run first, because load fills the combo box and sliders it
        // creates.
        this.dataFileName = dataFileName; 
        this.demFileName = demFileName;
        this.zoneFileName = zoneFileName;
        colorRange = new ColorRange(this);
        
        initComponents();
        load();
        
    }
    
    /**
     * Order matters here. The series sets the color bins before setKey reads them. setMap needs
     * demData to size the scene. setSliders comes last because its listeners use trans, tsd and
     * the time count.
     */
    private void load() {
    	 // Load data files
        tsd = new SpaceTimeSeriesData(dataFileName);
        // Fits the bins to the minimum and maximum of the series' current variable.
        colorRange.setBins(tsd.getVariableMinValue(), tsd.getVariableMaxValue());
        
        // If adding an item fires the combo box's action, variableComboBoxActionPerformed runs
        // here before demSurface exists, so setKey rebuilds the key without redrawing the map.
        variableComboBox.removeAllItems();
        Vector v = tsd.getVariableNames();
        for (Iterator it = v.iterator(); it.hasNext(); ){
        	variableComboBox.addItem( it.next());
        }
        
        demData = new DEMData(demFileName);
        colorRange.setDemData(demData);
    
        zoneData = new ZoneData(zoneFileName);
        colorRange.setZoneData(zoneData);
        
        checkMaps();
        setKey();
        setMap();
        setSliders();
    }
    
/**
 * Compares the DEM and zone grids by row count, column count, cell size and bounds. Any mismatch
 * is printed to standard output, and loading carries on regardless.
 */
private void checkMaps() {
    	
    	if (demData.getRowCount() != zoneData.getNrows()) {
    		System.out.println("The number of rows in the zone map and the DEM don't match");
    	}
    	
    	if (demData.getColumnCount() != zoneData.getNcols()) {
    		System.out.println("The number of columns in the zone map and the DEM don't match");
    	}

    	if (demData.getCellSize() != zoneData.getCellSize()) {
    		System.out.println("The cell size in the zone map and the DEM don't match");
    	}

    	if (!demData.getBounds().equals(zoneData.getBounds())) {
    		System.out.println("The bounds of the zone map and the DEM don't match");
    	}

    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Places the key panel on the west side and the tool panel (buttons, date slider, Z-scale
        // and speed sliders, date and variable chooser) on the south side. setMap later adds the
        // 3D canvas in the center, and setSliders later sets the slider ranges and listeners.
        jPanel1 = new JPanel();
        keyPanel = new JPanel();
        jLabel1 = new JLabel();
        toolPanel = new JPanel();
        buttonPanel = new JPanel();
        rewindButton = new JButton();
        stepBackButton = new JButton();
        stopButton = new JButton();
        pauseButton = new JButton();
        playButton = new JButton();
        stepForwardButton = new JButton();
        fastForwardButton = new JButton();
        movieButton = new JButton();
        dateSlider = new JSlider();
        sliderPanel = new JPanel();
        zSlider = new JSlider();
        speedSlider = new JSlider();
        infoPanel = new JPanel();
        dateLabel = new JLabel();
        variableComboBox = new JComboBox();
        jMenuBar1 = new JMenuBar();
        fileMenu = new JMenu();
        loadFilesMenuItem = new JMenuItem();
        vectorMenuItem = new JMenuItem();
        quitMenuItem = new JMenuItem();
        displayMenu = new JMenu();
        displayDemMenuItem = new JCheckBoxMenuItem();
        recenterMenuItem = new JMenuItem();
        keyMenuItem = new JMenuItem();

        setTitle("3D Animator");
        // Closing the window goes through exit, which hides the frame.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        // setKey later changes the row count to one row per bin plus one for the "Key:" label.
        keyPanel.setLayout(new java.awt.GridLayout(1, 0));

        keyPanel.setBorder(new javax.swing.border.EtchedBorder());
        jLabel1.setText("Key:");
        keyPanel.add(jLabel1);

        getContentPane().add(keyPanel, java.awt.BorderLayout.WEST);

        toolPanel.setLayout(new java.awt.BorderLayout());

        toolPanel.setBorder(new javax.swing.border.EtchedBorder());
        buttonPanel.setLayout(new java.awt.GridLayout(1, 0));

        // Each button icon is read from the class path under /oui/an3d/icons.
        rewindButton.setIcon(new ImageIcon(getClass().getResource("/oui/an3d/icons/Rewind24.gif"))); // NOI18N
        rewindButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rewindButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(rewindButton);

        stepBackButton.setIcon(new ImageIcon(getClass().getResource("/oui/an3d/icons/StepBack24.gif"))); // NOI18N
        stepBackButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stepBackButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(stepBackButton);

        stopButton.setIcon(new ImageIcon(getClass().getResource("/oui/an3d/icons/Stop24.gif"))); // NOI18N
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(stopButton);

        pauseButton.setIcon(new ImageIcon(getClass().getResource("/oui/an3d/icons/Pause24.gif"))); // NOI18N
        pauseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pauseButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(pauseButton);

        playButton.setIcon(new ImageIcon(getClass().getResource("/oui/an3d/icons/Play24.gif"))); // NOI18N
        playButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                playButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(playButton);

        stepForwardButton.setIcon(new ImageIcon(getClass().getResource("/oui/an3d/icons/StepForward24.gif"))); // NOI18N
        stepForwardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stepForwardButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(stepForwardButton);

        fastForwardButton.setIcon(new ImageIcon(getClass().getResource("/oui/an3d/icons/FastForward24.gif"))); // NOI18N
        fastForwardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fastForwardButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(fastForwardButton);

        movieButton.setIcon(new ImageIcon(getClass().getResource("/oui/an3d/icons/Movie24.gif"))); // NOI18N
        movieButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                movieButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(movieButton);

        toolPanel.add(buttonPanel, java.awt.BorderLayout.NORTH);

        dateSlider.setBorder(new TitledBorder("Map Date"));
        toolPanel.add(dateSlider, java.awt.BorderLayout.CENTER);

        sliderPanel.setLayout(new java.awt.GridLayout(1, 0));

        zSlider.setBorder(new TitledBorder("Z Scale"));
        sliderPanel.add(zSlider);

        speedSlider.setPaintTicks(true);
        speedSlider.setBorder(new TitledBorder("Animation Speed"));
        sliderPanel.add(speedSlider);

        toolPanel.add(sliderPanel, java.awt.BorderLayout.SOUTH);

        // Two rows: the date label sits above the variable chooser.
        infoPanel.setLayout(new java.awt.GridLayout(2, 0));

        dateLabel.setText("Current Date: <none>");
        infoPanel.add(dateLabel);

        variableComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                variableComboBoxActionPerformed(evt);
            }
        });

        infoPanel.add(variableComboBox);

        toolPanel.add(infoPanel, java.awt.BorderLayout.WEST);

        getContentPane().add(toolPanel, java.awt.BorderLayout.SOUTH);

        fileMenu.setText("File");
        loadFilesMenuItem.setText("Load Files");
        loadFilesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadFilesMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(loadFilesMenuItem);

        vectorMenuItem.setText("Add Vector Map");
        vectorMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                vectorMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(vectorMenuItem);

        quitMenuItem.setText("Quit");
        quitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                quitMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(quitMenuItem);

        jMenuBar1.add(fileMenu);

        displayMenu.setText("Display");
        // Starts checked. Its state goes to resetAnimationRamp both from this item's action and
        // from setKey.
        displayDemMenuItem.setSelected(true);
        displayDemMenuItem.setText("Display DEM");
        displayDemMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                displayDemMenuItemActionPerformed(evt);
            }
        });

        displayMenu.add(displayDemMenuItem);

        recenterMenuItem.setText("Recenter Map");
        recenterMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                recenterMenuItemActionPerformed(evt);
            }
        });

        displayMenu.add(recenterMenuItem);

        keyMenuItem.setText("Define Key");
        keyMenuItem.setName("Set Key");
        keyMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                keyMenuItemActionPerformed(evt);
            }
        });

        displayMenu.add(keyMenuItem);

        jMenuBar1.add(displayMenu);

        setJMenuBar(jMenuBar1);

        pack();
    }//GEN-END:initComponents

    private void vectorMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_vectorMenuItemActionPerformed
        JOptionPane.showMessageDialog(this, "Sorry this option not implemented yet!", "Oui Animator Message", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_vectorMenuItemActionPerformed

    /**
     * Replaces the whole transform, which also discards mouse rotation, mouse moves and any
     * Z-slider stretch. The transform scales uniformly and moves the DEM center to the origin. For
     * example, with scale 0.2 and X running from 1000 to 3000, the X shift is -0.2 * 2000 = -400.
     * The Z shift is a quarter of the X range and is not multiplied by scale.
     */
    private void recenterMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_recenterMenuItemActionPerformed
        Transform3D yaxis = new Transform3D();
        yaxis.set(scale, new Vector3d(-scale * (demData.getMinX() + demData.getRangeX()/2.0), -scale * (demData.getMinY() + demData.getRangeY()/2.0), -(demData.getRangeX()*0.25)));
        trans.setTransform(yaxis);
    }//GEN-LAST:event_recenterMenuItemActionPerformed

    private void movieButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_movieButtonActionPerformed
        JOptionPane.showMessageDialog(this, "Sorry this option not implemented yet!", "Oui Animator Message", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_movieButtonActionPerformed

    /**
     * Stops and drops any running worker, then starts a fresh one in fast-forward mode. The combo
     * box choice is copied into the series before start, so the worker animates the selected
     * variable.
     */
    private void fastForwardButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fastForwardButtonActionPerformed
        if (animate_raster != null) {
            animate_raster.stopAnimation();
            animate_raster = null;
        }
        animate_raster = new AnimateRaster(this);
        animate_raster.setMode(AnimateRaster.FAST_FORWARD);
        tsd.setVariableIndex(variableComboBox.getSelectedIndex());
        animate_raster.start();
    }//GEN-LAST:event_fastForwardButtonActionPerformed

    /**
     * Same sequence as fast-forward, but the new worker runs in rewind mode.
     */
    private void rewindButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rewindButtonActionPerformed
        if (animate_raster != null) {
            animate_raster.stopAnimation();
            animate_raster = null;
        }
        animate_raster = new AnimateRaster(this);
        animate_raster.setMode(AnimateRaster.REWIND);

        tsd.setVariableIndex(variableComboBox.getSelectedIndex());
        animate_raster.start();
    }//GEN-LAST:event_rewindButtonActionPerformed

    /**
     * Ignored while a worker is animating. The label and slider are updated with the flag raised,
     * so the slider listener stays quiet and refreshMap below draws the new step exactly once.
     */
    private void stepForwardButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stepForwardButtonActionPerformed
        if (animate_raster != null && animate_raster.isAnimating()) {
            return;
        }

        adjusting_by_button_push = true;

        tsd.setTimeStep(tsd.getTimeStep() + 1);

        setTimeWidgets(tsd);

        refreshMap();
        adjusting_by_button_push = false;
    }//GEN-LAST:event_stepForwardButtonActionPerformed

    /**
     * Mirror of step forward: it moves one step back under the same flag and redraws once.
     */
    private void stepBackButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stepBackButtonActionPerformed
        if (animate_raster != null && animate_raster.isAnimating()) {
            return;
        }

        adjusting_by_button_push = true;

        tsd.setTimeStep(tsd.getTimeStep() - 1);

        setTimeWidgets(tsd);

        refreshMap();
        adjusting_by_button_push = false;
    }//GEN-LAST:event_stepBackButtonActionPerformed

    /**
     * Stops and drops the worker. The series keeps its current step and the map is left as drawn.
     */
    private void pauseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pauseButtonActionPerformed
    if (animate_raster != null) {
            animate_raster.stopAnimation();
            animate_raster = null;
        }
    }//GEN-LAST:event_pauseButtonActionPerformed

    /**
     * Passes the checkbox state to the surface's color ramp, then redraws the current step when
     * series data and a surface exist.
     */
    private void displayDemMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_displayDemMenuItemActionPerformed
    	demSurface.resetAnimationRamp(displayDemMenuItem.getState());
    	if (tsd == null || tsd.getCurrentData() == null || demSurface == null) {
    		return;
    	}
    	refreshMap();
    }//GEN-LAST:event_displayDemMenuItemActionPerformed

    /**
     * Switching variable refits the bins to that variable's range and rebuilds the key, which also
     * redraws the map once the surface exists.
     */
    private void variableComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_variableComboBoxActionPerformed
    	tsd.setVariableIndex(variableComboBox.getSelectedIndex());
    	colorRange.setBins(tsd.getVariableMinValue(), tsd.getVariableMaxValue());
    	setKey();
    }//GEN-LAST:event_variableComboBoxActionPerformed

    /**
     * Works as a toggle. If a worker exists, the press stops it and returns. A new PLAY worker
     * starts only when the field is null.
     */
    private void playButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_playButtonActionPerformed
    	if (animate_raster != null) {
            animate_raster.stopAnimation();
            animate_raster = null;
            return;
    	}

        animate_raster = new AnimateRaster(this);
        animate_raster.setMode(AnimateRaster.PLAY);

        tsd.setVariableIndex(variableComboBox.getSelectedIndex());
        animate_raster.start();
    }//GEN-LAST:event_playButtonActionPerformed

    /**
     * Stops any worker and rewinds the series to step 0. The slider moves to tick 1 with the flag
     * raised, so no redraw fires, and then the surface is reset.
     */
    private void stopButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stopButtonActionPerformed
    	if (animate_raster != null) {
            animate_raster.stopAnimation();
            animate_raster = null;
    	}

		adjusting_by_button_push = true;
		tsd.setTimeStep(0);
		setTimeWidgets(tsd);
    	adjusting_by_button_push = false;
		// Overwrites the date that setTimeWidgets just wrote, so after Stop the label shows no
		// date.
		setDateLabel(blank);

		demSurface.resetMap();
		return;
    }//GEN-LAST:event_stopButtonActionPerformed

    private void setDateLabel(String val) {
    	dateLabel.setText("Current Date: " + val);
    }
    /**
     * Gives the new BinGui this frame and the shared colorRange, and sizes it to its preferred
     * size after it is shown.
     */
    private void keyMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_keyMenuItemActionPerformed
    	BinGui binGui = new BinGui(this, colorRange);
    	binGui.setVisible(true);
    	binGui.setSize(binGui.getPreferredSize());

    	
    	
    }//GEN-LAST:event_keyMenuItemActionPerformed

    private void quitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_quitMenuItemActionPerformed
        exit();
    }//GEN-LAST:event_quitMenuItemActionPerformed

    private void loadFilesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_loadFilesMenuItemActionPerformed
       JOptionPane.showMessageDialog(this, "Sorry this option not implemented yet!", "Oui Animator Message", JOptionPane.INFORMATION_MESSAGE); 
    }//GEN-LAST:event_loadFilesMenuItemActionPerformed

    /** Hide the window */
    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
        exit();
    }//GEN-LAST:event_exitForm

    /**
     * Hides the frame. It does not dispose the frame or end the process.
     */
    private void exit() {
        this.setVisible(false);
    }
    
    /**
     * Writes the series' current date to the label and moves the slider to step + 1; for example,
     * step 0 puts the slider at tick 1. Moving the slider fires its change listener, so callers
     * that redraw for themselves raise adjusting_by_button_push first.
     */
    public void setTimeWidgets(SpaceTimeSeriesData tsd) {
    
        setDateLabel(date_format.format(tsd.getCurrentTime().getTime()));

        // Slider ticks start at 1, not 0!
        dateSlider.setValue(tsd.getTimeStep() + 1);

    }
    
    
    /**
     * Adds a Canvas3D in the frame's center, attaches the scene built by createScene and applies
     * the nominal viewing transform. The back clip plane sits at 1000 times the DEM's X range (a
     * range of 2000 gives 2,000,000), and the front plane sits at 0.1.
     */
    private void setMap() {
    	      
        GraphicsConfiguration config =
                SimpleUniverse.getPreferredConfiguration();

        Canvas3D canvas = new Canvas3D(config);
		getContentPane().add(canvas, java.awt.BorderLayout.CENTER);

        BranchGroup scene = createScene();

        universe = new SimpleUniverse(canvas);
        universe.addBranchGraph(scene);

        universe.getViewingPlatform().setNominalViewingTransform();
		View view = canvas.getView();
		view.setBackClipDistance(demData.getRangeX() * 1000);
		view.setFrontClipDistance(0.1);		
    }
        
    private void setSliders() {
    	// Ticks run from 1 to the time count, one per step, so tick n stands for step n - 1.
    	dateSlider.setMaximum(tsd.getTimeCount());
		dateSlider.setMinimum(1);
		dateSlider.setValue(1);
		dateSlider.setMinorTickSpacing(15);
		dateSlider.setMajorTickSpacing(30);

		Hashtable<Integer, JLabel> labeltable = new Hashtable<Integer, JLabel>();

		labeltable.put(new Integer(1), new JLabel(date_format
				.format(tsd.getStartTime().getTime())));

		slider_time.setTime(tsd.getStartTime().getTime());
		// Middle label at position count/2, which stands for step count/2 - 1: start date plus that
		// many days. With 365 steps the labels sit at 1, 182 and 365.
		slider_time.add(Calendar.DATE, tsd.getTimeCount() / 2 - 1);
		labeltable.put(new Integer(tsd.getTimeCount() / 2), new JLabel(date_format
				.format(slider_time.getTime())));

		labeltable.put(new Integer(tsd.getTimeCount()), new JLabel(date_format
				.format(tsd.getEndTime().getTime())));

		dateSlider.setLabelTable(labeltable);
		dateSlider.setPaintLabels(true);
		dateSlider.setPaintTicks(true);

		ChangeListener changeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {

				// return without doing anything if:
				// 1. Animated
				// 2. Being updated by some other button press.
				if (animate_raster != null && animate_raster.isAnimating()) {
					return;
				}

				if (adjusting_by_button_push) {
					return;
				}

				// The label follows the slider while it is dragged. Each tick counts as one day
				// after the start date, so tick 31 shows the start date plus 30 days.
				JSlider tempSlider = (JSlider) e.getSource();

				// Give slider tick 1 a value of 0.
				slider_time.setTime(tsd.getStartTime().getTime());
				slider_time.add(Calendar.DATE, tempSlider.getValue() - 1);

				setDateLabel(date_format.format(slider_time.getTime()));
				// The series step changes and the map redraws only once the drag is released, not
				// for every intermediate value.
				if (!tempSlider.getValueIsAdjusting()) {

					// Use the tempSlider value, since that represents the 
					// date that the user wants to see.
					tsd.setVariableIndex(variableComboBox.getSelectedIndex());
					tsd.setTimeStep(tempSlider.getValue() - 1);

					refreshMap();
				}
			}
		};
		dateSlider.addChangeListener(changeListener);


		
		// Z stretch as a percentage from 0 to 1000, where 100 leaves heights at the same scale as
		// X and Y.
		zSlider.setMaximum(1000);
		zSlider.setMinimum(0);
		zSlider.setValue(100);
		zSlider.setMajorTickSpacing(100);

		Hashtable<Integer, JLabel> labeltable1 = new Hashtable<Integer, JLabel>();

		labeltable1.put(new Integer(0), new JLabel("0%"));
		labeltable1.put(new Integer(100), new JLabel("100%"));
		labeltable1.put(new Integer(250), new JLabel("250%"));
		labeltable1.put(new Integer(500), new JLabel("500%"));
		labeltable1.put(new Integer(750), new JLabel("750%"));
		labeltable1.put(new Integer(1000), new JLabel("1000%"));



		zSlider.setLabelTable(labeltable1);
		zSlider.setPaintLabels(true);
		zSlider.setPaintTicks(true);

		// Listen for zSlider changes
		ChangeListener changeListener1 = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSlider tempSlider = (JSlider)e.getSource();
				
				   // Reads the current transform so that rotation and translation survive, then
				   // replaces only the scale. X and Y keep the scale field, and Z becomes scale *
				   // value / 100; for example, 250 with scale 0.2 gives 0.5. A value of 0 gives a
				   // Z scale of zero.
				   Transform3D zaxis = new Transform3D();
				   trans.getTransform(zaxis);
				   zaxis.setScale(new Vector3d(scale, scale, scale*tempSlider.getValue()/100.0));
				   trans.setTransform(zaxis);

			}
		};
		zSlider.addChangeListener(changeListener1);




		// The value is stored unchanged in animationDelay. 0 is labeled Fast and 5000 Slow, so a
		// larger value means a longer delay for whoever reads getAnimationDelay.
		speedSlider.setMaximum(5000);
		speedSlider.setMinimum(0);
		speedSlider.setValue(0);
		speedSlider.setMajorTickSpacing(1000);

		Hashtable<Integer, JLabel> labeltable2 = new Hashtable<Integer, JLabel>();

		labeltable2.put(new Integer(0), new JLabel("Fast"));
		labeltable2.put(new Integer(5000), new JLabel("Slow"));
		speedSlider.setLabelTable(labeltable2);
		speedSlider.setPaintLabels(true);
		speedSlider.setPaintTicks(true);

		// Listen for speedSlider changes
		ChangeListener changeListener2 = new ChangeListener() {
			
			public void stateChanged(ChangeEvent e) {
				JSlider tempSlider = (JSlider)e.getSource();
				// The raw slider value becomes the delay, with no conversion.
				animationDelay = tempSlider.getValue();
				}
		};
		
		speedSlider.addChangeListener(changeListener2);




    }     
    
   /**
    * Looks up the current step's values for the current variable and hands them to setMapData. It
    * returns early when no series exists.
    */
   public void refreshMap() {
			
		if (tsd == null) {
			return;
		}
		setMapData(tsd.getCurrentData());
    	
    	
    }
    
    /**
     * Rebuilds the key from colorRange. It removes the old bin labels, sets the grid to one row
     * per bin plus the "Key:" row and adds one colored label per bin. Then it refreshes the
     * surface ramp and redraws when there is data to draw. With zero bins, only the "Key:" row
     * remains.
     */
    public void setKey() {
    	
    	// Null on the first call, so there is nothing to remove then.
    	if (keyLabels != null) {
    		for (int i = 0; i < keyLabels.length; i++) {
    			keyPanel.remove(keyLabels[i]);
    			keyLabels[i] = null;
    		}
    	}
    	
    	int binCount = colorRange.getBinCount();
    	
    	keyLabels = new JLabel[binCount];
    	((GridLayout)keyPanel.getLayout()).setRows(binCount + 1);
    	for (int i = 0; i < binCount; i++) {
    		
        	keyLabels[i] = new JLabel(colorRange.getBinString(i));
        	keyLabels[i].setOpaque(true);
        	keyLabels[i].setBorder(new EtchedBorder());
        	keyLabels[i].setBackground(colorRange.getBinColor(i));
    		
    	
    		keyPanel.add(keyLabels[i]);
    	}
    	keyPanel.revalidate();
    	if (demSurface != null) {
    		demSurface.resetAnimationRamp(displayDemMenuItem.getState());
    	}
    	// During load this runs before setMap, so demSurface is still null and the method stops
    	// here.
    	if (tsd == null || tsd.getCurrentData() == null || demSurface == null) {
    			return;
    	}
    	refreshMap();
    	
    }
    /**
     * Does nothing until createDEMSurface has built the surface. After that, each call passes one
     * step's values to a single animationStep.
     */
    public void setMapData(double[] vals) {
		if (demSurface == null) {
			return;
		}
		demSurface.animationStep(vals);
	}

 
 // Some private data
 private JLabel[] keyLabels = null;
 /**
  * Starts as an empty series so the field is never null before load, which replaces it with the
  * series read from dataFileName.
  */
 private SpaceTimeSeriesData tsd = new SpaceTimeSeriesData();

 public double getScale() {
	return scale;
}

public void setScale(double scale) {
	this.scale = scale;
}
/**
 * Uniform world scale used by createScene, recenter, the Z slider and the mouse rotation factor.
 * setScale affects only transforms built after the call, not the one already applied.
 */
private double scale = 0.2;

public DEMData getDemData() {
	return demData;
}

public SpaceTimeSeriesData getTsd() {
	return tsd;
}

public ZoneData getZoneData() {
	return zoneData;
}

public String getDataFileName() {
	return dataFileName;
}

public void setDataFileName(String dataFileName) {
	this.dataFileName = dataFileName;
}

private String dataFileName;
private String demFileName;

private String zoneFileName;
 
 /**
  * 24 vertices make 12 separate line segments, enough for the edges of a box. getBoundingBox must
  * supply coordinates for all 24 vertices.
  */
 public Shape3D createBox()
   {

      GeometryArray geom = new LineArray(24, LineArray.COORDINATES );
      geom.setCoordinates(0, demData.getBoundingBox());
      
      return new Shape3D(geom,new Appearance());
   }
 
 
 /**
  * Flattens demData's [column][row] grid into one array column by column, with rows reversed. For
  * example, with 2 columns and 3 rows the order is (0,2), (0,1), (0,0), (1,2), (1,1), (1,0). As a
  * side effect it sets the demSurface field.
  */
 public Shape3D createDEMSurface() {
 	int ncols = demData.getColumnCount();
 	int nrows = demData.getRowCount();
 	
 	double[][] origData = demData.getData();
         	
 	double[] d = new double[ncols*nrows];
 	double missing_z = demData.getMissingZ();
 	// NOTE: The array is filled in COLUMN, ROW order
 	int k = 0;
 	for (int i = 0; i < ncols; i++) {
 		for (int j = nrows - 1; j >= 0; j--) {
  		// Any height below -9998, such as -9999, is treated as missing and replaced by the DEM's
  		// missing-height value.
  		if (origData[i][j] < -9998.) {
  			d[k] = missing_z;
  		} else {
  			d[k] = origData[i][j];
  		}
  		k++;	
 		}
 	}
 	// The surface receives this frame along with the flattened heights and the grid size.
 	demSurface = new DEMSurface(d, nrows, ncols, this);
 	return demSurface.getSurface(); 	
 	
 }
 /**
  * Builds root, then trans, then the box, the surface and the three mouse behaviors. The initial
  * transform is the same one the recenter action rebuilds.
  */
 public BranchGroup createScene()
   {
      BranchGroup root = new BranchGroup();

      // Create a TransformGroup to scale all objects so they
      // appear within the scene.

      trans = new TransformGroup();
      // These capabilities let the mouse behaviors, the Z slider and recenter read and write the
      // transform after the graph is compiled and live. Java 3D rejects such access on a live node
      // that lacks them.
      trans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
      trans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
      trans.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
      trans.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
      root.addChild(trans);

      Shape3D box = this.createBox();
      // This local shadows the field of the same name, and createDEMSurface has already stored the
      // field.
      Shape3D demSurface = this.createDEMSurface();
      trans.addChild(box);
      trans.addChild(demSurface);


      Transform3D yaxis = new Transform3D();
      yaxis.set(scale, new Vector3d(-scale * (demData.getMinX() + demData.getRangeX()/2.0), -scale * (demData.getMinY() + demData.getRangeY()/2.0), -(demData.getRangeX()*0.25)));
      trans.setTransform(yaxis);
	  // The behaviors react only while the view intersects this sphere. Its center is the DEM's
	  // middle, and its radius is ten times the X range.
	  BoundingSphere bounds =
				   new BoundingSphere(new Point3d(demData.getMinX() + demData.getRangeX()/2.0,
						 				  demData.getMinY() + demData.getRangeY()/2.0,
						 				  demData.getRangeX()*0.25),
								demData.getRangeX()*10);
	  
	  MouseTranslate translate = new MouseTranslate(trans);
	  // Each mouse move shifts the scene by 20 units per step in X and Y.
	  translate.setFactor(20d, 20d);
	  trans.addChild(translate);
		  
	  MouseRotate rotate = new MouseRotate(trans);
	  // Rotation speed is multiplied by scale, and zoom speed by the DEM's Z range, so both follow
	  // the data's size.
	  rotate.setFactor(rotate.getXFactor() * scale, rotate.getYFactor() * scale);
	  trans.addChild(rotate);

	  MouseZoom zoom = new MouseZoom(trans);
	  zoom.setFactor(zoom.getFactor() * demData.getRangeZ());
	  trans.addChild(zoom);

	  translate.setSchedulingBounds(bounds);
	  rotate.setSchedulingBounds(bounds);
	  zoom.setSchedulingBounds(bounds);

		// Compiled after every capability is set, because capabilities cannot be added once the
		// graph is compiled.
		root.compile();

      return root;
   }

private JPanel buttonPanel;
private JLabel dateLabel;
private JSlider dateSlider;
private JCheckBoxMenuItem displayDemMenuItem;
private JMenu displayMenu;
private JButton fastForwardButton;
private JMenu fileMenu;
private JPanel infoPanel;
private JLabel jLabel1;
private JMenuBar jMenuBar1;
private JPanel jPanel1;
private JMenuItem keyMenuItem;
private JPanel keyPanel;
private JMenuItem loadFilesMenuItem;
private JButton movieButton;
private JButton pauseButton;
private JButton playButton;
private JMenuItem quitMenuItem;
private JMenuItem recenterMenuItem;
private JButton rewindButton;
private JPanel sliderPanel;
private JSlider speedSlider;
private JButton stepBackButton;
private JButton stepForwardButton;
private JButton stopButton;
private JPanel toolPanel;
private JComboBox variableComboBox;
private JMenuItem vectorMenuItem;
private JSlider zSlider;

public String getDemFileName() {
	return demFileName;
}

public void setDemFileName(String demFileName) {
	this.demFileName = demFileName;
}

public String getZoneFileName() {
	return zoneFileName;
}

/**
 * Delay set by the speed slider. It starts at 0, matching the slider's initial value.
 */
private int animationDelay;
public void setZoneFileName(String zoneFileName) {
	this.zoneFileName = zoneFileName;
}

public int getAnimationDelay() {
	return animationDelay;
}

public void setAnimationDelay(int animationDelay) {
	
}

public ColorRange getColorRange() {
	return colorRange;
}

}
