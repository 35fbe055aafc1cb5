/*
 * Renders a string as a black-and-white QR code bitmap with ZXing, either shown in the ImageView
 * passed to the constructor or returned to the caller. Both paths encode into a BitMatrix, copy it
 * row by row into an ARGB pixel array, and build a Bitmap of the current size fields. Those size
 * fields are shared mutable state: displayQRcode and getQRImage overwrite them, and the new values
 * stay for every later call.
 */
package com.wellano.tools.qrcode;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRcodeMaker {

	private ImageView iv_display_qrcode;

	/**
	 * Both sizes start at 400 pixels, and createQRImage reads whatever value is here when it is
	 * called.
	 */
	private int QR_WIDTH = 400;
	private int QR_HEIGHT = 400;

	public QRcodeMaker(ImageView iv_display_qrcode) {  
		this.iv_display_qrcode = iv_display_qrcode;
	}

	public void createQRImage(String url)  
	{  
		try  
		{  
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();  
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");  
			hints.put(EncodeHintType.MARGIN, 0);//這個是設置QRCode的邊緣空白大小 
			//圖像數據轉換，使用了矩陣轉換  			
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);  
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];  
			//下面這裡按照二維碼的算法，逐個生成二維碼的圖片，  
			//兩個for循環是圖片橫列掃描的結果   
			for (int y = 0; y < QR_HEIGHT; y++)  
			{  
				for (int x = 0; x < QR_WIDTH; x++)  
				{  
					if (bitMatrix.get(x, y))  
					{  
						// Pixels are stored row by row, so with width 400 the pixel at x=5, y=2 is
						// at index 805; set bits become opaque black and clear bits opaque white.
						pixels[y * QR_WIDTH + x] = 0xff000000;  
					}  
					else  
					{  
						pixels[y * QR_WIDTH + x] = 0xffffffff;  
					}  
				}  
			}  
			//生成二維碼圖片的格式，使用ARGB_8888     
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);  
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);  
			iv_display_qrcode.setImageBitmap(bitmap);
		}  
		catch (WriterException e)  
		{  
			// An encoding failure is only printed, so the ImageView keeps its previous image.
			e.printStackTrace();  
		}  
	}  

	public Bitmap getQRImage(String url)  
	{  
		Bitmap bitmap=null;
		// Both sizes become 380 for this call and for every later createQRImage call, until
		// displayQRcode changes them again.
		QR_WIDTH = 380;
		QR_HEIGHT = 380;
		try  
		{  
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();  
			// There is no MARGIN hint here, so unlike createQRImage this keeps the library's
			// default quiet zone.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");  
			//圖像數據轉換，使用了矩陣轉換  			
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);  
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];  
			//下面這裡按照二維碼的算法，逐個生成二維碼的圖片，  
			//兩個for循環是圖片橫列掃描的結果   
			for (int y = 0; y < QR_HEIGHT; y++)  
			{  
				for (int x = 0; x < QR_WIDTH; x++)  
				{  
					if (bitMatrix.get(x, y))  
					{  
						pixels[y * QR_WIDTH + x] = 0xff000000;  
					}  
					else  
					{  
						pixels[y * QR_WIDTH + x] = 0xffffffff;  
					}  
				}  
			}  
			//生成二維碼圖片的格式，使用ARGB_8888     
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);  
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);  
		}  
		catch (WriterException e)  
		{
			// Callers get null when encoding fails and must check for it.
			bitmap=null;
			e.printStackTrace();  
		} 
		return bitmap;
	}  
	
	public void displayQRcode(String content,int imageWidth,int imageHeight){
		// Both sizes must be set before createQRImage reads them, and they also stay set for later
		// calls.
		QR_HEIGHT = imageHeight;
		QR_WIDTH = imageWidth;
		createQRImage(content);
	}

}
