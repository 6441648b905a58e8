package com.ixrorio.hsp.serverpush;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Server push: one long-lived TCP connection to the push address that the launching info names
 * (host:port). The server writes frames of a method id (4 bytes), a length (4 bytes) and that
 * many XDR bytes; each frame goes to the mashup response hooker of its method id, else to the
 * handlers registered here for pushed messages and packets.
 */
public class ServerPushService {
	private static final String TAG = "ServerPushService";

	private static final List<ServerPushMsgHSP13ResponseHandler> sMsgHandlers = new CopyOnWriteArrayList<ServerPushMsgHSP13ResponseHandler>();
	private static final List<ServerPushPacketHSP13ResponseHandler> sPacketHandlers = new CopyOnWriteArrayList<ServerPushPacketHSP13ResponseHandler>();

	public static void registerServerPushResponseHandler(ServerPushMsgHSP13ResponseHandler handler) {
		sMsgHandlers.add(handler);
	}

	public static void registerServerPushResponseHandler(ServerPushPacketHSP13ResponseHandler handler) {
		sPacketHandlers.add(handler);
	}

	/** Opens the connection on its own thread, which reads frames until the server closes it. */
	public static void connect() {
		final String address = LncInfoManager.getServerPushAddress();
		new Thread("ServerPush") {
			@Override
			public void run() {
				int colon = address.lastIndexOf(':');
				try (Socket socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)))) {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (true) {
						int method = in.readInt();
						byte[] data = new byte[in.readInt()];
						in.readFully(data);
						dispatch(method, data);
					}
				} catch (Exception e) {
					Log.i(TAG, "server push connection closed : " + e);
				}
			}
		}.start();
	}

	private static void dispatch(int method, byte[] data) {
		try {
			if (HSPMashupService.hookResponse(method, data)) {
				return;
			} else if (method == AnsServerPushMsg.METHOD_ID) {
				AnsServerPushMsg ans = new AnsServerPushMsg();
				ans.Load(data, 0);
				for (ServerPushMsgHSP13ResponseHandler handler : sMsgHandlers)
					handler.receivePacket(ans);
			} else if (method == AnsServerPushPacket.METHOD_ID) {
				AnsServerPushPacket ans = new AnsServerPushPacket();
				ans.Load(data, 0);
				for (ServerPushPacketHSP13ResponseHandler handler : sPacketHandlers)
					handler.receivePacket(ans);
			} else {
				Log.w(TAG, "no handler for pushed method " + method);
			}
		} catch (Exception e) {
			Log.e(TAG, "Fail to handle pushed method " + method, e);
		}
	}
}
