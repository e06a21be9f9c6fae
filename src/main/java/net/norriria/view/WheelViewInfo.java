/*
 * Holds one wheel row's index, text and selected flag, with dark gray chosen for a selected row
 * and light gray otherwise.
 */
package net.norriria.view;

import android.graphics.Color;

/**
 * 滚轮条目
 *
 */
public class WheelViewInfo {
	public  String mText;
	public  boolean mIsSelected = false;
	public  int mColor;
	public  int mIndex;
	
	public WheelViewInfo( int index,String text,boolean isSelected){
		mIndex=index;
		mText=text;
		mIsSelected=isSelected;
		if(mIsSelected){
			mColor= Color.rgb(0x33, 0x33, 0x33);
		}else{
			mColor= Color.rgb(0xbc, 0xbc, 0xbc);
		}
	}
}
