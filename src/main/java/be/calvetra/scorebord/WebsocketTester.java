/*
 * Declares an empty public class without fields or methods.
 */
package be.calvetra.scorebord;

public class WebsocketTester {
}
