/*
 * Opens an Ecolego project from the source model file, sets the code and UI code of two external
 * models from two Java source files, replaces the project's scripts folder with the contents of
 * the bin directory, copies the jar into the functions folder, and saves the project to the target
 * path. The main method starts from the constant defaults and overrides each one with a prefixed
 * argument. It then runs the work on the AWT event thread through invokeAndWait. An exception
 * thrown there is kept in a field and rethrown by main once that call returns, so a failure still
 * ends the program with an error.
 */
package se.belbezo.hydrogeochem.util;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import se.belbezo.ecolego.domain.ExternalModel;
import se.belbezo.ecolego.domain.model.DataModel;
import se.belbezo.ecolego.domain.model.EcolegoProject;
import se.belbezo.ecolego.main.Initializer;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.io.util.IOUtil;

/**
 * Utility to package the model and scripts after changes
 * have been applied from `src/main`.
 */
public class Packaging
{
   private static final String SOURCE_MODEL = "src/main/resources/hydrog.eco";
   private static final String BIN_PATH = "src/main/resources/bin";
   private static final String JAR_PATH = "target/hgc-normalysa-0.0.1-SNAPSHOT.jar";
   private static final String TARGET_MODEL = "target/hydrog-0.0.1-SNAPSHOT.eco";

   private File binDir;
   private File jarFile;
   private EcolegoProject project;
   /**
    * Written on the event thread in run and read by main after invokeAndWait returns; volatile
    * makes that write visible to the main thread.
    */
   private volatile Exception exception;
   private DataModel model;
   private File targetModelFile;
   private File sourceModelFile;

   public Packaging(String source, String target, String bin, String jar)
   {
      sourceModelFile = new File(source);
      targetModelFile = new File(target);
      binDir = new File(bin);
      jarFile = new File(jar);
   }

   public void run()
   {
      try
      {
         System.out.println("Updating " + sourceModelFile);
         project = (EcolegoProject) Workspace.getWorkspace().openProject(sourceModelFile);
         model = project.getDataModel();
         // Both steps below read project and model, so they can only run after the project has
         // been opened.
         updateModels();
         addResources();
         System.out.println("Writing " + targetModelFile);
         Workspace.getWorkspace().saveProjectAs(project.getName(), targetModelFile);
      }
      catch (Exception e)
      {
         // Not rethrown here because run executes on the event thread; main collects it through
         // getException.
         exception = e;
      }
   }

   private void updateModels() throws IOException
   {
      // Both external models receive the code of the same two source files, so they end up with
      // identical code.
      String modelId = "HGC_processed_fluxes.Model";
      String modelCodeFile = "src/main/java/nondist/ImportFileModel.java";
      String uiCodeFile = "src/main/java/nondist/ImportFileUI.java";
      updateModel(modelId, modelCodeFile, uiCodeFile);
      modelId = "HGC_processed_concentrations.Model";
      updateModel(modelId, modelCodeFile, uiCodeFile);
   }

   private void updateModel(String modelId, String modelCodeFile, String uiCodeFile) throws IOException
   {
      // If the id names another kind of element, the cast throws ClassCastException.
      ExternalModel externalModel = (ExternalModel) model.getFinder().getById(modelId);
      String modelCode = IOUtil.readText(new File(modelCodeFile));
      modelCode = removePackage(modelCode);
      String uiCode = IOUtil.readText(new File(uiCodeFile));
      uiCode = removePackage(uiCode);
      externalModel.setCode(modelCode);
      externalModel.setUICode(uiCode);
   }

   private String removePackage(String modelCode)
   {
      // Keeps the text from the first "import" on, so "package nondist;\nimport x;" becomes
      // "import x;". With no "import" at all, indexOf returns -1 and substring throws
      // StringIndexOutOfBoundsException.
      int index = modelCode.indexOf("import");
      return modelCode.substring(index);
   }

   private void addResources() throws IOException
   {
      File scriptDir = project.getScriptsHome();
      // Empties the scripts folder and fills it with the files of binDir. mkdir recreates only that
      // last folder level.
      IOUtil.deleteRecursively(scriptDir.toPath());
      scriptDir.mkdir();
      try (DirectoryStream<Path> binFiles = Files.newDirectoryStream(binDir.toPath()))
      {
         // Copying without REPLACE_EXISTING succeeds because the folder was just emptied; a
         // subfolder of binDir is copied as an empty folder, not with its contents.
         for (Path binFile : binFiles)
            Files.copy(binFile, new File(scriptDir, binFile.getFileName().toString()).toPath());
      }
      File functionDir = project.getFunctionsHome();
      // A jar of the same name already in the functions folder is replaced.
      Files.copy(jarFile.toPath(), new File(functionDir, jarFile.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
   }

   public Exception getException()
   {
      return exception;
   }

   public static void main(String[] args) throws Exception
   {
      Initializer.init(false);
      String source = SOURCE_MODEL;
      String target = TARGET_MODEL;
      String bin = BIN_PATH;
      String jar = JAR_PATH;
      System.out.println("Arguments: " + Arrays.toString(args));
      // Arguments are matched by prefix, unknown ones are ignored, and a repeated key keeps its
      // last value, so "jar:a.jar jar:b.jar" gives b.jar.
      for (String arg : args)
      {
         if (arg.startsWith("source-model:"))
            source = arg.substring("source-model:".length());
         else if (arg.startsWith("target-model:"))
            target = arg.substring("target-model:".length());
         else if (arg.startsWith("bin-dir:"))
            bin = arg.substring("bin-dir:".length());
         else if (arg.startsWith("jar:"))
            jar = arg.substring("jar:".length());
      }

      Packaging instance = new Packaging(source, target, bin, jar);
      EventQueue.invokeAndWait(() -> instance.run());
      if (instance.getException() != null)
         throw instance.getException();
   }
}
