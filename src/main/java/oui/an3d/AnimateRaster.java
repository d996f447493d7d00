package oui.an3d;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Moves the map through time: PLAY forward a day at a time, waiting the map's animation delay
 * between days; FAST_FORWARD forward without waiting; REWIND back to the first day. It ends at the
 * last or the first day, or when stopped.
 */
public class AnimateRaster extends Thread {
    public static final int PLAY = 0;
    public static final int FAST_FORWARD = 1;
    public static final int REWIND = 2;

    private An3dGui gui;
    private int mode = PLAY;
    private volatile boolean animating = false;

    public AnimateRaster(An3dGui gui) {
        this.gui = gui;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public synchronized void start() {
        animating = true;
        super.start();
    }

    public void run() {
        final SpaceTimeSeriesData tsd = gui.getTsd();
        int direction = (mode == REWIND) ? -1 : 1;
        try {
            while (animating) {
                int next = tsd.getTimeStep() + direction;
                if (next < 0 || next >= tsd.getTimeCount()) {
                    break;
                }
                tsd.setTimeStep(next);
                SwingUtilities.invokeAndWait(() -> {
                    gui.setTimeWidgets(tsd);
                    gui.refreshMap();
                });
                if (mode == PLAY) {
                    Thread.sleep(gui.getAnimationDelay());
                }
            }
        } catch (InterruptedException | InvocationTargetException e) {
            System.out.println("AnimateRaster: " + e);
        }
        animating = false;
    }

    public void stopAnimation() {
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }
}
