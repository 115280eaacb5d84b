/*
 * Converts an external model's settings string to and from a map of JSON key-value pairs using
 * Jackson. Reading gives an empty map for a null model or empty data, and writing stores indented
 * JSON back on the model.
 */
package se.belbezo.hydrogeochem.util;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import se.belbezo.ecolego.domain.IExternalModel;
import se.belbezo.facilialib.util.StringUtil;

public class Util
{
   public static Map<String, String> readSettings(IExternalModel model) throws JsonParseException, JsonMappingException, IOException
   {
      if (model != null)
      {
         String data = model.getSettings();
         return readSettings(data);
      }
      // Unlike the HashMap returned for empty data, this map is immutable, so callers cannot add
      // entries to it.
      return Collections.emptyMap();
   }

   public static Map<String, String> readSettings(String data) throws JsonParseException, JsonMappingException, IOException
   {
      if (!StringUtil.isEmpty(data))
      {
         ObjectMapper objectMapper = new ObjectMapper();
         // The raw HashMap.class means values keep the types Jackson produces, such as numbers or
         // nested maps, and are not checked to be strings.
         return objectMapper.readValue(data, HashMap.class);
      }
      return new HashMap<>();
   }

   public static void writeSettings(IExternalModel model, Map<String, String> settings) throws JsonParseException, JsonMappingException, IOException
   {
      ObjectMapper objectMapper = new ObjectMapper();
      objectMapper.configure(SerializationFeature.INDENT_OUTPUT, true);
      StringWriter writer = new StringWriter();
      objectMapper.writeValue(writer, settings);
      // Replaces the whole settings string, so any key missing from the map is dropped.
      model.setSettings(writer.toString());
   }
}
