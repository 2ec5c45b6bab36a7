/*
 * Shows a swipeable full-size view of chat pictures with a row of position dots and a save option.
 * At creation the intent's conversation id and message id list select messages from the message
 * table, each becomes a PicInfo, and the one whose id equals the intent's current message id
 * becomes the starting page. Page changes move the dot highlight. showMoreOption saves an item's
 * local file to the phone. The adapter is released in onDestroy.
 */
package com.zalvilix.ui.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalvilix.ui.chat.bean.ChatPicInfo;
import com.zalvilix.ui.chat.bean.MsgInfo;
import com.zalvilix.ui.chat.bean.PicInfo;
import com.zalvilix.ui.chat.core.util.PictrueSaveUtil;
import com.zalvilix.ui.chat.db.tables.MsgInfoTbl;
import com.zalvilix.ui.chat.lib.ResDrawable;
import com.zalvilix.ui.chat.lib.ResId;
import com.zalvilix.ui.chat.lib.ResLayout;
import com.zalvilix.ui.chat.lib.ResString;
import com.zalvilix.ui.chat.ui.abstractcommponts.ParentActivity;
import com.zalvilix.ui.chat.ui.adapter.ShowChatImgViewPagerAdapter;
import com.zalvilix.ui.chat.view.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看聊天大图界面
 */
public class ShowChatImgActivity extends ParentActivity {
	private PhotoViewPager viewPager;
	private ShowChatImgViewPagerAdapter adapter;
	private List<ImageView> pointImgs = new ArrayList<ImageView>(); // 图片位置指示点
	private LinearLayout pointView;
	/**
	 * Kept from onCreate so initData and getPicInfos can read the extras later.
	 */
	private Intent intent;
	public String conversationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResLayout.getLayout_wm_photo_viewer3());
		intent = getIntent();
		init();
	}

	private void init() {
		initUI();
		// initUI must run first, because initData hands viewPager to the adapter and fills
		// pointView with dots.
		initData();
	}

	private void initUI() {
		viewPager = (PhotoViewPager) findViewById(ResId.getId_viewPager());
		pointView = (LinearLayout) findViewById(ResId.getId_point_view());
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		// Read before getPicInfos runs, because the message query is scoped by this id.
		conversationId = intent.getStringExtra("conversationId");
		adapter = new ShowChatImgViewPagerAdapter(this, viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		List<PicInfo> picInfos = getPicInfos();
		// The dots are built before the starting page is chosen, so selectImgSelPoint has views to
		// highlight.
		initImgSelPoint(picInfos.size());
		// Stays 0 when no message matches the current id, so the first page shows and no dot is
		// lit until a swipe. For example, with three pictures whose second matches, three dots
		// appear, dot 1 is lit and the pager opens on index 1.
		int firstSelection = 0;
		for (int i = 0; i < picInfos.size(); i++) {
			if (picInfos.get(i).isShowFirst()) {
				firstSelection = i;
				selectImgSelPoint(firstSelection);
				break;
			}
		}
		adapter.setData(picInfos);
		viewPager.setCurrentItem(firstSelection);
	}

	private void initImgSelPoint(int count) {
		// One picture or none gets no dots, and pointImgs stays empty, so selectImgSelPoint then
		// changes nothing.
		if (count > 1) {
			for (int i = 0; i < count; i++) {
				ImageView pointImg = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int margin = 3;
				params.setMargins(margin, margin, margin, margin);
				pointImg.setLayoutParams(params);
				pointImg.setImageResource(ResDrawable
						.getDrawable_wm_s_login_page_bg());
				pointView.addView(pointImg);
				pointImgs.add(pointImg);
			}
		}
	}

	/**
	 * Gives the hover drawable to the dot at position and the plain drawable to every other dot,
	 * so one dot looks selected while position is in range.
	 */
	private void selectImgSelPoint(int position) {
		for (int i = 0; i < pointImgs.size(); i++) {
			if (i == position) {
				pointImgs.get(i).setImageResource(
						ResDrawable.getDrawable_wm_s_login_page_bg_hover());
			} else {
				pointImgs.get(i).setImageResource(
						ResDrawable.getDrawable_wm_s_login_page_bg());
			}
		}
	}

	private List<PicInfo> getPicInfos() {
		List<String> msgIds = (List<String>) intent
				.getSerializableExtra("msgIds");
		String currentMsgId = intent.getStringExtra("currentMsgId");
		// Pictures keep the order in which the table returns the messages, and that order sets the
		// page order.
		List<MsgInfo> msgInfos = MsgInfoTbl.getInstance().getMsgInfosByMsgIds(msgIds, conversationId);
		List<PicInfo> picInfos = new ArrayList<PicInfo>();
		for (MsgInfo msgInfo : msgInfos) {
			PicInfo picInfo = new PicInfo();
			if (msgInfo.getMsg_id().equals(currentMsgId)) {
				picInfo.setShowFirst(true);
			} else {
				picInfo.setShowFirst(false);
			}
			picInfo.setMsgId(msgInfo.getMsg_id());
			// The message body is stored as the picture value, and showMoreOption later parses it
			// with ChatPicInfo to find the local file.
			picInfo.setPic(msgInfo.getMsg());
			picInfo.setThumbnail(msgInfo.getThumbnailPath());
			picInfos.add(picInfo);
		}
		return picInfos;
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			selectImgSelPoint(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 显示大图选项
	 * @param position 关联的item的position
	 */
	public void showMoreOption(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = { getString(ResString.getString_wm_save_photo()) };
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog has one item, so index 0 is the only choice.
				switch (which) {
				case 0: // 保存图片
					boolean flag = false;
					PicInfo picInfo = adapter.getItem(position);
					// A save counts as done only with a non-empty picture value, a non-empty local
					// path parsed from it and a non-null return from savePicToPhoneRAM. Any other
					// case shows the error toast.
					if (picInfo.getPic() != null
							&& !picInfo.getPic().equals("")) {
						ChatPicInfo chatPicInfo = ChatPicInfo.getInfo(picInfo
								.getPic());
						if (chatPicInfo.local != null
								&& !chatPicInfo.local.equals("")) {
							if (PictrueSaveUtil
									.savePicToPhoneRAM(chatPicInfo.local) != null)
								flag = true;
						}
					}
					if (flag)
						Toast.makeText(ShowChatImgActivity.this, ResString.getString_wm_save_local_success(), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(ShowChatImgActivity.this, ResString.getString_wm_save_local_error(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		builder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adapter is created in initData, which onCreate always runs, so it is set by this point.
		adapter.gc();
	}

}
