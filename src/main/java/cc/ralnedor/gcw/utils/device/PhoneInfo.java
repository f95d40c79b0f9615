/*
 * Reads the device's own line number through the telephony service.
 */
package cc.ralnedor.gcw.utils.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {
	private TelephonyManager telephonyManager;
	public PhoneInfo(Context context){
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	public String getPhoneNumber(){
		// May return null or empty when the SIM does not expose it.
		return telephonyManager.getLine1Number();
	}
}
