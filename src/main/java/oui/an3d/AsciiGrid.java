package oui.an3d;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * An ESRI ASCII grid: the header lines ncols, nrows, xllcorner, yllcorner, cellsize and
 * NODATA_value, then the rows of values from north to south.
 */
class AsciiGrid {
    protected int ncols;
    protected int nrows;
    protected double xll;
    protected double yll;
    protected double cellSize;
    protected double noData = -9999;
    /** Indexed [column][row], row 0 the northernmost. */
    protected double[][] values;

    AsciiGrid(String fileName) {
        String[] t;
        try {
            t = new String(Files.readAllBytes(Paths.get(fileName))).trim().split("\\s+");
        } catch (IOException e) {
            throw new UncheckedIOException("Can't read grid " + fileName, e);
        }
        int k = 0;
        for (; k + 1 < t.length && Character.isLetter(t[k].charAt(0)); k += 2) {
            String key = t[k].toLowerCase();
            double v = Double.parseDouble(t[k + 1]);
            if (key.equals("ncols")) ncols = (int) v;
            else if (key.equals("nrows")) nrows = (int) v;
            else if (key.startsWith("xll")) xll = v;
            else if (key.startsWith("yll")) yll = v;
            else if (key.equals("cellsize")) cellSize = v;
            else if (key.equals("nodata_value")) noData = v;
        }
        values = new double[ncols][nrows];
        for (int row = 0; row < nrows; row++) {
            for (int col = 0; col < ncols; col++) {
                values[col][row] = Double.parseDouble(t[k++]);
            }
        }
    }

    public double getCellSize() {
        return cellSize;
    }

    /**
     * The grid's extent: its lower left corner, width and height.
     */
    public Rectangle2D getBounds() {
        return new Rectangle2D.Double(xll, yll, ncols * cellSize, nrows * cellSize);
    }
}
