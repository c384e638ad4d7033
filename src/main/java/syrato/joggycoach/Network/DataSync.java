package syrato.joggycoach.Network;

/**
 * Declares no fields or methods.
 */
public class DataSync {

}
