/*
 * Holds one row of friendblackinfobean_tab: a relation key, the user and friend ids, a long
 * dateandtime, and the friend's nickname and image, each with a getter and setter.
 */
package com.solrano.lxmessage.bean;

import app.db.DbColumn;
import app.db.DbIgnore;
import app.db.DbTable;

@DbTable(tableName = "friendblackinfobean_tab")
public class FriendBlackInfoBean {
	/**
	 * _id has no accessor here; only toString reads it.
	 */
	@DbColumn(name = "id") @DbIgnore
	private int _id;
	/**
	 * itemno is an int here, while AddFriendJsonBean keeps its itemno as a String.
	 */
	@DbColumn(name = "itemno")
	private int itemno;
	@DbColumn(name = "userid")
	private int userid;
	@DbColumn(name = "friuserid")
	private int friuserid;
	@DbColumn(name = "dateandtime")
	private long dateandtime;
	@DbColumn(name = "frinick")
	private String frinick;
	@DbColumn(name = "img")
	private String img;
	
	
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
	public long getDateandtime()
	{
		return dateandtime;
	}
	public void setDateandtime(long dateandtime)
	{
		this.dateandtime = dateandtime;
	}
	public String getFrinick()
	{
		return frinick;
	}
	public void setFrinick(String frinick)
	{
		this.frinick = frinick;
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
	 * Prints every field, including _id and the raw dateandtime number, with the two string fields
	 * in quotes.
	 */
	@Override
	public String toString() {
		return "FriendBlackInfoBean{" +
				"_id=" + _id +
				", itemno=" + itemno +
				", userid=" + userid +
				", friuserid=" + friuserid +
				", dateandtime=" + dateandtime +
				", frinick='" + frinick + '\'' +
				", img='" + img + '\'' +
				'}';
	}
}
