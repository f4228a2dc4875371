/*
 * Stores saved games in a single SQLite table named saves, one row per slot, and reaches it
 * through a singleton that opens a writable connection when it is built. onCreate creates the
 * table and seeds empty slots with ids 1 to 4, and any version change drops the table and rebuilds
 * it. saveGameData flattens a GameUtil's players into text columns, one set per player, and
 * replaces the row for the given slot id. getSavedDataList returns slot summaries, and
 * getGameSaveById rebuilds one slot's full GameData. Each method reopens the connection if closeDB
 * has closed it.
 */
package com.ralrerix.android.chinese_checkers.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrerix.android.chinese_checkers.entity.GameData;
import com.ralrerix.android.chinese_checkers.entity.Player;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GameDataHelper extends SQLiteOpenHelper { 
	/**
	 * Any change to this number makes onUpgrade run, and onUpgrade discards every saved row.
	 */
	private final static int DATABASE_VERSION = 8;
	private final static String DATABASE_NAME = "battle_chinese_checkers.db";
	private final static String TABLE_SAVES_NAME = "saves";
	/**
	 * The first caller's context builds the instance, and later calls ignore their context
	 * argument.
	 */
	private static GameDataHelper instance;
	private SQLiteDatabase db;
	
	private GameDataHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// The first open runs onCreate or onUpgrade, which work on their own db parameter because
		// this field is not yet assigned.
		db = getWritableDatabase();
	}
	
	public static GameDataHelper getGameDataHelper(Context context){
		if (instance == null){
			instance = new GameDataHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There are six player column pairs. Their order fixes the offsets that getGameSaveById
		// uses: player_0 is at index 7 and player_0_balls is at index 13.
		String creatTableSQL = "create table " + TABLE_SAVES_NAME
				+ " (id INTEGER PRIMARY KEY, " 
				+ "name TEXT, " 
				+ "created_time TEXT, " 
				+ "difficulty INTEGER, " 
				+ "player_count INTEGER, " 
				+ "current_player_index INTEGER, " 
				+ "current_player_colour INTEGER, " 
				+ "player_0 TEXT, " 
				+ "player_1 TEXT, " 
				+ "player_2 TEXT, " 
				+ "player_3 TEXT, " 
				+ "player_4 TEXT, " 
				+ "player_5 TEXT, " 
				+ "player_0_balls TEXT, " 
				+ "player_1_balls TEXT, " 
				+ "player_2_balls TEXT, " 
				+ "player_3_balls TEXT, " 
				+ "player_4_balls TEXT, " 
				+ "player_5_balls TEXT );";
		// Ensure that connection is opened
		if (!db.isOpen()){
			db = getWritableDatabase();
		}
		db.execSQL(creatTableSQL);
		// Create default saved games
		insertDefaultData(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SAVES_NAME);
		onCreate(db);
	}
	
	private void insertDefaultData(SQLiteDatabase _db){
		// Ensure that connection is opened
		if (!_db.isOpen()){
			_db = getWritableDatabase();
		}
		// Seeds ids 1 to 4 with an empty name and time. Every other column stays NULL until the
		// slot is saved.
		for (int i=1; i<5; i++){
			ContentValues cv = new ContentValues();
			cv.put("id", i);
			cv.put("name", "");
			cv.put("created_time", "");
			_db.insert(TABLE_SAVES_NAME, null, cv);
		}
	}
	
	public void saveGameData(GameUtil gameUtil, int saveId, String saveName){
		// Returns without writing when there is no game or no players.
		if (gameUtil == null 
				|| gameUtil.players == null 
				|| gameUtil.players.length <= 0){
			return;
		}
		
		Player[] players = gameUtil.players;
		// Ensure that connection is opened
		if (!db.isOpen()){
			db = getWritableDatabase();
		}
		// The time is stored as text: hours:minutes:seconds, then day/month/year.
		DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
		ContentValues cv = new ContentValues();
		cv.put("id", saveId);
		cv.put("name", saveName);
		cv.put("created_time", timeFormat.format(new Date()));
		cv.put("difficulty", GameUtil.difficulty);
		cv.put("player_count", players.length);
		cv.put("current_player_index", gameUtil.currentPlayerIndex);
		// The colour column is always written as 0.
		cv.put("current_player_colour", 0);
		
		// Player columns are named by position, and only positions 0 to 5 exist in the table.
		int index=0;
		for (Player player : players){
			cv.put("player_"+index, player.getPlayerInfoString());
			cv.put("player_"+index+"_balls", player.getChessesString());
			index++;
		}
		
		// Replace deletes the old row with this id and inserts the new one. Columns not put here,
		// such as player_4 in a two-player game, become NULL.
		db.replace(TABLE_SAVES_NAME, null, cv);
	}
	
	public ArrayList<GameData> getSavedDataList(boolean showAutoSaveSlot){
		ArrayList<GameData> gameDatas = new ArrayList<GameData>();
		// Ordering by id makes index 0 of the list the slot with the lowest id.
		String query = "SELECT id, name, created_time, difficulty, player_count FROM saves ORDER BY id ASC";
		// Ensure that connection is opened
		if (!db.isOpen()){
			db = getWritableDatabase();
		}
		Cursor cursor = db.rawQuery(query, null);
		if (cursor != null){
			GameData gameData;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				gameData = new GameData();
				gameData.saveId = cursor.getInt(0);
				gameData.name = cursor.getString(1);
				gameData.createdTime = cursor.getString(2);
				gameData.difficulty = cursor.getInt(3);
				gameData.playerCount = cursor.getInt(4);
				gameDatas.add(gameData);
				cursor.moveToNext();
			}
			cursor.close();
		}
		
		// Remove auto-save slot
		if (!showAutoSaveSlot){
			// Drops the first, lowest-id row, which is treated as the auto-save slot. With the
			// default seed this leaves slots 2 to 4.
			gameDatas.remove(0);
		}
		
		return gameDatas;
	}
	
	public GameData getGameSaveById(int saveId){
		GameData gameData = null;
		// saveId is an int, so it is joined into the SQL without quoting.
		String query = "SELECT id, name, created_time, difficulty, player_count, " +
				"current_player_index, current_player_colour," +
				" player_0, player_1, player_2, player_3, player_4, player_5, " +
				"player_0_balls, player_1_balls, " +
				"player_2_balls, player_3_balls, player_4_balls, player_5_balls FROM saves WHERE id = " + saveId + " ORDER BY id ASC";
		// Ensure that connection is opened
		if (!db.isOpen()){
			db = getWritableDatabase();
		}
		Cursor cursor = db.rawQuery(query, null);
		if (cursor != null){
			
			cursor.moveToFirst();
			// id is the primary key, so at most one row matches; when none does, the method
			// returns null.
			while (!cursor.isAfterLast()) {
				gameData = new GameData();
				gameData.saveId = cursor.getInt(0);
				gameData.name = cursor.getString(1);
				gameData.createdTime = cursor.getString(2);
				gameData.difficulty = cursor.getInt(3);
				gameData.playerCount = cursor.getInt(4);
				gameData.currentPlayerIndex = cursor.getInt(5);
				gameData.currentPlayerColour = cursor.getInt(6);
				
				gameData.playerInfoStrs = new String[gameData.playerCount];
				gameData.playerBallsStrs = new String[gameData.playerCount];
				// Adding 7 to get player info data
				for (int i=0; i<gameData.playerCount; i++){
					gameData.playerInfoStrs[i] = cursor.getString(i + 7);
					gameData.playerBallsStrs[i] = cursor.getString(i + 13);
				}
				
				cursor.moveToNext();

			}
			cursor.close();
		}
		
		return gameData;
	}
	
	/**
	 * Closes the shared connection; the next call to any data method reopens it through its isOpen
	 * check.
	 */
	public void closeDB(){
		if (db != null){
			db.close();
		}
	}
}
