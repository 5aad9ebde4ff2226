/*
 * Packs the image picker's options into one mutable object and carries them across an Intent. The
 * sender sets the public fields, using SetCropRect or ClearCropRect for the crop area, and then
 * calls toExtras. toExtras writes every field as an extra and puts the MIME type on the Intent
 * itself. The receiver calls fromExtras, which reads the type, copies the extras in through
 * fromBundle and then lets normalize repair empty or out-of-range values. Missing boolean and int
 * extras fall back to the same values as the field initialisers, while missing strings come back
 * null until normalize fills dialog and fileSubDir.
 */
package com.MidaTra.Plugin;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;

/**
 * Holds the picker options and carries them between components as Intent extras. Each field uses
 * one "MidaTra.ImagePicker.*" key, and toExtras and fromBundle must agree on that key and on its
 * type.
 */
public class ImagePickerData
{
	protected static final String SHOW_PICKER = "MidaTra.ImagePicker.Select";

	/** 是否裁剪 */
	public boolean crop = false;
	/** 是否用宽或者高都适配 */
	public boolean bestFit = false;
	/** 在选择图片界面是否显示拍照按钮 */
	public boolean showCamera = false;
	/** 裁剪后是否删除选择的图片。一般选择的是拍照图片才需要删除它 */
	public boolean removeReceived = false;
	/** 是否使用自带图片选择对话框。目前默认都为false */
	public boolean useDefault = false;
	/** 是否支持多选 */
	public boolean selectMultiple = false;
	/** 结果回调的类名 */
	public String callback;
	/** 选择图片时，用户取消回调 */
	public String callbackCancel;
	/** 信息回调 */
	public String callbackVerbose;
	/** 警告信息回调 */
	public String callbackWarning;
	/** 错误回调 */
	public String callbackError;
	/** 要回调的gameobj */
	public String gameobj;
	/** 结果文件的子文件夹 */
	public String fileSubDir = "/";
	/** 结果文件名 */
	public String fileName = null;
	/**
	 * 类型，例如全部图片为“image/*”; 默认值：“image/*”; 例：”image/*”,”image/bmp”，”image/jpeg”等
	 **/
	public String type = "image/*";
	/** 对话框标题，默认值：“Open Image” **/
	public String dialog = "Open Image";
	/** 结果图片的最大高度。 */
	public int maxH = 1024;
	/** 结果图片的最大宽度。 */
	public int maxW = 1024;
	/** 压缩比例。范围：1-100. */
	public int compression = 90;
	/** 裁剪的模式。 0 cut 1 select */
	public int mode = 0;
	/** 纹理的id */
	public int textureID = 0;
	/** 裁剪区域 */
	public Rect cropRect = null;

	public void ClearCropRect()
	{
		// With cropRect null, toExtras still writes the CropSize key, and fromBundle reads null
		// back.
		cropRect = null;
	}

	public void SetCropRect( int left, int top, int right, int bottom )
	{
		// Rect does not check its edges, so a right below left or a bottom above top gives an
		// empty area.
		cropRect = new Rect( left, top, right, bottom );
	}

	/** 仅用于ElicitIce自己使用 */
	protected void toExtras( Intent intent )
	{
		intent.putExtra( "MidaTra.ImagePicker.Crop", crop );
		intent.putExtra( "MidaTra.ImagePicker.BestFit", bestFit );
		intent.putExtra( "MidaTra.ImagePicker.Camera", showCamera );
		intent.putExtra( "MidaTra.ImagePicker.RemoveReceived", removeReceived );
		intent.putExtra( "MidaTra.ImagePicker.UseDefault", useDefault );
		intent.putExtra( "MidaTra.ImagePicker.MultipleSelect", selectMultiple );
		intent.putExtra( "MidaTra.ImagePicker.Callback", callback );
		intent.putExtra( "MidaTra.ImagePicker.Cancel", callbackCancel );
		intent.putExtra( "MidaTra.ImagePicker.Verbose", callbackVerbose );
		intent.putExtra( "MidaTra.ImagePicker.Warning", callbackWarning );
		intent.putExtra( "MidaTra.ImagePicker.Error", callbackError );
		intent.putExtra( "MidaTra.ImagePicker.Obj", gameobj );
		intent.putExtra( "MidaTra.ImagePicker.MaxW", maxW );
		intent.putExtra( "MidaTra.ImagePicker.MaxH", maxH );
		intent.putExtra( "MidaTra.ImagePicker.FileSub", fileSubDir );
		intent.putExtra( "MidaTra.ImagePicker.FileName", fileName );
		intent.putExtra( "MidaTra.ImagePicker.COMPRESS", compression );
		intent.putExtra( "MidaTra.ImagePicker.DIALOG", dialog );
		intent.putExtra( "MidaTra.ImagePicker.Mode", mode );
		intent.putExtra( "MidaTra.ImagePicker.TextureID", textureID );
		// Rect is Parcelable, so it travels under this key and has to be read back with
		// getParcelable, as fromBundle does.
		intent.putExtra( "MidaTra.ImagePicker.CropSize", cropRect );

		// The type is set on the Intent rather than stored in the extras, and setType also clears
		// any data URI already on the Intent.
		intent.setType( type );
	}

	/** 仅用于ElicitIce自己使用 */
	protected void fromExtras( Intent intent )
	{
		type = intent.getType();
		Bundle exts = intent.getExtras();

		// getExtras returns null for an Intent with no extras, so the Intent must carry extras
		// before this is called.
		fromBundle( exts );

		// Has to run after fromBundle, which can leave dialog and fileSubDir null and the sizes at
		// whatever the sender gave.
		normalize();

		intent.setType( type );
	}

	protected void fromBundle( Bundle exts )
	{
		crop = exts.getBoolean( "MidaTra.ImagePicker.Crop", false );
		bestFit = exts.getBoolean( "MidaTra.ImagePicker.BestFit", false );
		showCamera = exts.getBoolean( "MidaTra.ImagePicker.Camera", false );
		removeReceived = exts.getBoolean( "MidaTra.ImagePicker.RemoveReceived", false );
		useDefault = exts.getBoolean( "MidaTra.ImagePicker.UseDefault", false );
		selectMultiple = exts.getBoolean( "MidaTra.ImagePicker.MultipleSelect", false );
		maxH = exts.getInt( "MidaTra.ImagePicker.MaxH", 1024 );
		maxW = exts.getInt( "MidaTra.ImagePicker.MaxW", 1024 );
		compression = exts.getInt( "MidaTra.ImagePicker.COMPRESS", 90 );
		mode = exts.getInt( "MidaTra.ImagePicker.Mode", 0 );
		textureID = exts.getInt( "MidaTra.ImagePicker.TextureID", 0 );
		// 添加裁剪区域
		cropRect = exts.getParcelable( "MidaTra.ImagePicker.CropSize" );

		callback = exts.getString( "MidaTra.ImagePicker.Callback" );
		callbackCancel = exts.getString( "MidaTra.ImagePicker.Cancel" );
		callbackVerbose = exts.getString( "MidaTra.ImagePicker.Verbose" );
		callbackWarning = exts.getString( "MidaTra.ImagePicker.Warning" );
		callbackError = exts.getString( "MidaTra.ImagePicker.Error" );
		gameobj = exts.getString( "MidaTra.ImagePicker.Obj" );

		fileName = exts.getString( "MidaTra.ImagePicker.FileName" );
		fileSubDir = exts.getString( "MidaTra.ImagePicker.FileSub" );
		dialog = exts.getString( "MidaTra.ImagePicker.DIALOG" );
	}

	final void normalize()
	{
		// A zero or negative size resets to 1024, while compression and mode pass through
		// unchecked.
		if( maxH <= 0 )
			maxH = 1024;
		if( maxW <= 0 )
			maxW = 1024;
		if( dialog == null )
			dialog = "Open Image";
		if( type == null )
			type = "image/*";

		if( fileName != null && fileName.length() == 0 )
			fileName = null;
		// Backslashes become slashes and the value is wrapped in slashes, so "shots\new" becomes
		// "shots/new" and then "/shots/new/". A null or empty value becomes "/".
		if( fileSubDir != null && fileSubDir.length() > 0 )
		{
			fileSubDir = fileSubDir.replace( '\\', '/' );
			if( !fileSubDir.startsWith( "/" ) )
				fileSubDir = "/" + fileSubDir;
			if( !fileSubDir.endsWith( "/" ) )
				fileSubDir = fileSubDir + "/";
		}
		else
			fileSubDir = "/";

		// Below API level 10 (GINGERBREAD_MR1), any crop rectangle is dropped.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1 )
			if( cropRect != null )
				cropRect = null;
	}
}
