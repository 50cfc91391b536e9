/*
 * Opens the ShareSDK one-key share screen for a title, text and link, attaching an app icon image
 * from local storage. Both share overloads set the same fields and differ only in where the title
 * comes from; before setting the image they copy the icon from assets into storage when the file
 * is absent. The copy chain reads the asset into a byte array and writes it out, printing any I/O
 * error and carrying on, so sharing still opens if the copy fails.
 */
package com.normero.tool;

import android.content.Context;
import android.os.Environment;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.normero.entity.shaidan.CompanyInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareUtil {
	/**
	 * Path checked for the icon before each share; it is resolved once, when the class loads.
	 */
	static String path_img = Environment.getExternalStorageDirectory().getAbsolutePath()+"/test.png";
	//分享响应点击事件
	public static void share(CompanyInfo companyInfo,String content,String shareUrl,Context context) {
		 // Title comes from the company name; the link is used both as the title link and as the
		 // shared URL.
		 OnekeyShare oks = new OnekeyShare();
         // 关闭sso授权
         oks.disableSSOWhenAuthorize(); 
          // title标题
         oks.setTitle(companyInfo.getCompanyName());
          // titleUrl是标题的网络链接
         oks.setTitleUrl(shareUrl);
          // text是分享文本
         oks.setText(content);
          // 图片不存在时从assets目录复制到SD卡
         File file = new File(path_img);
         if(file == null || !file.exists()){
        	 sendImgFriend(context);
         }
          // imagePath是图片的本地路径
         oks.setImagePath("/sdcard/test.png");
         // url是分享的链接
         oks.setUrl(shareUrl);   
          // 启动分享GUI
         oks.show(context);
	}
	
	public static void share(String title,String content,String shareUrl,Context context) {
		 OnekeyShare oks = new OnekeyShare();
         // 关闭sso授权
         oks.disableSSOWhenAuthorize(); 
          // title标题
         oks.setTitle(title);
          // titleUrl是标题的网络链接
         oks.setTitleUrl(shareUrl);
          // text是分享文本
         oks.setText(content);
          // 图片不存在时从assets目录复制到SD卡
         File file = new File(path_img);
         if(file == null || !file.exists()){
        	 sendImgFriend(context);
         }
          // imagePath是图片的本地路径
         oks.setImagePath("/sdcard/test.png");
         // url是分享的链接
         oks.setUrl(shareUrl);   
          // 启动分享GUI
         oks.show(context);
	}
	/**
	 * 将输入流转换为byte数组 
	 *
	 */
	 private static byte[] InputStreamToByte(InputStream is) throws IOException { 
		   	// Reads one byte per call until the stream reports -1, so the whole asset ends up in
		   	// memory.
		   	ByteArrayOutputStream bytestream = new ByteArrayOutputStream(); 
			int ch; 
			while ((ch = is.read()) != -1) { 
				bytestream.write(ch); 
			} 
			byte imgdata[] = bytestream.toByteArray(); 
			bytestream.close(); 
		    return imgdata; 
		} 
	 /** 
	 * 将byte数组写入文件 
	 */ 
	 public static void writetoSDCard(byte[] bytes){ 
		try { 
			// Opening the output stream replaces any existing file at this path.
			File file = new File("/sdcard/test.png"); 
			FileOutputStream out = new FileOutputStream(file); 
			 
			try { 
			out.write(bytes); 
			out.flush(); 
			out.close(); 
			 
			} catch (IOException e) { 
			e.printStackTrace(); 
			} 
		} catch (FileNotFoundException e) { 
		e.printStackTrace(); 
		} 
	} 
	 /**
	  * 把assets目录下的app_icon.png复制到SD卡
	  * @param  context  Context
	  */
	 public static void sendImgFriend(Context context){
		 try { 
			 // If the asset cannot be opened, the IOException is caught below and only its stack
			 // trace is printed.
			 InputStream abpath = context.getResources().getAssets().open("app_icon.png"); 
			 writetoSDCard(InputStreamToByte(abpath));//把assets下面的文件写SDCard卡下   
		} catch (IOException e) { 
			e.printStackTrace(); 
		} 
	 }
	 
	
}
