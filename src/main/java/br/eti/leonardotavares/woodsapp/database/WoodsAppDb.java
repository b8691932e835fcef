/*
 * Creates and upgrades the app's SQLite schema through SQLiteOpenHelper. There are three tables:
 * Config holds key/value pairs, and Calendar and Messages share one four-column layout. The table
 * name constants are public because WoodsAppDbController builds its queries from them.
 */
package br.eti.leonardotavares.woodsapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WoodsAppDb extends SQLiteOpenHelper {
	/*
	 * - Version History
	 * 
	 * 1 - First version 2 - Added table Calendar 3 - Added table Messages
	 */

	// nome do banco a ser criado
	private static final String NOME_BANCO = "woodsapp.db";

	// Config table
	public static final String TABELA_Config = "Config";
	/**
	 * No key or unique constraint is declared, so the schema itself allows several rows with the
	 * same campo.
	 */
	public static final String COLUNAS_Config = "campo text, valor text ";

	// Calendar table
	public static final String TABELA_Calendar = "Calendar";
	/**
	 * These column names must match the field names of WoodsCalendar, since inserts are built by
	 * reflecting over that class's fields.
	 */
	public static final String COLUNAS_Calendar = "id int, data text, titulo text, descricao text ";

	// Messages table
	public static final String TABELA_Messages = "Messages";
	public static final String COLUNAS_Messages = "id int, data text, titulo text, descricao text ";

	// Version
	private static final int VERSAO = 3;

	public WoodsAppDb(Context context) {
		// SQLiteOpenHelper compares VERSAO with the version stored in the file, calling onCreate
		// for a new file and onUpgrade when the stored number is lower.
		super(context, NOME_BANCO, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTableConfig(db);
		createTableCalendar(db);
		createTableMessages(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Trace from 1 to 3: both checks pass, so Calendar is created and then Messages. From 2 to
		// 3, only the second check passes. Config is never created here because it exists from
		// version 1.
		if (oldVersion == 1 && newVersion >= 2){
			createTableCalendar(db);
		}
		if (oldVersion <= 2 && newVersion >= 3){
			createTableMessages(db);
		}
	}

	private void createTableConfig(SQLiteDatabase db){
		db.execSQL("CREATE TABLE " + TABELA_Config + " (" + COLUNAS_Config + ")");
	}
	
	private void createTableCalendar(SQLiteDatabase db){
		db.execSQL("CREATE TABLE " + TABELA_Calendar + " (" + COLUNAS_Calendar + ")");
	}
	
	private void createTableMessages(SQLiteDatabase db){
		db.execSQL("CREATE TABLE " + TABELA_Messages + " (" + COLUNAS_Messages + ")");
	}
}
