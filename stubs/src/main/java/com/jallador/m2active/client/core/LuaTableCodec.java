// Stand-in for the script engine's table codec (core.LuaTableCodec; the client also names it
// script.LuaTableCodec, with encode/decode). Writes a table as tagged key/value pairs: strings,
// numbers, booleans and nested tables.
package com.jallador.m2active.client.core;

import a.a.a.a.b_2;
import a.a.a.a.d;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Enumeration;

public final class LuaTableCodec {
    private LuaTableCodec() {
    }

    /** Encoded bytes. */
    public static final class Chunk {
        private final byte[] bytes;

        Chunk(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] toBytes() {
            return bytes;
        }
    }

    public static Chunk write(b_2 table) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(bytes);
            writeTable(out, table);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Chunk(bytes.toByteArray());
    }

    public static b_2 read(InputStream in) throws IOException {
        return readTable(new DataInputStream(in));
    }

    public static Chunk encode(b_2 table) {
        return write(table);
    }

    public static b_2 decode(InputStream in) {
        try {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeTable(DataOutputStream out, b_2 table) throws IOException {
        for (Enumeration<Object> keys = table.keys(); keys.hasMoreElements(); ) {
            Object key = keys.nextElement();
            writeValue(out, key);
            writeValue(out, table.rawget(key));
        }
        out.writeByte(0);
    }

    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value instanceof String) {
            out.writeByte('s');
            out.writeUTF((String) value);
        } else if (value instanceof Number) {
            out.writeByte('n');
            out.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            out.writeByte('b');
            out.writeBoolean((Boolean) value);
        } else if (value instanceof b_2) {
            out.writeByte('t');
            writeTable(out, (b_2) value);
        } else {
            throw new IOException("not storable: " + value);
        }
    }

    private static b_2 readTable(DataInputStream in) throws IOException {
        b_2 table = new d();
        for (Object key = readValue(in); key != null; key = readValue(in)) {
            table.rawset(key, readValue(in));
        }
        return table;
    }

    private static Object readValue(DataInputStream in) throws IOException {
        int tag = in.readByte();
        switch (tag) {
            case 0:
                return null;
            case 's':
                return in.readUTF();
            case 'n':
                return in.readDouble();
            case 'b':
                return in.readBoolean();
            case 't':
                return readTable(in);
            default:
                throw new IOException("bad tag " + tag);
        }
    }
}
