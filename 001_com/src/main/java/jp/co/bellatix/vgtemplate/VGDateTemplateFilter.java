/*
 * Formats a time given in seconds as text, driven by a format string of single-letter codes.
 * execFor first reduces the input to a long seconds value, then builds a GregorianCalendar in the
 * default time zone and locale. It walks the format one character at a time, appending a calendar
 * field, a name from the static tables, or the character itself. A backslash makes the following
 * character literal, and inputs that are neither numbers nor strings yield the text Unrecognized.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

class VGDateTemplateFilter implements IVGTemplateFilterFunction {

    public String filterName() {
        return "date";
    }

    /**
     * Numbers are truncated by longValue, so 1.9 becomes 1 second; strings must parse as a whole
     * decimal long, and a blank or whitespace-only string counts as 0.
     */
    public Object execFor(Object anObject, ArrayList arg) {
        long val;
        if (anObject instanceof Number) {
            Number num = (Number) anObject;
            val = num.longValue();
        } else {
            if (anObject instanceof String) {
                try {
                    Number num = Long.valueOf((String) anObject);
                    val = num.longValue();
                } catch (NumberFormatException e) {
                    if ("".equals(anObject.toString().trim())) {
                        val = 0;
                    } else {
                        return "Unrecognized";
                    }
                }
            } else {
                // Null also lands here because instanceof is false for null; the message goes to
                // standard error.
                System.err.println("Error date filter は数値、文字列にしか使えません");
                return "Unrecognized";
            }
        }
        GregorianCalendar cal = new GregorianCalendar();
        // Seconds are scaled to the milliseconds Date expects; this is plain long arithmetic, so
        // magnitudes above Long.MAX_VALUE / 1000 wrap around.
        cal.setTime(new Date(val * 1000));

        // Without an argument, Y/M/D gives a four-digit year, the short English month name and the
        // one-character Japanese weekday; only the first argument is read, and arg itself must not
        // be null.
        String format = "Y/M/D";
        if (arg.size() != 0) {
            format = arg.get(0).toString();
        }

        // The capacity is only a starting size; the buffer grows when names or the
        // unsupported-code notice make the output longer.
        StringBuffer sb = new StringBuffer(format.length() * 4);
        boolean escape = false;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            // A character after a backslash is appended without being interpreted, so a backslash
            // followed by Y prints a literal Y; a trailing backslash appends nothing.
            if (escape) {
                sb.append(c);
                escape = false;
                continue;
            }

            switch (c) {
                case 'j':
                    sb.append(String.format("%d", cal.get(java.util.Calendar.DAY_OF_MONTH)));
                    break;
                case 'd':
                    sb.append(String.format("%02d", cal.get(java.util.Calendar.DAY_OF_MONTH)));
                    break;
                case 'D':
                    sb.append(week_[cal.get(java.util.Calendar.DAY_OF_WEEK)]);
                    break;
                case 'l':
                    sb.append(eweek_[cal.get(java.util.Calendar.DAY_OF_WEEK)]);
                    break;
                case 'N': // 1 日曜から
                    sb.append(String.format("%d", cal.get(java.util.Calendar.DAY_OF_WEEK)));
                    break;
                case 'w': // 0 日曜から
                    sb.append(String.format("%d", cal.get(java.util.Calendar.DAY_OF_WEEK) - 1));
                    break;
                case 'z': // 年の何日か。 0から
                    sb.append(String.format("%d", cal.get(java.util.Calendar.DAY_OF_YEAR) - 1));
                    break;
                case 'W': // ISO-8601: weeks start on Monday, week 1 holds the first Thursday
                    // These settings stay on the calendar for the rest of the loop, but only
                    // WEEK_OF_YEAR reads them; a day in early January can report week 52 or 53.
                    cal.setFirstDayOfWeek(java.util.Calendar.MONDAY);
                    cal.setMinimalDaysInFirstWeek(4);
                    sb.append(String.format("%02d", cal.get(java.util.Calendar.WEEK_OF_YEAR)));
                    break;
                case 'F':
                    // MONTH is zero-based, so it indexes emonth_ and smonth_ directly, while m and
                    // n add 1 to print the month number.
                    sb.append(emonth_[cal.get(java.util.Calendar.MONTH)]);
                    break;
                case 'm': // 月、２けた
                    sb.append(String.format("%02d", cal.get(java.util.Calendar.MONTH) + 1));
                    break;
                case 'M':
                    sb.append(smonth_[cal.get(java.util.Calendar.MONTH)]);
                    break;
                case 'n':  // 月、１‐２けた
                    sb.append(String.format("%d", cal.get(java.util.Calendar.MONTH) + 1));
                    break;
                case 'L':
                    // Each of these letters appends the same fixed notice instead of a value, so
                    // the notice repeats once per such letter in the format.
                    sb.append("'tLoBeIOPTZcr'はサポートしてません");
                    break;
                case 'o':
                    sb.append("'tLoBeIOPTZcr'はサポートしてません");
                    break;
                case 'Y':
                    sb.append(String.format("%04d", cal.get(java.util.Calendar.YEAR)));
                    break;
                case 't':
                    sb.append("'tLoBeIOPTZcr'はサポートしてません");
                    break;
                case 'e':
                    sb.append("'tLoBeIOPTZcr'はサポートしてません");
                    break;
                case 'I':
                    sb.append("'tLoBeIOPTZcr'はサポートしてません");
                    break;
                case 'O':
                    sb.append("'tLoBeIOPTZcr'はサポートしてません");
                    break;
                case 'P':
                    sb.append("'tLoBeIOPTZcr'はサポートしてません");
                    break;
                case 'T':
                    sb.append("'tLoBeIOPTZcr'はサポートしてません");
                    break;
                case 'Z': // タイムゾーン offset
                    sb.append("'tLoBeIOPTZcr'はサポートしてません");
                    break;
                case 'c':
                    sb.append("'tLoBeIOPTZcr'はサポートしてません");
                    break;
                case 'r':
                    sb.append("'tLoBeIOPTZcr'はサポートしてません");
                    break;
                case 'y':  // 年の下２けた
                    // The remainder by 100 is zero-padded, so a year whose remainder is 7 prints
                    // 07.
                    sb.append(String.format("%02d", cal.get(java.util.Calendar.YEAR) % 100));
                    break;
                case 'S':
                    // Only the ordinal suffix is appended, so it is normally written after j.
                    sb.append(extNum(cal.get(java.util.Calendar.DAY_OF_MONTH)));
                    break;
                case 'B':
                    sb.append("'tLoBeIOPTZcr'はサポートしてません");
                    break;
                case 'U':
                    // U prints the seconds value itself, while u always prints six zeros because
                    // the input carries nothing below a whole second.
                    sb.append(String.format("%d", val));
                    break;
                case 'u':
                    sb.append("000000");
                    break;
                case 'a':
                    sb.append(cal.get(java.util.Calendar.AM_PM) == java.util.Calendar.PM ? "pm" : "am");
                    break;
                case 'A':
                    sb.append(cal.get(java.util.Calendar.AM_PM) == java.util.Calendar.PM ? "PM" : "AM");
                    break;
                case 'g': // 12-hour, 1 to 12
                    sb.append(String.format("%d", hour12(cal)));
                    break;
                case 'h':
                    sb.append(String.format("%02d", hour12(cal)));
                    break;
                case 'G':  // 24時間、１-２けた
                    sb.append(String.format("%d", cal.get(java.util.Calendar.HOUR_OF_DAY)));
                    break;
                case 'H':
                    sb.append(String.format("%02d", cal.get(java.util.Calendar.HOUR_OF_DAY)));
                    break;
                case 'i':
                    sb.append(String.format("%02d", cal.get(java.util.Calendar.MINUTE)));
                    break;
                case 's':
                    sb.append(String.format("%02d", cal.get(java.util.Calendar.SECOND)));
                    break;
                case '\\':
                    escape = true;
                    break;
                default:
                    // Any other character, such as digits, spaces or separators, is copied as is.
                    sb.append(c);
            }
        }
        return sb.toString();
    }
    /**
     * Index 0 holds a filler so the table can be indexed by DAY_OF_WEEK, which runs from 1 for
     * Sunday to 7 for Saturday; eweek_ follows the same layout.
     */
    private final static String[] week_ = {
        "FENCE",
        "日", "月", "火", "水", "木", "金", "土",
    };
    private final static String[] eweek_ = {
        "FENCE",
        "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday",
    };
    private final static String[] emonth_ = {
        "January","February","March","April","May","June","July","August",
        "September","October","November","December",
    };
    private final static String[] smonth_ = {
        "Jan","Feb","Mar","Apr","May","Jun","Jul","Aug",
        "Sep","Oct","Nov","Dec",
    };

    /**
     * HOUR runs from 0 to 11, so both midnight and noon map 0 to 12, and 13:00 gives 1.
     */
    private static int hour12(GregorianCalendar cal) {
        int h = cal.get(java.util.Calendar.HOUR);
        return h == 0 ? 12 : h;
    }

    // 1, 21 and 31 take st, 2 and 22 nd, 3 and 23 rd; 11 to 13 take th.
    private static final String extNum(int i) {
        String s;
        // Any i from 10 to 19 maps to 0 and falls to th; other values switch on the last digit, so
        // 12 gives th, 22 gives nd and 31 gives st.
        switch (i / 10 == 1 ? 0 : i % 10) {
            case 1:
                s = "st";
                break;
            case 2:
                s = "nd";
                break;
            case 3:
                s = "rd";
                break;
            default:
                s = "th";
                break;
        }
        return s;
    }
}
