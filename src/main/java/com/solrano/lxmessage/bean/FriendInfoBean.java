/*
 * Holds one friend relation as a row of friendinfobean_tab, with game, profile and id fields
 * behind plain getters and setters. It also derives a one-letter index key from the nickname.
 * getSortKey builds that key on its first call and caches it in sortkey, and isShowAddBtn is a
 * display flag. Neither of these two fields has a column annotation.
 */
package com.solrano.lxmessage.bean;

import android.text.TextUtils;

import app.db.DbColumn;
import app.db.DbIgnore;
import app.db.DbTable;

import com.solrano.common.util.LogUtil;

import net.sourceforge.pinyin4j.PinyinHelper;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.io.Serializable;

/**
 * 好友关系bean
 * 
 */
@DbTable(tableName = "friendinfobean_tab")
public class FriendInfoBean implements Serializable 
{

	/**
	 * _id can be read through get_id but has no setter in this class.
	 */
	@DbColumn(name = "id") @DbIgnore
	private int _id;
	/**
	 * 游戏公会联盟ID
	 */
	@DbColumn(name = "teamid")
	private int teamid;
	/**
	 * 亲密度
	 */
	@DbColumn(name = "gree")
	private int gree;
	@DbColumn(name = "teammaster")
	private int teammaster;
	/**
	 * 占领城市ID
	 */
	@DbColumn(name = "occupycityid")
	private int occupycityid;
	/**
	 * 游戏VIP
	 */
	@DbColumn(name = "gamevip")
	private int gamevip;

	
	/**
	 * 关系表的主键
	 */
	@DbColumn(name = "itemno")
	private int itemno;
	
	/**
	 * 用户id
	 */
	@DbColumn(name = "userid")
	private int userid;
	
	/**
	 * 好友的用户ID（服务器返回）
	 */
	@DbColumn(name = "friuserid")
	private int friuserid;
	
	/**
	 * 好友的列表type
	 */
	@DbColumn(name = "typeid")
	private int typeid;
	/**
	 * 好友的昵称
	 */
	@DbColumn(name = "frinick")
	private String frinick;
	/**
	 * 好友的备注昵称
	 */
	@DbColumn(name = "memonick")
	private String memonick;
	/**
	 * 用户类型
	 */
	@DbColumn(name = "membertype")
	private int membertype;
	
	/**
	 * 好友性别  
	 */
	@DbColumn(name = "sex")
	private int sex;
	
	/**
	 * 好友签名  
	 */
	@DbColumn(name = "signname")
	private String signname;
	
	@DbColumn(name = "img")
	private String img;
	
	/**
	 * Cache for getSortKey; it has no setter, so once filled it keeps its value even if setFrinick
	 * later changes the nickname.
	 */
	private String sortkey;
	
	private boolean isShowAddBtn;// 是否显示添加按钮
	
	public boolean isShowAddBtn()
	{
		return isShowAddBtn;
	}

	public void setShowAddBtn(boolean isShowAddBtn)
	{
		this.isShowAddBtn = isShowAddBtn;
	}

	public int get_id(){
		return _id;
	}

	public int getTeamid()
	{
		return teamid;
	}

	public void setTeamid(int teamid)
	{
		this.teamid = teamid;
	}

	public int getGree()
	{
		return gree;
	}

	public void setGree(int gree)
	{
		this.gree = gree;
	}

	public int getTeammaster()
	{
		return teammaster;
	}

	public void setTeammaster(int teammaster)
	{
		this.teammaster = teammaster;
	}

	public int getOccupycityid()
	{
		return occupycityid;
	}

	public void setOccupycityid(int occupycityid)
	{
		this.occupycityid = occupycityid;
	}

	public int getGamevip()
	{
		return gamevip;
	}

	public void setGamevip(int gamevip)
	{
		this.gamevip = gamevip;
	}

	
	public int getItemno()
	{
		return itemno;
	}

	public void setItemno(int itemno)
	{
		this.itemno = itemno;
	}

	public int getUserid()
	{
		return userid;
	}

	public void setUserid(int userid)
	{
		this.userid = userid;
	}

	public int getFriuserid()
	{
		return friuserid;
	}

	public void setFriuserid(int friuserid)
	{
		this.friuserid = friuserid;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getFrinick()
	{
		return frinick;
	}

	public void setFrinick(String frinick)
	{
		this.frinick = frinick;
	}
	
	public String getMemonick() {
		return memonick;
	}

	public void setMemonick(String memonick) {
		this.memonick = memonick;
	}

	public int getMembertype() {
		return membertype;
	}

	public void setMembertype(int membertype) {
		this.membertype = membertype;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSignname()
	{
		return signname;
	}

	public void setSignname(String signname)
	{
		this.signname = signname;
	}

	public String getImg()
	{
		return img;
	}

	public void setImg(String img)
	{
		this.img = img;
	}

	/**
	 * Returns an uppercase letter A to Z or '#': a Latin first letter, or else the first letter of
	 * the pinyin of the first character pinyin4j can convert. Only a non-empty key is reused, and
	 * every path below sets one.
	 */
	public String getSortKey() {
		if(TextUtils.isEmpty(sortkey) == false){
			return sortkey;
		}
		String nickname = getFrinick();

		// A null or empty nickname gives '#'.
		if(TextUtils.isEmpty(nickname)){
			sortkey = "#";
			return sortkey;
		}

		// Uppercasing before the match lets 'tom' give 'T'; a digit or symbol as the first
		// character, such as '9', falls through to the pinyin branch.
		String alpha = nickname.substring(0, 1).toUpperCase();
		if (alpha.matches("[A-Z]"))
		{
			sortkey = alpha;
			return sortkey;
		}
		else
		{
			String hanzi = nickname.trim();
			String[] pinyinArray = {};
			HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();	
			pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);	
			pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);	
			// 取第一个能成功转换的字符的拼音
			for(int i = 0; i < hanzi.length(); i++){
				char currentChar = hanzi.charAt(i);
				try {
					 // pinyin4j returns null for a character that is not Chinese, so for '9张' the
					 // loop skips '9' and stops at '张' with the toneless reading zhang, giving
					 // 'Z'.
					 pinyinArray = PinyinHelper.toHanyuPinyinStringArray(currentChar, pinyinFormat);
					 if(pinyinArray != null && pinyinArray.length > 0){
						 break;
					 }
				}catch(Throwable e){
					// A conversion that throws is logged and the loop moves on to the next
					// character.
					LogUtil.log(e);
				}
			}
			// If no character converted, the array holds the last null or empty result, so a name
			// like '9#!' gets '#'.
			if(pinyinArray == null || pinyinArray.length <= 0){
				sortkey = "#";
				return sortkey;
			}
			String pinyin = pinyinArray[0];
			// A character with several readings uses the first one; an empty or literal 'null'
			// reading also falls back to '#'.
			if(TextUtils.isEmpty(pinyin) || pinyin.equals("null")){
				sortkey = "#";
			}else{
				// The format asks for lowercase pinyin, so the key is uppercased like a Latin one.
				sortkey = pinyin.substring(0, 1).toUpperCase();
			}
			return sortkey;
		}
	}
 	
	
	
	/**
	 * Prints the stored fields; isShowAddBtn and sortkey are left out, so the cached key does not
	 * show here.
	 */
	@Override
	public String toString() {
		return "FriendInfoBean{" +
				"_id=" + _id +
				", teamid=" + teamid +
				", gree=" + gree +
				", teammaster=" + teammaster +
				", occupycityid=" + occupycityid +
				", gamevip=" + gamevip +
				", itemno=" + itemno +
				", userid=" + userid +
				", friuserid=" + friuserid +
				", typeid=" + typeid +
				", frinick='" + frinick + '\'' +
				", memonick='" + memonick + '\'' +
				", membertype=" + membertype +
				", sex=" + sex +
				", signname='" + signname + '\'' +
				", img='" + img + '\'' +
				'}';
	}
}
