/*
 * Carries a numeric code along with the message. The constructor that wraps the library error
 * keeps that error as the cause and copies its code.
 */
package com.fenrera.solmeria.service.store;

/**
 * RPC exception carrying an error code.
 */
public class RpcException extends Exception {

	public static final int CODE_SERVER_ERROR = -32000;

	public static final int CODE_CLIENT_ERROR = -1000;

	/**
	 * Internal identifier of this error.
	 */
	private int code;

	public RpcException(int code, String message) {
		super(message);
		this.code = code;
	}

	/**
	 * Creates an exception wrapping the RPC library one.
	 *
	 * @param exception An exception thrown by the RPC library.
	 */
	public RpcException(com.thetransactioncompany.jsonrpc2.JSONRPC2Error exception) {
		super(exception);
		// The code is copied from the JSON-RPC error, so it may match neither constant defined
		// here.
		code = exception.getCode();
	}

	public int getCode() {
		return code;
	}
}
