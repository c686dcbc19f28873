package com.ixvevel.calendar.utils;

/**
 * Calculations for converting between Persian and Julian dates.
 */
public class PersianCalendarUtils {

    /**
     * Convert persian date to julian date
     *
     * @param Persian_Year:  persian year
     * @param Persian_Month: persian month (0-based)
     * @param Persian_Day:   persian day
     * @return julian date
     */
    public static long persianToJulian(long Persian_Year, int Persian_Month, int Persian_Day) {
        long PersianYear = Persian_Year - 474;
        long YearInCycle = floorMod(PersianYear, 2820) + 474;
        long PersianJD = (YearInCycle - 1) * 365;
        PersianJD += (long) Math.floor(((YearInCycle * 682) - 110) / 2816d) + 1948320;
        PersianJD += (long) Math.floor(PersianYear / 2820d) * 1029983;

        if (Persian_Month < 7)
            PersianJD += Persian_Month * 31;
        else
            PersianJD += (Persian_Month * 30) + 6;

        PersianJD += Persian_Day;

        return PersianJD;
    }

    /**
     * check whether a persian year is a leap year
     *
     * @param Year: persian year
     * @return true if the year is a leap year
     */
    public static boolean isPersianLeapYear(int Year) {
        return floorMod((682 * ((floorMod((Year - 474), 2820)) + 474 + 38)), 2816) < 682;
    }


    /**
     * convert julian date to persian date
     *
     * @param JulianDate: julian date
     * @return persian date packed as (year << 16) | (month << 8) | day
     */
    public static long julianToPersian(long JulianDate) {
        long PersianDate = JulianDate - persianToJulian(475, 0, 1);
        long DayInCycle = floorMod(PersianDate, 1029983d);
        long YearInCycle = (DayInCycle != 1029982) ? (long) Math.floor(((2816d * DayInCycle) + 1031337) / 1028522d) : 2820;
        long PersianYear = (long) Math.floor(PersianDate / 1029983d) * 2820 + 474 + YearInCycle;

        long Jan0101Julian = (JulianDate + 1) - persianToJulian(PersianYear, 0, 1);

        // the first six months have 31 days, the rest 30
        double d;
        double MonthLength;
        if (Jan0101Julian > 186) {
            d = Jan0101Julian - 6;
            MonthLength = 30;
        } else {
            d = Jan0101Julian;
            MonthLength = 31;
        }

        int PersianMonth = (int) (Math.ceil(d / MonthLength) - 1);
        int PersianDay = (int) (JulianDate - (persianToJulian(PersianYear, PersianMonth, 1) - 1));

        return (PersianYear << 16) | (PersianMonth << 8) | PersianDay;
    }

    /**
     * floored remainder of X / A
     *
     * @param X dividend
     * @param A divisor
     * @return return ((X) - ((A) * floor((X) / (A))));
     */
    public static long floorMod(double X, double A) {
        return (long) (X - (A * Math.floor(X / A)));
    }

}
