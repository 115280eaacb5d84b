/* Stand-in for the host tool's API (see README): only the members that this project calls. */
package se.belbezo.ecolego.domain.model;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import se.belbezo.ecolego.domain.ExternalModel;

/**
 * A project file (.eco) is a zip: the entry models.properties holds each external model's code,
 * UI code and settings under the keys code.ID, uiCode.ID and settings.ID, and the folders
 * scripts/ and functions/ hold the project's files. Opening unpacks it into a new temporary folder.
 */
public class EcolegoProject {
    private static final String MODELS_ENTRY = "models.properties";

    private final String name;
    private final File home;
    private final DataModel dataModel = new DataModel();

    private EcolegoProject(String name, File home) {
        this.name = name;
        this.home = home;
    }

    public static EcolegoProject open(File file) throws IOException {
        String name = file.getName().replaceFirst("\\.[^.]*$", "");
        EcolegoProject project = new EcolegoProject(name, Files.createTempDirectory(name).toFile());
        Properties properties = new Properties();
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(file.toPath()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File target = new File(project.home, entry.getName());
                if (entry.getName().equals(MODELS_ENTRY)) {
                    properties.load(zip);
                } else if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    Files.copy(zip, target.toPath());
                }
            }
        }
        Map<String, ExternalModel> models = project.dataModel.getFinder().models;
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key);
            String[] fieldAndId = key.split("\\.", 2);
            ExternalModel model = models.computeIfAbsent(fieldAndId[1], id -> new ExternalModel());
            if (fieldAndId[0].equals("code")) {
                model.setCode(value);
            } else if (fieldAndId[0].equals("uiCode")) {
                model.setUICode(value);
            } else {
                model.setSettings(value);
            }
        }
        project.getScriptsHome().mkdirs();
        project.getFunctionsHome().mkdirs();
        return project;
    }

    public void save(File file) throws IOException {
        Properties properties = new Properties();
        dataModel.getFinder().models.forEach((id, model) -> {
            properties.setProperty("code." + id, model.getCode());
            properties.setProperty("uiCode." + id, model.getUICode());
            properties.setProperty("settings." + id, model.getSettings());
        });
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
            zip.putNextEntry(new ZipEntry(MODELS_ENTRY));
            properties.store(zip, null);
            List<Path> paths;
            try (Stream<Path> walk = Stream.concat(Files.walk(getScriptsHome().toPath()),
                    Files.walk(getFunctionsHome().toPath()))) {
                paths = walk.collect(Collectors.toList());
            }
            for (Path path : paths) {
                String entryName = home.toPath().relativize(path).toString().replace(File.separatorChar, '/');
                boolean directory = Files.isDirectory(path);
                zip.putNextEntry(new ZipEntry(directory ? entryName + "/" : entryName));
                if (!directory) {
                    Files.copy(path, zip);
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    public File getScriptsHome() {
        return new File(home, "scripts");
    }

    public File getFunctionsHome() {
        return new File(home, "functions");
    }
}
