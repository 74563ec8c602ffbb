/*
 * Checks the CSV layer. CsvWriter.escape quotes a cell only when it holds a comma, a quote, a line
 * break or a leading space, and doubles any inner quotes. CsvExportHelper pads each row to a fixed
 * column count and ends it with CRLF.
 */
package com.dough.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CsvExportHelperTest {

    @Test
    void escapesOnlyCellsThatNeedIt() {
        assertEquals("plain", CsvWriter.escape("plain"));
        assertEquals("-$5.00", CsvWriter.escape("-$5.00"));
        assertEquals("\"1,234\"", CsvWriter.escape("1,234"));
        assertEquals("\"say \"\"hi\"\"\"", CsvWriter.escape("say \"hi\""));
        assertEquals("\"a\nb\"", CsvWriter.escape("a\nb"));
        assertEquals("\" pad\"", CsvWriter.escape(" pad"));
        assertEquals("", CsvWriter.escape(null));
    }

    @Test
    void rowsArePaddedToColumnCount() {
        StringBuilder out = new StringBuilder();
        // With four columns, the two-cell header gains two empty cells. In the data row, 152.50
        // prints as 152.5 and a null string becomes an empty cell.
        new CsvExportHelper(new CsvWriter(out), 4)
                .addStrings(Arrays.asList("Symbol", "Qty")).endRow()
                .addString("AAPL").addInt(100).addDouble(152.50).addString(null).endRow();
        assertEquals("Symbol,Qty,,\r\nAAPL,100,152.5,\r\n", out.toString());
    }
}
