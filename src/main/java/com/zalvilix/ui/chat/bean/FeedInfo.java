/*
 * Holds one feed post and reads its fields from a message whose JSON has a body field, given
 * either as JSON text or as an object, that contains a status and an optional user. getFeedInfo
 * builds the whole object. The static getters each parse the same message again for a single
 * value, such as the place, the pin flag, the picture or the text. Three of them go further and
 * parse the status text itself as JSON, looking for a topic or a description. The parsers catch
 * parse errors and return null, false or 0 in place of a value. Two instances are equal when their
 * feedid matches, so sets and maps treat posts with one id as one entry.
 */
package com.zalvilix.ui.chat.bean;

import android.graphics.Point;

import com.zalvilix.ui.chat.core.util.ApiUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情
 *
 */

@Deprecated
public class FeedInfo implements Serializable, Cloneable {

	/**
	 * Values for fflag, which getFeedInfo never sets; NOTICE_FFLAG adds a fifth value to the list
	 * given at that field.
	 */
	public static final int PIC_FFLAG = 1;
	public static final int ACTIVITY_FFLAG = 2;
	public static final int TEXT_FFLAG = 3;
	public static final int REPOST_FFLAG = 4;
    public static final int NOTICE_FFLAG = 5;
	public static final int SHOW_GROUP = 0;	//只显示话题来源
	public static final int SHOW_PHOTO = 1;	//只显示话题内容
	public static final int SHOW_BOTH = 2;	//2者都显示 或者都不显示

    private static final String TAG = FeedInfo.class.getSimpleName();
	
	/**
	 * Object.clone copies fields shallowly, so the copy shares pics, userInfo, commentInfos,
	 * likeUserNameList and the other objects with the original, and changing one of them in place
	 * changes both.
	 */
	@Override
	public FeedInfo clone() throws CloneNotSupportedException {
		return (FeedInfo)super.clone();
	}
	
	//用户id
	public String uid;	
	//用户信息
	public UserInfo userInfo;				//用户信息
	//分享上来的图片
	public String pic;
	/**
	 * getFeedInfo fills this from pic split on commas, and a completed parse leaves it as an empty
	 * array rather than null.
	 */
	public String[] pics;	
	//图片滚动到的位置
	public int scanPicIndex = 0;
	//发表时间
	public String time;		
	//假消息id
	public String fakeFeedId;		
	//经度
	public String lon;	
	//纬度
	public String lat;	
	//地址
	public String address;				
	//feedid
	public String feedid;
	//点赞数
	public int likeCount;	
	//评论数
	public int commentCount;		
	//好友评论文字1
	public String comment1Json;
	//好友评论转化而来
	public FeedCommentInfo commentInfo1;		
	//好友评论文字2
	public String comment2Json;
	//好友评论转化而来
	public FeedCommentInfo commentInfo2;		
	//内容	
	public String text;				
	//是否已经点赞
	public boolean isLike;
	//点赞id 只记录最后一条
	public String likeuser;
	//点赞列表， < 点赞id , uname>
	public HashMap<String, String> likeUserNameList;
	//话题属性来源 1=图片；2=活动；3=文本；4=转发
	public int fflag;
	//所在群组
	public String groupid;	
	//最新的评论信息列表
	public List<FeedCommentInfo> commentInfos;			
	//转发内容id
	public String rePostInfoId;
	//转发后的内容
	public RePostResponse rePostInfo;
	//所在群组
	public GroupInfo groupInfo;
	//发布网页的地址
	public String url;
	//广场id
	public String pluginId;
	//活动字段
	public String activityName;	//活动名称
	public String activityTime;	//活动时间
	public boolean isTop; //是否置顶
    public boolean isEssence; //是否加精
	//------------------------------------------------------------------------
	//是否是展开模式 0 都不展开，1 展开
	public int isExpand = 0;
	public boolean isDelete = false;
    public boolean updateFailed = false;

	/**
	 * <p>
	 * 将发消息，用户拉信息到的最新消息，转化成需要的动态信息调用示例： <FeedInfo>FeedInfo
	 * finfo=FeedInfo.getFeedInfo(msgInfo.getMsgBody());
	 * </p>
	 */
	public static FeedInfo getFeedInfo(String msg) {
		// Stays null only when msg itself, or its body, is not JSON. Once the first pass has
		// created the object, a failed retry leaves that partial object as the result: when status
		// is absent, for example, it holds only userInfo.
		FeedInfo feedInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(msg);
			JSONObject body = new JSONObject(jsonObject.optString("body"));
			// optJSONObject gives null when status is sent as JSON text, so the first use of
			// status below throws NullPointerException and the catch parses it again as text.
			JSONObject status = body.optJSONObject("status");
			JSONObject user = body.optJSONObject("user");
			feedInfo = new FeedInfo();
			if (user != null) {
				UserInfo userInfo = UserInfo.getUserInfo(user,UserInfo.class);
				feedInfo.userInfo = userInfo;
			}
			feedInfo.time = status.optString("created_at");
			feedInfo.feedid = status.optString("id");

            JSONObject geo = status.optJSONObject("geo");
            //根据gis来确定用户所在的位置
            if(geo!=null){
                feedInfo.address = geo.optString("address");
                JSONArray array = geo.optJSONArray("coordinates");
                if (array != null) {
                    // Coordinates are read as latitude first, longitude second.
                    feedInfo.lat = array.optString(0);
                    feedInfo.lon = array.optString(1);
                }
            }

			feedInfo.pic = status.optString("pic");
			// For example "a.jpg,b.jpg" gives two entries; trailing empty parts are dropped by
			// split, and no pic gives none.
			feedInfo.pics = feedInfo.pic.length() == 0 ? new String[0] : feedInfo.pic.split(",");
			feedInfo.groupid = status.optString("group_id");
			feedInfo.commentCount = status.optInt("comments_count");
			feedInfo.likeCount = status.optInt("likes_count");
			feedInfo.isLike = status.optBoolean("is_liked");
			feedInfo.text = status.optString("text");
		} catch (Exception e) {
            // status 可能是字符串形式的 JSON
            try {
                // This second pass catches only JSONException, so any other exception thrown here
                // leaves the method.
                JSONObject jsonObject = new JSONObject(msg);
                JSONObject body = new JSONObject(jsonObject.optString("body"));
                String statusString = body.optString("status");
                JSONObject status = new JSONObject(statusString);
                JSONObject user = body.optJSONObject("user");
                feedInfo = new FeedInfo();
                if (user != null) {
                    UserInfo userInfo = UserInfo.getUserInfo(user,UserInfo.class);
                    feedInfo.userInfo = userInfo;
                }
                feedInfo.time = status.optString("created_at");
                feedInfo.feedid = status.optString("id");

                JSONObject geo = status.optJSONObject("geo");
                //根据gis来确定用户所在的位置
                if(geo!=null){
                    feedInfo.address = geo.optString("address");
                    JSONArray array = geo.optJSONArray("coordinates");
                    if (array != null) {
                        feedInfo.lat = array.optString(0);
                        feedInfo.lon = array.optString(1);
                    }
                }

                feedInfo.pic = status.optString("pic");
                feedInfo.pics = feedInfo.pic.length() == 0 ? new String[0] : feedInfo.pic.split(",");
                feedInfo.groupid = status.optString("group_id");
                feedInfo.commentCount = status.optInt("comments_count");
                feedInfo.likeCount = status.optInt("likes_count");
                feedInfo.isLike = status.optBoolean("is_liked");
                feedInfo.text = status.optString("text");
            } catch (JSONException e1) {
            }

		}
		return feedInfo;
	}

	/**
	 * Returns null when the status has no geo. Status may be an object or JSON text; geo must
	 * carry coordinates, since only JSONException is caught here.
	 */
	public static POIInfo getFeedPoi(String msg){
		POIInfo poiInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(msg);
			JSONObject body = new JSONObject(jsonObject.optString("body"));
			JSONObject status = new JSONObject(body.optString("status"));
            JSONObject geo = status.optJSONObject("geo");
            if(geo!=null){
				poiInfo = new POIInfo();
				JSONArray array = geo.optJSONArray("coordinates");
				poiInfo.lat = array.optString(0);
				poiInfo.lon = array.optString(1);
				poiInfo.address = geo.optString("address");
			}
        } catch (JSONException e) {
        }
		return poiInfo;
	}

	public static boolean isTop(String msg) {
		boolean isTop = false;
		try {
			JSONObject jsonObject = new JSONObject(msg);
			JSONObject body = new JSONObject(jsonObject.optString("body"));
			JSONObject status = new JSONObject(body.optString("status"));
			// Only istop equal to 1 gives true; 0, any other number, a missing key or a parse
			// failure all give false.
			int topTag = status.optInt("istop", 0);
			//置顶
			if(topTag == 1){
				isTop = true;
			// 不置顶
			}else if(topTag == 0){
				isTop = false;
			}else{
				isTop = false;
			}
		} catch (JSONException e) {
		}
		return isTop;
	}
	
	public static String getFeedPic(String msg){
		String feedPic = null;
		try {
			JSONObject jsonObject = new JSONObject(msg);
			JSONObject body = new JSONObject(jsonObject.optString("body"));
			JSONObject status = new JSONObject(body.optString("status"));
			// An absent pic gives an empty string here; null comes back only when msg or its
			// status fails to parse, including when status is missing, since parsing an empty
			// string throws.
			feedPic = status.optString("pic");
        } catch (JSONException e) {
        }
		return feedPic;
	}
	
	public static String getFeedTxt(String msg){
		String newsTxt = null;
		try {
			// Same two passes as getFeedInfo: the first expects status as an object, the retry
			// parses it from text, and the result is null when both fail.
			JSONObject jsonObject = new JSONObject(msg);
			JSONObject body = new JSONObject(jsonObject.optString("body"));
			JSONObject status = body.optJSONObject("status");
			newsTxt = status.optString("text");
        } catch (Exception e) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                JSONObject body = new JSONObject(jsonObject.optString("body"));
                String statusString = body.optString("status");
                JSONObject status = new JSONObject(statusString);
                newsTxt = status.optString("text");
            } catch (Exception e1) {
            }
        }
		return newsTxt;
	}
	
	public static String getFeedShowTxtContent(String msg){
		String newsTxt = getFeedTxt(msg);
		try {
			// The text may itself be JSON carrying a topic, which is then returned; otherwise
			// getString or the parse throws, and the catch keeps the raw text, or null, as the
			// result.
			JSONObject baseJson = new JSONObject(newsTxt);
			newsTxt = baseJson.getString("topic");
		} catch (Exception e) {
		}
		return newsTxt;
	}
	
	public static String getFeedPubWebUrl(String msg){
		String newsTxt = getFeedTxt(msg);
		String url = null;
		try {
			JSONObject baseJson = new JSONObject(newsTxt);
			// getJSONObject throws when description is absent, which gives null, whereas a
			// description without url gives an empty string.
			JSONObject desJson = baseJson.getJSONObject("description");
			url = desJson.optString("url");
		} catch (Exception e) {
		}
		return url;
	}
	
	public static int getPhoneGapFeedDetailPluginId(String msg){
		String newsTxt = getFeedTxt(msg);
		int pluginId = 0;
		try {
			JSONObject baseJson = new JSONObject(newsTxt);
			JSONObject desJson = baseJson.getJSONObject("description");
			// 0 when the text is not JSON, has no description, or its description lacks opcom_id.
			pluginId = desJson.optInt("opcom_id",0);
		} catch (Exception e) {
		}
		return pluginId;
	}
	
	
	public static Point getFeedPicSize(String pic){
		Point point = null;
		try {
			String chat_pic_url_str;
			// Names on the default image server are cut down to the file name; any other value is
			// parsed as given.
			chat_pic_url_str = "http://" + ApiUtil.defaultImgServer + "/pic/";
			if (pic.startsWith(chat_pic_url_str)) {
				pic = pic.replace(chat_pic_url_str, "");
			}
			// 图片名形如 宽-高-...
			if (pic.contains("-")) {
				// For example 640-480-a.jpg gives width 640 and height 480. A name with only one
				// dash makes indexOf return -1 and substring throw, and a non-number makes
				// Integer.valueOf throw; both are caught and give null.
				String widthStr = pic.substring(0, pic.indexOf("-"));
				pic = pic.substring(pic.indexOf("-") + 1);
				String heightStr = pic.substring(0, pic.indexOf("-"));
				point = new Point(Integer.valueOf(widthStr), Integer.valueOf(heightStr));
			}
		} catch (Exception e) {
		}
		return point;
	}

	/**
	 * Identity rests on feedid alone, so two feeds with null ids are equal, and hashCode uses the
	 * same field to stay consistent.
	 */
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof FeedInfo)){
			return false;
		}
		FeedInfo f = (FeedInfo) o;
		if(this.feedid == null ? f.feedid == null : this.feedid.equals(f.feedid)){
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return feedid == null ? 0 : feedid.hashCode();
	}
}
