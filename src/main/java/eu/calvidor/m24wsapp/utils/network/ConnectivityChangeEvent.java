/*
 * Immutable event value that records whether the device is connected.
 */
package eu.calvidor.m24wsapp.utils.network;

public class ConnectivityChangeEvent {

	private final boolean mConnected;
	
	public ConnectivityChangeEvent(boolean connected) {
		this.mConnected = connected;
	}
	
	public boolean isConnected() {
		return mConnected;
	}
	
}
