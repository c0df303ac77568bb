/*
 * Shared int constants for row positions and screen types, plus lookups that map a type number to
 * a title or a category id string; constants in different groups reuse the same values.
 */
package com.selrorex.iosdev.yunlin.Tools;

public class EnumDefine {
	public static int UserIcon = 0;
	public static int UserName = 1;
	public static int ZsSearch = 2;
	public static int MaintainCar = 1;
	public static int Clearmaintain = 3;
	public static int DogNumber = 2;
	public static int MemberStatus = 3;
	public static int RegistDate = 4;
	public static int RecordInfomation = 5;
	public static int CurStatus = 6;
	public static int CurVersion = 7;
	public static int ContactUser = 8;
	public static int PhoneNum = 9;
	public static int RecordOutDate = 10;

	/**
	 * Indexed by the row constants from UserIcon 0 to RecordOutDate 10; itemTitle throws
	 * ArrayIndexOutOfBoundsException outside 0 to 10.
	 */
	private static String []itemTitles = new String[]{"头像","用户名","加密狗序列号","会员状态","注册日期","备案信息","当前状态",
	"当前版本","联系人","联系电话","备案有效期"};
	public static String itemTitle(int position){
		return itemTitles[position];
	}

	public static String mtActTypeKey = "mtActTypeKey";

	/**
	 * Types 1, 2 and 3 each get their own title; any other value gets the title for type 1.
	 */
	public static String actTitleid(int mtactype){
		String acttitle = "汽修保养";
		if(mtactype == 1){
			acttitle = "汽修保养";
		}else if(mtactype == 2){
			acttitle = "正时速查";
		}else if(mtactype == 3){
			acttitle = "保养归零";
		}
		return acttitle;
	}

	/**
	 * Types 1 to 3 map to "2" to "4", one more than the type; any other value gives "2".
	 */
	public static String maintainCatid(int mtactype){
		String maintainCatid = "2";
		if(mtactype == 1) {
			maintainCatid = "2";
		}else if(mtactype == 2){
			maintainCatid = "3";
		}else if(mtactype == 3){
			maintainCatid = "4";
		}
		return maintainCatid;
	}
}
