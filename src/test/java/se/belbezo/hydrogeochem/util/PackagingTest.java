/*
 * Packages src/main/resources/hydrog.eco with Packaging.main and opens the result to check it:
 * both HGC_processed_* models carry the ImportFileModel and ImportFileUI source without the
 * package line, the functions folder holds only the given jar, and the scripts folder holds
 * exactly the files of the bin directory.
 */
package se.belbezo.hydrogeochem.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.ecolego.domain.ExternalModel;
import se.belbezo.ecolego.domain.model.EcolegoProject;
import se.belbezo.facilialib.domain.workspace.Workspace;

public class PackagingTest
{
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   @Test
   public void packagesTheModel() throws Exception
   {
      Workspace workspace = Workspace.getWorkspace();
      EcolegoProject source = workspace.openProject(new File("src/main/resources/hydrog.eco"));
      // A one-byte file planted in the source's scripts folder, so the final comparison shows
      // whether files already there survive packaging.
      Files.write(new File(source.getScriptsHome(), "old.bat").toPath(), new byte[] {1});
      File sourceFile = new File(folder.getRoot(), "source.eco");
      workspace.saveProjectAs(source.getName(), sourceFile);
      File jar = folder.newFile("hgc.jar");
      File target = new File(folder.getRoot(), "target.eco");

      // Arguments are key:value pairs.
      Packaging.main(new String[] {"source-model:" + sourceFile, "target-model:" + target, "bin-dir:stubs/hgc",
            "jar:" + jar});

      EcolegoProject packaged = workspace.openProject(target);
      for (String id : new String[] {"HGC_processed_fluxes.Model", "HGC_processed_concentrations.Model"})
      {
         ExternalModel model = (ExternalModel) packaged.getDataModel().getFinder().getById(id);
         assertTrue(model.getCode().startsWith("import") && model.getCode().contains("class ImportFileModel"));
         assertTrue(model.getUICode().startsWith("import") && model.getUICode().contains("class ImportFileUI"));
         assertFalse(model.getCode().contains("package nondist"));
      }
      assertArrayEquals(new String[] {"hgc.jar"}, packaged.getFunctionsHome().list());
      String[] binFiles = new File("stubs/hgc").list();
      String[] scripts = packaged.getScriptsHome().list();
      // File.list gives no set order, so both listings are sorted before comparing.
      Arrays.sort(binFiles);
      Arrays.sort(scripts);
      assertArrayEquals(binFiles, scripts);
   }
}
