package oui.an3d;

import java.awt.Color;

import javax.media.j3d.Appearance;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;

/**
 * The land surface: a flat square a DEM cell at the cell's height, in the DEM's coordinates, each
 * coloured as a whole. The plain surface is shaded by height, or one flat colour when the DEM is
 * not displayed; an animation step colours each cell from its zone's value.
 */
public class DEMSurface {
    private static final Color PLAIN = new Color(190, 175, 140);
    private An3dGui gui;
    private int nrows;
    private int ncols;
    private double[] heights;
    private QuadArray geometry;
    private Shape3D surface;
    private boolean displayDem = true;

    /**
     * heights come column by column, each from south to north.
     */
    public DEMSurface(double[] heights, int nrows, int ncols, An3dGui gui) {
        this.heights = heights;
        this.nrows = nrows;
        this.ncols = ncols;
        this.gui = gui;
        DEMData dem = gui.getDemData();
        double size = dem.getCellSize();
        geometry = new QuadArray(4 * ncols * nrows, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
        geometry.setCapability(GeometryArray.ALLOW_COLOR_READ);
        geometry.setCapability(GeometryArray.ALLOW_COLOR_WRITE);
        double[] coords = new double[12 * ncols * nrows];
        int k = 0;
        for (int i = 0; i < ncols; i++) {
            for (int j = 0; j < nrows; j++) {
                double x = dem.getMinX() + i * size;
                double y = dem.getMinY() + j * size;
                double[] corners = {x, y, x + size, y, x + size, y + size, x, y + size};
                for (int c = 0; c < 8; c += 2) {
                    coords[k++] = corners[c];
                    coords[k++] = corners[c + 1];
                    coords[k++] = heights[i * nrows + j];
                }
            }
        }
        geometry.setCoordinates(0, coords);
        Appearance appearance = new Appearance();
        appearance.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL,
                PolygonAttributes.CULL_NONE, 0));
        surface = new Shape3D(geometry, appearance);
        resetMap();
    }

    public Shape3D getSurface() {
        return surface;
    }

    /**
     * Colours each cell from its zone's value in vals, indexed by zone id.
     */
    public void animationStep(double[] vals) {
        setColors(vals, gui.getColorRange());
    }

    /**
     * Back to the plain surface.
     */
    public void resetMap() {
        setColors(null, null);
    }

    public void resetAnimationRamp(boolean displayDem) {
        this.displayDem = displayDem;
        resetMap();
    }

    private void setColors(double[] vals, ColorRange range) {
        DEMData dem = gui.getDemData();
        float[] colors = new float[12 * ncols * nrows];
        int k = 0;
        for (int i = 0; i < ncols; i++) {
            for (int j = 0; j < nrows; j++) {
                Color c = (vals == null) ? null : range.getCellColor(vals, i, nrows - 1 - j);
                float[] rgb = ((c == null) ? PLAIN : c).getRGBColorComponents(null);
                float shade = (!displayDem || dem.getRangeZ() == 0) ? 1f
                        : (float) (0.4 + 0.6 * (heights[i * nrows + j] - dem.getMissingZ()) / dem.getRangeZ());
                for (int v = 0; v < 4; v++) {
                    for (int c3 = 0; c3 < 3; c3++) {
                        colors[k++] = rgb[c3] * shade;
                    }
                }
            }
        }
        geometry.setColors(0, colors);
    }
}
