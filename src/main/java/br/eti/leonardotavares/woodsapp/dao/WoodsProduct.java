package br.eti.leonardotavares.woodsapp.dao;

/**
 * One consumed product of the open tab: description, quantity and value, all as the server sends
 * them (the value as text with a decimal comma, e.g. "18,00").
 */
public class WoodsProduct {

	private String d;
	private String q;
	private String v;

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

}
