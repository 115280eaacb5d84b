package nondist;

import java.io.File;
import java.util.Map;

import se.belbezo.ecolego.domain.IExternalModel;
import se.belbezo.ecolego.scripts.IScriptContext;
import se.belbezo.hydrogeochem.externalmodel.PostProcessWorker;
import se.belbezo.hydrogeochem.externalmodel.ResultFileReader;
import se.belbezo.hydrogeochem.util.Util;

/**
 * The code that the host runs for the HGC_processed_* external models: it post-processes the HGC
 * data file named in the model's settings and reads the result files into series and constants.
 */
public class ImportFileModel {
    public static final String EXECUTABLE_PATH = "executablePath";
    public static final String DATA_PATH = "dataPath";
    public static final String INPUT_PATH = "inputPath";
    public static final String FILE_LISTING_PATH = "fileListingPath";

    public ResultFileReader run(IExternalModel model, IScriptContext scriptContext) throws Exception {
        Map<String, String> settings = Util.readSettings(model);
        PostProcessWorker worker = new PostProcessWorker(settings.get(EXECUTABLE_PATH), settings.get(DATA_PATH),
                settings.get(INPUT_PATH), settings.get(FILE_LISTING_PATH));
        try {
            worker.execute();
            ResultFileReader results = new ResultFileReader();
            for (File resultFile : worker.getResultFiles()) {
                results.readFile(resultFile.getPath(), scriptContext);
            }
            return results;
        } finally {
            worker.dispose();
        }
    }
}
