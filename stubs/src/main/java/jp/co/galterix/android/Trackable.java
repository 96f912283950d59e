// Stand-in of the tracking SDK's types (not the SDK): the mark of its tracking classes.
package jp.co.galterix.android;

public interface Trackable {
}
