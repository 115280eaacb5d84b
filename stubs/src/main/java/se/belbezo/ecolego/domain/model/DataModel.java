/* Stand-in for the host tool's API (see README): only the members that this project calls. */
package se.belbezo.ecolego.domain.model;

import java.util.Map;
import java.util.TreeMap;

import se.belbezo.ecolego.domain.ExternalModel;

/**
 * The stand-in's data model holds only the project's external models, by id.
 */
public class DataModel {
    private final Finder finder = new Finder();

    public Finder getFinder() {
        return finder;
    }

    public static class Finder {
        final Map<String, ExternalModel> models = new TreeMap<>();

        public Object getById(String id) {
            return models.get(id);
        }
    }
}
