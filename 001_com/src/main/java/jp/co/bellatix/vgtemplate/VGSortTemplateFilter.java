/*
 * Filter named sort: orders a list of maps by the value each map holds under a key. execFor needs
 * exactly two arguments, a String key and a Number direction. It uses an ArrayList as given, or
 * copies a Map's values into a new list, and sorts with the inner comparator. Any bad argument or
 * input is logged to standard error and the input is returned unchanged.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

class VGSortTemplateFilter implements IVGTemplateFilterFunction {

    @Override
    public Object execFor(Object o, ArrayList arg) {

        if (arg.size() != 2) {
            System.err.println("ソートフィルタの引数は必ず2個必要です");
        }
        else {

            String keysymbol;
            Number order;

            try {
                keysymbol = (String)arg.get(0);
            }
            catch (ClassCastException e) {
                System.err.println("ソートフィルタの第一引数が文字列ではありません");
                return o;
            }

            try {
                order = (Number)arg.get(1);
            }
            catch (ClassCastException e) {
                System.err.println("ソートフィルタの第２引数が数字ではありません");
                return o;
            }

            ArrayList vals;
            if (o instanceof ArrayList) {

                vals = (ArrayList)o;
            }
            else if (o instanceof Map) {

                vals = new ArrayList(((Map)o).values());
            }
            else {
                System.err.println("Error sort filter はHashとArrayにしか使えません");
                return o;
            }

            // Lists of fewer than two elements are not sorted, but a Map input still comes back as
            // a list of its values rather than as the map.
            if (vals.size() < 2) {
                o = vals;
            }
            else {

                comparator c = new comparator(order.intValue(), keysymbol);

                // Sorts in place, so an ArrayList input is reordered for the caller too.
                Collections.sort(vals, c);

                o = vals;
            }
        }
        return o;
    }
    
    @Override
    public String filterName() {
        
        return "sort";
    }

    /**
     * Compares two maps by their values under _key, taking b against a. So _dir 1 puts larger
     * values first, e.g. 3, 2, 1, and _dir -1 gives ascending order.
     */
    class comparator implements Comparator {

        int _dir;
        Object _key;

        public comparator(int dir, Object key) {

            this._dir = dir;
            this._key = key;
        }

        @Override
        public int compare(Object obj1, Object obj2) {

            Class klass1 = obj1.getClass();
            Class klass2 = obj2.getClass();

            // Elements of different classes, elements that are not maps, and a missing value on
            // either side are each logged and treated as equal.
            if (klass1 != klass2) {

                System.err.println(String.format("ソート対象クラスが異なります %s <=> %s", klass1.toString(), klass2.toString()));
                return 0;
            }

            Map ma, mb;
            try {

                ma = (Map)obj1;
                mb = (Map)obj2;
            }
            catch (ClassCastException cce) {
                System.err.println("ソート対象がMapではありません " + String.valueOf(obj1.getClass()) + "," + String.valueOf(obj2.getClass()));
                return 0;
            }

            Object a = ma.get(this._key);
            Object b = mb.get(this._key);

            if (a == null || b == null) {
                System.err.println("ソート対象オブジェクトが片方NULLです" + a + "," + b + "," + this._key);
                return 0;
            }

            double da, db;
            long la, lb;

            // A String on either side makes both values compare as text, so numbers sort
            // lexically, e.g. in ascending order 10 comes before 9.
            if (a instanceof String || b instanceof String) {

                String sa = a.toString();
                String sb = b.toString();

                return sb.compareTo(sa) * this._dir;
            }
            else if (VGValue.isPrecision(a) || VGValue.isPrecision(b)) {

                da = VGValue.asDouble(a);
                db = VGValue.asDouble(b);

                // signum stops a small gap such as 0.5 from truncating to 0 in the int cast.
                return (int)Math.signum(db - da) * this._dir;
            }
            else {

                la = VGValue.asLong(a);
                lb = VGValue.asLong(b);

                // Long.compare avoids the overflow that subtracting two longs could cause.
                return Long.compare(lb, la) * this._dir;
            }
        }

        /**
         * Equal when direction and key match; an argument that is not a comparator fails the cast
         * and gives false.
         */
        public boolean equals(Object o) {

            try {

                comparator c = (comparator)o;
                return (c._dir == this._dir && c._key.equals(this._key));
            }
            catch (ClassCastException e) {
                return false;
            }
        }
    }

}
