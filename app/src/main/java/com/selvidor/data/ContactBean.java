package com.selvidor.data;

import com.selvidor.parser.JsonUtils;
import com.selvidor.util.PinyinUtils;

import org.json.JSONObject;

/**
 * A friend who can be picked as a contact. nickNamePinYin is the nickname's pinyin, for search;
 * isSelected is the picker's state.
 */
public class ContactBean extends BaseDataBean {
    public String userId;
    public String nickName;
    public String avatar;
    public String bgImage;
    public String nickNamePinYin;
    public boolean isSelected;

    @Override
    public void fromJson(JSONObject object) {
        userId = JsonUtils.getString(object, "userId", "");
        nickName = JsonUtils.getString(object, "nickName", "");
        avatar = JsonUtils.getString(object, "avatar", "");
        bgImage = JsonUtils.getString(object, "bgImage", "");
        nickNamePinYin = PinyinUtils.cn2Spell(nickName);
    }
}
