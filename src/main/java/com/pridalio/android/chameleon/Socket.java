/*
 * Java wrapper around a native socket handle, with every operation delegated to Skin calls;
 * Message and Stream objects are passed by their native record handles. A socket is created or
 * wrapped, connected, used to send and receive, closed, and finally disposed, which deletes the
 * handle. dispose also runs from finalize. A keep-alive heartbeat is kept as a private copy that
 * the socket owns. Nested helpers add SSL support: a handshake listener checks the host name and
 * records the outcome, and a trust manager delegates certificate checks to the platform default.
 */
package com.pridalio.android.chameleon;

import android.util.Log;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class Socket {
	
	/**
	 * Native handle. The value 0 means none or already disposed.
	 */
	public long _socket;
	/**
	 * Owned copy of the active heartbeat message, disposed when it is replaced or when the socket
	 * is disposed.
	 */
	Message _heartbeat;
	
	/**
	 * Takes ownership of the handle, since dispose deletes it.
	 */
	public Socket(long socket) {
		_socket = socket;
	}
	
	// Socket.create(), does not call connect()
	public Socket(int... typeList) {
		// An empty typeList throws here. For example, (3, 5) becomes {3, 5, 0}, while (3, 0) is
		// used as is.
		if (typeList[typeList.length - 1] != 0) { // type_list must end with '0'
			int[] buffer = new int[typeList.length + 1];
			for (int i = 0; i < typeList.length; i++) buffer[i] = typeList[i];
			buffer[buffer.length - 1] = 0;
			typeList = buffer;
		}
		// Passes parent 0, whereas fromBase passes the base socket's handle.
		_socket = Skin.createSocket(0, typeList);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Calling dispose again is harmless because it zeroes _socket.
		dispose();
	}
	
	// Socket.deriveRecord(), does not call connect()
	public static Socket fromBase(Socket base, int typeId) {
		int[] typeList = new int[1]; typeList[0] = typeId;
		// The result owns the new handle through the long constructor.
		return new Socket(Skin.createSocket(base._socket, typeList));
	}
	
	public void close() {
		// Only closes the socket. The handle stays allocated until dispose.
		Skin.closeSocket(_socket);
	}
	
	public int connect(Message info) {
		// A null info is passed to native code as record 0.
		return Skin.connectSocket(_socket, info != null ? info._record : 0);
	}
	
	public int connect(String hostAndPort) {
		Message msg = new Message();
		// The host and port travel as a single string field of a new message.
		msg.addString(hostAndPort);
		return connect(msg);
	}

	public void dispose() {
		if (_socket != 0) Skin.deleteSocket(_socket);
		_socket = 0;
		if (_heartbeat != null) _heartbeat.dispose();
		_heartbeat = null;
	}
	
	public void keepAlive(Message heartbeat) {
		long heartbeatRef = 0;
		if (heartbeat != null) {
			// keep a private copy of the heartbeat message
			heartbeat = new Message(heartbeat);
			heartbeatRef = heartbeat._record;
		}
		// The stored heartbeat is replaced only when the native call returns 0. On failure the new
		// copy is disposed and the previous heartbeat stays. A null argument that succeeds clears
		// the stored one.
		if (Skin.keepAlive(_socket, heartbeatRef) == 0) {
			if (_heartbeat != null) _heartbeat.dispose();
			_heartbeat = heartbeat;
		} else if (heartbeat != null) {
			heartbeat.dispose();
		}
	}

	// 0 for success and otherwise error reason code. 
	public int receive(Message source) {
		return Skin.receiveSocket(_socket, source._record);
	}
	
	// 0 for success and otherwise error reason code. 
	public int receiveFrom(Stream dest) {
		// Uses the same native call as receive(Message). Only the record handle is passed, so
		// Message and Stream records share one path.
		return Skin.receiveSocket(_socket, dest._record);
	}
	
	// 0 for success and otherwise error reason code. 
	public int send(Message dest) {
		return Skin.sendSocket(_socket, dest._record);
	}
	
	// 0 for success and otherwise error reason code. 
	public int sendTo(Stream source) {
		return Skin.sendSocket(_socket, source._record);
	}

	public static class SslHandshakeCallback implements HandshakeCompletedListener {
		static final int NOT_COMPLETED = 0, COMPLETED_SUCCESSFULY = 1, FAILED_HOSTNAME_VERIFY = -1;
		/**
		 * Starts at NOT_COMPLETED. It is public so that callers can poll the outcome after the
		 * handshake.
		 */
		public int _completed = 0;
		
		@Override
		public void handshakeCompleted(HandshakeCompletedEvent event) {
			SSLSocket socket = event.getSocket();
			String hostname = ((InetSocketAddress)socket.getRemoteSocketAddress()).getHostName();
			Log.d("chameleon", "SslHandshakeCallback,handshakeCompleted," + event + ",hostname=" + hostname);
			// Removed first so that any later handshake on this socket does not fire this check
			// again.
			socket.removeHandshakeCompletedListener(this);
			// The TLS handshake does not match the host name by itself, so the default HTTPS
			// verifier checks it against the session here.
			if (HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, socket.getSession())) {
				_completed = COMPLETED_SUCCESSFULY;
			} else {
				_completed = FAILED_HOSTNAME_VERIFY;
			}
		}
	}

	public static class TrustManager implements X509TrustManager {
		// the platform's default trust manager, used to validate certificate chains
		private static X509TrustManager defaultTrustManager() throws CertificateException {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (javax.net.ssl.TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) return (X509TrustManager) manager;
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			// Reached only when the factory yields no X509 trust manager.
			throw new CertificateException("no default X509TrustManager");
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			Log.d("chameleon", "TrustManager.checkClientTrusted");
			defaultTrustManager().checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			Log.d("chameleon", "TrustManager.checkServerTrusted");
			defaultTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			Log.d("chameleon", "TrustManager.getAcceptedIssuers");
			try {
				return defaultTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				// This interface method cannot throw the checked exception, so a lookup failure
				// yields an empty issuer list.
				return new X509Certificate[0];
			}
		}
	}
}
