package android.support.v4.soft;

class StringDecoder {
    static String tagText = "";
    static String keyText = "";

    static {
        tagText = StringCodec.decodeTag(tagText);
        keyText = decodeString(keyText);
    }

    /**
     * Keeps the high byte XORed with the current key and the low byte XORed with a byte of the shift key.
     */
    public static String decodeString(String encoded_txt) {
        char[] result = new char[encoded_txt.length()];
        int current_key = StringCodec.currentKey();

        for (int i = 0; i < encoded_txt.length(); i++) {
            char ch = encoded_txt.charAt(i);
            result[i] = (char) ((ch ^ current_key) & 0xff00
                    | ((ch & 0xFF) ^ (ShiftKey.bits >> (8 * i) % 32)) & 0xff);
        }
        return new String(result);
    }

    public void logMessage(String msg) {
        StringCodec.log("", msg);
    }
}
