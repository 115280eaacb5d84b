/*
 * Runs the dose post-processor in a fresh temporary directory. execute copies the four configured
 * files there and starts the executable, getResultFiles then lists the .dat files it produced, and
 * dispose deletes the directory. Paths can be changed with the setters before execute; dir is set
 * only by execute, so getResultFiles called earlier throws NullPointerException.
 */
package se.belbezo.hydrogeochem.externalmodel;

import com.google.common.base.Preconditions;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import se.belbezo.facilialib.io.util.IOUtil;

public class PostProcessWorker {
	
	private String executablePath;
	private String dataPath;
	private String inputPath;
	private String fileListingPath;
	private File dir;

	public PostProcessWorker(String executablePath, String dataPath, String inputPath, String fileListingPath) {
		this.executablePath = executablePath;
		this.dataPath = dataPath;
		this.inputPath = inputPath;
		this.fileListingPath = fileListingPath;
	}

	public void setExecutablePath(String executablePath) {
		this.executablePath = executablePath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public void setInputPath(String inputPath) {
		this.inputPath = inputPath;
	}

	public void setFileListingPath(String fileListingPath) {
		this.fileListingPath = fileListingPath;
	}

	public void execute() throws IOException, InterruptedException {
		prepare();
		// The copied executable must end up with exactly this name; copyFile renames files ending
		// in _ex to end in .exe.
		run("HGC4.3_DOSEpost.exe");
	}
	
	public File[] getResultFiles() {
		// Matches the .dat ending in any letter case.
		return dir.listFiles(file -> file.getName().toLowerCase().endsWith(".dat"));
	}

	private void prepare() throws IOException {
		// Each call makes a new directory and overwrites dir, so dispose removes only the latest
		// one.
		dir = IOUtil.createTempDir("hgc_post_process");
		
		copyFile(inputPath, "Input file");
		copyFile(dataPath, "Data file");
		copyFile(fileListingPath, "File listing file");
		copyFile(executablePath, "Exectuable");
	}
	
	private void copyFile(String path, String description) throws IOException {
		// A null path throws NullPointerException and a missing file IllegalStateException, both
		// naming the description; Files.copy also fails if two sources share a name.
		Preconditions.checkNotNull(path, "%s not set", description);
		File file = new File(path);
		Preconditions.checkState(file.exists(), "%s %s not found", description, path);
		String name = file.getName();
		if (name.endsWith("_ex")) {
			name = IOUtil.removeExtension(name) + ".exe";
		}
		Files.copy(file.toPath(), new File(dir, name).toPath());
	}

	private void run(String executableFileName) throws IOException, InterruptedException {
		ProcessBuilder pb = new ProcessBuilder();
		// Started by absolute path joined with the platform's separator, so the copied executable
		// must carry exactly this name.
		List<String> commands = Arrays.asList(dir.getAbsolutePath() + File.separator +  executableFileName);
		pb.command(commands);

		pb.directory(dir);
		pb.redirectErrorStream(true);

		Process executionProcess = pb.start();
		// The output is read to its end and dropped, so a full pipe never blocks the post-processor.
		ByteStreams.exhaust(executionProcess.getInputStream());

		executionProcess.waitFor();

		Preconditions.checkState(executionProcess.exitValue() == 0, "%s execution has failed.", executableFileName);
	}

	public void dispose() {
		if (dir != null) {
			try {
				IOUtil.deleteRecursively(dir.toPath());
			} catch (IOException e) {
				// A deletion failure is rethrown unchecked so dispose declares no exception.
				throw new RuntimeException(e);
			}
		}
	}

}
