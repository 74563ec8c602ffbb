/*
 * Builds CSV export file names from a fixed prefix, the given name, an optional account suffix and
 * one or two dashed dates. The enum has a single constant and only static methods.
 */
package tasty.ui.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.Account;
import com.dough.trade.util.ExpirationDateFormat;
import com.dough.util.AccountFormatUtil;

import java.util.Date;

public enum  CsvUtil {
    $;

    public static String createExportCsvFilename(Account account, String filename) {
        // Uses the current time as the start date and passes no end date, so the name carries only
        // today's date.
        return createExportCsvFilename(account, filename, new Date(), null);
    }

    public static String createExportCsvFilename(String filename) {
        return createExportCsvFilename(null, filename, new Date(), null);
    }

    public static String createExportCsvFilename(Account account, String filename, Date startDate, @Nullable Date endDate) {
        StringBuilder sb =  new StringBuilder();

        // Produces tastytrade_<name>_x<last digits>_<start date>.csv. A null account drops the _x
        // part, and an end date inserts _to_<end date> before .csv.
        sb.append("tastytrade_").append(filename);
        if(null != account) {
            sb.append("_x")
            .append(AccountFormatUtil.getLastDigits(account));
        }
        sb.append("_")
        .append(ExpirationDateFormat.YYYYMMDD_DASHED.format(startDate));

        if(endDate != null) {
            sb.append("_to_").append(ExpirationDateFormat.YYYYMMDD_DASHED.format(endDate));
        }
        sb.append(".csv");

        return sb.toString();
    }

}
