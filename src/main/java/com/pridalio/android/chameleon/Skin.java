package com.pridalio.android.chameleon;

import android.util.Log;

/**
 * Static JNI bridge. A failed library load is only logged; native methods stay unlinked until some
 * loaded library provides them, else the first native call throws UnsatisfiedLinkError.
 */
public final class Skin {
	
	static final String TAG = "chameleon";
	
	public static final int JAVA_SHELL   			= 0;
	public static final int LINE_PARSER  			= 1;
	public static final int URL_PARSER   			= 2;
	public static final int HTTP_PARSER  			= 3;
	public static final int WSFRAME_PARSER			= 4;
	public static final int JSON_PARSER  			= 5;
	public static final int XML_PARSER   			= 6;
	public static final int YAML_PARSER  			= 7;
	public static final int XDR_PARSER   			= 8;
	public static final int ZARCHIVE_PARSER 		= 9;
    /**
     * Same value as JAVA_SHELL.
     */
    public static final int NO_PARSER				= 0;
	
	/**
	 * The socket type values are not in declaration order: HTTP_SOCKET is 2 and XDR_SOCKET is 4.
	 */
	public static final int TCP_SOCKET  			= 0;
	public static final int WEB_SOCKET  			= 1;
	public static final int XDR_SOCKET  			= 4;
	public static final int JSON_SOCKET  			= 3;
    public static final int HTTP_SOCKET  			= 2;
	
	public static final int NET_REQUEST  			= 0;
	public static final int HTTP_REQUEST  			= 1;
	
	public static final int DISPACHER_HANDLE		= 0;
	public static final int JAVAVM_HANDLE   		= 1;
	public static final int CONTEXT_HANDLE  		= 2;
	
	public static final int EMPTY_TYPE  			= 0;
	public static final int BOOL_TYPE  				= 1;
	public static final int BYTE_TYPE  				= 2;
	public static final int CHAR_TYPE  				= 3;
	public static final int INT16_TYPE  			= 4;
	public static final int INT32_TYPE  			= 5;
	public static final int INT64_TYPE  			= 6;
	public static final int SINGLE_TYPE  			= 7;
	public static final int DOUBLE_TYPE  			= 8;
	public static final int POINTER_TYPE  			= 9;
	public static final int STRING_TYPE  			= 10;
	public static final int BYTES_TYPE  			= 11;
	public static final int RECORD_TYPE  			= 12;
	public static final int SOCKET_TYPE  			= 13;
	public static final int STREAM_TYPE             = 14;

	/**
	 * Key kinds are negative, so they never collide with the value types 0 to 14.
	 */
	public static final int NAME_TYPE               = -2;
	public static final int CONST_TYPE              = -3;
	public static final int INDEX_TYPE              = -4;
	public static final int GENERIC_TYPE            = -1;
    
	/**
	 * Field selectors are negative, which keeps them apart from the data indexes 0 and up used by
	 * setData and getData.
	 */
	public static final int DESCRIPTION_FIELD       = -1;
	public static final int ID_FIELD      			= -2;
	public static final int DEFAULT_FIELD  			= -3;
	public static final int ADD_FIELD     			= -6;
	public static final int COUNT_FIELD      		= -4;
	public static final int INDEX_FIELD      		= -5;
	
	/**
	 * Null native handle; every record, socket and feed pointer is compared against it.
	 */
	public static final long NIL 					= 0;

    public static final int ERROR_NONE              = 0;
    public static final int ERROR_TIMEOUT           = 1;
    public static final int ERROR_NETWORK_FAIL      = 2;
    public static final int ERROR_HOST_NOT_FOUND    = 3;
    public static final int ERROR_HANDSHAKE_FAIL    = 4;
    public static final int ERROR_BUFFER_OVERFLOW   = 5;
	public static final int ERROR_EMPTY             = -1;

	/**
	 * RESUME values other than END (0) and NONE (-1) are single bits and can be combined.
	 */
	public static final int RESUME_END				= 0x0000;
	public static final int RESUME_NEXT				= 0x0001;
	public static final int RESUME_SKIP				= 0x0002;
	public static final int RESUME_QUIT				= 0x0004;
	public static final int RESUME_NONE				= -1;
    //  flags for keeping or dispatching shells
	public static final int SHELL_CLASS			    = 0x0010;
	public static final int SHELL_OBJECT			= 0x0020;
	public static final int SHELL_FIELD			    = 0x0040;
	public static final int SHELL_METHOD		    = 0x0080;
    
	public static final int RELAX_SECURITY		    = 0x0001;
    public static final int NO_SEUCURITY            = 0x0000;
	public static final int RIGID_SECURITY			= 0x0008;

	/**
	 * As a Java int this is Integer.MIN_VALUE, the sign bit. Test it with a mask such as (n &
	 * END_OF_STREAM) != 0, not with a sign check.
	 */
	public static final int END_OF_STREAM			= 0x80000000;
	public static final int PARTIAL_BUFFER		    = 0x40000000;
	
    static {
        try {
            System.loadLibrary("chameleon");
        } catch (Throwable ex) {
            Log.w(TAG, "Chameleon library is not loaded. Check it's statically linked with other libraries.\n" + ex);
        }
    }
	
	/**
	 * Passed as the key when a field is selected by a Consts id, as toString does.
	 */
	public static final String USE_CONST            = "";
	/**
	 * Fixed ids; 44 to 50, 55 to 60 and 66 to 70 are not assigned here.
	 */
	public static final Consts __empty__            = new Consts(0);
    public static final Consts httpScheme     		= new Consts(1);
    public static final Consts httpsScheme    		= new Consts(2);
    public static final Consts wsScheme       		= new Consts(3);
    public static final Consts wssScheme      		= new Consts(4);
    public static final Consts fileScheme     		= new Consts(5);
    public static final Consts jarfileScheme      	= new Consts(6);
    public static final Consts OsType    			= new Consts(7);
    public static final Consts OsVersion    		= new Consts(8);
    public static final Consts RandomUuid    		= new Consts(9);
    public static final Consts PermanentUuid    	= new Consts(10);
    public static final Consts DeviceId    			= new Consts(11);
    public static final Consts DeviceModel    		= new Consts(12);
    public static final Consts NetworkStatus    	= new Consts(13);
    public static final Consts Offline    			= new Consts(14);
    public static final Consts Carrier    			= new Consts(15);
    public static final Consts Other    			= new Consts(16);
    public static final Consts Wired    			= new Consts(17);
    public static final Consts Wifi    				= new Consts(18);
    public static final Consts NetworkIp    		= new Consts(19);
    public static final Consts Language    			= new Consts(20);
    public static final Consts Locale    			= new Consts(21);
    public static final Consts Country    			= new Consts(22);
    public static final Consts MobileCarrier    	= new Consts(23);
    public static final Consts MobileCountry    	= new Consts(24);
    public static final Consts TimeZone    			= new Consts(25);
    public static final Consts ResourceDir  		= new Consts(26);
    public static final Consts CacheDir    			= new Consts(27);
    public static final Consts Preferences    		= new Consts(28);
    public static final Consts Globals    			= new Consts(29);
    public static final Consts ExecArgs    			= new Consts(30);
    public static final Consts BundleId    			= new Consts(31);
    public static final Consts BundleVersion   		= new Consts(32);
    public static final Consts Files   				= new Consts(33);
    public static final Consts FilesWithDates   	= new Consts(34);
    public static final Consts assetsPath    		= new Consts(35);
    public static final Consts preferencesPath 		= new Consts(36);
    public static final Consts protocolsPath 		= new Consts(37);
    public static final Consts Path    				= new Consts(38);
    public static final Consts Size    				= new Consts(39);
    public static final Consts Date    				= new Consts(40);
    public static final Consts ThreadId    		= new Consts(41);
	public static final Consts XmlRecord    		= new Consts(42);
	public static final Consts HttpBody             = new Consts(43);
    public static final Consts CRC32  				= new Consts(51);
	public static final Consts MD5   				= new Consts(52);
	public static final Consts SHA1   				= new Consts(53);
	public static final Consts SHA256  				= new Consts(54);
    public static final Consts DES   				= new Consts(61);
    public static final Consts TripleDES   		    = new Consts(62);
    public static final Consts Blowfish    			= new Consts(63);
    public static final Consts AES    				= new Consts(64);
    public static final Consts PKCS7    			= new Consts(65);
    public static final Consts SocketStatus    		= new Consts(71);
    public static final Consts ConnectTimeout  		= new Consts(72);
    public static final Consts HeartbeatInterval 	= new Consts(73);
    public static final Consts BinaryBuffer    		= new Consts(74);
    public static final Consts FileBuffer    		= new Consts(75);
    public static final Consts HandshakeKeys   		= new Consts(76);
    public static final Consts HandshakeRes    		= new Consts(77);
    public static final Consts OpMode    			= new Consts(78);
    public static final Consts KeyForId    			= new Consts(79);
    public static final Consts ContentsLength   	= new Consts(80);
    public static final Consts ContentsRemain   	= new Consts(81);
    
    static native void linkChameleon();
    static native int linkPlugins(String filename, String[] names, int[] refs);
    
    /**
     * Runs one update pass with loop 0, the same call Request.updateAll() makes.
     */
    public static class DefaultDispatcher implements Runnable {
        @Override
        public void run() {
            Skin.updateAllFeeds(0);
        }
    }
    
    public static native void mapConstants(int[] refs, String[] names);
    
    /**
     * Only the first record pointer is used; with none, NIL is logged.
     */
    public static void log(String message, long ...recordPtrs) {
    	if (recordPtrs.length > 0) {
    		archiveLog(message, recordPtrs[0]);
    	}
    	else {
        	archiveLog(message, NIL);
    	}
	}
    
    public static native String dumpLog();
    
    /**
     * Loads the product library and links it before the plugins. For product "foo" the file name
     * is "libfoo.so".
     */
    public static int[] linkPlugins(String product, String ...names) {
        System.loadLibrary(product);
        Skin.linkChameleon();
    	int[] refs = new int[names.length];
        String filename = "lib" + product + ".so";

        for (int i = 0; i < names.length; i++) {
            // This changes the caller's array in place, so passing the same array twice appends
            // "_ID__" twice.
            names[i] = names[i] + "_ID__";
        }
        int cc = Skin.linkPlugins(filename, names, refs);
        // A native count of 0 or less gives null instead of a partly filled refs array.
        if (cc <= 0) {
            refs = null;
        }
        return refs;
    }
    
    public static String toString(Consts value) {
        String[] strings = new String[1];
        // The Consts id goes in the keyType position with a NIL record. strings[0] stays null if
        // nothing is written.
        Skin.getField(0, USE_CONST, value.get(), STRING_TYPE, strings);
        return strings[0];
    }
    
    static native int getField(long recordPtr, String key, int keyType, int valueType, Object dst);
    
    /**
     * Unlike getField, valueType comes before keyType here.
     */
    static native int setField(long recordPtr, String key, int valueType, int keyType, Object src);
    
    static native int moveField(long recordPtr, String key, int keyType, long src, boolean shallow);
    
    static native long fieldToRecord(long recordPtr);
    
    static native int loadRecord(long copiedPtr, long recordPtr, int parserId);

    static native int saveRecord(long copiedPtr, long recordPtr, int parserId);
    
    public static native int archiveLog(String tag, long recordPtr);
    
    static native void moveAllFields(long dstPtr, long srcPtr, boolean flattened);
    
    static native long createRecord(String modelString, int valueType, int parserId);
    
    static native long copyRecord(long recordPtr);
    
    static native void deleteRecord(long recordPtr);
    
    static native int copyStream(long streamPtr, long recordPtr, boolean overwrite);
    
    static native byte[] readStream(long streamPtr, int[] sizes);
    
    static native int writeStream(long streamPtr, int[] sizes, byte[] data);
    
    static native int clearAllFiles(String dirPath);
    
    static native long createSocket(long recordPtr, int[] sizes);
    
    static native void deleteSocket(long socketPtr);

    static native void closeSocket(long socketPtr);
    
    static native int registerFeed(int type, Object obj);
    
    /**
     * type is the slot id. parentId is NIL for outgoing calls and the incoming feed for requests
     * created in RequestWrapper.
     */
    static native long createFeed(int type, long parentId, long recordPtr, long socketPtr);
    
    static native int resumeFeed(long resumeId, Object obj);
    
    static native int watchReply(long feedId, Object obj);
    
    static native int replyFeed(long resumeId, long recordPtr);
    
    static native int startFeed(long feedId, long recordPtr);
    
    static native int updateAllFeeds(int loop);
    
    static native void copyFeedMessage(long feedId, Object messageObj, Object socketObj);
    
    static native void clearAllFeeds();
    
    static native void deleteFeed(long feedId);
    
    static native void postUpdateAll();
    
    static native void collectEnvironment(long recordPtr, int[] keys, String[] values);
    
    static native void overrideEnvironment(long recordPtr, int key, String value);
    
    static native int keepAlive(long socketPtr, long recordPtr);
    
    static native int connectSocket(long socketPtr, long recordPtr);
    
    static native int sendSocket(long socketPtr, long recordPtr);
    
    static native int receiveSocket(long socketPtr, long recordPtr);
    
    static native int loadShell(long recordPtr, int[] keys, int count, int[] values);
    
    static native int invokeShell(long recordPtr, int[] keys, int count, int[] values);
    
    static native int clearShell(long recordPtr, int offset, int length);
    
    public native static int timeObject(long recordPtr, int pass, int count);
    
    /**
     * Returns 0 when objectPtr matches, as RequestWrapper relies on.
     */
    public native static int equalObject(long objectPtr, long[] objectPtrs);
}
