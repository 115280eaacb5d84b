/*
 * Checks HydroGeoChemOutputReader on a small result file in a temporary folder, and
 * ResultFileReader on a folder of such files. CON_FLUX gives the layout the tests rely on: an
 * output name between FOR and AT, the species with their column numbers, the total area, then
 * concentration and flux rows, each a time followed by one value per species.
 */
package se.belbezo.hydrogeochem.externalmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.ecolego.scripts.ITimeSeries;

public class OutputReadingTest {
    private static final String CON_FLUX = "HGC RESULTS FOR Well1 AT OUTLET\nNUMBER OF SPECIES 2\n"
            + "SPECIES INDEX\n1 U-238\n2 Ra-226\nTOTAL AREA = 12.5\n"
            + "CONCENTRATION\n1.0 0.1 0.2\n10.0 1.0 2.0\nFLUX\n1.0 0.01 0.02\n10.0 0.1 0.2\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String write(String name, String text) throws IOException {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void parsesOneOutputFile() throws IOException {
        HydroGeoChemOutputReader reader = new HydroGeoChemOutputReader(write("CON_FLUX.dat", CON_FLUX), new SilentContext());
        reader.parse();

        assertEquals("Well1", reader.getOutputName());
        // Ra-226 is listed second under SPECIES INDEX, so its column is 2, while the concentration
        // list read below is zero-based and holds it at index 1.
        assertEquals(Integer.valueOf(2), reader.getColumn("Ra-226"));
        assertEquals(12.5, reader.getArea(), 0);
        ITimeSeries radiumConcentration = reader.getConcentrations().get(1);
        assertArrayEquals(new double[] {1.0, 10.0}, radiumConcentration.getTime(), 0);
        // Each row is a time and then one value per species: at time 10.0 the Ra-226 value is 2.0.
        assertArrayEquals(new double[] {0.2, 2.0}, radiumConcentration.getValues(), 0);
        assertArrayEquals(new double[] {0.01, 0.1}, reader.getFluxes().get(0).getValues(), 0);
    }

    @Test
    public void joinsTheWordsOfALongOutputName() throws IOException {
        String text = CON_FLUX.replace("Well1", "Deep Well 1");
        HydroGeoChemOutputReader reader = new HydroGeoChemOutputReader(write("CON_FLUX.dat", text), new SilentContext());
        reader.parse();

        assertEquals("DeepWell1", reader.getOutputName());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aFileThatEndsEarlyIsRefused() throws IOException {
        // The cut ends the text just before the flux section, so the file stops after the
        // concentration rows.
        String text = CON_FLUX.substring(0, CON_FLUX.indexOf("FLUX\n1.0"));
        new HydroGeoChemOutputReader(write("CON_FLUX.dat", text), new SilentContext()).parse();
    }

    @Test
    public void readsTheResultFilesOfAFolder() throws IOException {
        write("CON_FLUX_1.dat", CON_FLUX);
        write("CON_FLUX_2.dat", CON_FLUX.replace("Well1", "Well2").replace("12.5", "3.0"));
        write("notes.txt", "not a result file");
        ResultFileReader results = new ResultFileReader();
        results.readAllFiles(folder.getRoot().getPath(), new SilentContext());

        // notes.txt adds no ids; each result file gives its output name with _flux and _conc
        // appended, plus a constant named with _area.
        assertEquals(new HashSet<>(Arrays.asList("Well1_flux", "Well1_conc", "Well2_flux", "Well2_conc")),
                results.getTimeSeriesIds());
        assertEquals(Double.valueOf(12.5), results.getConstant("Well1_area"));
        assertEquals(Double.valueOf(3.0), results.getConstant("Well2_area"));
        int radiumColumn = results.getColumns().get("Ra-226");
        // Ra-226's column 2 less one gives index 1, whose Well2 fluxes are 0.02 and 0.2.
        assertArrayEquals(new double[] {0.02, 0.2}, results.getTimeSeries("Well2_flux", radiumColumn - 1).getValues(), 0);
    }
}
