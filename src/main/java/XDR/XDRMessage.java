package XDR;

import java.io.IOException;

/**
 * A message or structure in XDR (RFC 4506). A class lists its fields once, in order, in xdr():
 * the same code writes them in Save() and reads them back in Load().
 */
public abstract class XDRMessage {

	protected abstract void xdr(XDRCodec c) throws XDRException;

	public byte[] Save() throws IOException, XDRException {
		XDRCodec c = new XDRCodec();
		xdr(c);
		return c.toByteArray();
	}

	public void Load(byte[] data, int offset) throws IOException, XDRException {
		xdr(new XDRCodec(data, offset));
	}
}
