// Stand-in of the AIR runtime's Java API (not the runtime): an ActionScript value handed to a
// function. Asking for another type than the value's throws.
package com.adobe.fre;

public class FREObject {
    private final Object value;

    public FREObject(Object value) {
        this.value = value;
    }

    public String getAsString() {
        return (String) value;
    }

    public int getAsInt() {
        return (Integer) value;
    }
}
