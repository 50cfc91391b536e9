/*
 * Application subclass that, when the process starts, initializes the Baidu map SDK and then
 * configures the global Universal Image Loader. The loader gets a four-thread pool, an LRU memory
 * cache and an unlimited disc cache in a fixed external-storage folder.
 */
package com.normero.common;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class UILApplication extends Application {

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		SDKInitializer.initialize(this);
		super.onCreate();
		initImageLoader(getApplicationContext());
	}

	public static void initImageLoader(Context context) {
		// Cached images go to this fixed absolute path instead of a directory obtained from the
		// context.
		File cacheDir = new File("/mnt/sdcard/loadimage");

		// 2 * 1024 * 1024 is 2097152 bytes (2 MB) for memory, and the disc limit 50 * 1024 * 1024
		// is 52428800 bytes. Thread priority NORM_PRIORITY - 1 is 4, and LIFO loads the most
		// recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(4)
				// 设置线程数量(3-5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				// 设置线程优先级(1-10)
				.denyCacheImageMultipleSizesInMemory()
				// 不缓存同一张图片的不同大小
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 设置缓存的名字
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// FIFO(按顺序) and LIFO(按顺序相反)
				.writeDebugLogs()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				// 设置内存的阀值
				.memoryCacheSize(2 * 1024 * 1024)// 内存缓存大小
				.memoryCacheSizePercentage(13)// 内存缓存的百分比
				.discCache(new UnlimitedDiscCache(cacheDir))// 设置缓存位置
				.discCacheSize(50 * 1024 * 1024)// 缓存大小
				.discCacheFileCount(100)// 缓存图片数量
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 定义名字
				.imageDownloader(
						new BaseImageDownloader(context))// 图片下载器
				.imageDecoder(new BaseImageDecoder(true))// 图片解码器
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		// init must run before any display call uses the shared ImageLoader, which is why onCreate
		// calls initImageLoader.
		ImageLoader.getInstance().init(config);// 初始化到采用配置

	}
}
