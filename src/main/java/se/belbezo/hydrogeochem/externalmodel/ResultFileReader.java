/*
 * Collects the results of several output files, keyed by each file's output name. readAllFiles
 * passes every file in a directory whose name contains CON_FLUX to readFile, which parses it with
 * HydroGeoChemOutputReader and stores flux and concentration series under name_flux and name_conc
 * and the area under name_area. A later file with the same output name overwrites earlier entries,
 * and columns holds the mapping of the last file read.
 */
package se.belbezo.hydrogeochem.externalmodel;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import se.belbezo.ecolego.scripts.IScriptContext;
import se.belbezo.ecolego.scripts.ITimeSeries;

public class ResultFileReader {
    private final Map<String, List<ITimeSeries>>    outputSeries   = new HashMap<>();
    private final Map<String, Double>               constants      = new HashMap<>();

    private Map<String, Integer> columns;

    public ResultFileReader() {}

    public void readAllFiles(String scriptDirPath, IScriptContext scriptContext) {
        File scriptDir = new File(scriptDirPath);

        String outputFilePrefix = "CON_FLUX";
        scriptContext.log("Looking for the output files...");

        List<String> outputFiles = ImmutableList.copyOf(scriptDir.list())
                .stream()
                .filter(name -> name.contains(outputFilePrefix))
                .collect(Collectors.toList());

        for (String fileName : outputFiles) {
            readFile(scriptDirPath + File.separator + fileName, scriptContext);
        }
    }

    public void readFile(String outputFilePath, IScriptContext scriptContext) {

        HydroGeoChemOutputReader reader = new HydroGeoChemOutputReader(outputFilePath, scriptContext);

        // An IOException is only logged, and whatever the reader holds so far is still stored; an
        // IllegalArgumentException from parsing is not caught here.
        try {
            reader.parse();
        } catch (IOException e) {
            scriptContext.error(e.getMessage());
        }

        String outputName = reader.getOutputName();

        outputSeries.put(outputName + "_flux", reader.getFluxes());
        outputSeries.put(outputName + "_conc", reader.getConcentrations());

        constants.put(outputName + "_area", reader.getArea());

        columns = reader.getColumns();

    }

    public Map<String, Integer> getColumns() {
        return columns;
    }

    /**
     * index is a list position, i.e. a column from getColumns minus one; an unknown name throws
     * NullPointerException.
     */
    public ITimeSeries getTimeSeries(String name, int index) {
        return outputSeries.get(name).get(index);
    }

    public Double getConstant(String name) {
        return constants.get(name);
    }

    public Set<String> getTimeSeriesIds() {
        return outputSeries.keySet();
    }

    public Set<String> getConstantIds() {
        return constants.keySet();
    }
}
