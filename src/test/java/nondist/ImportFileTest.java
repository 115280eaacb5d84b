/*
 * Runs ImportFileModel end to end on the files in stubs/hgc, and checks the settings panel. Each
 * run test compares the temporary folder's hgc_post_process entries before and after, to show no
 * worker folder is left whether the import succeeds or fails.
 */
package nondist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

import se.belbezo.ecolego.domain.ExternalModel;
import se.belbezo.hydrogeochem.externalmodel.ResultFileReader;
import se.belbezo.hydrogeochem.externalmodel.SilentContext;
import se.belbezo.hydrogeochem.util.Util;

public class ImportFileTest {
    /**
     * Each model points at the post-processor, input file and file listing in stubs/hgc; only the
     * data file path differs between tests.
     */
    private static ExternalModel modelFor(String dataPath) throws IOException {
        Map<String, String> settings = new HashMap<>();
        settings.put(ImportFileModel.EXECUTABLE_PATH, "stubs/hgc/HGC4.3_DOSEpost.exe");
        settings.put(ImportFileModel.DATA_PATH, dataPath);
        settings.put(ImportFileModel.INPUT_PATH, "stubs/hgc/DOSE.INP");
        settings.put(ImportFileModel.FILE_LISTING_PATH, "stubs/hgc/FIL_DOSE.I");
        ExternalModel model = new ExternalModel();
        Util.writeSettings(model, settings);
        return model;
    }

    private static Set<String> postProcessFolders() {
        File temp = new File(System.getProperty("java.io.tmpdir"));
        // A sorted set, so the before and after listings compare equal whatever order the names
        // were listed in.
        return new TreeSet<>(Arrays.asList(temp.list((dir, name) -> name.startsWith("hgc_post_process"))));
    }

    @Test
    public void importsTheResultsOfTheDataFile() throws Exception {
        Set<String> before = postProcessFolders();
        ResultFileReader results = new ImportFileModel().run(modelFor("stubs/hgc/EXofP5-2-rad6.TSTO"), new SilentContext());

        assertArrayEquals(new double[] {1, 10, 100, 1000}, results.getTimeSeries("Well1_conc", 1).getTime(), 0);
        // Series index 1 is the second species column and index 0 the first; the expected numbers
        // are what the stubs/hgc post-processor gives for Well1.
        assertArrayEquals(new double[] {0.002, 0.02, 0.2, 2}, results.getTimeSeries("Well1_conc", 1).getValues(), 1e-12);
        assertArrayEquals(new double[] {0.0125, 0.125, 1.25, 12.5}, results.getTimeSeries("Well1_flux", 0).getValues(), 1e-12);
        // No new hgc_post_process folder may remain, since run disposes the worker in its finally
        // block.
        assertEquals(before, postProcessFolders());
    }

    @Test
    public void aMissingFileFailsTheImportAndLeavesNoFolder() throws Exception {
        Set<String> before = postProcessFolders();
        try {
            // The missing data file must make run throw IllegalStateException; fail throws an
            // AssertionError, which the catch does not take.
            new ImportFileModel().run(modelFor("stubs/hgc/missing.TSTO"), new SilentContext());
            fail();
        } catch (IllegalStateException expected) {
            assertEquals(before, postProcessFolders());
        }
    }

    @Test
    public void thePanelShowsAndStoresTheSettings() throws Exception {
        ExternalModel model = modelFor("stubs/hgc/EXofP5-2-rad6.TSTO");
        ImportFileUI panel = new ImportFileUI(model);
        List<JTextField> fields = new ArrayList<>();
        JButton saveButton = null;
        for (Component component : panel.getComponents()) {
            if (component instanceof JTextField) {
                fields.add((JTextField) component);
            } else if (component instanceof JButton) {
                saveButton = (JButton) component;
            }
        }
        // The panel adds its fields in the order of the addField calls, so index 1 is the data
        // file field.
        assertEquals("stubs/hgc/EXofP5-2-rad6.TSTO", fields.get(1).getText());

        fields.get(1).setText("hgc/other.TSTO");
        // doClick runs the Save listener at once, so the settings are written before the asserts
        // below.
        saveButton.doClick();

        assertEquals("hgc/other.TSTO", Util.readSettings(model).get(ImportFileModel.DATA_PATH));
        // A field left untouched is written back with the text it was loaded with.
        assertEquals("stubs/hgc/FIL_DOSE.I", Util.readSettings(model).get(ImportFileModel.FILE_LISTING_PATH));
    }
}
