/*
 * Turns a content Uri, a file path or an in-memory bitmap into a reduced JPEG in the picture cache
 * folder, and returns that file's path. The Uri and path overloads of saveImageToSDcard decode the
 * image and rotate it upright from its EXIF orientation. They then pass the bitmap to the Bitmap
 * overload, which scales it to a width of 500, recompresses it at quality 90 and writes it at full
 * JPEG quality. After a successful write that overload recycles the bitmap it was given, so the
 * caller must not use it afterwards. Most failures end in a null result, not an exception.
 */
package com.rennotia.kangGo.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class KGBitmapUtils {
	
	/**
	 * 根据Uri获得Bitmap
	 * @param mContext
	 * @param uri
	 * @return
	 * @throws IOException 
	 */
	public static Bitmap uriToBitmap(Context mContext, Uri uri) throws IOException{
		Bitmap bitmap = null;
		if (uri == null) return bitmap;
		KGLog.d("KGBitmapUtils", "----uriToBitmap----->"+uri.getPath());
		//第一步，获取bitmap
		try {
			// This decodes the full-size image. An OutOfMemoryError is caught and leaves bitmap
			// null, so the method returns null at the next check.
			bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		if (bitmap == null)return null;
		//第二步，旋转。。。。
		String filePath = getRealPathFromURI(mContext,uri);	
		// The path is null when the media store has no DATA row for this Uri. readPictureDegree
		// then returns 0, and the bitmap is used unrotated.
		int degree = readPictureDegree(filePath);
		if (degree != 0) {
			// The rotated bitmap is a new object. The decoded original is not recycled here.
			bitmap = rotateBitmap(degree, bitmap);
		}		
		return bitmap;
	
	}
	
	
	/** 
	 * 读取图片的旋转的角度 
	 * @param path 
	 * 				图片绝对路径 
	 * @return degree 
	 * 				旋转的角度 
	 */  
	public static int readPictureDegree(String path) {  
		int degree  = 0;  
		
		// Returns 0 without opening the file when KGToolUtils.isNotEmpty(path) is false.
		if (!KGToolUtils.isNotEmpty(path)) return degree;
		
		try {  
			// An unreadable file or missing EXIF data raises IOException, which is caught, so
			// degree stays 0.
			ExifInterface exifInterface = new ExifInterface(path);  
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);   
			// Only the three pure rotations are mapped. Normal, mirrored and transposed
			// orientations all give 0. For example, ORIENTATION_ROTATE_90 gives 90, which
			// rotateBitmap applies clockwise.
			switch (orientation) {   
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
		
		KGLog.d("KGBitmapUtils", "图片的旋转角度："+degree); 
		
		return degree;  
	}
	
	
	/**
	 * 旋转Bitmap
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {

		if (bitmap == null)return null;
		
		Matrix matrix = new Matrix();  
		// A positive angle turns the image clockwise. For 90 or 270 the width and height swap, so
		// a 4000x3000 image comes out 3000x4000.
		matrix.postRotate(angle);
		// 旋转图片 动作
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix,true);
	}
	
	  
	
	/**
	 * Dialog中获取的Uri转换为真实路径
	 * @param contentUri
	 * @return
	 */
	public static String getRealPathFromURI(Context mContext,Uri contentUri) {
		String res = null;
		if (contentUri == null)return res;
		String[] proj = { MediaStore.Images.Media.DATA };
		// A null cursor, or one with no rows, leaves the result null.
		Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				res = cursor.getString(column_index);
			}
			cursor.close();
		}
		return res;
	}

	
	 /** 
	  * 对比例缩放的，有损压缩，有类似马赛克的特点，雾化后的BITMAP
     * @param bm 
     * @return 
     */  
   public static Bitmap compressionBitmap(Bitmap bm, int quality) {
		
		// Values below 1 become 100, and Bitmap.compress rejects values above 100.
		if (quality < 1) {
			quality = 100;
		}
		Bitmap newBitmap = null;
		
		if (bm == null) return newBitmap;
		
		// 图片压缩  
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// This round trip encodes to JPEG at the given quality and then decodes the bytes again.
		// The result keeps the same size but has the compression artifacts.
		bm.compress(Bitmap.CompressFormat.JPEG, quality, os);
		
		newBitmap = BitmapFactory.decodeByteArray(os.toByteArray(), 0, os.toByteArray().length);
		return newBitmap;
		
	}
   
	@SuppressWarnings("deprecation")
	public static Bitmap compressionBitmap(Bitmap bm, float scale) {  
		// There is no null check, so bm must not be null. A scale of 0 or less falls back to 0.6.
		if (scale <= 0) scale = 0.6f;
		KGLog.e("KGBitmapUtils", "-----------scale------------->"+scale);  

		// 按比例缩放宽高
		int width = bm.getWidth(); 
		int height = bm.getHeight(); 
		Matrix matrix = new Matrix(); 
		matrix.postScale(scale, scale); 
		// For example, a scale of 0.5 on a 1000x800 bitmap gives about 500x400.
		return Bitmap.createBitmap(bm,0,0,width,height, matrix,true);
	}


    /**
     * 裁剪指定Bitmap为正方形，短边补长边压缩
     * @param bitmap
     * @param edgeLength 边长
     * @return
     */
    public static Bitmap cropBitmapToSquare(Bitmap bitmap, int edgeLength) {
        if (bitmap == null || edgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = result.getWidth();
        int heightOrg = result.getHeight();

        //放缩尺寸
        int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg,
                heightOrg);
        // The short side is scaled to edgeLength and the long side keeps the aspect ratio, with
        // integer division. For example, 800x600 with edge 300 gives longerEdge 300*800/600 = 400,
        // so the bitmap is scaled to 400x300.
        int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
        int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;

        //压缩亮度一致
        Bitmap scaledBitmap;
        try {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        //裁切图片
        int xTopLeft = (scaledWidth - edgeLength) / 2;
        // These offsets centre the square. In the 400x300 example the crop starts at x 50, y 0 and
        // takes 300x300. A square input gives offsets of 0.
        int yTopLeft = (scaledHeight - edgeLength) / 2;

        try {
            // If the crop rectangle falls outside the bitmap, createBitmap throws, and the method
            // returns null.
            result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength,
                    edgeLength);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * 宽度不小于500时缩放到宽500，再以90%质量压缩
     * @param bm
     * @return
     */
   public static Bitmap compressionBitmap(Bitmap bm) {  
	   Bitmap bitmap = null;
     
	   if (bm == null) return bitmap;
	   
	   float w = bm.getWidth();
	   float scale = 0;
	   // A bitmap narrower than 500 is returned as the same instance, with no copy and no
	   // recompression.
	   if (w < 500) {
		   return bm;
	   } else {
		   // For example, a width of 1000 gives a scale of 0.5. A width of exactly 500 gives 1.0
		   // and is still rebuilt and recompressed.
		   scale = 500/w;
	   }
	   
	   bitmap = compressionBitmap(compressionBitmap(bm, scale), 90);	   
	   
       return bitmap;  
   }  
	
	/**
	 * 保存图片并且 返回保存的路径
	 * @param mContext
	 * @param bmp
	 * @return 图片的路径
	 */
	public static String saveImageToSDcard(Context mContext, Bitmap bmp) {
		
		// This is null only when bmp is null. It can also be bmp itself, for bitmaps narrower than
		// 500.
		Bitmap mBitmap = compressionBitmap(bmp);
		if (mBitmap == null) return null;
		
		//保存到文件夹
		File file = new File(KGConstant.CACHE_PICTURE);
		if (!file.exists()) {
			if(!file.mkdirs()){
				return null;
			}
		}
		
		// The file name is the current time in milliseconds. CACHE_PICTURE already ends with a
		// slash.
		String mImgPath = KGConstant.CACHE_PICTURE+ System.currentTimeMillis() +".jpg";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mImgPath);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		if(fos == null) return null;
		
		//如果拍照压缩图片多次，可能出现内存溢出情况
		try {
			// Quality 100 is used because the size was already cut by the quality-90 pass in
			// compressionBitmap. If this runs out of memory, the method returns null without
			// recycling either bitmap.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			try {
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		}

		
		//释放空间
		//bmp为传入参数，此处必须回收，否则内存溢出。
		if (!bmp.isRecycled()) {
			bmp.recycle();
		}
		// When compressionBitmap returned bmp itself, the previous step has already recycled it,
		// and this check skips it.
		if (!mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
  
		try {
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		KGLog.d("KGBitmapUtils", "---保存图片的地址："+mImgPath);
		
		return mImgPath;
	}
	
	/**
	 * 保存图片并且 返回保存的路径
	 * @param mContext
	 * @param uri 
	 * @return 图片的路径
	 */
	public static String saveImageToSDcard(Context mContext, Uri uri)  {
		String imgPath =  null;
		
		try {
			// A null bitmap from uriToBitmap makes the call below return null. An IOException also
			// leaves the result null.
			Bitmap bmp = uriToBitmap(mContext, uri);
			imgPath = saveImageToSDcard(mContext, bmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return imgPath;
	}
	
	/**
	 * 保存图片并且 返回保存的路径
	 * @param mContext
	 * @param path
	 */
	public static String saveImageToSDcard(Context mContext, String path) {
		
		String imgPath =null;
		
		// decodeFile gives null for a missing or undecodable file, and the method then returns
		// null.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			int degree = readPictureDegree(path);
			// Unlike uriToBitmap, this always calls rotateBitmap, even when the degree is 0.
			bitmap = rotateBitmap(degree, bitmap);
			imgPath = saveImageToSDcard(mContext, bitmap);
		}
		
		return imgPath;
		
	}
	
	
	
	
}
