/*
 * Holds one user entry parsed from a JSON object and builds a one-line summary of distance, age
 * and relationship status. getLoginTimeShow reads fields set by fromJson, together with localized
 * strings and a string array from the app context. The constants list the recommendType and
 * isFollow values named in this class.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class SearchBean {

	/**
	 * Recommendation types are stored as strings, and RECOMMEND_TYPE_TAG is passed as the
	 * recommendType default in fromJson.
	 */
	public static final String RECOMMEND_TYPE_TAG = "1";
	public static final String RECOMMEND_TYPE_INTERESTING = "2";
	public static final String RECOMMEND_TYPE_STAR = "3";

	/**
	 * Values for isFollow, which starts as FOLLOW_TYPE_UNFOLLOWED.
	 */
	public static final int FOLLOW_TYPE_UNFOLLOWED = 0;
	public static final int FOLLOW_TYPE_FOLLOWED = 1;

	public String distance;
	public int online;
	public int userId;
	public String userAvatar;
	public String userIntro;
	public String userName;
	public int age;
	public int affection;
	public String recommendType;
	public String recommendReason;
	public String verifyIntro;
	public String roleName;
	public int isFollow = FOLLOW_TYPE_UNFOLLOWED;
	public int verifyType;
	public int hiding;
	public int level;

	/**
	 * Three JSON keys differ from their field names: "avatar" fills userAvatar, "intro" fills
	 * userIntro and "nickName" fills userName. The defaults passed are 18 for age and the string
	 * "0" for roleName.
	 */
	public void fromJson(JSONObject tempobj) {
		try {
			distance = JsonUtils.getString(tempobj, "distance", "");
			online = JsonUtils.getInt(tempobj, "online", 0);

			userId = JsonUtils.getInt(tempobj, "userId", 0);
			userAvatar = JsonUtils.getString(tempobj, "avatar", "");
			userIntro = JsonUtils.getString(tempobj, "intro", "");
			userName = JsonUtils.getString(tempobj, "nickName", "");
			affection = JsonUtils.getInt(tempobj, "affection", 0);

			recommendType = JsonUtils.getString(tempobj, "recommendType", RECOMMEND_TYPE_TAG);
			recommendReason = JsonUtils.getString(tempobj, "recommendReason", "");

			//是否关注
			isFollow = JsonUtils.getInt(tempobj, "isFollow", 0);
			roleName = JsonUtils.getString(tempobj, "roleName", "0");

			// 认证类型
			verifyType = JsonUtils.getInt(tempobj, "verifyType", 0);
			// 认证简述
			verifyIntro = JsonUtils.getString(tempobj, "verifyIntro", "");

			// 用户年龄
			age = JsonUtils.getInt(tempobj, "age", 18);
			// hiding and level together decide whether getLoginTimeShow includes the distance.
			hiding = JsonUtils.getInt(tempobj, "hiding", 0);
			// 显示等級
			level = JsonUtils.getInt(tempobj, "level", 0);
			//感情
			affection = JsonUtils.getInt(tempobj, "affection", 0);
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e(MomentsBean.class.getName(), e.getMessage());
			}
		}
	}

	/**
	 * Builds the distance (when shown), ", ", the age with its unit, ", ", then a relationship
	 * label. For example, level 2, hiding 0, distance "1.2km" and age 25 give "1.2km, 25", then
	 * the unit text, ", " and the label.
	 */
	public String getLoginTimeShow() {

		final StringBuilder str = new StringBuilder();
		// 等级为0或未隐藏位置时显示距离
		if (level == 0 || hiding == 0) {
			str.append(distance);
			str.append(", ");
		}
		str.append(age);
		str.append(TheLApp.getContext().getString(R.string.updatauserinfo_activity_age_unit));
		// 取出资源文件
		final ArrayList<String> relationship_list = new ArrayList<>(Arrays.asList(TheLApp.getContext().getResources().getStringArray(R.array.userinfo_relationship)));
		str.append(", ");
		// affection indexes the relationship string array. A value out of range, such as -1 or one
		// past the end, throws, and the first entry is used instead.
		try {
			str.append(relationship_list.get(affection));
		} catch (final Exception e) {
			str.append(relationship_list.get(0));
		}
		return str.toString();
	}

}
