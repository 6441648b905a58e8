/*
 * Derives identifiers for the device: a hashed UDID built from a MAC address and a device id, a
 * lasting push id, UUIDs, the ANDROID_ID, phone numbers and the network type. A MAC address is
 * read from the static cache first, then from the AES128-encrypted file in app-private storage.
 * Failing that, it is made up at random on an emulator or read from the Wi-Fi adapter, and the
 * result is written back to that file. The push id is looked up in memory, then preferences, then
 * a plain file on external storage, and a new random UUID is saved to both stores when none is
 * found. Device ids come from a DeviceIdAbstract that is loaded by reflection on first use.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

/**
 * A Utility Class for ID of Device
 *
 */
public class DeviceInfoUtil {

	/**
	 * Base delay for getMacAddressFromDevice, which sleeps this times a doubling retry count: 100,
	 * 200, 400, 800, 1600 and 3200 ms, 6300 ms in all over six reads.
	 */
	private static final int RETRY_INIT_MILLI_SEC = 100;
	/**
	 * Key used with AES128 both to write and to read the private device-info file; if it changes,
	 * existing files no longer give a valid address and getMacAddress falls back to a new read.
	 */
	private static final String ENCRYPTION_SEED = "hspclient1234";
	/**
	 * Used as the private file name holding the MAC address and also as the preference key for the
	 * push id; these are two separate stores.
	 */
	private static final String DEVICE_INFO_FILE = "device_info.hsp";
	/**
	 * Plain-text file on external storage holding the push id, so it can still be found when
	 * preferences are empty.
	 */
	private static final String EXTERNAL_DEVICEID_FILE = ".android.toast.system.id";

	private static final String TAG = DeviceInfoUtil.class.getSimpleName();

	/**
	 * Six hex pairs, with exactly one non-hex separator before each pair after the first, and
	 * matches() needs the whole string: "aa:bb:cc:dd:ee:ff" and "AA-BB-CC-DD-EE-FF" match,
	 * "aabbccddeeff" does not.
	 */
	private static final String MAC_ADDRESS_REG_EXPRESSION = "[0-9a-fA-F]{2}(?:[^0-9a-fA-F][0-9a-fA-F]{2}){5}";

	/**
	 * Set only after a fallback read in getMacAddress, and it may be set to null, which makes the
	 * next call try again. It keeps the case of the call that filled it: later calls can
	 * upper-case it but never lower-case it.
	 */
	private static String mMacAddress;
	private static String mPushDeviceId;

	/**
	 * Phone Device Information Class
	 */
	private static DeviceIdAbstract mDeviceUtil;

	/**
	 * On the first call this creates the default implementation by name; after that the same
	 * instance is reused.
	 */
	public static DeviceIdAbstract getDeviceUtilInstance(){
		if(mDeviceUtil == null)
			createInstanceOfDeviceIdUtil("com.ixrorio.hsp.util.DeviceIdUtil");

		return mDeviceUtil;
	}

	/**
	 * Any failure, including a missing class, no usable constructor or a class that is not a
	 * DeviceIdAbstract, installs an anonymous subclass with the base behaviour. Either way, the
	 * current instance is replaced.
	 */
	public static void createInstanceOfDeviceIdUtil(String className){
		try {
			Class<?> classType = Class.forName(className);
			mDeviceUtil = (DeviceIdAbstract) classType.newInstance();
		} catch (Exception e1) {
			Log.i(TAG, "there is no class : "+className);
			mDeviceUtil = new DeviceIdAbstract() {
			};
		}
	}

	public static String getUdid(Context context) {
		return getUdid(context, false);
	}

	/**
	 * A new random value on each call, so callers must store it themselves if they need it to
	 * last.
	 */
	public static String getGuestUUID() {
		return java.util.UUID.randomUUID().toString();
	}

	/**
	 * Builds a UUID from the device id, the SIM serial number and ANDROID_ID.
	 */
	public static String getGameUUID() {
		Log.d(TAG, "getGameUUID");
		TelephonyManager tm = (TelephonyManager)ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// The "" + prefix turns a null result into the text "null", so the hashCode calls below
		// never meet a null.
		tmDevice = "" + getDeviceId(ResourceUtil.getContext());
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(ResourceUtil.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// The high 64 bits come from the ANDROID_ID hash, and the low 64 come from the device-id
		// hash shifted into the upper 32 bits and OR-ed with the SIM serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}

	public static String getAndroidID() {
		String strAndroidID = android.provider.Settings.Secure.getString(ResourceUtil.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// Accepted only above SDK 8, when the value is non-empty and is neither of the two fixed
		// values below; otherwise the empty string is returned.
		if(Build.VERSION.SDK_INT > 8 && strAndroidID != null &&!strAndroidID.isEmpty()) {
			if(!"0000000000000000".equals(strAndroidID) && ! "9774d56d682e549c".equals(strAndroidID)) {
				return strAndroidID;
			}
	    }
        Log.d(TAG, "Failed get ANDROID_ID");
        return "";
	}

	/**
	 * Looks up the device id in memory, preferences and the external file in turn;
	 * if none is found, a new one is created and stored.
	 */
	public static String getPushUdid(Context context) {
		Log.d(TAG, "getPushUdid : " + mPushDeviceId);
		if(!StringUtil.isEmpty(mPushDeviceId)) {
			return mPushDeviceId;
		}

		// Preferences take priority over the external file, so a stored value there wins even if
		// the external file holds a different id.
		mPushDeviceId = PreferenceUtil.getValPreferenceWithPackg(context, DEVICE_INFO_FILE);
		if(!StringUtil.isEmpty(mPushDeviceId)) {
			Log.d(TAG, "getPushUdid : getValPreference : " + mPushDeviceId);
			return mPushDeviceId;
		}

		// An id found only in the external file is copied into preferences, so later lookups stop
		// at the preference step.
		mPushDeviceId = getTmpDeviceIdFromExternalFile();
		if(!StringUtil.isEmpty(mPushDeviceId)) {
			Log.d(TAG, "getPushUdid : getTmpDeviceIdFromExternalFile : " + mPushDeviceId);
			PreferenceUtil.savePreferenceWithPackg(context, DEVICE_INFO_FILE, mPushDeviceId);
			return mPushDeviceId;
		}

		String temporarilyDeviceId = DeviceInfoUtil.getGuestUUID();
		// Saved to preferences before the external write, so the id lasts even when external
		// storage is unmounted or the write fails; that failure is only logged.
		PreferenceUtil.savePreferenceWithPackg(context, DEVICE_INFO_FILE, temporarilyDeviceId);
		if(writeToExternalStorage(temporarilyDeviceId)){
			Log.d(TAG, "Success to save temporarily device id in External File");
    	}else {
    		Log.d(TAG, "Failure to save temporarily device id in External File");
    	}
		mPushDeviceId = temporarilyDeviceId;
		Log.d(TAG, "getPushUdid : save temporarilyDeviceId : " + mPushDeviceId);
		return mPushDeviceId;
	}

	/**
	 * Get UDID.
	 * @param context Context of application.
	 * @param isUpperCase Lower or Upper Case
	 * @return Encrypted String of Device ID and Mac Address.
	 */
	public static String getUdid(Context context, boolean isUpperCase) {
		String deviceId = null;
		String macAddress = null;
		try {
			// getMacAddress returns "" or null instead of throwing in most cases, so this catch
			// mainly covers the device-id lookup.
			deviceId = getDeviceId(context);
			macAddress = getMacAddress(context, isUpperCase);
		} catch (Exception e) {
			Log.e(TAG, "Fail to get Device ID.", e);
		}

		Log.i(TAG, "getUdid> Device ID = " + deviceId);
		Log.i(TAG, "getUdid> Mac Address = " + macAddress);

		// Needs both parts; otherwise the fixed text "FAIL" is returned rather than null, so
		// callers should compare against it.
		if (!TextUtils.isEmpty(macAddress) && deviceId != null) {

			// The MAC address comes first, and the isUpperCase flag changes its text, so upper-
			// and lower-case calls can give different UDIDs for the same device.
			String temp = macAddress + deviceId;
			byte md[] = temp.getBytes();
			String result = encryptByteArrayTo20Chars(md);

			Log.d(TAG, "Encrypted String : " + result);

			return result;
		}

		return "FAIL";
	}

	public static String getPhoneNumber(Context context) {
		
		Log.d(TAG, "getPhoneNumber");
		String myPhoneNumber = null;
		
		TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		 // Any exception, such as a missing permission, is logged and leaves the result null.
		 try {
		        myPhoneNumber = mgr.getLine1Number();
		        Log.d(TAG, "myPhoneNumber="+myPhoneNumber);
		 } catch (Exception e) {
		        Log.d(TAG, ""+e);
		}
		
		return myPhoneNumber;
		
	}
	
	public static String getPhoneNumberE164(Context context) {
		String pn = DeviceInfoUtil.getPhoneNumber(context);
		if (TextUtils.isEmpty(pn)) {
			return "";
		}

		// The text is formatted for the country from LocaleUtil; null and empty results are
		// treated alike, so this method returns "" and never null.
		String tempPn = DeviceInfoUtil.formatNumberToE164(pn,
				LocaleUtil.getCountry());
		if (!TextUtils.isEmpty(tempPn)) {
			pn = tempPn;
			Log.d(TAG, "getPhoneNumberE164=" + pn);
		} else {
			pn = "";
			Log.d(TAG, "getPhoneNumberE164 is empty." + tempPn);
		}

		return pn;
	}

    public static String getDeviceId(Context context) {
    	return getDeviceUtilInstance().getDeviceId(context);
    }

	/**
	 * Mac Address get and encrypt method
	 * @param context	: Application Context
	 * @param isUpperCase
	 * @return Encrypted Mac Address
	 */
	public static String getEncryptMacAddress(Context context, boolean isUpperCase){
    	String macAddress = getMacAddress(context, isUpperCase);
    	// getMacAddress gives null when the device read fails: there is then no address to encrypt.
    	if (macAddress == null)
    		return "";
    	// An empty string from a failed read still reaches the hash here, giving the digest of no
    	// bytes.
    	byte macAddressByte[] = macAddress.getBytes();

		return encryptByteArrayTo20Chars(macAddressByte);
	}

	/**
	 *
	 * Mac Address get method
	 * @param context	: Application Context
	 * @return Mac Address of Device
	 */
	public static String getMacAddress(Context context){
		return getMacAddress(context, false);
	}

	/**
	 * Mac Address get method
	 * @param context	: Application Context
	 * @param isUpperCase
	 * @return Mac Address of Device
	 */
	public static String getMacAddress(Context context, boolean isUpperCase){
		String macAddress = null;

		try {
			if(!StringUtil.isEmpty(mMacAddress)){
				macAddress = mMacAddress;
			}else{
				// The private file is read only when the cache is empty; its value is checked by
				// the same format rule as a fresh read.
				if(existFile(context)){
					Log.d(TAG, "Device info file exists.");
					macAddress = getStringFromFile(context);
				}
			}

			// A file value that is missing, garbled or badly formatted becomes null here, which
			// sends control to the fallback read below.
			macAddress = changeMacAddressByServiceDomainRule(macAddress, isUpperCase);

			if(macAddress != null){
				return macAddress;
			}else{
				Log.d(TAG, "Correct device info does not exists.");
				// On an emulator, a random address is saved to the private file, so later calls,
				// even after a restart, read the same address back from it.
				if(isRunningOnEmulator()){
					String genMacAddress = generateMacAddress();
					saveMacAddressToFile(context, genMacAddress);

					macAddress = genMacAddress;
				}else{
					// getMacAddressFromDevice saves the file itself on success, so it is not saved
					// again here.
					macAddress = getMacAddressFromDevice(context);
				}

				macAddress = changeMacAddressByServiceDomainRule(macAddress, isUpperCase);

				mMacAddress = macAddress;
				return macAddress;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		// Reached only through an exception, so "" means an error, while null means no valid
		// address was found.
		return "";
	}

	private static String changeMacAddressByServiceDomainRule(String macAddress, boolean isUpperCase) {
		Log.d(TAG, "MACADDRESS : " + macAddress + " toUpperCase : "  + isUpperCase);
		if(macAddress != null){
			Log.d(TAG, "get String = " + macAddress);
			if(macAddress.matches(MAC_ADDRESS_REG_EXPRESSION)){
				// Upper-cases the address unless the caller asked for lower case and the domain is
				// Ixrorio.
				if(!(!isUpperCase && HSPServiceDomain.isIxrorio()))
					macAddress = macAddress.toUpperCase();

				Log.d(TAG, "RESULT MACADDRESS : " + macAddress + " toUpperCase : " + isUpperCase);
				return macAddress;
			}else{
				Log.e(TAG, "MacAddress Format Error.");
			}
		}

		// Null is returned both for null input and for text that fails the format check.
		return null;
	}

	/**
	 * Load Mac Address from device and Save local
	 * device info file.
	 * @param context
	 */
	public static void loadMacAddressFromDevice(final Context context) {
		// Runs on its own thread because the read may sleep for several seconds. The result is
		// only written to the private file; the cache is not updated and nothing is returned.
		Thread thread = new Thread() {
			public void run() {
				getMacAddressFromDevice(context);
			}
		};
		
		thread.start();
	}

	public static String getNetworkType(Context context) {
        try {
            // With no active network, the NetworkInfo is null and the call on it throws inside
            // this try, which gives "unknown".
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if(ni.getType() == ConnectivityManager.TYPE_MOBILE)
                return "3g";
            else if(ni.getType() == ConnectivityManager.TYPE_WIFI)
                return "wifi";
            else
            	return ni.getTypeName().toString();
        } catch (Exception ex) {
            Log.e(TAG, "getNetworkType Error ", ex);
        }
        return "unknown";
    }
	
	private static boolean isRunningOnEmulator() {
		String fingerprint = fingerprinting();
		// The check is case-sensitive: the text needs "generic" plus either "sdk" or "x86".
		return fingerprint.contains("generic") && (fingerprint.contains("sdk") || fingerprint.contains("x86"));
	}
	
	private static String fingerprinting() {
		if (TextUtils.isEmpty(android.os.Build.FINGERPRINT)) {
			return buildFingerprint();
		} else {
			return android.os.Build.FINGERPRINT;
		}
	}

	private static String buildFingerprint() {
		// Used only when FINGERPRINT is empty; the result has the form device:model:product.
		return Build.DEVICE + ":" + Build.MODEL + ":" + Build.PRODUCT;

	}
	
    private static String generateMacAddress() {
        // The first three octets are fixed at ff and the last three are random, e.g.
        // "ff:ff:ff:3a:07:c2", which passes the format check.
        return generateMacAddress("ff:ff:ff:00:00:00", "ff:ff:ff:ff:ff:ff");
    }
    
    private static String generateMacAddress(String fromMacAddress, String toMacAddress) {
        String[] fromMacAddressTokens = fromMacAddress.split(":");
        String[] toMacAddressTokens = toMacAddress.split(":");

        StringBuilder newMacAddress = new StringBuilder();
        Random rn = new Random();
        // Both inputs must have six colon-separated hex tokens, or the array lookups fail.
        for(int i = 0; i < 6; i++) {
            int iFromMacAddress = Integer.valueOf(fromMacAddressTokens[i], 16);
            int iToMacAddress = Integer.valueOf(toMacAddressTokens[i], 16);

            // The range is inclusive: for 00..ff the bound is 0xff - 0x00 + 1 = 256, and equal
            // ends give nextInt(1) = 0, which keeps that octet.
            int iNewMacAddress = iFromMacAddress + rn.nextInt(iToMacAddress - iFromMacAddress + 1);

            // Writes two lower-case digits with zero padding, so 7 becomes "07".
            String str = String.format("%02x", iNewMacAddress);
            newMacAddress.append(str);

            if(i != 5) {
                newMacAddress.append(":");
            }
        }

        return newMacAddress.toString();
    }

	/**
	 * Get Mac address, enabling Wi-Fi temporarily and retrying if needed.
	 * @param context
	 */
	static String getMacAddressFromDevice(Context context) {
		String macAddress = null;
		boolean isSetWifiEnabled = false;
		int retryCount = 1;

		// The count goes 1, 2, 4, 8, 16, 32, so there are at most six reads before the loop ends
		// at 64.
		while(retryCount <= 32){
			try {
				macAddress = getMacAddrByWifiManager(context);

				if(macAddress != null && macAddress.matches(MAC_ADDRESS_REG_EXPRESSION)){
					saveMacAddressToFile(context, macAddress);

					// Wi-Fi is switched back off only if this method switched it on.
					if(isSetWifiEnabled)
						setWifiMode(context, false);
					return macAddress;
				}else{
					try {
						// Only the first failure decides: if Wi-Fi is off, it is switched on and
						// the read is retried. If Wi-Fi is already on, the method gives up at once
						// and returns the raw value, which may be null or badly formatted.
						if(retryCount == 1 && !isWifiOn(context)){
							setWifiMode(context, true);
							isSetWifiEnabled = true;
						}else if (retryCount == 1 && isWifiOn(context)){
							Log.e(TAG, "Fail to get MAC Address cause of unknown error.");
							return macAddress;
						}

						Thread.sleep(RETRY_INIT_MILLI_SEC * retryCount);
						retryCount = retryCount*2;
					} catch (InterruptedException e) {
						Log.e(TAG, "Fail to retry to get MAC Address.");
						// Breaking out, instead of returning, still lets the Wi-Fi state be
						// restored below.
						break;
					}catch(Exception e){
						Log.e(TAG, "Fail to set enable wifi.");
						break;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Fail to get MAC Address.");
				break;
			}
		}

		if(isSetWifiEnabled){
			try {
				setWifiMode(context, false);
			} catch (Exception e) {
				Log.e(TAG, "Fail to set disable wifi.");
			}
		}

		// This may be null or not match the format; getMacAddress checks it again before use.
		return macAddress;
	}

	public static String encryptByteArrayTo20Chars(byte md[]) {
		try {
			MessageDigest hashSHA = MessageDigest.getInstance("SHA-1");

			// SHA-1 gives 20 bytes; byte i is XOR-ed with byte i+10, giving 10 bytes written as 20
			// lower-case hex characters.
			byte out[] = hashSHA.digest(md);
			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < 10; i++) {
				int t1 = out[i];
				int t2 = out[i + 10];

				// Turns the signed byte into 0..255, e.g. -1 becomes 255, so the nibble shifts
				// below are not sign-extended.
				if (t1 < 0)
					t1 += 256;

				if (t2 < 0)
					t2 += 256;

				int result = t1 ^ t2;
				// High nibble, then low nibble, each written even when zero: 0x12 XOR 0x34 = 0x26
				// gives "26", and 0x0a gives "0a".
				hexString.append(Integer.toHexString(result >> 4));
				hexString.append(Integer.toHexString(result & 0xF));
			}

			return hexString.toString();

		} catch (NoSuchAlgorithmException nsae) {
			// Turned into an unchecked error, so callers need no catch for it.
			throw new InternalError("SHA-1 not supported");
		}
	}
	
	/**
	 * Check what mac address exists in local file system.
	 * @param context
	 */
	static boolean existFile(Context context) {
		File file = context.getFileStreamPath(DEVICE_INFO_FILE);
		try {
			boolean result = file.exists();
			if(result){
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Fail to check existFile.");
		}

		return false;
	}

	/**
	 * Get data from device info file.
	 * @param context
	 */
	static String getStringFromFile(Context context) {
		FileInputStream fis = null;
		BufferedReader readPlanTask = null;
		try {
			fis = context.openFileInput(DEVICE_INFO_FILE);
			readPlanTask = new BufferedReader(new InputStreamReader(fis));
			// Only the first line is read; any read or decrypt error is logged and gives null.
			String tempString = readPlanTask.readLine();

			tempString = AES128.decrypt(ENCRYPTION_SEED, tempString);

			return tempString;
		} catch (Exception e) {
			Log.w(TAG, "Fail to read file.");
		}finally{
			try {
				if(fis != null)
					fis.close();

				if(readPlanTask != null)
					readPlanTask.close();
			} catch (IOException e) {
				Log.e(TAG, "Fail to close file stream.");
			}
		}
		return null;
	}

	static String getTmpDeviceIdFromExternalFile() {
		// Without mounted storage, null is returned without touching the file.
		if(!Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
			return null;
		}

		File ext = Environment.getExternalStorageDirectory();
		File file = new File(ext, EXTERNAL_DEVICEID_FILE);
		FileInputStream fis = null;
		BufferedReader reader = null;
		try {
			fis = new FileInputStream(file);
			reader = new BufferedReader(new InputStreamReader(fis));
			// The first line is returned unchecked; for an empty file, readLine gives null.
			String temporarilyDeviceId = reader.readLine();
			return temporarilyDeviceId;
		} catch (Exception e) {
			Log.w(TAG, "Fail to read file." + e.getMessage());
		} finally{
			try {
				if(fis != null)
					fis.close();

				if(reader != null)
					reader.close();
			} catch (IOException e) {
				Log.e(TAG, "Fail to close file stream.");
			}
		}
		return null;
	}

	/**
	 * Save mac address to device info file.
	 * @param context
	 * @param macAddress
	 */
	static void saveMacAddressToFile(Context context, String macAddress) {
		if(writeToFile(context, macAddress)){
			Log.d(TAG, "Success to save device info file");
    	}else {
    		Log.e(TAG, "Fail to save device info file");
    	}
	}

	/**
	 * Generate File with MAC Address
	 * @param context
	 * @param realMacAddress
	 */
	private static boolean writeToFile(Context context, String realMacAddress) {
		File file = context.getFileStreamPath(DEVICE_INFO_FILE);
		FileWriter writer;
		try {
			// FileWriter overwrites, so the file always holds a single encrypted value.
			writer = new FileWriter(file);
			try {
				realMacAddress = AES128.encrypt(ENCRYPTION_SEED, realMacAddress);
				writer.append(realMacAddress);
				writer.flush();
			} finally {
				writer.close();
			}
			// True only if encryption, writing and closing all succeed; an error from close also
			// lands in the catch.
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Fail to write file.");
		}
		return false;
	}
	
	private static boolean writeToExternalStorage(String temporarilyDeviceId) {
		try {
			String externalStorageState = Environment.getExternalStorageState();
			if(! Environment.MEDIA_MOUNTED.equalsIgnoreCase(externalStorageState)) {
	    		Log.d(TAG, "writeToExternalStorage : no mount"+externalStorageState);
	    		return false;
	    	}
			File file = new File(Environment.getExternalStorageDirectory(), EXTERNAL_DEVICEID_FILE);
			if(!file.exists()) {
				file.createNewFile();
			}
			// FileWriter truncates any previous id, so the file holds only the latest one.
			FileWriter writer = new FileWriter(file);
			try {
				writer.append(temporarilyDeviceId);
				writer.flush();
			} finally {
				writer.close();
			}
			return true;
			
		} catch (Exception e) {
			Log.e(TAG, "Fail to write file." + e.getMessage());
		}
		return false;
	}

	private static void setWifiMode(Context context, boolean power) throws Exception{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The returned status is ignored, so the log below records only the request, not whether
		// it took effect.
		wifiManager.setWifiEnabled(power);

		Log.d(TAG, "Enable WifiMode : " + power);
	}

	private static boolean isWifiOn(Context context) throws Exception {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	private static String getMacAddrByWifiManager(Context context) throws Exception{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		String macAddress = null;

		if(wifiInfo != null && wifiInfo.getMacAddress() != null){
			macAddress = wifiInfo.getMacAddress();
		}

		Log.d(TAG, "MAC Address : " + macAddress);
		// Normalize any separator character to ":"
		if(macAddress != null) {
			// Every character that is not hex or ":" becomes ":", so "aa-bb-cc-dd-ee-ff" becomes
			// "aa:bb:cc:dd:ee:ff".
			macAddress = macAddress.replaceAll("[^0-9a-fA-F:]", ":");
		}

		return macAddress;
	}

	/**
	 * E.164: The international public telecommunication numbering plan using country code followed by phone number.
	 * e.g. +17345555555
	 */
	private static String formatNumberToE164(String phoneNumber, String isoCountryCode) {
		Log.d(TAG, "formatNumberToE164("+ phoneNumber+", "+ isoCountryCode+")");

		String result = "";
		// Below ICS, "" is returned without calling the platform formatter.
		if (!AndroidVersionUtil.isICSAndAbove()) {
			Log.w(TAG, "Can not convert the number to the E164 format. Bacause under API 14(OS 3.X), there is not exist the library 'libphonenumber'. An empty string will be returned.");
			return result;
		}

		try {
			// PhoneNumberUtils may return null for a number it cannot format; an exception leaves
			// the result "".
			result = PhoneNumberUtils.formatNumberToE164(phoneNumber, isoCountryCode);
		} catch (Exception e) {
			Log.d(TAG, "An error occurred : " + e.getMessage());
		}

		return result;
	}
}
