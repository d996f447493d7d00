package oui.an3d;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

/**
 * A value per zone per day for each of a number of variables, read from a text file: a header line
 * "date zone name1 name2 ...", then lines "yyyy-mm-dd zone v1 v2 ..."; lines starting with # are
 * comments. The time steps are the days from the first date to the last.
 */
public class SpaceTimeSeriesData {
    private Vector<String> names = new Vector<String>();
    private LocalDate start = LocalDate.now();
    private int timeCount = 0;
    /** Indexed [variable][step][zone]; NaN where the file has no value. */
    private double[][][] values = new double[0][0][0];
    private int variableIndex = 0;
    private int timeStep = 0;

    public SpaceTimeSeriesData() {
    }

    public SpaceTimeSeriesData(String fileName) {
        List<String[]> rows = new ArrayList<String[]>();
        try {
            for (String line : Files.readAllLines(Paths.get(fileName))) {
                if (line.trim().length() > 0 && !line.trim().startsWith("#")) {
                    rows.add(line.trim().split("\\s+"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Can't read data " + fileName, e);
        }
        String[] header = rows.remove(0);
        names.addAll(Arrays.asList(header).subList(2, header.length));
        LocalDate end = start = LocalDate.parse(rows.get(0)[0]);
        int zoneCount = 0;
        for (String[] row : rows) {
            LocalDate date = LocalDate.parse(row[0]);
            start = date.isBefore(start) ? date : start;
            end = date.isAfter(end) ? date : end;
            zoneCount = Math.max(zoneCount, Integer.parseInt(row[1]) + 1);
        }
        timeCount = (int) ChronoUnit.DAYS.between(start, end) + 1;
        values = new double[names.size()][timeCount][zoneCount];
        for (double[][] variable : values) {
            for (double[] step : variable) {
                Arrays.fill(step, Double.NaN);
            }
        }
        for (String[] row : rows) {
            int step = (int) ChronoUnit.DAYS.between(start, LocalDate.parse(row[0]));
            for (int v = 0; v < names.size(); v++) {
                values[v][step][Integer.parseInt(row[1])] = Double.parseDouble(row[v + 2]);
            }
        }
    }

    public Vector<String> getVariableNames() {
        return names;
    }

    /**
     * An index that names no variable, as an empty selection gives, changes nothing.
     */
    public void setVariableIndex(int index) {
        if (index >= 0 && index < names.size()) {
            variableIndex = index;
        }
    }

    public double getVariableMinValue() {
        return extreme(-1);
    }

    public double getVariableMaxValue() {
        return extreme(1);
    }

    /**
     * The selected variable's smallest (sign -1) or largest (sign 1) value; 0 when it has none.
     */
    private double extreme(int sign) {
        double best = Double.NaN;
        for (int s = 0; s < timeCount; s++) {
            for (double v : values[variableIndex][s]) {
                if (!Double.isNaN(v) && !(v * sign <= best * sign)) best = v;
            }
        }
        return Double.isNaN(best) ? 0 : best;
    }

    public int getTimeCount() {
        return timeCount;
    }

    /**
     * Kept within the first and the last day.
     */
    public void setTimeStep(int step) {
        timeStep = Math.max(0, Math.min(step, timeCount - 1));
    }

    public int getTimeStep() {
        return timeStep;
    }

    public GregorianCalendar getStartTime() {
        return calendar(0);
    }

    public GregorianCalendar getEndTime() {
        return calendar(timeCount - 1);
    }

    public GregorianCalendar getCurrentTime() {
        return calendar(timeStep);
    }

    private GregorianCalendar calendar(int step) {
        return GregorianCalendar.from(start.plusDays(step).atStartOfDay(ZoneId.systemDefault()));
    }

    /**
     * The selected variable at the current step, indexed by zone id; null before data is read.
     */
    public double[] getCurrentData() {
        return (timeCount == 0) ? null : values[variableIndex][timeStep];
    }
}
