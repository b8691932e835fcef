/*
 * Holds one message with the same four fields and accessors as WoodsCalendar. Setters store raw
 * text, while title and description are passed through StrUtil.ajusteAcentuacao on every read,
 * including reads through getParameter. Because WoodsAppDbController reflects over the declared
 * fields and asks getParameter for each name, the field names must stay equal to the Messages
 * column names.
 */
package br.eti.leonardotavares.woodsapp.dao;

import br.eti.leonardotavares.woodsapp.utils.StrUtil;

public class WoodsMessage {
	private Integer id;
	private String data;
	private String titulo;
	private String descricao;

	public WoodsMessage(Integer id, String data, String titulo, String descricao) {
		this.id = id;
		this.data = data;
		this.titulo = titulo;
		this.descricao = descricao;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getData() {
		return this.data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTitulo() {
		return StrUtil.ajusteAcentuacao(this.titulo);
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDescricao() {
		return StrUtil.ajusteAcentuacao(this.descricao);
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * Matches the name case-insensitively and returns null for an unknown name; id and data come
	 * back unchanged.
	 */
	public Object getParameter(String paramName) {

		if ("id".equalsIgnoreCase(paramName)) {
			return this.id;
		} else if ("data".equalsIgnoreCase(paramName)) {
			return this.data;
		} else if ("titulo".equalsIgnoreCase(paramName)) {
			return StrUtil.ajusteAcentuacao(this.titulo);
		} else if ("descricao".equalsIgnoreCase(paramName)) {
			return StrUtil.ajusteAcentuacao(this.descricao);
		}

		return null;
	}

	public String toString() {

		// The whole joined string is adjusted at once, so the date passes through
		// StrUtil.ajusteAcentuacao here but not in getData.
		StringBuffer sb = new StringBuffer().append(this.titulo).append("\n").append(this.data).append("\n").append(this.descricao);

		return StrUtil.ajusteAcentuacao(sb.toString());
	}
}
