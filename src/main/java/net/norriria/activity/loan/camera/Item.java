/*
 * Parcelable holder for a photo's media-store id, path and selection flag; writeToParcel and
 * CREATOR must keep the same field order: id, path, select.
 */
package net.norriria.activity.loan.camera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中的一张照片：媒体库中的编号、文件路径和是否选中。可放入 Intent 在界面间传递。
 */
public class Item implements Parcelable {

	private long photoID;
	private String photoPath;
	private boolean select;

	public Item() {
	}

	public Item(long photoID, String photoPath) {
		this.photoID = photoID;
		this.photoPath = photoPath;
	}

	public long getPhotoID() {
		return photoID;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(photoID);
		dest.writeString(photoPath);
		// The flag travels as 1 or 0 and is read back as true only for 1.
		dest.writeInt(select ? 1 : 0);
	}

	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {

		@Override
		public Item createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so readLong runs before readString, matching
			// the write order.
			Item item = new Item(source.readLong(), source.readString());
			item.select = source.readInt() == 1;
			return item;
		}

		@Override
		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
}
