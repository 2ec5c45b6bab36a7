package com.zalvilix.ui.chat.bean;

import java.io.Serializable;

/**
 * 接口响应转发消息的实体
 * 
 */
public class RePostResponse implements Serializable{
	/**
	 * Every field is a nullable String, including the index fields source_type and object_type, so
	 * compare them as text.
	 */
	public String type; // 分享类型
	public String href; // 网页消息跳转链接
	public String data_desc; // 分享描述
	public String source_id; // 第三方应用id
	public String source_desc; // 来源描述
	public String source_img; // 来源
	public String source_href; // 来源跳转链接
	public String source_type; // 来源索引a 0b 1
	public String object_id; // 第三别名id
	public String object_desc; // 标题别名id
	public String object_img; // 图片别名id
	public String object_href; // 跳转连接别名id
	public String object_type; // 别名索引a 0b 1
	public String object_ext; // 电影别名id
	
}
