package oui.an3d;

/**
 * A zone map, read from an ESRI ASCII grid of zone ids.
 */
public class ZoneData extends AsciiGrid {

    public ZoneData(String fileName) {
        super(fileName);
    }

    public int getNrows() {
        return nrows;
    }

    public int getNcols() {
        return ncols;
    }

    /**
     * The zone id of a cell, row 0 the northernmost; -1 for a NODATA cell.
     */
    public int getZone(int col, int row) {
        return (values[col][row] == noData) ? -1 : (int) values[col][row];
    }
}
