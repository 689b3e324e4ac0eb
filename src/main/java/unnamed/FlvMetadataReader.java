/*
 * Reads an FLV script-data tag encoded in AMF0 and extracts the stream duration and a keyframe
 * index of times and file positions. c first checks that the tag begins with a string equal to a
 * fixed name and is followed by an ECMA array, then pulls the duration and a nested map holding
 * two parallel lists. The results are stored in fields and exposed through the getters. The static
 * readers form a recursive descent in which readAmfValue dispatches on the type byte to a reader
 * that may in turn call readAmfValue for nested values.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.exoplayer2.extractor.flv.TagPayloadReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlvMetadataReader extends TagPayloadReader {

    /**
     * Sentinel kept until a positive duration is parsed.
     */
    public long durationUs = -9223372036854775807L;
    public long[] keyFrameTimes = new long[0];
    public long[] keyFrameFilePositions = new long[0];

    /**
     * Constructs an instance.
     */
    public FlvMetadataReader() {
        super(new TrackOutputStub());
    }

    @Override
    public boolean b(ByteArrayReader data) {
        // Accepts every tag header, so every tag is passed on to c.
        return true;
    }

    /**
     * Every path returns false. Whatever it does parse is left in durationUs and the keyframe
     * arrays.
     */
    @Override
    public boolean c(ByteArrayReader data, long timeUs) {
        if (readType(data) != 2) {
            return false;
        }
        String name = readString(data);
        if (!StringDecoder.decode("").intern().equals(name)) {
            return false;
        }

        if (data.bytesLeft() == 0) {
            return false;
        }
        int type = readType(data);
        if (type != 8) {
            return false;
        }
        Map<String, Object> metadata = readEcmaArray(data);
        Object durationValue = metadata.get(StringDecoder.decode("").intern());
        if (durationValue instanceof Double) {
            double duration = ((Double) durationValue).doubleValue();
            if (duration > 0.0) {
                // Seconds are converted to microseconds, so 12.5 becomes 12,500,000.
                durationUs = (long) (duration * 1E06);
            }
        }
        Object keyFrameMetadataValue = metadata.get(StringDecoder.decode("").intern());
        if (keyFrameMetadataValue instanceof Map) {
            Map<?, ?> keyFrameMetadata = (Map<?, ?>) keyFrameMetadataValue;
            Object keyFrameTimesValue = keyFrameMetadata.get(StringDecoder.decode("").intern());
            Object keyFrameFilePositionsValue = keyFrameMetadata.get(StringDecoder.decode("").intern());
            if (keyFrameTimesValue instanceof List && keyFrameFilePositionsValue instanceof List) {
                List<?> timesList = (List<?>) keyFrameTimesValue;
                List<?> positionsList = (List<?>) keyFrameFilePositionsValue;
                // The shorter list sets the count: 3 times and 2 positions give 2 keyframes, and
                // the extra time is ignored.
                int keyFrameCount = Math.min(positionsList.size(), timesList.size());
                keyFrameTimes = new long[keyFrameCount];
                keyFrameFilePositions = new long[keyFrameCount];
                for (int i = 0; i < keyFrameCount; i++) {
                    Object timeValue = timesList.get(i);
                    Object positionValue = positionsList.get(i);
                    // A single entry that is not a number discards the whole index, leaving empty
                    // arrays instead of a partial one.
                    if (!(positionValue instanceof Double) || !(timeValue instanceof Double)) {
                        keyFrameTimes = new long[0];
                        keyFrameFilePositions = new long[0];
                        return false;
                    }
                    double time = (Double) timeValue;
                    keyFrameTimes[i] = (long) (time * 1E06);
                    // A byte offset stored as a double, such as 1024.0, is truncated to 1024.
                    keyFrameFilePositions[i] = ((Double) positionValue).longValue();
                }
            }
        }
        return false;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public long[] getKeyFrameFilePositions() {
        return keyFrameFilePositions;
    }

    public long[] getKeyFrameTimes() {
        return keyFrameTimes;
    }

    public static int readType(ByteArrayReader data) {
        return data.readUnsignedByte();
    }

    public static Object readAmfValue(ByteArrayReader data, int type) {
        // AMF0 type codes: 0 number, 1 boolean, 2 string, 3 object, 8 ECMA array, 10 strict array,
        // 11 date. Other codes return null, which the container readers drop without storing a
        // key.
        switch (type) {
            case 0:
                return readDouble(data);
            case 1:
                return readBoolean(data);
            case 2:
                return readString(data);
            case 3:
                return readObject(data);
            case 8:
                return readEcmaArray(data);
            case 10:
                return readStrictArray(data);
            case 11:
                return readDate(data);
            default:
                return null;
        }
    }

    public static Boolean readBoolean(ByteArrayReader data) {
        return data.readUnsignedByte() == 1;
    }

    public static String readString(ByteArrayReader data) {
        // An unsigned 16-bit length precedes the bytes. The start position is taken before
        // skipping, and the bytes are decoded with the platform default charset.
        int size = data.readUnsignedShort();
        int position = data.getPosition();
        data.skipBytes(size);
        return new String(data.getData(), position, size);
    }

    public static Double readDouble(ByteArrayReader data) {
        return Double.longBitsToDouble(data.readLong());
    }

    public static HashMap<String, Object> readObject(ByteArrayReader data) {
        HashMap<String, Object> array = new HashMap<>();
        while (true) {
            String key = readString(data);
            int type = readType(data);
            // Type 9 marks the object end and follows an empty key, which is read and discarded
            // before the loop stops.
            if (type == 9) {
                break;
            }
            Object value = readAmfValue(data, type);
            if (value != null) {
                array.put(key, value);
            }
        }
        return array;
    }

    public static HashMap<String, Object> readEcmaArray(ByteArrayReader data) {
        int count = data.readInt();
        // The declared count only sizes the map; the loop still reads count entries.
        HashMap<String, Object> array = new HashMap<>(initialCapacity(count, data));
        for (int i = 0; i < count; i++) {
            String key = readString(data);
            int type = readType(data);
            Object value = readAmfValue(data, type);
            if (value != null) {
                array.put(key, value);
            }
        }
        return array;
    }

    public static ArrayList<Object> readStrictArray(ByteArrayReader data) {
        int count = data.readInt();
        ArrayList<Object> array = new ArrayList<>(initialCapacity(count, data));
        for (int i = 0; i < count; i++) {
            int type = readType(data);
            Object value = readAmfValue(data, type);
            if (value != null) {
                array.add(value);
            }
        }
        return array;
    }

    private static int initialCapacity(int count, ByteArrayReader data) {
        // Clamps the count to between zero and the remaining bytes, so a count of 1000 with 40
        // bytes left gives a capacity of 40, and a negative count gives 0, with no loop
        // iterations.
        return Math.max(0, Math.min(count, data.bytesLeft()));
    }

    public static Date readDate(ByteArrayReader data) {
        Date date = new Date((long) readDouble(data).doubleValue());
        // Skips the two bytes that follow the millisecond value.
        data.skipBytes(2);
        return date;
    }
}
