/*
 * Parses a numeric string as a double and formats it with thousands grouping and no fraction
 * digits.
 */
package ir.cydaro.partakcustomerMabna.util;

import java.text.DecimalFormat;

public class Utility {

    public static final String version = "5.1.1";

    public static String convertStringFormatToCurrency(String str) {
        double amount = Double.parseDouble(str);
            // Example: "1234567.6" becomes "1,234,568"; the separators come from the default
            // locale.
            DecimalFormat formatter = new DecimalFormat("#,###");
            return formatter.format(amount);
    }
}
