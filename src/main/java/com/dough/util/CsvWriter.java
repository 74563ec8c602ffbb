package com.dough.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

/** Writes CSV rows (RFC 4180) to an Appendable, e.g. a StringBuilder or a file writer. */
public class CsvWriter {
    static final String LINE_END = "\r\n";

    private final Appendable out;

    public CsvWriter(Appendable out) {
        this.out = out;
    }

    public void writeRow(List<String> cells) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < cells.size(); i++) {
            if (i > 0) {
                line.append(',');
            }
            line.append(escape(cells.get(i)));
        }
        try {
            this.out.append(line).append(LINE_END);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Quotes a cell holding a comma, quote, line break or edge space; inner quotes are doubled. Null is empty. */
    public static String escape(String cell) {
        if (null == cell || cell.isEmpty()) {
            return "";
        }
        boolean quote = cell.charAt(0) == ' ' || cell.charAt(cell.length() - 1) == ' ';
        for (int i = 0; !quote && i < cell.length(); i++) {
            char c = cell.charAt(i);
            quote = c == ',' || c == '"' || c == '\n' || c == '\r';
        }
        return quote ? '"' + cell.replace("\"", "\"\"") + '"' : cell;
    }
}
