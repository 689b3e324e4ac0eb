/*
 * Static helpers that read device and app state on Android and turn objects into byte arrays and
 * back. Most device queries catch every Throwable, log it through LogUtils and fall back to null,
 * false or a default value. requirePermission, toBytes, fromBytes and the file readers and writers
 * instead let failures reach the caller. toBytes and fromBytes work as a pair: toBytes puts a tag
 * byte in front of the payload, 0 for Java serialization and 1 for a Parcel, and fromBytes reads
 * that byte to pick the decoder, unwrapping a ParcelableList back into its item list. Two shell
 * helpers run external processes and read their standard output line by line.
 */
package com.getui.gtc.dim.device2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.igexin.base.util.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceUtils {
	// 按前缀分组, 同组前缀映射到同一个值
	private static final Map<String, String> lookupMap = new HashMap<String, String>() {
		{
			// Each group value is interned once and reused by the puts below, so every key in a
			// group maps to the same String instance.
			String firstGroup = H391b5708._se_v1("").intern();
			put(H391b5708._se_v1("").intern(), firstGroup);
			put(H391b5708._se_v1("").intern(), firstGroup);
			put(H391b5708._se_v1("").intern(), firstGroup);
			put(H391b5708._se_v1("").intern(), firstGroup);

			String secondGroup = H391b5708._se_v1("").intern();
			put(H391b5708._se_v1("").intern(), secondGroup);
			put(H391b5708._se_v1("").intern(), secondGroup);
			put(H391b5708._se_v1("").intern(), secondGroup);

			String thirdGroup = H391b5708._se_v1("").intern();
			put(H391b5708._se_v1("").intern(), thirdGroup);
			put(H391b5708._se_v1("").intern(), thirdGroup);
			put(H391b5708._se_v1("").intern(), thirdGroup);

			// These two entries each map to their own value instead of a shared group value.
			put(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
			put(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
		}
	};

	/**
	 * 读取卡槽信息方法
	 */
	@MutableMethod(name = "imei,imsi,iccid")
	public static Object getSimInfo(int slot, String param, Context context) {
		// Stays null when the service is missing, the slot is negative or any reflection step
		// throws.
		Object data = null;
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(H391b5708._se_v1("").intern());
			if (manager != null && slot >= 0) {

				// 反射调用
				Class<?>[] paramArr = findParameterTypes(param);
				// Looks up a public method named by param with the types from findParameterTypes.
				// If those types are null, getMethod looks for a no-argument method, and the
				// invoke below then fails on the argument count, which is caught.
				Method getModel = manager.getClass().getMethod(param, paramArr);
				// The slot is passed boxed as an Integer, so the method found must take a single
				// int parameter; otherwise invoke throws and null is returned.
				data = getModel.invoke(manager, slot);
			}
		} catch (Throwable e) {
			LogUtils.logWarn(e);
		}
		return data;
	}

	/**
	 * 获取sim信息方法的参数
	 */
	@MutableMethod(name = "imei,imsi,iccid")
	private static Class[] findParameterTypes(String methodName) {
		// Holds the parameter types of the first overload that has at least one parameter. If only
		// no-argument overloads exist, it holds an empty array; if no method has that name, it
		// stays null.
		Class[] parameterTypes = null;
		try {
			Method[] methods = TelephonyManager.class.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) {
				if (methodName.equals(methods[i].getName())) {
					parameterTypes = methods[i].getParameterTypes();
					if (parameterTypes.length > 0) {
						break;
					}
				}
			}
		} catch (Throwable e) {
			LogUtils.logWarn(e);
		}
		return parameterTypes;
	}

	/**
	 * 将ip设置为4段
	 */
	public static String intToIp(int i) {
		// Bytes are read from the low end first. For example, 0x0100A8C0 gives 192, 168, 0, 1,
		// joined by the separator string.
		String separator = H391b5708._se_v1("").intern();
		// The final mask undoes sign extension from >>. For example, 0xFF000000 >> 24 is -1, and
		// -1 & 0xFF is 255.
		return (i & 0xFF) + separator + ((i >> 8) & 0xFF) + separator + ((i >> 16) & 0xFF) + separator + (i >> 24 & 0xFF);
	}

	/**
	 * 根据key获取内容
	 */
	public static String lookupValue(String key) {
		// Returned for a null or empty key, or when no prefix matches.
		final String defaultValue = H391b5708._se_v1("").intern();
		String value = defaultValue;
		try {
			if (TextUtils.isEmpty(key)) {
				return value;
			}
			for (Map.Entry<String, String> map : lookupMap.entrySet()) {
				// The first entry whose key is a prefix of the given key decides the result.
				if (key.startsWith(map.getKey())) {
					value = map.getValue();
					return value;
				}
			}
		} catch (Throwable e) {
			LogUtils.logWarn(e);
		}
		return value;
	}

	/**
	 * 执行命令
	 */
	public static String execCommand(String command, String fail) {
		// The command line is two prefix strings followed by the command text.
		StringBuilder sb = new StringBuilder(H391b5708._se_v1("").intern());
		sb.append(H391b5708._se_v1("").intern());
		sb.append(command);
		String content = "";
		try {// 打开终端运行指定命令
			// Runtime.exec with one string splits it on whitespace into arguments, with no shell
			// quoting.
			Process process = Runtime.getRuntime().exec(sb.toString());
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String temp = "";
			// 获得返回信息
			while ((temp = reader.readLine()) != null) {
				// Lines are joined with no separator, so the output's line breaks are lost.
				content += temp;
			}
		} catch (Exception e) {
			// fail is returned only when starting the process or reading its output throws. A
			// command that runs but prints nothing yields an empty string.
			return fail;
		}
		return content;
	}

	/**
	 * 校验权限
	 */
	public static void requirePermission(Context context, String permission, boolean hasPermission) {
		try {
			// The hasPermission argument is used only if this check throws; a successful check
			// overwrites it.
			hasPermission = context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		} catch (Throwable e) {
			LogUtils.logWarn(e);
		}
		if (!hasPermission) {
			// The exception message is built around the permission name.
			throw new IllegalStateException(new StringBuilder(H391b5708._se_v1("").intern()).append(permission).append(H391b5708._se_v1("").intern()).toString());
		}
	}

	@SuppressLint("MissingPermission")
	@MutableMethod(name = "networkActive")
	public static boolean isNetworkActive(Context context) {

		try {
			// A null manager causes a NullPointerException, which is caught, so the method returns
			// false.
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(H391b5708._se_v1("").intern());
			final NetworkInfo network = connManager.getActiveNetworkInfo();
			// Returns true only for an active network that also reports itself available.
			if (network != null && network.isAvailable()) {
				return true;
			}
		} catch (Throwable e) {
			LogUtils.logWarn(e);
		}
		return false;
	}

	/***
	 * 获取当前正连接的网络是否为wifi
	 *
	 * @return 当前活动网络是否为wifi
	 */
	@SuppressLint("MissingPermission")
	@MutableMethod(name = "networkType")
	public static boolean isOnWifi(Context context) {
		boolean result = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(H391b5708._se_v1("").intern());

			NetworkInfo network = connectivityManager.getActiveNetworkInfo();

			// Only TYPE_WIFI counts; any other type, or no active network, gives false.
			if (network != null && network.getType() == ConnectivityManager.TYPE_WIFI) {
				result = true;
			}
		} catch (Throwable e) {
			LogUtils.logWarn(e);
		}
		return result;
	}

	/***
	 * 获取当前正连接的网络状态是否是"2G","3G","4G"
	 *
	 * @return 当前活动网络是否为移动网络
	 */
	@SuppressLint("MissingPermission")
	@MutableMethod(name = "networkType")
	public static boolean isOnMobileNetwork(Context context) {
		boolean result = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(H391b5708._se_v1("").intern());

			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			// Only TYPE_MOBILE counts; other mobile constants such as TYPE_MOBILE_DUN are
			// different values and give false.
			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				result = true;
			}
		} catch (Throwable e) {
			LogUtils.logWarn(e);
		}
		return result;
	}

	/**
	 * Unlike requirePermission, this never throws, and when the check itself fails it answers
	 * true.
	 */
	public static boolean hasPermission(Context context, String perm) {
		// 查询出错时视为已授权
		boolean hasPerm = true;
		try {
			hasPerm = context.getPackageManager().checkPermission(perm, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		} catch (Throwable e) {
			LogUtils.logWarn(e);
		}
		return hasPerm;
	}

	/**
	 * 将byte保存在文件中
	 */
	public static boolean writeBytesToFile(byte[] data, File dst) throws Exception {
			// Null data returns false without touching dst. Otherwise the method returns true or
			// throws while opening or writing.
			if (data == null) {
				return false;
			}
			ByteArrayInputStream bais = null;
			FileOutputStream out = null;

			try {
				bais = new ByteArrayInputStream(data);
				// Opening dst this way replaces any existing content.
				out = new FileOutputStream(dst);
				// The data is copied in 521-byte chunks; the size changes only how many write
				// calls are made.
				byte[] b = new byte[521];
				for (int len = 0; (len = bais.read(b)) != -1;) {
					out.write(b, 0, len);
				}
				out.flush();
			} finally {
				// Both streams are closed in finally, even when writing fails.
				IOUtils.close(bais);
				IOUtils.close(out);
			}
			return true;
	}

	/**
	 * 将对象编码为byte数组
	 */
	public static byte[] toBytes(Object obj) throws Exception {
		// Parcelable is checked first, so an object that is both Parcelable and Serializable gets
		// tag 1.
		if (obj instanceof Parcelable) {
			return parcelToBytes((Parcelable) obj);
		} else if (obj instanceof List) {
			List<?> list = (List<?>) obj;

			// Only the first element is tested. An empty list, or one whose first item is not
			// Parcelable, falls through to the Serializable check.
			if (!list.isEmpty() && list.get(0) instanceof Parcelable) {
				return parcelToBytes(new ParcelableList((List<Parcelable>) list));
			}
		}
		if (obj instanceof Serializable) {
			return serializeToBytes((Serializable) obj);
		}
		// A null obj fails every instanceof test and then throws NullPointerException here instead
		// of IllegalArgumentException.
		throw new IllegalArgumentException(new StringBuilder(H391b5708._se_v1("").intern()).append(obj.getClass().getName()).toString());
	}

	/**
	 * 获取包信息
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			// Asks for meta-data and services. The lookup throws when the package is not
			// installed; that is caught, so null is returned.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA | PackageManager.GET_SERVICES);

		} catch (Throwable e) {
			LogUtils.logWarn(e);
		}
		return packageInfo;
	}

	/**
	 * 判断app是否在前台
	 */
	public static boolean isAppInForeground(Context context) {
		try {

			ActivityManager am = (ActivityManager) context.getSystemService(H391b5708._se_v1("").intern());
			if (am != null) {
				List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
				// A null process list is treated as not in the foreground.
				if (processes == null) {
					return false;
				}
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					// Only a process whose name equals the package name matches, so processes
					// named with a ":suffix" are never counted.
					if (process.processName.equals(context.getPackageName())) {
						if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
							return true;
						}
					}
				}
			}
		} catch (Throwable e) {
			// Logs at error level, unlike the other helpers, which log warnings.
			LogUtils.logError(e);
		}
		return false;
	}

	/**
	 * Reads the whole file into memory. Opening or reading errors reach the caller after both
	 * streams are closed.
	 */
	public static byte[] readFileBytes(File file) throws Exception {
		byte[] bytes;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;

		try {
			fis = new FileInputStream(file);
			baos = new ByteArrayOutputStream();
			byte[] b = new byte[521];
			for (int len = 0; (len = fis.read(b)) != -1;) {
				baos.write(b, 0, len);
			}
			baos.flush();
			bytes = baos.toByteArray();
		} finally {
			IOUtils.close(fis);
			IOUtils.close(baos);
		}
		return bytes;
	}

	private static byte[] parcelToBytes(Parcelable parcelable) {
		Parcel parcel = null;

		try {
			byte[] bytes;
			parcel = Parcel.obtain();
			// writeParcelable records the class name before the data; readParcelable in
			// unmarshallParcelable needs it to find the creator.
			parcel.writeParcelable(parcelable, 0);
			byte[] b = parcel.marshall();

			bytes = new byte[b.length + 1];
			// Tag 1 tells fromBytes to decode the rest as a Parcel.
			bytes[0] = 1;
			System.arraycopy(b, 0, bytes, 1, b.length);
			return bytes;
		} finally {
			if (parcel != null) {
				// Recycled in finally so the pooled Parcel is returned even if writing throws.
				parcel.recycle();
			}
		}
	}

	private static byte[] serializeToBytes(Serializable serializable) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;

		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(serializable);
			byte[] b = baos.toByteArray();
			byte[] bytes = new byte[b.length + 1];
			// Tag 0 tells fromBytes to decode the rest with Java serialization.
			bytes[0] = 0;
			System.arraycopy(b, 0, bytes, 1, b.length);
			return bytes;
		} finally {
			try {
				baos.close();
			} catch (Throwable e) {
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (Throwable e) {
				}
			}
		}
	}

	private static Object deserializeJava(byte[] bytes) {
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = null;

		try {
			ois = new ObjectInputStream(bais);
			// Any failure, such as an unknown class or corrupt data, is logged and returns null,
			// so fromBytes can yield null for tag 0.
			return ois.readObject();
		} catch (Throwable t) {
			LogUtils.logWarn(t);
			return null;
		} finally {
			try {
				bais.close();
			} catch (Throwable e) {
			}
			if (ois != null) {
				try {
					ois.close();
				} catch (Throwable e) {
				}
			}
		}
	}

	private static Object unmarshallParcelable(byte[] bytes) {
		Parcel parcel = null;

		try {
			parcel = Parcel.obtain();
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the position at the end of the data. Without this rewind,
			// readParcelable would start past the data.
			parcel.setDataPosition(0);
			// Resolves the stored class name with the class loader of GtcProvider.context().
			// Unlike deserializeJava, failures here reach the caller.
			return parcel.readParcelable(GtcProvider.context().getClassLoader());
		} finally {
			if (parcel != null) {
				parcel.recycle();
			}
		}
	}

	public static Object fromBytes(byte[] bytes) throws Exception {
		Object object;
		// The first byte is the tag written by toBytes. An empty array throws
		// ArrayIndexOutOfBoundsException.
		byte type = bytes[0];
		byte[] b = new byte[bytes.length - 1];
		System.arraycopy(bytes, 1, b, 0, bytes.length - 1);
		switch (type) {
			case 0:
				object = deserializeJava(b);
				break;
			case 1:
				object = unmarshallParcelable(b);
				// The wrapper is removed so the caller gets back the list that was given to
				// toBytes.
				if (object instanceof ParcelableList) {
					object = ((ParcelableList) object).items;
				}
				break;
			default:
				// Any tag other than 0 or 1 throws.
				throw new RuntimeException(H391b5708._se_v1("").intern());
		}
		return object;
	}

	/**
	 * 执行命令, 在输出中查找首列与key相同的行, 返回该行第五列的内容
	 * 未找到时返回空字符串
	 */
	public static String findCommandOutputField(String key) {
		BufferedReader reader = null;
		int count = 0;
		String resStr = "";
		String s;
		Process process = null;
		// A null or empty key, or a key equal, ignoring case, to one fixed string, returns an
		// empty result without running anything.
		if (!TextUtils.isEmpty(key) && !H391b5708._se_v1("").intern().equalsIgnoreCase(key)) {
			try {
				process = Runtime.getRuntime().exec(H391b5708._se_v1("").intern());
				InputStream inputStream = process.getInputStream();
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				reader = new BufferedReader(inputStreamReader);
				while ((s = reader.readLine()) != null) {
					try {
						// Only lines that contain one of two markers and not a third are parsed.
						if ((s.contains(H391b5708._se_v1("").intern()) || s.contains(H391b5708._se_v1("").intern())) && !s.contains(H391b5708._se_v1("").intern())) {
							// The split argument is a regular expression.
							String[] columns = s.split(H391b5708._se_v1("").intern());
							if (columns.length >= 6) {
								// The count is checked before it is incremented, so at most 257
								// qualifying rows are examined: rows seen with count 0 through 256
								// pass, and the next one breaks.
								if (count > 256) {
									break;
								}
								count++;
								// Matches of a regular expression are removed from the fifth
								// column. This happens before the key test, so it runs for every
								// qualifying row.
								String value = columns[4].replaceAll(H391b5708._se_v1("").intern(), "");
								if (key.equalsIgnoreCase(columns[0])) {
									resStr = value;
									break;
								}
							}
						}
					} catch (Throwable t) {
						// A failure on one line is logged, and reading continues with the next
						// line.
						LogUtils.logWarn(t);
					}
				}
			} catch (Throwable th) {
				LogUtils.logWarn(th);
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException io) {
					LogUtils.logWarn(io);
				}
				try {
					if (process != null) {
						// The process is destroyed in finally so it does not outlive the call,
						// even after an early break.
						process.destroy();
					}
				} catch (Throwable th) {
					LogUtils.logWarn(th);
				}
			}
		}
		return resStr;
	}
}
