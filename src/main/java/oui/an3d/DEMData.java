package oui.an3d;

/**
 * A digital elevation model, read from an ESRI ASCII grid of heights.
 */
public class DEMData extends AsciiGrid {
    private double minZ = Double.MAX_VALUE;
    private double maxZ = -Double.MAX_VALUE;

    public DEMData(String fileName) {
        super(fileName);
        for (double[] column : values) {
            for (double z : column) {
                if (z == noData) continue;
                minZ = Math.min(minZ, z);
                maxZ = Math.max(maxZ, z);
            }
        }
        if (minZ > maxZ) {
            minZ = maxZ = 0;
        }
    }

    public int getRowCount() {
        return nrows;
    }

    public int getColumnCount() {
        return ncols;
    }

    public double getMinX() {
        return xll;
    }

    public double getMinY() {
        return yll;
    }

    public double getRangeX() {
        return ncols * cellSize;
    }

    public double getRangeY() {
        return nrows * cellSize;
    }

    public double getRangeZ() {
        return maxZ - minZ;
    }

    /**
     * The height given to NODATA cells: the lowest height in the grid.
     */
    public double getMissingZ() {
        return minZ;
    }

    /**
     * The heights, indexed [column][row], row 0 the northernmost; NODATA cells keep NODATA_value.
     */
    public double[][] getData() {
        return values;
    }

    /**
     * The 12 edges of the box around the surface, two vertices of three coordinates each.
     */
    public double[] getBoundingBox() {
        double[][] range = {{xll, xll + getRangeX()}, {yll, yll + getRangeY()}, {minZ, maxZ}};
        double[] box = new double[72];
        int k = 0;
        for (int axis = 0; axis < 3; axis++) {
            for (int a = 0; a < 2; a++) {
                for (int b = 0; b < 2; b++) {
                    for (int end = 0; end < 2; end++) {
                        int[] pick = new int[3];
                        pick[axis] = end;
                        pick[(axis + 1) % 3] = a;
                        pick[(axis + 2) % 3] = b;
                        for (int d = 0; d < 3; d++) {
                            box[k++] = range[d][pick[d]];
                        }
                    }
                }
            }
        }
        return box;
    }
}
