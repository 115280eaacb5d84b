/*
 * Shows one labelled text field per setting key, filled from the model's settings when the panel
 * is built, and writes every field's text back to the model when Save is clicked; the fields map,
 * filled by the constructor and read by save, ties each key to its field.
 */
package nondist;

import java.awt.GridLayout;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import se.belbezo.ecolego.domain.IExternalModel;
import se.belbezo.hydrogeochem.util.Util;

/**
 * The panel that the host shows for an HGC_processed_* external model: the four paths that
 * ImportFileModel reads from the model's settings, and a button that stores them.
 */
public class ImportFileUI extends JPanel {
    private final Map<String, JTextField> fields = new LinkedHashMap<>();

    public ImportFileUI(IExternalModel model) throws IOException {
        // Zero rows lets the two-column grid grow by one row for each label and field pair, so the
        // Save button ends up alone in a last row.
        super(new GridLayout(0, 2));
        Map<String, String> settings = Util.readSettings(model);
        addField("Post-processor executable", ImportFileModel.EXECUTABLE_PATH, settings);
        addField("HGC data file (.TSTO)", ImportFileModel.DATA_PATH, settings);
        addField("Input file", ImportFileModel.INPUT_PATH, settings);
        addField("File listing", ImportFileModel.FILE_LISTING_PATH, settings);
        JButton saveButton = new JButton("Save");
        saveButton.addActionListener(event -> save(model));
        add(saveButton);
    }

    private void addField(String label, String key, Map<String, String> settings) {
        JTextField field = new JTextField(settings.get(key), 40);
        fields.put(key, field);
        add(new JLabel(label));
        add(field);
    }

    private void save(IExternalModel model) {
        Map<String, String> settings = new LinkedHashMap<>();
        fields.forEach((key, field) -> settings.put(key, field.getText()));
        try {
            Util.writeSettings(model, settings);
        } catch (IOException e) {
            // An action listener cannot throw a checked exception, so a failed write is rethrown
            // unchecked.
            throw new UncheckedIOException(e);
        }
    }
}
