/*
 * Java wrapper around a native record used as a byte stream. Factory methods create the stream and
 * set a field from a file path or from text. read and write move raw bytes, while load and save
 * convert to and from a Message in a given format. dispose deletes the record and zeroes the
 * handle.
 */
package com.pridalio.android.chameleon;

public class Stream {
	public long _record;
	
	public Stream() {
		_record = Skin.createRecord(null, 0, 0);
	}

	public static Stream fromFile(String filePath) {
		Stream stream = new Stream();
		// Differs from fromString only in the third argument, 1 instead of 0.
		Skin.setField(stream._record, null, 1, 10, filePath);
		return stream;
	}

	public static Stream fromString(String text) {
		Stream stream = new Stream();
		Skin.setField(stream._record, null, 0, 10, text);
		return stream;
	}

	public static void clearAllFiles(String prefix) {
		Skin.clearAllFiles(prefix);
	}

	public void dispose() {
		if (_record != 0) Skin.deleteRecord(_record);
		_record = 0;
	}

	public boolean isEnd() {
		int[] value = new int[1];
		Skin.getField(_record, null, 4, 5, value);
		// The end flag is the top bit, 1<<31. For example, a field value of 0x80000000 gives true
		// and 0x7FFFFFFF gives false.
		return (value[0] & ((1<<31))) != 0;
	}
	
	public int load(Message source, int format) {
		return Skin.loadRecord(source._record, _record, format);
	}

	public byte[] read() {
		return Skin.readStream(_record, new int[]{ 0, 0, 0 });
	}
	
	public int save(Message dest, int format) {
		return Skin.saveRecord(dest._record, _record, format);
	}
	
	public Stream toFile(String filePath) {
		// Returns a new stream that the caller must dispose separately.
		Stream target = Stream.fromFile(filePath);
		Skin.copyStream(_record, target._record, true);
		return target;
	}

	// 0 for success and otherwise error reason code. 
	public int write(byte[] data) {
		// A null data array throws before reaching native code.
		return Skin.writeStream(_record, new int[]{ 0, data.length, 0 }, data);
	}
}
