/*
 * Runs HydroGeoChemWorker and PostProcessWorker on programs and files from stubs/hgc. The tests
 * pin down what the workers need: an input written from a template with the given times, every
 * required file present, programs that succeed, output that is read while they run, and result
 * files kept in a temporary folder that dispose removes.
 */
package se.belbezo.hydrogeochem.externalmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the workers on the HGC stand-ins of stubs/hgc; the build puts stubs/bin/cmd on PATH.
 */
public class WorkersTest {
    private static final double[] TIMES = {1.0, 10.0, 100.0};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A fresh copy per call, so tests can delete or overwrite files without touching stubs/hgc.
     */
    private File copyOfHgcFolder() throws IOException {
        File copy = folder.newFolder();
        for (File file : new File("stubs/hgc").listFiles()) {
            Files.copy(file.toPath(), new File(copy, file.getName()).toPath());
        }
        return copy;
    }

    @Test
    public void runsHgcAndItsPostProcessor() throws Exception {
        File hgc = copyOfHgcFolder();
        new File(hgc, "EXofP5-2-rad6.TSTO").delete();
        new HydroGeoChemWorker(hgc.getPath(), TIMES).execute();

        List<String> input = Files.readAllLines(new File(hgc, "ExofP5-2-rad6.inp").toPath());
        // The third line of the written input holds the number of times and the fifth the times,
        // each after a space: 1.0, 10.0 and 100.0 give "3" and " 1.0 10.0 100.0".
        assertEquals("3", input.get(2));
        assertEquals(" 1.0 10.0 100.0", input.get(4));
        ResultFileReader results = new ResultFileReader();
        results.readAllFiles(hgc.getPath(), new SilentContext());
        assertArrayEquals(TIMES, results.getTimeSeries("Well1_conc", 0).getTime(), 0);
    }

    @Test
    public void eachProgramNeedsAllItsFiles() throws Exception {
        for (String required : new String[] {"ExofP5.mxa", "FIL_DOSE.I"}) {
            File hgc = copyOfHgcFolder();
            new File(hgc, required).delete();
            try {
                // Each pass uses its own copy lacking one file; the AssertionError from fail is
                // not an IllegalArgumentException, so a run that succeeds is not swallowed by the
                // catch.
                new HydroGeoChemWorker(hgc.getPath(), TIMES).execute();
                fail("ran without " + required);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test(expected = NoSuchFileException.class)
    public void aMissingTemplateStopsTheRun() throws Exception {
        File hgc = copyOfHgcFolder();
        new File(hgc, "EXofP5-2-rad6_template.inp").delete();
        new HydroGeoChemWorker(hgc.getPath(), TIMES).execute();
    }

    @Test(expected = IllegalStateException.class)
    public void aFailedExecutableStopsTheRun() throws Exception {
        File hgc = copyOfHgcFolder();
        // A shell script that exits with status 2 replaces the HGC program, and the run must then
        // stop with IllegalStateException.
        writeProgram(new File(hgc, "HGC43.exe"), "exit 2");
        new HydroGeoChemWorker(hgc.getPath(), TIMES).execute();
    }

    @Test(timeout = 20000)
    public void aTalkativeProgramDoesNotHang() throws Exception {
        File hgc = copyOfHgcFolder();
        // Each program writes 50000 lines to standard output and 50000 to standard error; a child
        // process blocks once a pipe buffer fills and nothing reads it, so the timeout fails the
        // test if a worker leaves either stream unread.
        String talk = "yes HGC | head -n 50000\nyes HGC | head -n 50000 >&2";
        writeProgram(new File(hgc, "HGC43.exe"), talk);
        writeProgram(new File(hgc, "HGC4.3_DOSEpost.exe"), talk);
        new HydroGeoChemWorker(hgc.getPath(), TIMES).execute();

        PostProcessWorker worker = new PostProcessWorker(hgc + "/HGC4.3_DOSEpost.exe", hgc + "/EXofP5-2-rad6.TSTO",
                hgc + "/DOSE.INP", hgc + "/FIL_DOSE.I");
        worker.execute();
        worker.dispose();
    }

    private static void writeProgram(File file, String script) throws IOException {
        // The #!/bin/sh line lets the file run as a program, so these tests need a Unix shell.
        Files.write(file.toPath(), ("#!/bin/sh\n" + script + "\n").getBytes(StandardCharsets.UTF_8));
        file.setExecutable(true);
    }

    @Test
    public void postProcessesInATemporaryFolder() throws Exception {
        File executable = new File(folder.getRoot(), "HGC4.3_DOSEpost.exe_ex");
        Files.copy(Paths.get("stubs/hgc/HGC4.3_DOSEpost.exe"), executable.toPath());
        PostProcessWorker worker = new PostProcessWorker(executable.getPath(), "stubs/hgc/EXofP5-2-rad6.TSTO",
                "stubs/hgc/DOSE.INP", "stubs/hgc/FIL_DOSE.I");
        worker.execute();

        File[] resultFiles = worker.getResultFiles();
        assertEquals(1, resultFiles.length);
        assertEquals("CON_FLUX_Well1.dat", resultFiles[0].getName());
        worker.dispose();
        // Result files sit in the worker's temporary folder, so they must be read before dispose,
        // which removes that folder.
        assertFalse(resultFiles[0].getParentFile().exists());
    }

    @Test(expected = IllegalStateException.class)
    public void postProcessingNeedsExistingFiles() throws Exception {
        PostProcessWorker worker = new PostProcessWorker("stubs/hgc/HGC4.3_DOSEpost.exe",
                "stubs/hgc/missing.TSTO", "stubs/hgc/DOSE.INP", "stubs/hgc/FIL_DOSE.I");
        try {
            worker.execute();
        } finally {
            // dispose runs in finally so that a failed execute still has its folder removed.
            worker.dispose();
        }
    }
}
