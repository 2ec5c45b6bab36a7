/*
 * Wraps the Universal Image Loader singleton for the chat UI: it configures and starts the loader
 * once, then forwards display, load and cache-clearing calls to it. initalModule must run before
 * the other methods, because the shared display options are built there and the singleton is only
 * initialised there.
 */
package com.zalvilix.ui.chat.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zalvilix.ui.chat.core.Consts;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * 图片显示模块 使用Universal-ImageLoader
 *
 */
public class CommonImageUtil {
	/**
	 * Built once and kept across release, so a later initalModule reuses it.
	 */
	private static DisplayImageOptions imgShowOptions;

    public static void initalModule(Context ctx) {
        // Guards against initialising the singleton twice; repeated calls do nothing.
        if (!ImageLoader.getInstance().isInited()) {
        	
        	if(imgShowOptions == null){
        		// Cached on disc and in memory, decoded as RGB_565, with the default resource
        		// shown while loading, on failure and for an empty URI.
        		imgShowOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc().cacheInMemory().showImageForEmptyUri(Consts.IMG_RES_DEFAULT)
                .showStubImage(Consts.IMG_RES_DEFAULT).showImageOnFail(Consts.IMG_RES_DEFAULT)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .build();
        	}
        	
        	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
            .threadPoolSize(1)
            .discCache(new UnlimitedDiscCache(new File(FileUtil.getImageLoaderCachePath())))
            .memoryCacheExtraOptions(640, 640)
            .defaultDisplayImageOptions(imgShowOptions)
            .denyCacheImageMultipleSizesInMemory()
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .threadPoolSize(128)
            .discCacheExtraOptions(0, 0, Bitmap.CompressFormat.JPEG, 100,null)
            .build();
            
            ImageLoader.getInstance().init(config);
        }
    }
    
    public static void release(){
    	// Only destroys an initialised loader, so calling release twice is harmless.
    	if(ImageLoader.getInstance().isInited()){
    		ImageLoader.getInstance().destroy();
    	}
    }
    
    /**
     * 加载图片
     *
     * @param uri
     * @param imgView
     * @param options
     */
    public static void loadImage(String uri, ImageView imgView, Object options, ImageLoadingListener listener) {
        // A null argument falls back to the shared options, which are still null if initalModule
        // never ran.
        if (options == null) {
        	options = imgShowOptions;
        }
        // Any non-null options must be a DisplayImageOptions, or the cast throws
        // ClassCastException.
        ImageLoader.getInstance().displayImage(uri, imgView, (DisplayImageOptions) options, listener);
    }
    
    /**
     * 加载图片
     * @param uri
     */
    public static void loadImage(String uri, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(uri, listener);
    }
    

    /**
     * 清除缓存的图片
     */
    public static void cleanImageCache() {
    	// Clears only the memory cache; files on disc remain.
    	ImageLoader.getInstance().clearMemoryCache();
    }
    
    /**
     * An instance method, though it acts on the same global singleton as the static methods.
     */
    public void cleanDiscCache(){
    	ImageLoader.getInstance().clearDiscCache();
    }

    public void exitImageLoader() {
    	ImageLoader.getInstance().stop();
    }
}
