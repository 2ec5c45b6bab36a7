/*
 * Pages chat images for full-screen viewing in ShowChatImgActivity. setData replaces the list of
 * PicInfo entries, and instantiateItem builds one PhotoView page per entry. If AsyncImageLoader
 * returns a local path, the page shows that file at once; otherwise it shows the thumbnail with a
 * progress wheel, or a placeholder. The loader's callbacks later swap in the downloaded file and
 * record its local path through setPic, finding views by tags derived from the message id. Their
 * UI work is posted through a Handler bound to the thread that built the adapter. Long press and
 * tap go back to the activity, and gc releases the loader.
 */
package com.zalvilix.ui.chat.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvilix.ui.chat.bean.ChatPicInfo;
import com.zalvilix.ui.chat.bean.PicInfo;
import com.zalvilix.ui.chat.core.util.AsyncImageLoader;
import com.zalvilix.ui.chat.core.util.CommonImageUtil;
import com.zalvilix.ui.chat.db.tables.MsgInfoTbl;
import com.zalvilix.ui.chat.lib.ResDrawable;
import com.zalvilix.ui.chat.lib.ResId;
import com.zalvilix.ui.chat.lib.ResLayout;
import com.zalvilix.ui.chat.ui.ShowChatImgActivity;
import com.zalvilix.ui.chat.view.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 自定义的Adapter
 */
public class ShowChatImgViewPagerAdapter extends PagerAdapter {
	private final LayoutInflater inflater;
	private Activity context;
	private List<PicInfo> picInfos;
	private ViewPager viewPager;
	private Handler handler;
	private String conversationId;
	private DisplayImageOptions options;

	public ShowChatImgViewPagerAdapter(Activity context, ViewPager viewPager) {
		this.context = context;
		// The context must be a ShowChatImgActivity, or this cast throws ClassCastException; the
		// conversation id is read once here and later used when setPic writes to MsgInfoTbl.
		this.conversationId = ((ShowChatImgActivity) context).conversationId;
		this.viewPager = viewPager;
		handler = new Handler();
		picInfos = new ArrayList<PicInfo>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new AsyncImageLoader();
		options = new DisplayImageOptions.Builder()
			.cacheOnDisc()
			.cacheInMemory()
			.showImageForEmptyUri(0)
			.showStubImage(0)
			.showImageOnFail(0)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	}
	
	public PicInfo getItem(int position){
		return picInfos.get(position);
	}
	
	public void setData(List<PicInfo> infos){
		// The given list is kept rather than copied, so setPic writes into the caller's entries;
		// notifyDataSetChanged makes the pager recount pages.
		picInfos = infos;
		notifyDataSetChanged();
	}
	
	/**
	 * This finds the first entry with the given message id, replaces its pic string and writes it
	 * to MsgInfoTbl for this conversation. Later entries with the same id are left alone, and an
	 * unknown id does nothing.
	 */
	private void setPic(String msgId, String pic){
		for(int i=0; i<picInfos.size(); i++){
			PicInfo info = picInfos.get(i);
			if(info.getMsgId().equals(msgId)){
				picInfos.get(i).setPic(pic);
				MsgInfoTbl.getInstance().updateMsg(msgId, pic, conversationId);
				break;
			}
		}
	}

	@Override
	public Object instantiateItem(View container, final int position) {

		View imageLayout = inflater.inflate(ResLayout.getLayout_wm_show_chat_img_item(), null);
		final ViewHolder holder = new ViewHolder();
		holder.img = (PhotoView) imageLayout.findViewById(ResId.getId_img());
		holder.img.setScaleType(ImageView.ScaleType.CENTER);
		holder.loadProgress = (ProgressWheel) imageLayout.findViewById(ResId.getId_load_progress());
		holder.loadProgress.setVisibility(View.GONE);
		final PicInfo picInfo = picInfos.get(position);
		// The message id tags the PhotoView and id plus "_progress" tags the wheel, so the
		// callbacks can find this page's views with findViewWithTag once a load reports, and skip
		// the update if the page is no longer in the pager.
		final String tag = picInfo.getMsgId();
		holder.img.setTag(tag);
		holder.loadProgress.setTag(tag+"_progress");
		
		// loadImagePath either returns a local path right away or reports later through the two
		// callbacks below.
		String path = imageLoader.loadImagePath(tag,
				picInfo.getPic(), new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(final String path, final String tag) {
						PhotoView imageViewByTag = (PhotoView) viewPager
								.findViewWithTag(tag);
						// The tag lookup only checks that the page is still attached; the update
						// itself uses the holder captured for this page.
						if (imageViewByTag != null) {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									holder.img.setVisibility(View.VISIBLE);
									CommonImageUtil.loadImage("file://"+path, holder.img, null, null);
									
									// The stored pic string is parsed, its local field set to the
									// downloaded path, and the re-serialized JSON saved through
									// setPic, which also writes it to MsgInfoTbl.
									ChatPicInfo newInfo = ChatPicInfo.getInfo(picInfo.getPic());
									newInfo.local = path;
									setPic(tag, ChatPicInfo.getJsonStr(newInfo));
								}
							});
						}
					}
				},
				new AsyncImageLoader.ImageProgressCallback() {
					
					@Override
					public void call(final int progress, final String tag) {
						final ProgressWheel loadProgress = (ProgressWheel) viewPager.findViewWithTag(tag+"_progress");
						if(loadProgress != null){
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									// At 100 the wheel is hidden. Otherwise it is shown and
									// progress is scaled to degrees: 25 percent gives 360*25/100 =
									// 90, multiplied before dividing so integer division does not
									// truncate to zero.
									if(progress == 100){
										if(loadProgress.getVisibility() == View.VISIBLE){
											loadProgress.setVisibility(View.GONE);
										}
									} else {
										if(loadProgress.getVisibility() == View.GONE){
											loadProgress.setVisibility(View.VISIBLE);
										}
										loadProgress.setProgress(360 * progress / 100);
									}
								}
							});
						}
					}
				});
		// A null or empty path means no local file yet, so the page waits for the callbacks.
		if(path != null && !path.equals("")){
			holder.img.setVisibility(View.VISIBLE);
			CommonImageUtil.loadImage("file://"+path, holder.img, null, null);
		} else {
			if(picInfo.getThumbnail() != null && !picInfo.getThumbnail().equals("")){
				// The thumbnail is shown with the wheel at 0 while the full image loads; without a
				// thumbnail a fixed placeholder drawable is used.
				holder.loadProgress.setVisibility(View.VISIBLE);
				holder.loadProgress.setProgress(0);
				CommonImageUtil.loadImage("file://"+picInfo.getThumbnail(), holder.img, null, null);
			}else{
				holder.img.setImageResource(ResDrawable.getDrawable_wm_s_chat_img_150());
			}
		}
		holder.img.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				((ShowChatImgActivity)context).showMoreOption(position);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		holder.img.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				((ShowChatImgActivity)context).finish();
			}
		});
		
		((ViewGroup) container).addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public int getCount() {
		return picInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		if (view == object) {
			return true;
		}
		return false;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}

	class ViewHolder {
		PhotoView img;
		ProgressWheel loadProgress;
	}
	
	private AsyncImageLoader imageLoader;
	
	/*释放图片加载器*/
	public void gc() {
		// The release is delegated to the single AsyncImageLoader shared by every page of this
		// adapter.
		imageLoader.gc();
	}
}
