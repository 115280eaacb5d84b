/*
 * Parses one text output file of a model run into per-species concentration and flux time series,
 * an output name and a total area. parse opens the file and calls the readers in a fixed order
 * over one shared BufferedReader, each going on from the line where the previous one stopped: the
 * header, the INDEX block, the AREA line, the concentration table and then the flux table. Fields
 * carry state between steps: numberOfSpecies sizes the series list, speciesIndices maps names to
 * table columns, and timePointsCount, taken from the concentration table, sets how many flux rows
 * are read. A missing line ends parsing with an IllegalArgumentException from nextLine.
 */
package se.belbezo.hydrogeochem.externalmodel;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import se.belbezo.ecolego.scripts.DefaultTimeSeries;
import se.belbezo.ecolego.scripts.IScriptContext;
import se.belbezo.ecolego.scripts.ITimeSeries;

public class HydroGeoChemOutputReader {

    private final String  outputFile;
    private final IScriptContext scriptContext;
    private BufferedReader reader;
    /**
     * Last line returned by nextLine; readTotalArea reads the area from it once the skip has
     * stopped on the AREA line.
     */
    private String currentLine;
    private String outputName;

    private int numberOfSpecies;
    private final Map<String, Integer> speciesIndices = new TreeMap<>();
    private double totalArea;
    /**
     * Row count of the concentration table, reused as the flux row count and as the length of
     * every series array.
     */
    private int timePointsCount;

    private final List<ITimeSeries> concentrations = new LinkedList<>();
    private final List<ITimeSeries> fluxes = new LinkedList<>();


    public HydroGeoChemOutputReader(String outputFile, IScriptContext scriptContext) {
        this.outputFile = outputFile;
        this.scriptContext = scriptContext;
    }

    /**
     * The steps must stay in this order, because each reads on from where the last stopped and
     * uses fields set by earlier ones.
     */
    public void parse() throws IOException {
        scriptContext.log("Starting to parse the output file.");

        open();

        scriptContext.log("Starting to read the output information.");

        readOutputInformation();

        scriptContext.log("Output information is read.");
        scriptContext.log("Starting to read indices.");

        readIndexOfEachSpecies();

        scriptContext.log("Indices are read.");
        scriptContext.log("Starting to read area.");

        readTotalArea();

        scriptContext.log("Total area is read.");
        scriptContext.log("Starting to read concentrations data.");

        readConcentrations();

        scriptContext.log("Concentrations data is read.");
        scriptContext.log("Starting to read fluxes data.");

        readFluxes();

        scriptContext.log("Fluxes data is read.");

        close();

        scriptContext.log("Output file is parsed.");
    }

    public List<ITimeSeries> getFluxes() {
        return fluxes;
    }

    public List<ITimeSeries> getConcentrations() {
        return concentrations;
    }

    public double getArea() {
        return totalArea;
    }

    public String getOutputName() {
        return outputName;
    }

    /**
     * The flux table has no end marker here: exactly timePointsCount lines after the FLUX line are
     * read, so it must have as many rows as the concentration table.
     */
    private void readFluxes() throws IOException {
        int outputsCount = timePointsCount;
        List<String> fluxData = new ArrayList<>();
        while (outputsCount > 0) {
            fluxData.add(nextLine());
            --outputsCount;
        }
        scriptContext.log("Parsing the fluxes data.");
        fluxes.addAll(parseData(fluxData));
    }

    private void readConcentrations() throws IOException {
        skipExcessLinesToBlock("CONCENTRATION");
        List<String> concentrationData = new ArrayList<>();
        String dataLine;

        // The line containing FLUX is consumed here too, so readFluxes starts on the first flux
        // row; without such a line nextLine throws at end of file.
        while (!(dataLine = nextLine()).contains("FLUX")) {
            concentrationData.add(dataLine);
        }

        timePointsCount = concentrationData.size();

        scriptContext.log("Parsing the concentrations data.");
        concentrations.addAll(parseData(concentrationData));

    }

    /**
     * Builds numberOfSpecies series of timePointsCount points; in row i, column 0 gives the time
     * and each species' column its value. Example: row "1.0 3.5 4.2" with index 2 sets point i of
     * the series at list position 1 to time 1.0, value 4.2.
     */
    private List<ITimeSeries> parseData(List<String> tableData) {

        List<ITimeSeries> timeSerieses = new LinkedList<>();

        createTimeSeriesList(timeSerieses);

        DefaultTimeSeries timeSeries;
        double seriesTime[];
        double seriesValues[];
        String splitedData[];
        for (int i = 0; i < timePointsCount; i++) {
            splitedData = splitWhitespaces(tableData.get(i));

            for (Integer index : speciesIndices.values()) {
                // Indices are 1-based because column 0 holds time; an index above numberOfSpecies
                // throws IndexOutOfBoundsException.
                timeSeries = (DefaultTimeSeries) timeSerieses.get(index - 1);

                seriesTime = timeSeries.getTime();
                seriesValues = timeSeries.getValues();

                seriesTime[i] = Double.parseDouble(splitedData[0]);
                seriesValues[i] = Double.parseDouble(splitedData[index]);

                timeSeries.setTime(seriesTime);
                timeSeries.setValues(seriesValues);
            }
        }
        return timeSerieses;
    }

    private void createTimeSeriesList(List<ITimeSeries> timeSerieses) {
        int indexSize = numberOfSpecies;
        while (indexSize > 0) {
            timeSerieses.add(new DefaultTimeSeries(new double[timePointsCount], new double[timePointsCount]));
            --indexSize;
        }

    }

    private void readTotalArea() throws IOException {
        skipExcessLinesToBlock("AREA");
        // The area is the fourth whitespace-separated token of the first line containing AREA.
        totalArea = Double.parseDouble(splitWhitespaces(currentLine)[3]);
    }

    private void readIndexOfEachSpecies() throws IOException {

        skipExcessLinesToBlock("INDEX");

        // Reads exactly numberOfSpecies lines of "column name"; a repeated name keeps the last
        // column read.
        int speciesCount = numberOfSpecies;
        while (speciesCount != 0) {
            String line[] = splitWhitespaces(nextLine());

            speciesIndices.put(line[1], Integer.parseInt(line[0]));

            --speciesCount;
        }
    }

    /**
     * Returns null for a species not listed in the INDEX block.
     */
    public Integer getColumn(String species) {
        return speciesIndices.get(species);
    }


    /**
     * Discards lines up to and including the first one that contains tableBlock as plain text
     * anywhere, so an earlier line holding that text would stop the skip too soon.
     */
    private void skipExcessLinesToBlock(String tableBlock) throws IOException {
        while (!nextLine().contains(tableBlock));
    }

    private void close() throws IOException {
        reader.close();
    }

    private void open() throws FileNotFoundException {
        reader = new BufferedReader(new FileReader(outputFile));
    }

    private void readOutputInformation() throws IOException {

        String[] outputLine = splitWhitespaces(nextLine());
        // The name is the fourth token; with more than six tokens, tokens from the fourth up to
        // the third-last are joined with no separator, e.g. eight tokens join tokens 3, 4 and 5.
        outputName = outputLine.length > 6 ? getCombinedName(outputLine) : outputLine[3];

        String[] speciesLine = splitWhitespaces(nextLine());
        // The species count is the last token of the second line.
        numberOfSpecies = Integer.parseInt(speciesLine[speciesLine.length - 1]);

    }

    private String getCombinedName(String[] outputLine) {
        StringBuilder sb = new StringBuilder();
        for (int i = 3; i < outputLine.length - 2; i++) {
            sb.append(outputLine[i]);
        }
        return sb.toString();
    }

    /**
     * Every read goes through here, so end of file is reported to scriptContext and raised instead
     * of returning null.
     */
    public String nextLine() throws IOException {
        String currentLine = reader.readLine();

        if (currentLine == null) {
            String inadmissibleMessage = "Output file contains inadmissible line.";
            scriptContext.error(inadmissibleMessage);
            throw new IllegalArgumentException(inadmissibleMessage);
        }

        return this.currentLine = currentLine;
    }

    private String[] splitWhitespaces(String line) {
        return line.trim().split("\\s+");
    }

    /**
     * Returns the reader's own sorted map from species name to column.
     */
    public Map<String, Integer> getColumns() {
        return speciesIndices;
    }
}
