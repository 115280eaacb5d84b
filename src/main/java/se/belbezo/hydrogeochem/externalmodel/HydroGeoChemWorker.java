/*
 * Fills an input template with the requested output times, then runs the model and a dose
 * post-processor, in that order, as Windows programs in one directory. Before each run the
 * directory is checked for the files that program needs, and after it the exit code must be zero,
 * so a failure at any step throws and the later steps do not run.
 */
package se.belbezo.hydrogeochem.externalmodel;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Stream;

public class HydroGeoChemWorker {
    private final File executiveFilesLocation;

    /**
     * The input file listed here is the one createInputFile writes, so it is present by the time
     * of the check.
     */
    private final List<String> hgc43RequiredFiles =  ImmutableList.of(
            "HGC43.exe",
            "FILNAM.I",
            "EXofP5-2.dm",
            "ExofP5.mxa",
            "ExofP5-2-rad6.inp"
    );

    private final String inputTemplateFile = "EXofP5-2-rad6_template.inp";
    private final String inputFile = "ExofP5-2-rad6.inp";

    private final List<String> dosePostRequiredFiles =  ImmutableList.of(
            "HGC4.3_DOSEpost.exe",
            "FIL_DOSE.I",
            "DOSE.INP",
            "EXofP5-2-rad6.TSTO"
    );

    private double[] outputTimes;

    public HydroGeoChemWorker(String executiveFilesLocation, double[] outputTimes) {
        this.executiveFilesLocation = new File(executiveFilesLocation);
        this.outputTimes = outputTimes;
    }

    public void execute() throws IOException, InterruptedException {
        createInputFile(inputTemplateFile, inputFile);

        // File.list returns null when the location is not a readable directory, and copyOf then
        // throws NullPointerException.
        List<String> scriptDirFiles = ImmutableList.copyOf(executiveFilesLocation.list());
        Preconditions.checkArgument(
                scriptDirFiles.containsAll(hgc43RequiredFiles),
                "HGC.exe can not run the execution because required files are absent."
        );

        runExecuteFile("HGC43.exe");

        // Listed again, so the data file that HGC43.exe wrote counts too.
        scriptDirFiles = ImmutableList.copyOf(executiveFilesLocation.list());
        Preconditions.checkArgument(
                scriptDirFiles.containsAll(dosePostRequiredFiles),
                "DOSEPPost can not run the execution because required files are absent."
        );

        runExecuteFile("HGC4.3_DOSEpost.exe");
    }

    /**
     * Read or write errors propagate, so execute stops before running anything.
     */
    private void createInputFile(String inputTemplateFile, String inputFile) throws IOException {
        File targetFile = new File(executiveFilesLocation, inputFile);
        File sourceFile = new File(executiveFilesLocation, inputTemplateFile);
        try (PrintStream writer = new PrintStream(targetFile)) {
            try (Stream<String> stream = Files.lines(sourceFile.toPath())) {
                stream.map(this::processLine).forEach(line -> writer.println(line));
            }
        }

    }

    /**
     * Lines starting with %NO_OUTPUT_TIMES% become the count and lines starting with "
     * %OUTPUT_TIMES%" become the times, each after a space; e.g. {10.0, 100.0} gives "2" and "
     * 10.0 100.0". Other lines pass unchanged.
     */
    private String processLine(String line) {
        if (line.startsWith("%NO_OUTPUT_TIMES%")) {
            line = "" + outputTimes.length;
        } else if (line.startsWith(" %OUTPUT_TIMES%")) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < outputTimes.length; i++) {
                builder.append(" ").append(outputTimes[i]);
            }
            line = builder.toString();
        }
        return line;
    }

    private void runExecuteFile(String executiveFileName) throws IOException, InterruptedException {
        // Started through cmd /c, so it needs a Windows shell; the name is looked up from the
        // working directory set below.
        ProcessBuilder pb = new ProcessBuilder("cmd", "/c", executiveFileName);

         pb.directory(executiveFilesLocation);
         pb.redirectErrorStream(true);

         Process executionProcess = pb.start();
         // The output is read to its end and dropped, so a full pipe never blocks the program.
         ByteStreams.exhaust(executionProcess.getInputStream());

         executionProcess.waitFor();

        // A nonzero exit code throws IllegalStateException naming the program.
        Preconditions.checkState(executionProcess.exitValue() == 0, "%s execution has failed.", executiveFileName);
    }

}
