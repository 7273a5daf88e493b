/*
 * Supplies the app's SQLite database. initDB unpacks the first entry of the zipped raw resource d8
 * into the databases folder under APP_PATH, but only when no database file is there yet. dbW and
 * dbR then open that file directly by its path, read-write and read-only, and cache each handle
 * until close. The SQLiteOpenHelper callbacks only create or recreate the android_metadata table;
 * every other table comes from the packed file. On a fresh install, initDB must run before the
 * first dbW or dbR call, because neither opens with a create flag.
 */
package com.sytera.d8.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sytera.d8.activity.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class DataAccessBroker extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;													//数据库版本
	private static final String DATABASE_NAME = "d8.sqlite";										//库名
	// 应用数据目录; 设置 d8.data 可在设备之外指向别处
	private static final String APP_PATH = System.getProperty("d8.data", "/data/data/com.sytera.d8.activity");
	private static final String DATABASE_PATH = APP_PATH +"/databases/"; 							//地址
	private static final String DATABASE_FULL_PATH = DATABASE_PATH + DATABASE_NAME;					//完整的地址
	/**
	 * Guards initDB within one process. It is set only after a copy attempt, so when a file is
	 * already on disk it stays false and each call just repeats the exists check.
	 */
	private static boolean isInit = false;															//是否初始化

	private Context ctx;
	/**
	 * Handles cached by dbW and dbR, separate from any database the helper itself opens; close
	 * releases both and resets them to null so the next call reopens.
	 */
	private SQLiteDatabase _dbW=null;
	private SQLiteDatabase _dbR=null;

	/**
	 * Registers DATABASE_NAME and DATABASE_VERSION with the helper; the Context is kept only for
	 * getCtx.
	 */
	public DataAccessBroker(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		ctx= context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建android_metadata
		db.execSQL("CREATE TABLE if not exists android_metadata (locale TEXT DEFAULT 'en_US');");
	}

	/**
	 * Only android_metadata is dropped and rebuilt, leaving the app's other tables as they were;
	 * with DATABASE_VERSION at 1 this runs only once the version is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			db.execSQL("DROP TABLE if exists android_metadata");
			onCreate(db);
		}catch(Exception e)
		{
			Log.d("DB", e.getMessage());
		}
	}


	public static EntityBase createEntityBase( String tableName){
		return null;
	}


	/**
	 * 初始化数据库
	 *
	 * @param context the context
	 */
	public static synchronized void initDB(Context context) {
		if(!isInit){
			String outFileName = DATABASE_FULL_PATH;
			File f= new File(outFileName);
			// Copying happens only when no database file exists, so a device that already has one
			// keeps its data and never receives a newer packed copy.
			if(!f.exists()){
				File fapp = new File(APP_PATH);
				// mkdir creates a single level, so APP_PATH is made before its databases
				// subfolder.
				if(!fapp.exists())
					fapp.mkdir();
				fapp=new File(DATABASE_PATH);
				if(!fapp.exists())
					fapp.mkdir();
				OutputStream myOutput=null;
				InputStream myInput =null;
				byte[] buffer = new byte[1024];
				try {
					myOutput = new FileOutputStream(outFileName);
					myInput = context.getResources().openRawResource(R.raw.d8);
					myOutput = new BufferedOutputStream(myOutput);
					// 资源文件是压缩包，解压其中的第一个条目作为数据库文件
					ZipInputStream in = new ZipInputStream(new BufferedInputStream(myInput));
					// Positions the stream at the first zip entry; read then returns that entry's
					// bytes and -1 at its end, so only that one entry is written out.
					in.getNextEntry();
	                BufferedInputStream reader = new BufferedInputStream(in);
	                int len ;
	                while((len = reader.read(buffer))!= -1){
	                    myOutput.write(buffer,0,len);
	                }
	                myOutput.flush();
	                myOutput.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// 复制不完整的数据库文件不留下, 下次启动重新复制
					f.delete();
				} finally{
					// Closing the buffered wrapper also closes the FileOutputStream beneath it;
					// errors while closing are swallowed so they cannot replace the outcome of the
					// copy.
					try{
						if(myOutput!=null){
							myOutput.flush();
							myOutput.close();
						}
					}catch(IOException ex){}
					try{
						if(myInput!=null)
							myInput.close();
					}catch(IOException ex){}
				}
				// Set whether or not the copy succeeded, so a later call in the same process does
				// not try again.
				isInit=true;
			}
		}
	}

	@Override
	public synchronized void close() {
		// The helper's own database is closed first, then the two handles cached by dbW and dbR.
		super.close();
		if(_dbW!=null)
			_dbW.close();
		if(_dbR!=null)
			_dbR.close();
		_dbR=null;
		_dbW=null;
	}

	/**
	 * If opening fails, the error is only logged and null is returned.
	 */
	public synchronized SQLiteDatabase dbW(){
		// Opened lazily and reused. When the open fails, _dbW stays null and the next call tries
		// again.
		if(_dbW == null)
			try{
				_dbW= SQLiteDatabase.openDatabase(DATABASE_FULL_PATH, null, SQLiteDatabase.OPEN_READWRITE);
			}catch(Exception e)
			{
				Log.d("DB", e.getMessage());
			}
		return _dbW;
	}

	/**
	 * Unlike dbW, this is not synchronized and open failures reach the caller.
	 */
	public SQLiteDatabase dbR(){
		// Same lazy caching as dbW, but with the read-only flag, so writes through this handle
		// fail.
		if(_dbR == null)
			_dbR= SQLiteDatabase.openDatabase(DATABASE_FULL_PATH, null, SQLiteDatabase.OPEN_READONLY);
		return _dbR;
	}

	public Context getCtx() {
		return ctx;
	}


	

}
