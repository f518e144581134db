/*
 * Stand-in for Google Play services' DataMap: a map of keys to typed values, with a byte form
 * (toByteArray / fromByteArray) that carries it between the devices.
 */
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataMap {
    // Type tags of the byte form
    private static final int NULL = 0;
    private static final int STRING = 1;
    private static final int INT = 2;
    private static final int BOOLEAN = 3;
    private static final int BYTES = 4;
    private static final int STRING_LIST = 5;
    private static final int DATA_MAP = 6;

    private final Map<String, Object> mMap = new LinkedHashMap<>();

    public void putAll(DataMap dataMap) {
        mMap.putAll(dataMap.mMap);
    }

    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    public void putInt(String key, int value) {
        mMap.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        mMap.put(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        mMap.put(key, value);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        mMap.put(key, value);
    }

    public void putDataMap(String key, DataMap value) {
        mMap.put(key, value);
    }

    /**
     * Like each getter, gives null (0, false) when the key is missing or holds another type.
     */
    public String getString(String key) {
        return get(key, String.class);
    }

    public int getInt(String key) {
        Integer value = get(key, Integer.class);
        return value != null ? value : 0;
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(get(key, Boolean.class));
    }

    public byte[] getByteArray(String key) {
        return get(key, byte[].class);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringArrayList(String key) {
        return get(key, ArrayList.class);
    }

    public DataMap getDataMap(String key) {
        return get(key, DataMap.class);
    }

    private <T> T get(String key, Class<T> type) {
        Object value = mMap.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * The byte form is this stub's own layout, with a count, length-prefixed UTF-8 keys and one
     * type tag before each value, unlike Play services, which uses a protocol buffer encoding;
     * bytes made by the library would not read here, and bytes made here would not read in the
     * library.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * @throws IllegalArgumentException when the bytes are not the byte form of a DataMap
     */
    public static DataMap fromByteArray(byte[] bytes) {
        try {
            return read(new DataInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a DataMap", e);
        }
    }

    @SuppressWarnings("unchecked")
    private void write(DataOutputStream out) throws IOException {
        out.writeInt(mMap.size());
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            writeBytes(out, entry.getKey().getBytes(StandardCharsets.UTF_8));
            Object value = entry.getValue();
            if (value instanceof String) {
                out.writeByte(STRING);
                writeBytes(out, ((String) value).getBytes(StandardCharsets.UTF_8));
            } else if (value instanceof Integer) {
                out.writeByte(INT);
                out.writeInt((Integer) value);
            } else if (value instanceof Boolean) {
                out.writeByte(BOOLEAN);
                out.writeBoolean((Boolean) value);
            } else if (value instanceof byte[]) {
                out.writeByte(BYTES);
                writeBytes(out, (byte[]) value);
            } else if (value instanceof ArrayList) {
                out.writeByte(STRING_LIST);
                ArrayList<String> list = (ArrayList<String>) value;
                out.writeInt(list.size());
                for (String item : list) {
                    writeBytes(out, item.getBytes(StandardCharsets.UTF_8));
                }
            } else if (value instanceof DataMap) {
                out.writeByte(DATA_MAP);
                ((DataMap) value).write(out);
            } else {
                out.writeByte(NULL);
            }
        }
    }

    private static DataMap read(DataInputStream in) throws IOException {
        DataMap dataMap = new DataMap();
        for (int count = in.readInt(); count > 0; count--) {
            String key = readString(in);
            int type = in.readByte();
            Object value;
            if (type == STRING) {
                value = readString(in);
            } else if (type == INT) {
                value = in.readInt();
            } else if (type == BOOLEAN) {
                value = in.readBoolean();
            } else if (type == BYTES) {
                value = readBytes(in);
            } else if (type == STRING_LIST) {
                ArrayList<String> list = new ArrayList<>();
                for (int size = in.readInt(); size > 0; size--) {
                    list.add(readString(in));
                }
                value = list;
            } else if (type == DATA_MAP) {
                value = read(in);
            } else if (type == NULL) {
                value = null;
            } else {
                throw new IOException("Unknown type " + type);
            }
            dataMap.mMap.put(key, value);
        }
        return dataMap;
    }

    private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0 || length > in.available()) {
            throw new IOException("Bad length " + length);
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return bytes;
    }

    private static String readString(DataInputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }
}
