/*
 * Lets script code ask an object to write itself as CSV and to name its export file.
 */
package tasty.ui.util;

import com.dough.util.CsvExportHelper;
import com.dough.util.CsvWriter;

import jsinterop.annotations.JsMethod;

public interface CsvExportable {

    @JsMethod
    CsvExportHelper exportToCsv(CsvWriter writer);

    @JsMethod
    String createCsvExportFilename();
}
