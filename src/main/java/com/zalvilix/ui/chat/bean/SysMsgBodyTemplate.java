/*
 * Turns the JSON body of a system notification, such as a comment or like on a feed post, into a
 * tree of objects with public fields, and can push the users and groups it mentions into the
 * in-memory caches and local tables. getSysMsgBodyTemplate is the entry point: it reads each
 * top-level key and hands nested objects to the static factories of Object, Action and Ext, which
 * call the factories of their own nested types in turn. Every factory returns null for a null JSON
 * input except getExtActions, which returns an empty list, so callers must null-check most parsed
 * members. saveCache is separate from parsing and works on an already parsed Object, while
 * getSysMsgIconResourceId maps the top-level type to an icon constant.
 */
package com.zalvilix.ui.chat.bean;

import com.zalvilix.ui.chat.core.CacheManager;
import com.zalvilix.ui.chat.db.tables.GroupInfoTbl;
import com.zalvilix.ui.chat.db.tables.UserInfoTbl;
import com.zalvilix.wchat.GroupIdConv;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统消息   例如 微博
 *
 */
public class SysMsgBodyTemplate {
	
	private static final String TAG = SysMsgBodyTemplate.class.getSimpleName();
	
	/**
	 * Typed by the nested Object class below, not java.lang.Object; the same holds for object and
	 * target, and Object.getObject fills all three.
	 */
	public Object source;
	
	/**
	 * 消息类型，	例如：comment 表示为评论   like表示为点赞
	 */
	public String type;
	/**
	 * 消息描述 例如 张三 评论  了你的微博    
	 */
	public String desc;
	/**
	 * 包含的内容  消息对象：如评论的微博 顶的微博
	 */
	public Object object;
	/**
	 * 点击内容后相关展示
	 */
	public Object target;
	
	public String href;
	/**
	 * 相关action
	 */
	public Action action;
	
	public String business_id;
	/**
	 * 扩展action
	 */
	public List<Action> extActions;
	/**
	 * 扩展内容
	 */
	public Ext ext;
	

	/**
	 * One entity a notification refers to, with its kind given by one of the TYPE_ constants;
	 * saveCache acts on the type value. Because this class is named Object, it hides
	 * java.lang.Object by simple name throughout the enclosing class.
	 */
	public static class Object {
		
		/**
		 * 用户消息类型
		 */
		public static final String TYPE_USER = "user";
		/**
		 * 群组消息类型
		 */
		public static final String TYPE_GROUP = "group";
		/**
		 * 微博消息类型
		 */
		public static final String TYPE_STATUS = "status";
		/**
		 * 评论消息类型
		 */
		public static final String TYPE_COMMENT = "comment";
		/**
		 * 活动消息类型
		 */
		public static final String TYPE_ACTIVITY = "activity";
		/**
		 * 用户列表消息类型
		 */
		public static final String TYPE_USERS = "users";
		
		/**
		 * 消息id
		 */
		public String id;
		
		/**
		 * 消息描述
		 */
		public String desc;
		/**
		 * 类型
		 */
		public String type;
		/**
		 * 头像 
		 */
		public String img;
		
		public String href;
		
		/**
		 * 扩展内容
		 */
		public Ext ext;
		
		/**
		 * Kind-specific extras of an entity: group type and member counts for groups, a nested
		 * status for reposts and a comment text for comments. Every one of them may be absent from
		 * the JSON.
		 */
		public static class Ext {
			/**
			 * 群组类型: 表示该群是公开群还是私有群
			 */
			public static final String GROUPTYPE_PUBLIC = "PUBLIC"; // 公开群
			public static final String GROUPTYPE_PRIVAT = "PRIVATE"; // 私有群
			public static final String GROUPTYPE_TEMP = "TMPGROUP";   // 临时群
			
			/**
			 * 默认值,即不知道
			 */
			public static final int MEMBERS_UNKNOW = -1; // 不知道
			public static final int MAX_MEMBERS_UNKNOW = -1; // 不知道
			public String groupType;
			
			/**
			 * 成员数量
			 */
			public int members;
			
			/**
			 * 最大成员数量
			 */
			public int maxMembers;
			
			/**
			 * 微博转发: 该字段表示微博内容
			 */
			public Status status;
			
			/**
			 * 微博评论：该字段表示评论的内容
			 */
			public String comment;
			
			/**
			 * Returns null for null input. A missing member count becomes -1 rather than 0, so
			 * callers can tell an unknown count from an empty group, and missing strings become
			 * null.
			 */
			public static Ext getExt(JSONObject json) {				
				Ext ext = null;				
				if (null != json) {
					ext = new Ext();					
					ext.groupType = json.optString("groupType", null);					
					ext.maxMembers = json.optInt("maxMembers", MAX_MEMBERS_UNKNOW);				
					ext.members = json.optInt("members", MEMBERS_UNKNOW);
					// status is parsed only when the key holds a JSON object; any other value
					// gives null through optJSONObject and then through getStatus.
					ext.status = Status.getStatus(json.optJSONObject("status"));
					ext.comment = json.optString("comment", null);
				}
				return ext;
			}
			
			/**
			 * 微博转发: 该字段表示微博内容
			 */
			public static class Status {
				public String id;
				public String desc;
				public String type;
				public String href;
				
				public static Status getStatus(JSONObject json) {
					Status status = null;
					if (null != json) {
						status = new Status();
						status.id = json.optString("id", null);
						status.href = json.optString("href", null);
						status.desc = json.optString("desc", null);
						status.type = json.optString("type", null);
					}
					return status;
				}
			}
		}
		
		
		/**
		 * Null JSON gives null, and each string key missing from the payload stays null. Inside
		 * this class the simple name Ext means Object.Ext, so ext gets the group, status and
		 * comment extras here, not the reply fields of the outer Ext.
		 */
		public static Object getObject(JSONObject json) {
			Object object = null;
			if (null != json) {
				object = new Object();
				object.id = json.optString("id", null);
				object.desc = json.optString("desc", null);
				object.img = json.optString("img", null);
				object.href = json.optString("href", null);
				object.type = json.optString("type", null);
				object.ext = Ext.getExt(json.optJSONObject("ext"));
			}
			return object;
		}
		
		/**
		 * Seeds the caches from an entity of type user or group and ignores every other type. Only
		 * id and desc are known here, so the cached UserInfo or GroupInfo carries nothing else.
		 * Any exception raised inside, including one from the cache or the table, is caught and
		 * printed, so it never reaches the caller.
		 */
		public static void saveCache(Object object) {
			try {
				if (null == object) { return; }
				
				if (object.type.equals(TYPE_USER)) {
					UserInfo ui = new UserInfo();
					ui.setId(object.id);
					ui.setNickname(object.desc);
					// The cache is checked first: when the id is already cached nothing is
					// written, and the table is not consulted at all.
					UserInfo temp =CacheManager.userCache.get(ui.getId());
					if (null == temp) {
						// TODO:获取用户的其他属性
						CacheManager.userCache.put(ui.getId(), ui);
						// The cache entry is replaced before this lookup. The table row is written
						// only when none exists, so a fuller stored record is kept in the table
						// even though the cache now holds this two-field version.
						UserInfo dbUi = UserInfoTbl.getInstance().getUser(ui.getId());
						if (null == dbUi) {
							UserInfoTbl.getInstance().replaceUser(ui);
						}
					}
				} else if (object.type.equals(TYPE_GROUP)) {
					// TODO:获取群的其他属性
					GroupInfo gi = new GroupInfo();
					// object.id is converted with GroupIdConv.uidTogid, and the converted gid, not
					// the raw id, is the key for both the group cache and the group table.
					gi.setGid(GroupIdConv.uidTogid(object.id));
					gi.setName(object.desc);
					GroupInfo temp =CacheManager.groupCache.get(gi.getGid());
					if (null == temp) {
						CacheManager.groupCache.put(gi.getGid(), gi);
						GroupInfo dbGi = GroupInfoTbl.getInstance().getGroup(gi.getGid());
						if (null == dbGi) {
							GroupInfoTbl.getInstance().replaceGroup(gi);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	
	/**
	 * An operation the notification offers: a label, a target href, a processing status and
	 * request parameters.
	 */
	public static class Action {

		/**
		 * STATUS_DEFAULT and STATUS_UNKNOW are both -1, so after parsing a missing status and an
		 * unknown one cannot be told apart.
		 */
		public static final int STATUS_DEFAULT = -1; // 默认值,即不知道
		public static final int STATUS_UNKNOW = -1; // 不知道
		public static final int STATUS_UNPROCESS = 0; // 没有操作过
		public static final int STATUS_PROCESSED = 1; // 操作过

		/**
		 * 操作描述
		 */
		public String label;

		/**
		 * 操作href
		 */
		public String href;

		/**
		 * 当前action的状态，未处理:0; 已经处理:1
		 */
		public int status;
		
		/**
		 * 如果操作过，需该备显示的操作描述
		 */
		public String label_after_processed;

		/**
		 * 请求参数
		 */
		public List<Parameter> parameters;

		public static class Parameter {
			public String name;
			public String value;

			/**
			 * A null array gives null, not an empty list. Elements that are not JSON objects are
			 * skipped, so the result can be shorter than the array; for example, [{"name":"a"}, 5]
			 * yields one Parameter.
			 */
			public static List<Parameter> getParameters(JSONArray jsonArray) {
				List<Parameter> parameters = null;
				if (null != jsonArray) {
					parameters = new ArrayList<Parameter>();
					for (int i = 0; i < jsonArray.length(); ++i) {
						Parameter p = Parameter.getParameter(jsonArray
								.optJSONObject(i));
						if (null != p) {
							parameters.add(p);
						}
					}
				}
				return parameters;
			}

			public static Parameter getParameter(JSONObject parameterJson) {
				Parameter p = null;
				if (null != parameterJson) {
					p = new Parameter();
					p.name = parameterJson.optString("name", null);
					p.value = parameterJson.optString("value", null);
				}
				return p;
			}
			
			/**
			 * Equality looks at name only, so two parameters with the same name and different
			 * values compare equal. The argument is written as java.lang.Object because the nested
			 * Object class hides that name in this file.
			 */
			@Override
			public boolean equals(java.lang.Object o) {
				if (name.equals(((Parameter) o).name)) {
					return true;
				} else {
					return false;
				}
			}
		}

		public static Action getAction(JSONObject actionJson) {
			Action action = null;
			if (null != actionJson) {
				action = new Action();
				action.label = actionJson.optString("label", null);
				action.href = actionJson.optString("href", null);
				// A missing status takes STATUS_DEFAULT (-1), not STATUS_UNPROCESS (0).
				action.status = actionJson.optInt("status", Action.STATUS_DEFAULT);
				action.label_after_processed = actionJson.optString(
						"lable_after_processed", null);

				action.parameters = Parameter.getParameters(actionJson
						.optJSONArray("parameters"));
			}
			return action;
		}
		
		/**
		 * Unlike getParameters, this returns an empty list for a null array, so extActions on a
		 * parsed template is never null. Elements that are not objects, or that parse to null, are
		 * dropped.
		 */
		public static List<Action> getExtActions(JSONArray jsonArray) {
			List<Action> actions = new ArrayList<Action>();
			if (null != jsonArray) {
				for (int i = 0; i < jsonArray.length(); ++i) {
					Action a = Action.getAction(jsonArray
							.optJSONObject(i));
					if (null != a) {
						actions.add(a);
					}
				}
			} else {
				return actions;
			}
			
			return actions;
		}
	}
	
	
	/**
	 * 扩展字段
	 */
	public static class Ext {
		
		/**
		 * 类型, 该条消息引至哪(即来自微博的评论   还是  回复的点评）
		 */
		public static String TYPE_COMMENT = "comment";
		
		/**
		 * Candidate values for the type field below.
		 */
		public static String TYPE_REPLY = "reply";
		
		/**
		 * 回复人员
		 */
		public ReplayTo replayTo;
		
		/**
		 * 动态所有人
		 */
		public FeedOwner feedOwner;
		
		/**
		 * 来自
		 */
		public String type;
		
		/**
		 * 相关消息信息
		 */
		public static Ext getExt(JSONObject json) {	
			
			// Returns null for null input. reply_to and feed_owner are read only when they hold
			// JSON objects, so a payload without feed_owner still yields an Ext whose feedOwner is
			// null.
			Ext ext = null;
			
			if (null != json) {
				ext = new Ext();
				// 设置回复人员
				ext.replayTo = ReplayTo.getReplayTo(json.optJSONObject("reply_to"));
				
				// 设置消息来自地
				ext.type = json.optString("type", null);
				
				ext.feedOwner = FeedOwner.getFeedOwner(json.optJSONObject("feed_owner"));
			}
			return ext;
		}
		
		
		/**
		 * The JSON key nickname fills the field nickName; FeedOwner below reads its keys the same
		 * way.
		 */
		public static class ReplayTo {
			public String id;
			public String nickName;
			
			public static ReplayTo getReplayTo(JSONObject json) {
				ReplayTo replyTo = null;
				if (null != json) {
					replyTo = new ReplayTo();
					replyTo.id = json.optString("id", null);
					replyTo.nickName = json.optString("nickname", null);
				}
				return replyTo;
			}
		}
		
		
		/**
		 * 微博所有人
		 */
		public static class FeedOwner {
			public String id;
			public String nickName;
			
			public static FeedOwner getFeedOwner(JSONObject json) {
				FeedOwner feedOwner = null;
				if (null != json) {
					feedOwner = new FeedOwner();
					feedOwner.id = json.optString("id", null);
					feedOwner.nickName = json.optString("nickname", null);
				}
				return feedOwner;
			}
		}	
	}

	/**
	 * Maps the top-level type to a ChatUtil icon constant. comment and friend_comment share
	 * MSG_ICON_COMMENT, like and friend_like share MSG_ICON_PRAISE, mention and share each have
	 * their own, and any other string gives 0. For example, "friend_like" returns MSG_ICON_PRAISE.
	 */
	public static int getSysMsgIconResourceId(String type) {
		int ret = 0;
		if (type.equals("comment")) {
			ret = com.zalvilix.ui.chat.core.chat.util.ChatUtil.MSG_ICON_COMMENT;
		} else if (type.equals("like")) {
			ret = com.zalvilix.ui.chat.core.chat.util.ChatUtil.MSG_ICON_PRAISE;
		} else if (type.equals("mention")) {
			ret = com.zalvilix.ui.chat.core.chat.util.ChatUtil.MSG_ICON_MENTION;
		} else if (type.equals("share")) {
			ret = com.zalvilix.ui.chat.core.chat.util.ChatUtil.MSG_ICON_SHARE;
		} else if (type.equals("friend_comment")) {
			ret = com.zalvilix.ui.chat.core.chat.util.ChatUtil.MSG_ICON_COMMENT;
		}else if (type.equals("friend_like")) {
			ret = com.zalvilix.ui.chat.core.chat.util.ChatUtil.MSG_ICON_PRAISE;
		}else {
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * Known values of the top-level type field, spelled the same as the literals that
	 * getSysMsgIconResourceId tests.
	 */
	public static final String TYPE_COMMENT = "comment";
	public static final String TYPE_LIKE = "like";
	public static final String TYPE_SHARE = "share";
	public static final String TYPE_MEMTION = "mention";
	//  有趣的人 评论消息的type值
	public static final String TYPE_FRIEND_COMMENT = "friend_comment";
	// 有趣的人  点赞消息的type值
	public static final String TYPE_FRIEND_LIKE = "friend_like";
	
	/**
	 * Null JSON yields null. Here the simple name Ext resolves to the outer Ext class (reply_to,
	 * feed_owner, type), not Object.Ext, and source, object and target are all parsed by
	 * Object.getObject.
	 */
	public static SysMsgBodyTemplate getSysMsgBodyTemplate(JSONObject json) {
		SysMsgBodyTemplate smbt = null;
		if (null != json) {
			smbt = new SysMsgBodyTemplate();
			smbt.source = Object.getObject(json.optJSONObject("source"));
			smbt.type = json.optString("type", null);
			smbt.desc = json.optString("desc", null);
			smbt.object = Object.getObject(json.optJSONObject("object"));
			smbt.target = Object.getObject(json.optJSONObject("target"));
			smbt.href = json.optString("href", null);
			smbt.action = Action.getAction(json.optJSONObject("action"));
			smbt.business_id = json.optString("business_id", null);
			smbt.extActions = Action.getExtActions(json.optJSONArray("extActions"));
			smbt.ext = Ext.getExt(json.optJSONObject("ext"));
		}
		return smbt;
	}

}
