/*
 * Drives a home-screen widget that shows one image at a time from a directory of files whose names
 * start with w_, with a button that steps to the next image. onUpdate and onDeleted keep rows in
 * the WIDGET table, whose MORDEN column holds the image index each widget shows. RECARGAR fills a
 * static bitmap cache through CargarTexcturas and countImgs, then actualizarWidget draws every
 * widget from that cache and the table. A tap on the next button broadcasts ACTION back to
 * onReceive, which increments MORDEN and redraws only that widget.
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

public class WidGet2 extends AppWidgetProvider {
    /**
     * Action strings for the widget's intents; onReceive compares incoming actions against these.
     */
    private static final String OPEN = "1";
    private static final String ACTION = "2";
    /**
     * Scratch values shared by every widget of this class: actualizarWidget overwrites them with
     * each row it reads, so they only hold the values of the most recently drawn widget.
     */
    public static int idnota =0;
    public static int orden=0;


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
            int count = appWidgetIds.length;

            // Expects at least one id; only the last id in the array gets a new row, with note 0
            // and image index 0.
            int  idwidget = appWidgetIds[count-1];
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues Actualizar = new ContentValues();
            Actualizar.put("ID_WIDGET", idwidget);
            Actualizar.put("ID_NOTA", 0);
            Actualizar.put("MORDEN", 0);
            db.insert("WIDGET", "ID", Actualizar);
            db.close();

        // Reloads images and redraws every widget of this class, not only the ids passed in.
        RECARGAR(context);
    }
    /**
     * Passing 0 as the widget id makes actualizarWidget redraw all instances.
     */
    public static void RECARGAR(Context context){
        CargarTexcturas(context);
        actualizarWidget(context,AppWidgetManager.getInstance(context),0);
    }
    ///////////////LISTA DE L ABSIS DE TEXCTURAS ANDROIS
    private static ArrayList<Integer> id_Array = new ArrayList<Integer>();
    /**
     * Parallel static caches filled by countImgs: index n in both lists comes from the same file,
     * and the bitmap list's order is the order in which widgets cycle through images.
     */
    private static ArrayList<Bitmap> bit_Array = new ArrayList<Bitmap>();
    /**
     * Holds the last decoded bitmap; countImgs reuses it as a temporary while loading.
     */
    public static Bitmap B_MAP = null;

    /**
     * Rebuilds both caches from directory. path must end with a separator because it is joined
     * directly to each file name.
     */
    public static void countImgs(File directory, Context context,String path) {


        Log.v("ruta",path);
        id_Array.clear();
        bit_Array.clear();

        File[] folder = directory.listFiles();

        if(folder != null && folder.length > 0) {
            // Sorting by path fixes the image order, so file names decide which image follows
            // which.
            Arrays.sort(folder); // sorting your files
            // this folder variable is your directory with files
            int x = 0;
            for (File file : folder) {
                if (file.isFile()) {
                    // Lowercasing only affects the prefix test and the id parsing; the decode
                    // below uses the name as stored.
                    String filename = file.getName().toLowerCase();
                    Log.v("WIDGET","A5"+filename);
                    if (filename.startsWith("w_")) {
                        // Aquí se encuentran todos los archivos que comienzan con "w_"
                        B_MAP = BitmapFactory.decodeFile(path + file.getName());
                        // The five characters after w_ are parsed as the id, so w_00012.png gives
                        // 12; a shorter name or non-digit characters in that range throw.
                        id_Array.add(x,Integer.parseInt(filename.substring(2,7)));
                        bit_Array.add(x,B_MAP);
                        x++;
                    }
                }
            }
        }
    }
    /**
     * Probes four external storage locations in turn and loads from the first that exists; if none
     * exists it falls back to the app's internal files directory, adding a trailing slash for
     * countImgs.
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
     * idWidgetActualizar 0 means redraw every instance of this provider; any other value redraws
     * only that id. Each widget's index comes from its WIDGET row, or 0 when it has none.
     */
    public static void actualizarWidget(Context context, AppWidgetManager appWidgetManager, int idWidgetActualizar){
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor;
        int idwidget;
        RemoteViews remoteViews;
        Log.v("ACTUALIZAR WIDGET", "PASA POR AQUÍ");
        ComponentName thisWidget = new ComponentName(context,
                WidGet2.class);

        // Only instances currently placed for this provider are visited, so an id with no live
        // widget is skipped.
        int[] Idwidgets = appWidgetManager.getAppWidgetIds(thisWidget);
        for(int i=0;i< Idwidgets.length;i++){
            Log.v("ACTUALIZAR WIDGET FOR", "PASA POR AQUÍ");

            idwidget=Idwidgets[i];
            if((idWidgetActualizar==0) || (idWidgetActualizar==idwidget)){


                cursor = db.rawQuery("SELECT ID_NOTA,MORDEN FROM WIDGET WHERE ID_WIDGET=" + idwidget, null);
                if (cursor.moveToFirst()) {
                    idnota = cursor.getInt(0);
                    orden = cursor.getInt(1);
                } else {
                    idnota = 0;
                    orden = 0;
                }
                cursor.close();

                Log.v("if(idwidget==0)", "PASA POR AQUÍ");

                //CALCULAR SI HAY TEXCTURAS
                if (bit_Array.size() == 0) {
                    // An empty cache triggers one reload. If images do turn up, this call draws
                    // nothing for this widget; the else branch draws it on the next call.
                    CargarTexcturas(context);
                    Log.v("bit_Array.size() == 0", "PASA POR AQUÍ");

                    if (bit_Array.size() == 0) {
                        // Still no images: show the bundled default picture, hide the next button
                        // and loading indicator, and let a tap open the main activity.
                        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget1);

                        remoteViews.setImageViewResource(R.id.wg_papel_bg, R.drawable.wg_default);
                        remoteViews.setViewVisibility(R.id.wg_bt_next, View.INVISIBLE);
                        remoteViews.setViewVisibility(R.id.wg_loading, View.INVISIBLE);


                        Intent configIntent = new Intent(context, UnityPlayerActivity.class);
                        PendingIntent config = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_IMMUTABLE);
                        configIntent.setAction(OPEN);
                        remoteViews.setOnClickPendingIntent(R.id.wg_papel_bg, config);

                        appWidgetManager.updateAppWidget(idwidget, remoteViews);
                    }
                } else {
                    Log.v("bit_Array.size() != 0", "PASA POR AQUÍ");


                    // Wraps an index past the end and stores it back, e.g. MORDEN 5 with 3 images
                    // becomes 2, so repeated next taps cycle through the images.
                    if (orden >= bit_Array.size()) {
                        orden = orden % bit_Array.size();
                        db.execSQL("UPDATE WIDGET SET MORDEN=" + orden + " WHERE ID_WIDGET=" + idwidget);
                    }


                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget1);

                    remoteViews.setImageViewBitmap(R.id.wg_papel_bg, bit_Array.get(orden));

                    // The next button is shown only when there are at least two images.
                    if (bit_Array.size() == 1) {
                        remoteViews.setViewVisibility(R.id.wg_bt_next, View.INVISIBLE);
                    } else {
                        remoteViews.setViewVisibility(R.id.wg_bt_next, View.VISIBLE);
                    }

                    remoteViews.setViewVisibility(R.id.wg_loading, View.INVISIBLE);

                    Intent nextIntent2 = new Intent(context, WidGet2.class);
                    nextIntent2.setAction(ACTION);
                    nextIntent2.putExtra("WId", idwidget);
                    // The widget id serves as request code because extras are not part of intent
                    // matching; with one shared code all widgets would share one PendingIntent and
                    // its WId.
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
            Log.v("if(idwidget!=0)", "PASA POR AQUÍ");
        }
        db.close();
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the database row
        // associated with it.
        for (int appWidgetId : appWidgetIds) {

            // Removes each deleted widget's row, opening a separate connection for each id.
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("DELETE FROM WIDGET WHERE ID_WIDGET="+appWidgetId);
            db.close();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays 0 when no WId extra is present, which actualizarWidget treats as redraw all.
        int appWidgetId = 0;

        if (intent.hasExtra("WId")) {
            appWidgetId = intent.getExtras().getInt("WId", AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // OPEN is only logged here.
        if(intent.getAction().equals(OPEN)){
            Log.v("WIDGET","OPEN app()");
        }
        // A next-button tap: add one to the stored index, then redraw just that widget;
        // actualizarWidget wraps the index once it passes the image count.
        if (intent.getAction().equals(ACTION)) {

            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("UPDATE WIDGET SET MORDEN=MORDEN+1 WHERE ID_WIDGET="+appWidgetId);
            db.close();
            actualizarWidget(context,AppWidgetManager.getInstance(context), appWidgetId);
        }
        // Lets AppWidgetProvider route the standard update and delete broadcasts to onUpdate and
        // onDeleted.
        super.onReceive(context, intent);
    }


}
