/*
 * Checks that settings written into a model read back equal, and that a null model reads as no
 * settings.
 */
package se.belbezo.hydrogeochem.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import se.belbezo.ecolego.domain.ExternalModel;

public class UtilTest
{
   @Test
   public void keepsTheSettingsOfAModel() throws IOException
   {
      ExternalModel model = new ExternalModel();
      Map<String, String> settings = new HashMap<>();
      // A Windows path with backslashes must come back unchanged from the settings text.
      settings.put("dataPath", "C:\\hgc\\EXofP5-2-rad6.TSTO");
      settings.put("inputPath", "DOSE.INP");
      Util.writeSettings(model, settings);

      assertEquals(settings, Util.readSettings(model));
   }

   @Test
   public void noModelHasNoSettings() throws IOException
   {
      assertTrue(Util.readSettings((ExternalModel) null).isEmpty());
   }
}
