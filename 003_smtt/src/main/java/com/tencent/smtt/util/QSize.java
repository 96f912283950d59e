/*
 * Mutable width and height pair with component-wise addition and field-by-field equality.
 */
package com.tencent.smtt.util;

public class QSize {
	
	public int mWidth;
	public int mHeight;
	
	public QSize(){
		mWidth = 0;
		mHeight = 0;
	}
	
	public QSize(int width, int height){
		mWidth = width;
		mHeight = height;
	}
	
	public void add(QSize size){
		// A null argument leaves the size unchanged.
		if(size != null){
			mWidth += size.mWidth;
			mHeight += size.mHeight;
		}
	}
	
	public void add(short width, short height){
		mWidth += width;
		mHeight += height;
	}
	
	public boolean equals(Object o){
		if(o == null)
			return false;
		else{
			QSize size = (QSize)o;
			if(size.mHeight == this.mHeight && size.mWidth == this.mWidth){
				return true;
			} 
			else{
				return false;
			}
		}
	}
}
