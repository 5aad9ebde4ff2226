/*
 * Same image-cycling widget as WidGet2, but with its own static caches and its own instances; it
 * draws loaded images with the widget2 layout and the no-image fallback with widget1. onUpdate and
 * onDeleted maintain WIDGET rows, RECARGAR loads bitmaps through CargarTexcturas and countImgs and
 * then redraws, and actualizarWidget combines the cache with each row's MORDEN index. Next-button
 * taps come back through onReceive as ACTION broadcasts carrying the widget id.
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
import android.view.View;
import android.widget.RemoteViews;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class WidGet3 extends AppWidgetProvider {
    private static final String OPEN = "1";
    private static final String ACTION = "2";
    /**
     * Overwritten for each widget drawn, so after a redraw they hold the values of the last widget
     * read.
     */
    public static int idnota =0;
    public static int orden=0;


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
            int count = appWidgetIds.length;

            // Requires a non-empty array; a row is inserted only for the final id, starting at
            // note 0 and index 0.
            int  idwidget = appWidgetIds[count-1];
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues Actualizar = new ContentValues();
            Actualizar.put("ID_WIDGET", idwidget);
            Actualizar.put("ID_NOTA", 0);
            Actualizar.put("MORDEN", 0);
            db.insert("WIDGET", "ID", Actualizar);
            db.close();

            // Redraws all instances of this provider after reloading the images.
            RECARGAR(context);

    }

    public static void RECARGAR(Context context){
        CargarTexcturas(context);
        actualizarWidget(context,AppWidgetManager.getInstance(context),0);
    }

    ///////////////LISTA DE L ABSIS DE TEXCTURAS ANDROIS
    private static ArrayList<Integer> id_Array = new ArrayList<Integer>();
    /**
     * Bitmap list and id list share indexes; position in the bitmap list is the display order used
     * by MORDEN.
     */
    private static ArrayList<Bitmap> bit_Array = new ArrayList<Bitmap>();
    public static Bitmap B_MAP = null;
    /**
     * Clears and refills both caches from directory; path is concatenated with each name, so it
     * needs a trailing separator.
     */
    public static void countImgs(File directory, Context context,String path) {


        id_Array.clear();
        bit_Array.clear();


        File[] folder = directory.listFiles();
        if(folder != null && folder.length > 0) {
            // Ordering by path makes image order follow file names.
            Arrays.sort(folder); // sorting your files
            // this folder variable is your directory with files
            int x = 0;
            for (File file : folder) {
                if (file.isFile()) {
                    // Only the prefix check and id parsing see the lowercased name; decoding uses
                    // the stored name.
                    String filename = file.getName().toLowerCase();
                    Log.v("WIDGET","A5"+filename);
                    if (filename.startsWith("w_")) {
                        Log.v("WIDGET","A6"+filename.substring(2,7));
                        // Aquí se encuentran todos los archivos que comienzan con "w_"
                        B_MAP = BitmapFactory.decodeFile(path+file.getName());
                        // Characters two through six become the id, e.g. w_00007.jpg yields 7;
                        // names too short or non-numeric there throw.
                        id_Array.add(x,Integer.parseInt(filename.substring(2,7)));
                        bit_Array.add(x,B_MAP);
                        x++;
                    }
                }
            }
        }
    }
    /**
     * Checks four external directories in a fixed order and loads from the first that exists, else
     * from the internal files directory with a slash appended.
     */
    public static void CargarTexcturas(Context context){
        File file = new File("/storage/emulated/0/Android/data/com.zenrilix.memocool/files/");
        if(file.exists()){
            countImgs(file,context,"/storage/emulated/0/Android/data/com.zenrilix.memocool/files/");
        }else{
            file = new File("/storage/sdcard0/Android/data/com.zenrilix.memocool/files/");
            if(file.exists()){
                countImgs(file,context,"/storage/sdcard0/Android/data/com.zenrilix.memocool/files/");
            }else{
                file = new File("/sdcard/Android/data/com.zenrilix.memocool/files/");
                if(file.exists()){
                    countImgs(file,context,"/sdcard/Android/data/com.zenrilix.memocool/files/");
                }else{
                    file = new File("/storage/emulated/legacy/Android/data/com.zenrilix.memocool/files/");
                    if(file.exists()){
                        countImgs(file,context,"/storage/emulated/legacy/Android/data/com.zenrilix.memocool/files/");
                    }else{
                        countImgs(context.getApplicationContext().getFilesDir(),context,context.getApplicationContext().getFilesDir()+"/");
                    }
                }
            }
        }
    }

    /**
     * A target of 0 redraws every placed instance; otherwise only the matching id. The row's
     * MORDEN selects the image, defaulting to 0 with no row.
     */
    public static void actualizarWidget(Context context, AppWidgetManager appWidgetManager, int idWidgetActualizar){
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor;
        int idwidget;
        ComponentName thisWidget = new ComponentName(context,
                WidGet3.class);
        int[] Idwidgets = appWidgetManager.getAppWidgetIds(thisWidget);
        for(int i=0;i<Idwidgets.length;i++){
            idwidget=Idwidgets[i];

            if( (idWidgetActualizar==0)||(idWidgetActualizar==idwidget)){



                cursor = db.rawQuery("SELECT ID_NOTA,MORDEN FROM WIDGET WHERE ID_WIDGET=" + idwidget, null);
                // On a fresh cursor moveToNext lands on the first row, like moveToFirst.
                if (cursor.moveToNext()) {
                    orden = cursor.getInt(1);
                    idnota = cursor.getInt(0);
                } else {
                    idnota = 0;
                    orden = 0;
                }
                cursor.close();



                //CALCULAR SI HAY TEXCTURAS
                if (bit_Array.size() == 0) {
                    // One reload attempt for an empty cache; if it finds images, this widget is
                    // drawn on the next call rather than now.
                    CargarTexcturas(context);

                    if (bit_Array.size() == 0) {
                        // No images even after reloading: default drawable, next button and
                        // loading indicator hidden, and a tap opens the main activity.
                        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget1);

                        remoteViews.setImageViewResource(R.id.wg_papel_bg, R.drawable.wg_default);
                        remoteViews.setViewVisibility(R.id.wg_bt_next, View.INVISIBLE);
                        remoteViews.setViewVisibility(R.id.wg_loading, View.INVISIBLE);


                        Intent configIntent = new Intent(context, UnityPlayerActivity.class);
                        PendingIntent config = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_IMMUTABLE);
                        configIntent.setAction(OPEN);
                        remoteViews.setOnClickPendingIntent(R.id.wg_papel_bg, config);

                        appWidgetManager.updateAppWidget(idwidget, remoteViews);
                    }
                }else {




                    // Brings an index back into range and persists it, e.g. 4 with 4 images
                    // becomes 0.
                    if (orden >= bit_Array.size()) {
                        orden = orden % bit_Array.size();
                       db.execSQL("UPDATE WIDGET SET MORDEN=" + orden + " WHERE ID_WIDGET=" + idwidget);
                    }




                    // Loaded images use the widget2 layout, unlike the fallback above.
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget2);

                    remoteViews.setImageViewBitmap(R.id.wg_papel_bg, bit_Array.get(orden));

                    // A single image leaves nothing to step to, so the next button is hidden.
                    if (bit_Array.size() == 1) {
                        remoteViews.setViewVisibility(R.id.wg_bt_next, View.INVISIBLE);
                    } else {
                        remoteViews.setViewVisibility(R.id.wg_bt_next, View.VISIBLE);
                    }

                    remoteViews.setViewVisibility(R.id.wg_loading, View.INVISIBLE);

                    Intent nextIntent2 = new Intent(context, WidGet3.class);
                    nextIntent2.setAction(ACTION);
                    nextIntent2.putExtra("WId", idwidget);
                    // A distinct request code per widget keeps each button's PendingIntent and its
                    // WId separate, since extras do not distinguish intents.
                    PendingIntent nextAction2 =
                            PendingIntent.getBroadcast(context, idwidget,
                                    nextIntent2, PendingIntent.FLAG_IMMUTABLE);
                    remoteViews.setOnClickPendingIntent(R.id.wg_bt_next, nextAction2);
                    Intent configIntent = new Intent(context, UnityPlayerActivity.class);
                    PendingIntent config = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_IMMUTABLE);
                    configIntent.setAction(OPEN);
                    remoteViews.setOnClickPendingIntent(R.id.wg_papel_bg, config);

                    appWidgetManager.updateAppWidget(idwidget, remoteViews);

                }
            }
        }
        db.close();

    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the database row
        // associated with it.
        for (int appWidgetId : appWidgetIds) {

            // One connection per deleted id; each removes that widget's row.
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("DELETE FROM WIDGET WHERE ID_WIDGET="+appWidgetId);
            db.close();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a WId extra this stays 0, and the redraw below then covers every instance.
        int appWidgetId = 0;
        if (intent.hasExtra("WId")) {
            appWidgetId = intent.getExtras().getInt("WId", AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Increments the stored index and redraws that widget; wrapping to the image count happens
        // inside actualizarWidget.
        if (intent.getAction().equals(ACTION)) {

            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("UPDATE WIDGET SET MORDEN=MORDEN+1 WHERE ID_WIDGET="+appWidgetId);
            db.close();
            actualizarWidget(context,AppWidgetManager.getInstance(context), appWidgetId);
        }
        // Needed so AppWidgetProvider still routes update and delete broadcasts to onUpdate and
        // onDeleted.
        super.onReceive(context, intent);
    }



}
