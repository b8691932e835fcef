/*
 * Holds a controller name, a method name and an ordered list of data objects that grows through
 * addData.
 */
package br.eti.leonardotavares.woodsapp.dao;

import java.util.ArrayList;

public class BaseRequest {

	private String controller;
	private String method;
	private ArrayList data;

	public BaseRequest(String controller, String method) {
		this.controller = controller;
		this.method = method;
		data = new ArrayList();
	}

	public void addData(Object object) {
		data.add(object);
	}

}
