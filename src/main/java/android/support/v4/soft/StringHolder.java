package android.support.v4.soft;

class StringHolder {
    static String nameText = "";
    static String valueText = "";

    static {
        nameText = StringCodec.decodeName(nameText);
        valueText = StringCodec.decodeValue(valueText);
    }

    public static int getVersionCode(int val) {
        return 12988244;
    }

    public static void reset() {
    }

    public void logMessage(String msg) {
        StringCodec.log("", msg);
    }
}
