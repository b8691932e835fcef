/*
 * Pairs an integer return code with a string payload; both are set by the constructor and can be
 * replaced through the setters.
 */
package br.eti.leonardotavares.woodsapp.dao;

public class BaseResponse {

	private int ReturnCode;
	private String Data;

	public BaseResponse(int returnCode, String data) {
		super();
		ReturnCode = returnCode;
		Data = data;
	}

	public int getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(int returnCode) {
		ReturnCode = returnCode;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

}
