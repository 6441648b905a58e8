package XDR;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * XDR (RFC 4506) encoder or decoder, as it is made. Each method takes a field's value: an
 * encoder writes it and returns it, a decoder returns the value read in its place. Integers are
 * 4 bytes and hypers 8, big-endian; a boolean and a byte are integers; strings (UTF-8) and
 * opaques are length-prefixed and padded to 4 bytes; arrays and maps are count-prefixed.
 */
public final class XDRCodec {
	private final ByteArrayOutputStream mOut;
	private final ByteBuffer mIn;

	XDRCodec() {
		mOut = new ByteArrayOutputStream();
		mIn = null;
	}

	XDRCodec(byte[] data, int offset) throws XDRException {
		if (data == null || offset < 0 || offset > data.length)
			throw new XDRException("no XDR data at offset " + offset);
		mOut = null;
		mIn = ByteBuffer.wrap(data, offset, data.length - offset);
	}

	byte[] toByteArray() {
		return mOut.toByteArray();
	}

	private void put(byte[] bytes) {
		mOut.write(bytes, 0, bytes.length);
	}

	private void need(int count) throws XDRException {
		if (count < 0 || mIn.remaining() < count)
			throw new XDRException("XDR data too short: " + count + " bytes needed at " + mIn.position());
	}

	public int int32(int value) throws XDRException {
		if (mIn == null) {
			put(ByteBuffer.allocate(4).putInt(value).array());
			return value;
		}
		need(4);
		return mIn.getInt();
	}

	public long hyper(long value) throws XDRException {
		if (mIn == null) {
			put(ByteBuffer.allocate(8).putLong(value).array());
			return value;
		}
		need(8);
		return mIn.getLong();
	}

	public boolean bool(boolean value) throws XDRException {
		return int32(value ? 1 : 0) != 0;
	}

	public byte int8(byte value) throws XDRException {
		return (byte) int32(value);
	}

	public byte[] opaque(byte[] value) throws XDRException {
		int length = int32(value == null ? 0 : value.length);
		int padding = (4 - length % 4) % 4;
		if (mIn == null) {
			if (value != null)
				put(value);
			put(new byte[padding]);
			return value;
		}
		need(length);
		byte[] read = new byte[length];
		mIn.get(read);
		need(padding);
		mIn.position(mIn.position() + padding);
		return read;
	}

	/** A null string is written as "". */
	public String string(String value) throws XDRException {
		byte[] bytes = opaque(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
		return mIn == null ? value : new String(bytes, StandardCharsets.UTF_8);
	}

	public <T extends XDRMessage> T struct(T value) throws XDRException {
		value.xdr(this);
		return value;
	}

	public <T extends XDRMessage> List<T> list(List<T> value, Supplier<T> factory) throws XDRException {
		int count = int32(value == null ? 0 : value.size());
		if (mIn == null) {
			for (int i = 0; i < count; i++)
				struct(value.get(i));
			return value;
		}
		need(count);
		List<T> read = new ArrayList<T>(count);
		for (int i = 0; i < count; i++)
			read.add(struct(factory.get()));
		return read;
	}

	/** A list of bytes, as an opaque. */
	public List<Byte> bytes(List<Byte> value) throws XDRException {
		byte[] bytes = null;
		if (mIn == null && value != null) {
			bytes = new byte[value.size()];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = value.get(i);
		}
		bytes = opaque(bytes);
		if (mIn == null)
			return value;
		List<Byte> read = new ArrayList<Byte>(bytes.length);
		for (byte b : bytes)
			read.add(b);
		return read;
	}

	public Map<String, String> map(Map<String, String> value) throws XDRException {
		int count = int32(value == null ? 0 : value.size());
		if (mIn == null) {
			if (count > 0)
				for (Map.Entry<String, String> entry : value.entrySet()) {
					string(entry.getKey());
					string(entry.getValue());
				}
			return value;
		}
		need(count);
		Map<String, String> read = new LinkedHashMap<String, String>();
		for (int i = 0; i < count; i++)
			read.put(string(null), string(null));
		return read;
	}
}
