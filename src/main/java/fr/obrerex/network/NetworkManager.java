/*
 * Tracks the device's connectivity through one shared instance, which is built on the first
 * getInstance call and registers a phone-state listener. That listener keeps the latest cellular
 * signal reading in the static sLevel. getLevelNetwork reads that value for mobile connections but
 * asks the Wi-Fi service directly when on Wi-Fi. isNetworkAvailable and getCurrentNetwork query
 * the connectivity and telephony services on each call. The callbacks write sLevel asynchronously,
 * so it stays -1 until the first signal report arrives.
 */
package fr.obrerex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public final class NetworkManager {

	/**
	 * Created once by getInstance; every later call returns it and ignores the context it is
	 * given.
	 */
	private static NetworkManager sInstance = null;

	private Context mContext;
	private TelephonyManager mTelManager;
	/**
	 * Offset in the GSM conversion dBm = 2 × ASU − 113; for example ASU 20 gives 40 − 113 = −73.
	 */
	private static final int SIGNAL_CONVERSION = 113;
	/**
	 * Number of buckets passed to calculateSignalLevel, so Wi-Fi levels range from 0 to 99.
	 */
	private static final int NUM_LEVEL_WIFI = 100;

	/**
	 * Last cellular reading, in dBm once converted; -1 means no report yet, and ASU values of 0 or
	 * less or exactly 99 are stored unconverted.
	 */
	private static int sLevel = -1;

	private NetworkManager(Context context) {

		this.mContext = context;
		this.mTelManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		final PhoneStateListener signalListener = new PhoneStateListener() {

			@Override
			public void onSignalStrengthChanged(int asu) {
				if (mTelManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM
						|| mTelManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
					if (asu > 0 && asu != 99) {
						sLevel = (asu * 2) - SIGNAL_CONVERSION;
					} else {
						sLevel = asu;
					}
				}
			}

			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				if (mTelManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
					// getGsmSignalStrength gives ASU and the same conversion applies, so ASU 31
					// becomes 62 − 113 = −51.
					int asu = signalStrength.getGsmSignalStrength();
					if (asu > 0 && asu != 99) {
						sLevel = (asu * 2) - SIGNAL_CONVERSION;
					} else {
						sLevel = asu;
					}
				} else if (mTelManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
					// keep the weaker of the CDMA and EVDO signals
					if (signalStrength.getCdmaDbm() < signalStrength
							.getEvdoDbm()) {
						sLevel = signalStrength.getCdmaDbm();
					} else {
						sLevel = signalStrength.getEvdoDbm();
					}
				}
			}

		};
		// Registering in the constructor means sLevel starts updating as soon as getInstance first
		// runs.
		mTelManager.listen(signalListener,
				PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	public static NetworkManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new NetworkManager(context);
		}
		return sInstance;
	}

	/**
	 * Check if network available
	 */
	public boolean isNetworkAvailable() {
		// Stays false when the service or its network list is null, when no network is CONNECTED,
		// or when any call throws.
		boolean isNetworkAvailable = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo[] networkInfos = connectivityManager
						.getAllNetworkInfo();
				if (networkInfos != null) {
					for (int i = 0; i < networkInfos.length; i++) {
						if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
							isNetworkAvailable = true;
							break;
						}
					}
				}
			}
		} catch (Exception exception) {
		}
		return isNetworkAvailable;
	}

	public int getLevelNetwork() {
		ConnectivityManager connecManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connecManager.getActiveNetworkInfo();

		// Scales differ by branch: Wi-Fi gives 0 to 99, mobile gives whatever sLevel holds, and -1
		// means no active connection or no Wi-Fi info.
		int level = -1;
		if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

				WifiManager wifiManager = (WifiManager) mContext
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo connectedWifiInfo = wifiManager.getConnectionInfo();

				if (connectedWifiInfo != null) {
					level = WifiManager.calculateSignalLevel(
							connectedWifiInfo.getRssi(), NUM_LEVEL_WIFI);
				}
			} else {
				level = sLevel;
			}
		}
		return level;
	}

	private enum NetworkType {
		WIFI, DATA, ROAMING, UNKNOWN
	}

	public NetworkType getCurrentNetwork() {
		NetworkType networkType = NetworkType.UNKNOWN;
		try {
			try {
				ConnectivityManager cm = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// With no active network, roaming is decided from telephony alone, and ROAMING is
				// returned only when the phone roams and the SIM and network country codes differ.
				if (cm.getActiveNetworkInfo() == null) {
					TelephonyManager tm = (TelephonyManager) mContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm.isNetworkRoaming() == false) {
						networkType = NetworkType.DATA;
					} else if (tm.getSimCountryIso().equals(
							tm.getNetworkCountryIso())) {
						networkType = NetworkType.DATA;
					} else {
						networkType = NetworkType.ROAMING;
					}
				} else if (cm.getActiveNetworkInfo().getTypeName()
						.equals("WIFI")) {
					networkType = NetworkType.WIFI;

				} else if (cm.getActiveNetworkInfo().isRoaming()) {
					TelephonyManager tm = (TelephonyManager) mContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm.isNetworkRoaming() == false) {
						networkType = NetworkType.DATA;
					} else if (tm.getSimCountryIso().equals(
							tm.getNetworkCountryIso())) {
						networkType = NetworkType.DATA;
					} else {
						networkType = NetworkType.ROAMING;
					}
				} else {
					// An active network that is neither WIFI nor roaming is the mobile data one.
					networkType = NetworkType.DATA;
				}
			} catch (final Exception e1) {
				// If any connectivity lookup throws, the same telephony-only check runs instead;
				// an exception there too yields UNKNOWN through the outer catch.
				TelephonyManager tm = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm.isNetworkRoaming() == false) {
					networkType = NetworkType.DATA;
				} else if (tm.getSimCountryIso().equals(
						tm.getNetworkCountryIso())) {
					networkType = NetworkType.DATA;
				} else {
					networkType = NetworkType.ROAMING;
				}
			}
		} catch (Exception e) {
			networkType = NetworkType.UNKNOWN;
		}
		return networkType;
	}

}
