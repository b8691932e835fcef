/*
 * Connects the app to the WoodsAppDb database, opening one writable SQLiteDatabase on first use
 * and sharing it across all methods. Config entries are stored under upper-cased keys and go
 * through getConfig and setConfig. Calendar and message lists are written by updateCalendar and
 * updateMessages and read back by getCalendar and getMessages, both of which append a blank entry.
 * Products and the card message live only in memory.
 */
package br.eti.leonardotavares.woodsapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.eti.leonardotavares.woodsapp.dao.WoodsCalendar;
import br.eti.leonardotavares.woodsapp.dao.WoodsMessage;
import br.eti.leonardotavares.woodsapp.dao.WoodsProduct;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WoodsAppDbController {

	// Keys used in config table
	public static final String CLIENT_GUID = "ClientGuid";
	public static final String LAST_UPDATE_CALENDAR = "LastUpdateCalendar";
	public static final String CARD_NUMBER = "CardNumber";
	public static final String LAST_ID_MESSAGE = "LastIdMessage";

	private WoodsAppDb banco;
	/**
	 * Stays null until the first method that touches the database opens it, and is never closed
	 * here.
	 */
	private SQLiteDatabase db;

	// Cache variables
	private long lastUpdateCalendar;
	private String clientGuid;
	private String cardNumber;
	private String lastIdMessage;

	private List<WoodsProduct> listProducts;
	private List<WoodsCalendar> listCalendar;
	private String mensagemCartao;

	public WoodsAppDbController(Context context) {
		banco = new WoodsAppDb(context);
		lastUpdateCalendar = 0;
	}

	public void setListProducts(List<WoodsProduct> listProducts) {
		this.listProducts = listProducts;
	}

	public List<WoodsProduct> getListProducts() {
		return this.listProducts;
	}

	public void setMensagemCartao(String msg) {
		this.mensagemCartao = msg;
	}

	public String getMensagemCartao() {
		return this.mensagemCartao;
	}

	/**
	 * An empty stored value counts as missing, so both a null result and "" return defaultValue.
	 */
	public String getConfig(String chave, String defaultValue) {
		String result = getConfig(chave);

		if (result == null) {
			return defaultValue;
		}

		if ("".equals(result)) {
			return defaultValue;
		}

		return result;
	}

	public String getConfig(String chave) {
		if (chave == null)
			return null;

		// getCacheConfig compares the key exactly, letter case included, against the key
		// constants, and returns null for any other key, which forces a database read.
		String result = getCacheConfig(chave);
		if (result != null)
			return result;

		if (db == null) {
			db = banco.getWritableDatabase();
		}

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT valor");
		sb.append(" FROM ").append(WoodsAppDb.TABELA_Config);
		sb.append(" WHERE campo = ?");

		// Keys are upper-cased before lookup, so "cardnumber" and "CardNumber" read the same row.
		Cursor cursor = db.rawQuery(sb.toString(), new String[] { chave.toUpperCase() });

		// If several rows share the key, the loop leaves the last one returned; with no row,
		// result stays null.
		while (cursor.moveToNext()) {
			result = cursor.getString(cursor.getColumnIndex("valor"));
		}

		cursor.close();

		return result;
	}

	/**
	 * A null key or value returns without writing anything, so setConfig cannot store or clear a
	 * null.
	 */
	public void setConfig(String chave, String valor) {
		if (chave == null || valor == null)
			return;

		if (db == null) {
			db = banco.getWritableDatabase();
		}

		ContentValues values = new ContentValues();

		chave = chave.toUpperCase();

		// Chooses update or insert by reading the current value first; a stored empty string still
		// counts as present and is updated.
		if (getConfig(chave) != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("campo = ?");

			values.put("valor", valor);
			db.update(WoodsAppDb.TABELA_Config, values, sb.toString(), new String[] { chave });
		} else {

			values.put("campo", chave);
			values.put("valor", valor);

			db.insert(WoodsAppDb.TABELA_Config, null, values);
		}

		// The upper-cased key is passed on, so the cache only changes when it equals a constant
		// exactly.
		setCacheConfig(chave, valor);

	}

	/**
	 * Replaces the whole Calendar table with the given list. Any exception, such as a null list,
	 * ends the method silently, leaving the rows already deleted or inserted as they are.
	 */
	public void updateCalendar(List<WoodsCalendar> calendarRemote) {

		try {
			if (db == null) {
				db = banco.getWritableDatabase();
			}
			// The always-true condition deletes every row before the new entries are inserted.
			db.delete(WoodsAppDb.TABELA_Calendar, "1=1", null);
			for (Iterator iterator = calendarRemote.iterator(); iterator.hasNext();) {
				WoodsCalendar calendar = (WoodsCalendar) iterator.next();

				ContentValues values = new ContentValues();
				String parametro;

				// Each String or Integer field becomes a column of the same name, and getParameter
				// supplies its value. This means titulo and descricao are stored already passed
				// through StrUtil.ajusteAcentuacao.
				for (Field field : calendar.getClass().getDeclaredFields()) {
					if (field.getType() == String.class) {
						parametro = (String) calendar.getParameter(field.getName());
						values.put(field.getName(), parametro);
					} else if (field.getType() == Integer.class) {
						Integer parametroInt = (Integer) calendar.getParameter(field.getName());
						values.put(field.getName(), parametroInt);
					}
				}

				db.insert(WoodsAppDb.TABELA_Calendar, null, values);
			}
		} catch (Exception ex) {
			// Do nothing
		}
	}

	public List<WoodsCalendar> getCalendar() {
		// Time is in whole seconds. A call at t=1000 sets the limit to 1003, so calls at 1000 to
		// 1002 reuse listCalendar and a call at 1003 reloads it.
		long currentTime = System.currentTimeMillis() / 1000;
		if (listCalendar != null && lastUpdateCalendar > currentTime)
			return listCalendar;

		lastUpdateCalendar = currentTime + 3l;

		listCalendar = new ArrayList<WoodsCalendar>();

		if (db == null) {
			db = banco.getWritableDatabase();
		}

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ");
		sb.append("id, data, titulo, descricao");
		sb.append(" FROM ").append(WoodsAppDb.TABELA_Calendar);

		Cursor cursor = db.rawQuery(sb.toString(), null);

		while (cursor.moveToNext()) {
			WoodsCalendar calendar = new WoodsCalendar(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("data")), cursor.getString(cursor.getColumnIndex("titulo")), cursor.getString(cursor
					.getColumnIndex("descricao")));
			listCalendar.add(calendar);
		}

		cursor.close();

		// A blank entry with id 0 is always appended after the stored rows, so the list is never
		// empty.
		listCalendar.add(new WoodsCalendar(0, "", "", ""));

		return listCalendar;
	}

	/**
	 * Drops messages dated before midnight seven days ago, inserts the given messages, then
	 * records the highest id received under LAST_ID_MESSAGE; an exception skips every later step
	 * silently.
	 */
	public void updateMessages(List<WoodsMessage> messagesRemote) {

		try {
			// APAGA DA TABELA MENSAGENS MAIS VELHAS QUE 7 DIAS
			StringBuffer sb = new StringBuffer();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dt = new Date();
			// 7 * 86400000 ms is 604800000 ms, seven days; the long literal keeps the product from
			// overflowing int.
			dt.setTime(System.currentTimeMillis() - 7 * 86400000l);
			// The cutoff compares text, so it works as a date comparison only when data holds the
			// same "yyyy-MM-dd HH:mm:ss" layout.
			sb.append("data < '").append(sdf.format(dt)).append(" 00:00:00'");

			if (db == null) {
				db = banco.getWritableDatabase();
			}
			db.delete(WoodsAppDb.TABELA_Messages, sb.toString(), null);

			// With an empty list, lastId stays 0 and "0" is stored as the last message id.
			int lastId = 0;

			// INSERE NA TABELA MENSAGENS AS NOVAS MENSAGENS
			for (Iterator iterator = messagesRemote.iterator(); iterator.hasNext();) {
				WoodsMessage message = (WoodsMessage) iterator.next();

				ContentValues values = new ContentValues();
				String parametro;

				for (Field field : message.getClass().getDeclaredFields()) {
					if (field.getType() == String.class) {
						parametro = (String) message.getParameter(field.getName());
						values.put(field.getName(), parametro);
					} else if (field.getType() == Integer.class) {
						Integer parametroInt = (Integer) message.getParameter(field.getName());
						values.put(field.getName(), parametroInt);
					}
				}

				// A message with a null id throws on unboxing, which ends the loop and skips the
				// config update.
				if (message.getId() > lastId)
					lastId = message.getId();

				db.insert(WoodsAppDb.TABELA_Messages, null, values);
			}

			// Atualiza a ultima Id de Mensagem na configuração
			setConfig(WoodsAppDbController.LAST_ID_MESSAGE, Integer.toString(lastId));

		} catch (Exception ex) {
			// Do nothing
		}
	}

	/**
	 * Reads every stored message, newest first, with no time-based cache, unlike getCalendar.
	 */
	public List<WoodsMessage> getMessages() {
		List<WoodsMessage> list = new ArrayList<WoodsMessage>();

		if (db == null) {
			db = banco.getWritableDatabase();
		}

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ");
		sb.append("id, data, titulo, descricao");
		sb.append(" FROM ").append(WoodsAppDb.TABELA_Messages);
		// data is text, so DESC orders it by character comparison, which matches date order only
		// for the zero-padded layout used by the delete in updateMessages.
		sb.append(" ORDER BY data DESC");

		Cursor cursor = db.rawQuery(sb.toString(), null);

		while (cursor.moveToNext()) {
			WoodsMessage message = new WoodsMessage(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("data")), cursor.getString(cursor.getColumnIndex("titulo")), cursor.getString(cursor
					.getColumnIndex("descricao")));
			list.add(message);
		}

		cursor.close();

		// Message dummy
		list.add(new WoodsMessage(0, "", "", ""));

		return list;
	}

	private String getCacheConfig(String chave) {
		if (chave.equals(CARD_NUMBER))
			return cardNumber;

		if (chave.equals(CLIENT_GUID))
			return clientGuid;

		if (chave.equals(LAST_ID_MESSAGE))
			return lastIdMessage;

		return null;
	}

	/**
	 * Only the three cached keys are kept in memory; other keys are ignored, and so is a null key
	 * or value.
	 */
	private void setCacheConfig(String chave, String valor) {
		if (chave == null || valor == null)
			return;

		if (chave.equals(CARD_NUMBER))
			cardNumber = valor;

		if (chave.equals(CLIENT_GUID))
			clientGuid = valor;

		if (chave.equals(LAST_ID_MESSAGE))
			lastIdMessage = valor;
	}
}
