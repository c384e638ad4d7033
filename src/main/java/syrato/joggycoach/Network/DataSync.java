/*
 * Declares an empty class with no fields or methods.
 */
package syrato.joggycoach.Network;

public class DataSync {

}
