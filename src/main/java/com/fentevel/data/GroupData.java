/*
 * Holds one group: id, state, date, name, member id, member count, a joined flag, a checkbox flag
 * and a list position. The main constructor trims its text arguments and reads the joined flag
 * from a "Y"/other string. The object is passed between components as a Parcelable, with write and
 * read in matching field order.
 */
package com.fentevel.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupData  implements Parcelable{
	
	/**
	 * The id is -1 until a constructor sets it.
	 */
	private int g_Id = -1;
	private String g_name;
	private int g_cnt;
	private String g_mbrId;
	private int g_state;
	private String g_date;
	private boolean joined = false;
	private boolean isChecked = false;
	private int g_position;
	
	public GroupData(Parcel _par)
	{
		readFromParcel(_par);
	}
	
	public GroupData(int _id, int _state, String _date, String _name, String _mid, int _cnt, String _join) 
	{
		this.g_Id = _id;
		this.g_state = _state;
		this.g_date = _date.trim();
		this.g_name = _name.trim();
		this.g_mbrId= _mid.trim();
		this.g_cnt = _cnt;
		// Only "Y", in either case and after trimming, counts as joined. A null argument here, or
		// in the trims above, throws NullPointerException.
		this.joined = "Y".equalsIgnoreCase(_join.trim())?true:false;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // Field order must match readFromParcel. g_position is not written, so it reads back as
		 // 0.
		 dest.writeInt(g_Id);
		 dest.writeInt(g_state);
		 dest.writeString(g_date);
		 dest.writeString(g_name);
		 dest.writeString(g_mbrId);
		 dest.writeInt(g_cnt);
		 dest.writeInt(joined?1:0);
		 dest.writeInt(isChecked?1:0);
		 
	}
	
	 private void readFromParcel(Parcel _par)
	 {
		 g_Id = _par.readInt();
		 g_state = _par.readInt();
		 g_date = _par.readString();
		 g_name = _par.readString();
		 g_mbrId = _par.readString();
		 g_cnt = _par.readInt();
		 joined =  (_par.readInt() == 1)?true:false;
		 isChecked =  (_par.readInt() == 1)?true:false;	 
	 }
	 
	 
	 public static final Parcelable.Creator<GroupData> CREATOR = new Parcelable.Creator<GroupData>()
	 {
		 public GroupData createFromParcel(Parcel in){
			 return new GroupData(in);
		 }
		 
		 public GroupData[] newArray(int size)
		 {
			 return new GroupData[size];
		 }
	 };

	public int getId() {
		return g_Id;
	}

	public void setName(String _name) {
		this.g_name = _name.trim();
	}
	
	public String getName() {
		return g_name;
	}
	
	public int getCount() {
		return g_cnt;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	
	/**
	 * Stores the position and returns the same value back to the caller.
	 */
	public int  setPosition(int position) {
		g_position = position;
		return g_position;
	}
	
	public  int getPosition() {
		return g_position;
	}

	public void setChecked(boolean _check) {
		this.isChecked = _check;
	}

}
