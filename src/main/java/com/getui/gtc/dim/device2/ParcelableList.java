/*
 * Wraps a list of Parcelable items of one class so the list can be written as a single Parcelable.
 * It writes the first item's class name and then the typed list. On reading, it finds that class's
 * static creator field by reflection to rebuild each element.
 */
package com.getui.gtc.dim.device2;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H391b5708;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelableList implements Parcelable {
	private String className;
	public List<Parcelable> items;

	public ParcelableList(Parcel in) {
		try {
			className = in.readString();
			// setAccessible permits a non-public field, and get(null) reads it as a static field.
			Field creatorField = Class.forName(className).getDeclaredField(H391b5708._se_v1("").intern());
			creatorField.setAccessible(true);
			items = new ArrayList<Parcelable>();
			in.readTypedList(items, (Creator<Parcelable>) creatorField.get(null));
		} catch (Throwable e) {
			LogUtils.logWarn(e);
		}
	}

	public ParcelableList(List<Parcelable> items) {
		try {
			this.items = items;
			// The class name comes from the first element only, and every element is later rebuilt
			// with that one class's creator. An empty list throws here, the error is logged and
			// className stays null.
			className = items.get(0).getClass().getName();
		} catch (Throwable e) {
			LogUtils.logWarn(e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(className);
		// writeTypedList writes the element count and then each element.
		dest.writeTypedList(items);
	}

	public static final Creator<ParcelableList> CREATOR = new Creator<ParcelableList>() {
		@Override
		public ParcelableList createFromParcel(Parcel in) {
			return new ParcelableList(in);
		}

		@Override
		public ParcelableList[] newArray(int size) {
			return new ParcelableList[size];
		}
	};
}
