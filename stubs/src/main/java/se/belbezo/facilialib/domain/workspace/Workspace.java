/* Stand-in for the host tool's API (see README): only the members that this project calls. */
package se.belbezo.facilialib.domain.workspace;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import se.belbezo.ecolego.domain.model.EcolegoProject;

/**
 * Keeps the open projects by name.
 */
public class Workspace {
    private static final Workspace WORKSPACE = new Workspace();

    private final Map<String, EcolegoProject> projects = new HashMap<>();

    public static Workspace getWorkspace() {
        return WORKSPACE;
    }

    public EcolegoProject openProject(File file) throws IOException {
        EcolegoProject project = EcolegoProject.open(file);
        projects.put(project.getName(), project);
        return project;
    }

    public void saveProjectAs(String name, File file) throws IOException {
        projects.get(name).save(file);
    }
}
