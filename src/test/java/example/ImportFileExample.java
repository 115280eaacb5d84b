/*
 * Needs four command-line arguments, in the order the class comment gives; with fewer, indexing
 * args throws before anything runs. The results print as one line per time series id and species
 * column, then one line per constant.
 */
package example;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import nondist.ImportFileModel;
import se.belbezo.ecolego.domain.ExternalModel;
import se.belbezo.ecolego.scripts.IScriptContext;
import se.belbezo.ecolego.scripts.ITimeSeries;
import se.belbezo.hydrogeochem.externalmodel.ResultFileReader;
import se.belbezo.hydrogeochem.util.Util;

/**
 * Does the host's part for one HGC_processed_* model: stores the four paths given as arguments
 * (post-processor, HGC data file, input file, file listing) in its settings, runs ImportFileModel
 * and prints what it read.
 */
public class ImportFileExample {
    public static void main(String[] args) throws Exception {
        ExternalModel model = new ExternalModel();
        Map<String, String> settings = new HashMap<>();
        settings.put(ImportFileModel.EXECUTABLE_PATH, args[0]);
        settings.put(ImportFileModel.DATA_PATH, args[1]);
        settings.put(ImportFileModel.INPUT_PATH, args[2]);
        settings.put(ImportFileModel.FILE_LISTING_PATH, args[3]);
        Util.writeSettings(model, settings);

        // A console context, so the log and error lines written while the result files are read
        // show on standard output.
        ResultFileReader results = new ImportFileModel().run(model, new IScriptContext() {
            @Override
            public void log(String message) {
                System.out.println("log: " + message);
            }

            @Override
            public void error(String message) {
                System.out.println("error: " + message);
            }
        });

        for (String id : results.getTimeSeriesIds()) {
            for (Map.Entry<String, Integer> column : results.getColumns().entrySet()) {
                // Column numbers in getColumns start at 1 while getTimeSeries takes a zero-based
                // index, hence the minus one: a species in column 2 is read with index 1.
                ITimeSeries series = results.getTimeSeries(id, column.getValue() - 1);
                System.out.println(id + " " + column.getKey() + ": times " + Arrays.toString(series.getTime())
                        + ", values " + Arrays.toString(series.getValues()));
            }
        }
        for (String id : results.getConstantIds()) {
            System.out.println(id + " = " + results.getConstant(id));
        }
    }
}
