// Stand-in for the script engine's resource holders (core.resources.ResourceTypes; the client also
// names it core.resource): a resource is its bytes.
package com.jallador.m2active.client.core.resources;

public final class ResourceTypes {
    private ResourceTypes() {
    }

    public static class Resource {
        private final byte[] bytes;

        protected Resource(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] toBytes() {
            return bytes;
        }
    }

    public static class Bitmap2 extends Resource {
        public Bitmap2(byte[] bytes) {
            super(bytes);
        }

        public static Bitmap2 fromBytes(byte[] bytes) {
            return new Bitmap2(bytes);
        }
    }

    public static class Font extends Resource {
        public Font(byte[] bytes) {
            super(bytes);
        }

        public static Font fromBytes(byte[] bytes) {
            return new Font(bytes);
        }
    }
}
