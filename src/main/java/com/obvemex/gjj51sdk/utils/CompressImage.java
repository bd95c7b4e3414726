/*
 * Turns a photo file into an upright, recompressed JPEG in external storage. compressToFile reads
 * the EXIF rotation, decodes the image at half size through loadBitmap and rotates it with
 * rotateBitmapByDegree. It then picks a JPEG quality aiming at about 1200 KB and writes
 * gjj_ads/<cacheFolderName>/<fileName>. It returns the written path, "false" when the bitmap could
 * not be read, or an empty string when writing failed.
 */
package com.obvemex.gjj51sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressImage {
	private Context context = null;
	public CompressImage(Context mContext)
	{
		context = mContext;
	}
	
	public final String compressToFile(String path,String cacheFolderName,String fileName)
	{
		int degree=0;
		Bitmap bmp = null;
        try {
			degree = readExifDegree(path);
			Trace.d("--------------degree" + degree);
			bmp = loadBitmap(path);
			if (degree != 0) {
				bmp = rotateBitmapByDegree(bmp, degree);
			}
		}catch (Exception e) {
			return "false";
		}
        if(null == bmp)
    	{
    		return "false";
    	}
    	Trace.d("+++++++++++compressBmpToFile__start"+path);
    	String result = "";
    	File sdcardDir = Environment.getExternalStorageDirectory();
		String path_cache_pic = sdcardDir.getPath() + "/gjj_ads/"+cacheFolderName;
		File path_file = new File(path_cache_pic);
		if (!path_file.exists())
		    path_file.mkdirs();
		String path_pic = path_cache_pic + "/"+fileName;
		File file = new File(path_pic);
		// An old file with the same name is removed so the new image replaces it.
		if(file.exists())
		{
			file.delete();
		}
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	//获取0-100
		int options = 100;
		int scale = 0;
		int image_length = 0;
		try{		
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			image_length = baos.toByteArray().length/1024;
			// The size in KB at quality 100 sets the quality: 2400 KB gives 1200/2400*100 = 50. At
			// 1200 KB or less, or at 0 KB (the division gives infinity, cast to
			// Integer.MAX_VALUE), scale is 100 or more and the quality stays 100.
			scale = (int) (1200D/image_length*100D);
			Trace.d("1200.0" + "++++++++++++++getPercent" + scale);
		}
		catch(OutOfMemoryError e)
		{
			Trace.d("+++++++++++++图片太大0"+image_length);
			// If even the full-quality encode runs out of memory, quality falls back to 10.
			options = 10;
		}
		// Clears the trial encode so only the final JPEG gets written.
		baos.reset();
		if(scale > 0 && scale < 100)
		{
			options = scale;
		}
		Trace.d(image_length + "++++++++++++++scale" + scale);
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
    	try (FileOutputStream fos = new FileOutputStream(file))
		{
    		fos.write(baos.toByteArray());
    		fos.flush();
    		baos.close();
    		Trace.d("+++++++++++compressBmpToFile__complete");
    		result = path_pic;
		}
		catch (Exception e){
			e.printStackTrace();
	    }
		finally{
			// The bitmap is recycled whether or not the write succeeded, so it must not be used
			// after this point.
			bmp.recycle();
		}
		System.gc();
        if(!result.equals("")){
        	int degree2=readExifDegree(result);
		    Trace.d("--------------2degree" + degree2);
		}
	    return result;
	}
    
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other value, or an unreadable
	 * file, gives 0.
	 */
	private static int readExifDegree(String srcImgPath) {

		int degree = 0;

		try {

		    // 读取图片中相机方向信息

		    ExifInterface ei = new ExifInterface(srcImgPath);

		    int ori = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,

		            ExifInterface.ORIENTATION_NORMAL);

		    switch (ori) {

		        case ExifInterface.ORIENTATION_ROTATE_90:

		            degree = 90;

		            break;

		        case ExifInterface.ORIENTATION_ROTATE_180:

		            degree = 180;

		            break;

		        case ExifInterface.ORIENTATION_ROTATE_270:

		            degree = 270;

		            break;

		    }

		    

		} catch (IOException e) {

		    e.printStackTrace();

		}

		return degree;

    }
	
	/**
	 * Returns a rotated copy and recycles bm. If building the copy runs out of memory, bm itself
	 * comes back unrotated and still usable.
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {

        Bitmap returnBm = null;
        Matrix matrix = new Matrix();

        matrix.postRotate(degree);

        try {

            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                    bm.getHeight(), matrix, true);
            

        } catch (OutOfMemoryError e) {

        }

        if (returnBm == null) {

            returnBm = bm;

        }

        if (bm != returnBm) {

            bm.recycle();

        }

        return returnBm;

    }
	/**
	 * Decodes at half width and height (a quarter of the pixels) in RGB_565, at two bytes per
	 * pixel, to limit memory. Returns null on out-of-memory or on a missing file; a missing file
	 * is also shown as a toast.
	 */
	private Bitmap loadBitmap(String path)
	{
		Bitmap bm = null;
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 2;//压缩图片为原来的1/2
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(path);
			bm = BitmapFactory.decodeStream(fis,null,opt);
		}
		catch (OutOfMemoryError e)
        {
			
        }
		catch (FileNotFoundException e)
		{
			Toast.makeText(context, "未找到指定图片" , Toast.LENGTH_SHORT).show();
		}
		finally
		{
			if(fis != null)
			{
				try
				{
					fis.close();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return bm;
	}
}
