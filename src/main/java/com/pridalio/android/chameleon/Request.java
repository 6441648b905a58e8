package com.pridalio.android.chameleon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Holds one native feed handle in _feed, where NIL means no feed. The message, socket, response
 * and updater cached here are released by dispose before the feed is deleted.
 */
public class Request {
	public long _feed;
	Message _message;
	Socket _socket;
	Message _response;
	ResumeWrapper _updater;
	
	// =============================================
	// Static methods
	// =============================================
	
	public static void register(Class<?> classType, String methodName) {
		// The slot id comes from the class's simple name, so two registered classes with the same
		// simple name map to the same Consts.
		Consts consts = new Consts(classType.getSimpleName());
		
		// Incoming requests on this slot create instances of classType through its public no-arg
		// constructor and invoke methodName on them.
		Skin.registerFeed(consts.get(), new RequestWrapper(classType, methodName));
	}
	
	public static void registerHandler(int slotId, RequestHandler handler) {
	}
	
	public static boolean updateAll(int timeout) {
		// True only when the native update returns 0.
		return (Skin.updateAllFeeds(timeout) == 0);
	}
	
	public static boolean updateAll() {
		return (Skin.updateAllFeeds(0) == 0);
	}
	
	public static void postUpdate() {
		Skin.postUpdateAll();
	}
	
	public static void clearAll() {
		Skin.clearAllFeeds();
	}
	
	/**
	 * The Request is disposed as soon as the call has started; the return value is the native
	 * startFeed result.
	 */
	public static int asyncCall(int slotId, Message message, Socket socket, ResponseHandler handler) {
		Request request = new Request(slotId, message, socket);
		int ret = request.asyncCall(handler);
		
		request.dispose();
		return ret;
	}
	
	public static int asyncWrap(int slotId, Object input, Object handler) {
		Message message = new Message();
		Request request = new Request(slotId, message, null);
		
		// The input always goes into field 0 of the outgoing message.
		message.setData(0, input);
		message.dispose();
		
		Skin.watchReply(request._feed, new ResponseWrapper(handler));
		Skin.startFeed(request._feed, 0);
		
		request.dispose();
		
		// Always 0, whatever the native watch and start calls return.
		return 0;
	}
	
	public static int asyncWrap(Class<?> classType, Object input, Object handler) {
		Consts consts = new Consts(classType.getSimpleName());
		
		return asyncWrap(consts.get(), input, handler);
	}
	
	/**
	 * Argument rules: a Message argument hands over its record, a trailing Socket becomes the
	 * call's socket, and any other argument is stored as data by position.
	 */
	public static void wrap(int slotId, Message message, Object ...args) {
		Socket extra = null;
		
		switch (args.length) {
		case 0:
			break;
			
		case 1:
			if (args[0] instanceof Message) {
				// The current record is released before this message takes over the argument's
				// record. The source is then set to NIL, so only one Message owns that record.
				message.dispose();
				message._record = ((Message)args[0])._record;
				((Message)args[0])._record = Skin.NIL;
			}
			else if (!(args[0] instanceof Socket)) {
				message.setData(0, args[0]);
			}
			break;
			
		case 2:
			if ((args[0] instanceof Message) && (args[1] instanceof Socket)) {
				message.dispose();
				message._record = ((Message)args[0])._record;
				((Message)args[0])._record = Skin.NIL;
				extra = (Socket)args[1];
			}
			else if (args[1] instanceof Socket) {
				message.setData(0, args[0]);
				extra = (Socket)args[1];
			}
			else {
				message.setData(0, args[0]);
				message.setData(1, args[1]);
			}
			break;
			
		// With three or more arguments, all but the last are always data. The last is the socket
		// if it is a Socket, otherwise one more data field.
		default:
			int last = args.length - 1; 
			for (int i = 0; i < last; i++) {
				message.setData(i, args[i]);
			}
			if (args[last] instanceof Socket) {
				extra = (Socket)args[last];
			}
			else {
				message.setData(last, args[last]);
			}
			break;
		}
		
		call(slotId, message, extra);
	}
	
	public static Object wrap(int slotId, Object ...args) {
		Message message = new Message();
		
		wrap(slotId, message, args);
		
		// The result is field 0 of the same message, read before the message is disposed.
		Object obj = message.getData(0);
		message.dispose();
		return obj;
	}
	
	public static Object wrap(Class<?> classType, Object ...args) {
		Consts consts = new Consts(classType.getSimpleName());
		
		return wrap(consts.get(), args);
	}
	
	public static void call(int slotId, Message message, Socket socket) {
		Request request = new Request(slotId, message, socket);
		
		request.call(message);
		request.dispose();
	}
	
	public static void call(int slotId, Message message) {
		call(slotId, message, null);
	}
	
	// =============================================
	// Interfaces
	// =============================================
	
	public interface ResponseHandler {
		/**
		* Response handler.
		* It is called when the reply of a started feed arrives.
		*
		* @param response Response message from the end point
		*/
		int onResponse(Message response);
	}
	
	/**
	 * Adapts a native reply to either a ResponseHandler or any object whose first declared method
	 * is called reflectively.
	 */
	static class ResponseWrapper {
		Object _callback;
		
		ResponseWrapper(Object callback) {
			_callback = callback;
		}
		
		public int onResponse(long recordPtr) {
			int ret = 0;
			Message response = new Message(recordPtr);
			
			if (_callback instanceof ResponseHandler) {
				ret = ((ResponseHandler)_callback).onResponse(response);
				response.detach();
			}
			else {
				Method[] methods = _callback.getClass().getDeclaredMethods();
				Method method = methods[0];
				Class<?> params[] = method.getParameterTypes();
				Object args[] = new Object[params.length];
				Object obj = null;
				
				// A single Message parameter receives the whole response. Otherwise parameter i
				// receives response field i.
				if ((params.length == 1) && (params[0].equals(Message.class))) {
					args[0] = response;
				}
				else {
					for (int i = 0; i < args.length; i++) {
						args[i] = response.getData(i);
					}
				}
				
				try {
					obj = method.invoke(_callback, args);
				}
				catch (Exception ex) {
					Skin.log("ResponseWrapper.onResponse,error," + ex.toString());
				}
				response.detach();
				
				// Only an Integer return value is passed back; any other return gives 0.
				if ((obj != null) && (obj instanceof Integer)) {
					ret = (Integer)obj;
				}
			}
			return ret;
		}
	}
	
	public interface RequestHandler {
		/**
		* Request handler
		* It is called when the end point sends a request.
		*
		* @param request Request object for the incoming call
		*/
		int onRequest(Request request);
	}
	
	/**
	 * Links a native resume of a feed to a RequestHandler for one fixed Request. The handler can
	 * be swapped later through Request.resume.
	 */
	static class ResumeWrapper {
		int _self;
		Request _request;
		public RequestHandler _handler;
		
		public ResumeWrapper(Request request, RequestHandler handler) {
			// _self stays -1 here and is the offset passed to clearShell in dispose.
			_self = -1;
			_request = request;
			_handler = handler;
		}
		
		public int onResume(long feed) {
			return _handler.onRequest(_request);
		}
		
		public void dispose() {
			Skin.clearShell(_request.getMessage()._record, _self, Skin.SHELL_OBJECT);
		}
	}
	
	static class RequestWrapper {
		/**
		 * Keeps at most 8 pending requests for one registered class. A pending request is reused
		 * when the same feed arrives again, until it is answered.
		 */
		Request[] _requests;
		Constructor<?> _factory;
		Method _method;
		
		public RequestWrapper(Class<?> classType, String methodName) {
			_requests = new Request[8];
			try {
				_factory = classType.getConstructor();
				for (Method item : classType.getMethods()) {
					if (item.getName().equals(methodName)) {
						_method = item;
						break;
					}
				}
			}
			catch (NoSuchMethodException ex) {
				// Without a public no-arg constructor both stay null. onRequest then fails inside
				// its try block and returns -1.
				_factory = null;
				_method = null;
			}
		}
		
		public int onRequest(long feed) {
			int i;
			
			//  look for a pending request already bound to this feed
			for (i = 0; i < _requests.length; i++) {
				if ((_requests[i] != null) &&
					(Skin.equalObject(_requests[i]._feed, new long[]{feed}) == 0)) {
					break;
				}
			}
			
			Request request;
			Object ret;
			try {
				// For an unknown feed, take the first free slot. The new instance gets a child
				// feed of the incoming one. When all 8 slots are busy the request is refused with
				// -1.
				if (i >= _requests.length) {
					for (i = 0; i < _requests.length; i++) {
						if (_requests[i] == null) {
							break;
						}
					}
					if (i < _requests.length) {
						request = (Request)_factory.newInstance();
						request._feed = Skin.createFeed(0, feed, Skin.NIL, Skin.NIL);
						_requests[i] = request;
					}
					else {
						return -1;
					}
				}
				else {
					request = _requests[i];
				}
				
				Message request_msg = request.getMessage();
				// Method parameters are filled by position from the request message fields.
				Object[] args = new Object[_method.getParameterTypes().length];
				for (int j = 0; j < args.length; j++) {
					args[j] = request_msg.getData(j);
				}
				ret = _method.invoke(request, args);
			}
			catch (Exception ex) {
				Skin.log("RequestWrapper.onRequest,error," + ex.toString());
				return -1;
			}
			
			Class<?> retType = _method.getReturnType();
			// A void method keeps the request pending unless it called respond itself, which sets
			// _response. Only then is the slot freed.
			if ((retType == Void.class) || (retType == void.class)) {
				if (request._response != null) {
					request.dispose();
					_requests[i] = null;
				}
			}
			else if (ret != null) {
				// A non-null return value is sent as field 0 of a new response and frees the slot.
				// A null return leaves the request pending.
				Message response = new Message();
				
				response.setData(0, ret);
				request.respond(response);
				request.dispose();
				_requests[i] = null;
			}
			
			return 0;
		}
	}
	
	// =============================================
	// Constructors
	// =============================================
	
	public Request() {
		_feed = Skin.NIL;
	}
	
	public Request(long feed) {
		_feed = feed;
	}
	
	public Request(int slotId, Message request, Socket socket) {
		long request_ptr;
		long socket_ptr;
		
		// A null message or socket is passed to the native side as NIL.
		request_ptr =  (request != null) ? request._record : Skin.NIL;
		socket_ptr =  (socket != null) ? socket._socket : Skin.NIL;
		_feed = Skin.createFeed(slotId, Skin.NIL, request_ptr, socket_ptr);
	}
	
	// =============================================
	// General functions
	// =============================================
	
	public void dispose() {
		// The NIL check makes repeated calls harmless, including the call from finalize after an
		// explicit dispose.
		if (_feed != Skin.NIL) {
			if (_updater != null) {
				_updater.dispose();
			}
			_updater = null;
			if (_message != null) {
				_message.dispose();
			}
			_message = null;
			if (_socket != null) {
				_socket.dispose();
			}
			_socket = null;
			if (_response != null) {
				_response.dispose();
			}
			_response = null;
			
			Skin.deleteFeed(_feed);
			_feed = Skin.NIL;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}
	
	/**
	 * The feed's message and socket are copied at most once while a message is cached. If the feed
	 * has no message this returns null, and the next call copies again.
	 */
	public Message getMessage() {
		if (_message == null) {
			Message msg = new Message();
			Socket socket = new Socket(Skin.NIL);
			
			Skin.copyFeedMessage(_feed, msg, socket);
			if (msg._record != Skin.NIL) {
				_message = msg;
			}
			if (socket._socket != Skin.NIL) {
				_socket = socket;
			}
		}
		
		return _message;
	}
	
	public Socket getSocket() {
		// The socket comes out of the same copy as the message. Once a message is cached, a
		// missing socket is not fetched again and null is returned.
		if (_socket == null) {
			getMessage();
		}
		
		return _socket;
	}
	
	public void respond(Message response) {
		Skin.replyFeed(_feed, response._record);
		// Kept so dispose frees it; RequestWrapper also reads it as the sign that the request was
		// answered.
		_response = response;
	}
	
	public void resume(RequestHandler handler) {
		// Only the first call registers with the native side; later calls just replace the
		// handler.
		if (_updater == null) {
			_updater = new ResumeWrapper(this, handler);
			Skin.resumeFeed(_feed, _updater);
		}
		else {
			_updater._handler = handler;
		}
	}
	
	public int asyncCall(ResponseHandler handler) {
		Skin.watchReply(_feed, new ResponseWrapper(handler));
		// Started with a NIL record, unlike call, which passes the given message's record.
		return Skin.startFeed(_feed, Skin.NIL);
	}
	
	public void call(Message request) {
		Skin.startFeed(_feed, request._record);
	}
}
