/*
 * Inclusive integer range that counts up or down depending on which end is larger. nextObject
 * consumes the shared _cursor field. iterator returns a fresh MyIterator with its own count and
 * position, so toString and for-each loops do not disturb nextObject. Equality compares only the
 * two ends.
 */
package jp.co.bellatix.vgtemplate;

import java.util.Iterator;

public class VGRange implements Iterable {

    long _begin;
    long _end;
    long _cursor;

    public VGRange(long start, long last) {

        this._begin = start;
        this._end = last;

        this._cursor = start;
    }

    public Long nextObject() {

        Long result = null;
        // Descending case, e.g. 5 to 3 yields 5, 4, 3 and then null.
        if (this._begin > this._end) {

            if (this._cursor >= this._end) {

                result = this._cursor;
                this._cursor--;
            }
        }
        else {

            if (this._cursor <= this._end) {

                result = this._cursor;
                this._cursor++;
            }
        }

        return result;
    }

    public long count() {

        // Counts both ends, e.g. 2 to 5 gives 4, and 5 to 2 also gives 4.
        long r = this._end - this._begin + 1;

        if (this._end < this._begin) {

            r = this._begin - this._end + 1;
        }

        return r;
    }

    @Override
    public boolean equals(Object o) {

        boolean z = false;

        // The exact class check makes any subclass unequal.
        if (o == null || o.getClass() != VGRange.class) {

            z = false;
        }
        else {

            VGRange r = (VGRange)o;
            if (this._begin == r._begin && this._end == r._end) {

                z = true;
            }
        }

        return z;
    }

    @Override
    public Iterator iterator() {

        return new MyIterator(this);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder("[");
        Iterator it = this.iterator();
        while (it.hasNext()) {

            sb.append(it.next().toString());
            if (it.hasNext()) {

                sb.append(",");
            }
        }
        sb.append("]");

        return sb.toString();
    }

    private class MyIterator implements Iterator {

        long cnt;
        long cur;
        long dir; // direction

        public MyIterator(VGRange self) {

            this.cnt = self.count();
            this.cur = self._begin;
            // When begin equals end the direction is -1, but count is 1, so only begin is
            // returned.
            this.dir = (self._begin < self._end) ? 1 : -1;
        }

        public boolean hasNext() {

            return this.cnt > 0;
        }

        public Object next() {

            this.cnt--;
            // Autoboxes the current position to a Long before stepping.
            Number n = this.cur;
            this.cur += this.dir;

            return n;
        }

        public void remove() {

        }
    }

}
