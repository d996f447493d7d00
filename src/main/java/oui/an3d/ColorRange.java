package oui.an3d;

import java.awt.Color;

/**
 * The map's key: the range from a minimum to a maximum split into bins of equal width, blue for
 * the lowest to red for the highest, and the colour of each cell's value.
 */
public class ColorRange {
    private static final int BIN_COUNT = 10;
    private double min = 0;
    private double max = 1;
    private DEMData demData;
    private ZoneData zoneData;

    public ColorRange(An3dGui gui) {
    }

    public void setBins(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public int getBinCount() {
        return BIN_COUNT;
    }

    public String getBinString(int bin) {
        double width = (max - min) / BIN_COUNT;
        return String.format("%.2f - %.2f", min + bin * width, min + (bin + 1) * width);
    }

    public Color getBinColor(int bin) {
        return Color.getHSBColor(0.66f * (BIN_COUNT - 1 - bin) / (BIN_COUNT - 1), 0.8f, 0.95f);
    }

    /**
     * The bin of a value; values outside the range go to the first or the last bin.
     */
    public int getBin(double value) {
        int bin = (max > min) ? (int) ((value - min) / (max - min) * BIN_COUNT) : 0;
        return Math.max(0, Math.min(bin, BIN_COUNT - 1));
    }

    public void setDemData(DEMData demData) {
        this.demData = demData;
    }

    public void setZoneData(ZoneData zoneData) {
        this.zoneData = zoneData;
    }

    /**
     * The colour of a cell (row 0 the northernmost) from its zone's value in vals, indexed by zone
     * id; null for a cell without a height, a zone or a value.
     */
    public Color getCellColor(double[] vals, int col, int row) {
        int zone = zoneData.getZone(col, row);
        if (demData.getData()[col][row] < -9998. || zone < 0 || zone >= vals.length || Double.isNaN(vals[zone])) {
            return null;
        }
        return getBinColor(getBin(vals[zone]));
    }
}
