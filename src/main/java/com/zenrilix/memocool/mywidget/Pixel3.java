/*
 * Drives a second home-screen widget type with the same behaviour, drawn with the pixel3 layout:
 * each widget shows one image from the app's files folder and a tap moves it to the next. onUpdate
 * stores a row for the new widget and RECARGAR loads the images and redraws. actualizarWidget
 * takes each widget's MORDEN counter from DatabaseHelper's table, wraps it into the loaded list
 * and sets a tap broadcast. onReceive adds one to that counter and redraws the tapped widget. The
 * static lists here belong to this class alone, apart from Pixel2's, and every load rebuilds them.
 */
package com.zenrilix.memocool.mywidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RemoteViews;

import com.unity3d.player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implementation of App Widget functionality.
 */
public class Pixel3 extends AppWidgetProvider {
	
	public static Bitmap B_MAP;
	private static final String OPEN="1";
	private static final String ACTION="2";
	/**
	 * Written only by countImgs, with bit_Array and id_Array kept index-aligned per file.
	 */
	private static ArrayList<Bitmap> bit_Array = new ArrayList<Bitmap>();
	private static ArrayList<Integer> id_Array = new ArrayList<Integer>();
	
	public static int orden;
	public static int  idnota;

@Override
public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	Log.v("WIDGET", "onUpdate()");

	// Rows are added only for the final id in the array, and a repeat call adds another row for
	// the same widget, since nothing makes ID_WIDGET unique.
	int appWidgetId=appWidgetIds[appWidgetIds.length-1];
	SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
			 ContentValues 	 cv = new ContentValues();
	          
	          cv.put("ID_WIDGET",appWidgetId);
	          cv.put("ID_NOTA",0);
	          cv.put("MORDEN",0);
	       
	          db.insert("WIDGET", "ID", cv);
	          db.close();
	    			 
	RECARGAR(context);
}

public static void RECARGAR(Context context){
	 Log.v("WIDGET", "RECARGANDO");
	 CargarTexcturas(context);
     // Passing 0 makes actualizarWidget redraw all widgets of this provider.
     actualizarWidget(context,AppWidgetManager.getInstance(context),0);
}

public static void countImgs(File path, Context context,String pathGL) {
	id_Array.clear();
	bit_Array.clear();
    // A missing or unreadable folder yields null here, leaving both lists empty so every widget
    // falls back to wg_default.
    File[] files = path.listFiles();
    if(files != null && files.length>0){
    	
    	// Sorting File objects orders them by path name, so "custom_003.png" precedes
    	// "custom_011.png" and taps walk the files in name order.
    	Arrays.sort(files);
    	
        if (files != null){
	        	int index = 0;
	            for (File file : files) {
	                if (file.isFile()) {
	                	String CurrentFile=file.getName().toLowerCase();
	                	Log.v("WIDGET", "A5"+CurrentFile);
	                	// Matching is done on the lowercased name, so "CUSTOM_" qualifies too.
	                	// Indexes 7 to 9 must exist and be digits, so "custom_045.jpg" yields 45;
	                	// otherwise substring or parseInt throws.
	                	if(CurrentFile.startsWith("custom_")){
	                	Log.v("WIDGET", "A6"+CurrentFile.substring(7, 10));
	                	// The path is built from pathGL plus the name as stored on disk, not the
	                	// lowercased copy.
	                	B_MAP=BitmapFactory.decodeFile(pathGL+file.getName());
	                    id_Array.add(index, Integer.parseInt(CurrentFile.substring(7, 10)));
	                    bit_Array.add(index, B_MAP);    
	                	index++;
	                	}
	                }
	            }
    	 }
    }


  }

public static void CargarTexcturas(Context context){
	// Only existence is checked, so the first existing folder wins even when empty, and
	// getFilesDir is used when none of the four exist.
	File path1 = new File("/storage/emulated/0/Android/data/com.zenrilix.memocool/files/");
	if(path1.exists()){
		countImgs(path1, context,"/storage/emulated/0/Android/data/com.zenrilix.memocool/files/");
	   } else {
   		   File path2 = new File("/storage/sdcard0/Android/data/com.zenrilix.memocool/files/");
   		if(path2.exists()){
   			countImgs(path2, context,"/storage/sdcard0/Android/data/com.zenrilix.memocool/files/");
   		} else {
   				File path3 = new File("/sdcard/Android/data/com.zenrilix.memocool/files/");
   				if(path3.exists()){
   					countImgs(path3, context,"/sdcard/Android/data/com.zenrilix.memocool/files/");
   				} else {
   					File path4 = new File("/storage/emulated/legacy/Android/data/com.zenrilix.memocool/files/");
   					if(path4.exists()){
   						countImgs(path4, context,"/storage/emulated/legacy/Android/data/com.zenrilix.memocool/files/");
   					}else { 
   					    File path5 = context.getApplicationContext().getFilesDir();
   						countImgs(path5, context,context.getApplicationContext().getFilesDir()+"/"); 						
   					}
   				}	     				
   		   }				
	   }	
}




public static void actualizarWidget(Context context, AppWidgetManager appWidgetManager,int wg_id) {
    Log.v("WIDGET", "actualizarWidget()");
          
      int[] appWidgetIds;
	      SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
	
	      ComponentName thisWidget = new ComponentName(context, Pixel3.class);
	
	      appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	
	      for (int widgetId : appWidgetIds) {
	    	 if(wg_id==0 || wg_id==widgetId){
	       
	          // If no row matches, the widget shows the first image.
	          Cursor c = db.rawQuery("SELECT MORDEN FROM WIDGET WHERE ID_WIDGET="+widgetId, null);    	          
	          if (c.moveToFirst()) {
	              orden=c.getInt(0);
	          } else {
	              orden=0;
	          }
	          Log.v("WIDGET", "0orden"+orden);
	          
	          c.close();
	          Log.v("WIDGET", "size:"+bit_Array.size());
	          
	          // Images are reloaded right before the wrap, so the index matches the current file
	          // count.
	          CargarTexcturas(context);

	          // MORDEN is never reset, only wrapped here: a counter of 5 with 2 images gives 5 % 2
	          // = 1, the second image.
	          if(bit_Array.size()>0 && orden>=bit_Array.size()){
	        	  orden=orden%bit_Array.size();
	          }
	         
        	  
		      RemoteViews remoteViews;
		      remoteViews = new RemoteViews(context.getPackageName(), R.layout.pixel3);
		
		      if(bit_Array.size()>0){
		      remoteViews.setImageViewBitmap(R.id.wg_papel_bg, bit_Array.get(orden));
		      }else{
		      remoteViews.setImageViewResource(R.id.wg_papel_bg, R.drawable.wg_default);
		      }

	
              // Register an onClickListener
              Intent intent = new Intent(context, Pixel3.class);
		
              intent.setAction(ACTION);
              intent.putExtra("WId", widgetId);
              // The widgetId request code gives each widget its own PendingIntent; with one shared
              // code, equal intents would collapse into one carrying a single WId.
              PendingIntent pendingIntent = PendingIntent.getBroadcast(context,widgetId, intent,PendingIntent.FLAG_IMMUTABLE);

              remoteViews.setOnClickPendingIntent(R.id.wg_papel_bg, pendingIntent);
              
              appWidgetManager.updateAppWidget(widgetId, remoteViews);
              
	      }
	         
	     }
	      db.close();
      }

@Override
public void onDeleted(Context context, int[] appWidgetIds) {
	Log.v("onDeleted", "onDeleted()");

	// The loop only logs, and rows for removed widgets remain in WIDGET.
	int N = appWidgetIds.length;
	for (int i=0; i<N; i++) {
		Log.v("onDeleted", "Borrar de bd:"+appWidgetIds[i]);
	}
	
	
	}


	@Override
	public void onReceive(Context context, Intent intent) {
	
	    Log.v("WIDGET", "onReceive()");

	    int wg_id=0;
    	if(intent.hasExtra("WId")){
	    	   Log.v("WIDGET", "COGER VALOR IDW!");
    	       // Without WId the value stays 0, which matches the seed row in the UPDATE below and
    	       // makes actualizarWidget refresh all widgets.
    	       wg_id = intent.getExtras().getInt("WId",0);
	    }
	 
	    
	    	
        // Only broadcasts whose action is "2" are treated as taps here.
        if (intent.getAction().equals(ACTION)) {  
	    	      Log.v("WIDGET", "PASAR A SIGUIENTE NOTA!");
	    	      SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
	              db.execSQL("UPDATE WIDGET SET MORDEN=MORDEN+1 WHERE ID_WIDGET="+wg_id);	
	              db.close();
	              actualizarWidget(context,AppWidgetManager.getInstance(context),wg_id);
	      }
	    
	    // Lets the base class dispatch standard widget broadcasts to onUpdate and onDeleted.
	    super.onReceive(context, intent);
	}

}
