/*
 * Builds the raw header bytes for outgoing RTMP chunks. Each public factory allocates an array
 * sized for its format (1, 8 or 12 bytes), writes the shared first byte through encodeBasicHeader,
 * then fills the remaining fields in order. The three-byte timestamp and length fields are
 * big-endian.
 */
package com.renlania.message;

public final class ChunkHeaders {

    // One-byte basic header: format type in the top two bits, chunk stream id in the low six bits.
    private static void encodeBasicHeader(byte[] bytes, int fmt, int chunkStreamId) {
        // Ids outside 2..63 are rejected before any byte is written, so a bad id never leaves a
        // half-filled header.
        if (chunkStreamId < 2 || chunkStreamId > 63) {
            throw new IllegalArgumentException("chunkStreamId must be >=2 && <= 63");
        }
        switch (fmt) {
            case 0:
                bytes[0] = (byte) (chunkStreamId);
                break;
            case 1:
                // Adding 64, 128 or 192 is the same as shifting fmt left six bits; for example,
                // fmt 1 with id 3 gives 67, binary 01000011.
                bytes[0] = (byte) (64 + chunkStreamId);
                break;
            case 2:
                bytes[0] = (byte) (128 + chunkStreamId);
                break;
            case 3:
                bytes[0] = (byte) (192 + chunkStreamId);
                break;
            default:
                throw new IllegalArgumentException("fmt type [" + fmt + "] is not yet implemented");
        }
    }

    /**
     * The result is only the one basic-header byte, with no timestamp, length or type fields.
     */
    public static byte[] createType3Header(int chunkStreamId) {
        byte[] header = new byte[1];
        encodeBasicHeader(header, 3, chunkStreamId);
        return header;
    }

    public static byte[] createType1Header(int chunkStreamId, long timestampDelta, long messageLength, RtmpMessageType messageType) {
        // Eight bytes: the basic header, a three-byte timestamp delta, a three-byte length and the
        // type id, with no message stream id.
        byte[] header = new byte[8];
        encodeBasicHeader(header, 1, chunkStreamId);
        // Only the low 24 bits survive the masks; a delta of 1000 (0x0003E8) is written as 00 03
        // E8.
        header[1] = (byte) (timestampDelta >> 16 & 0xff);
        header[2] = (byte) (timestampDelta >> 8 & 0xff);
        header[3] = (byte) (timestampDelta & 0xff);
        header[4] = (byte) (messageLength >> 16 & 0xff);
        header[5] = (byte) (messageLength >> 8 & 0xff);
        header[6] = (byte) (messageLength & 0xff);
        // The enum's numeric code is cast to a single byte.
        header[7] = (byte) messageType.value;
        return header;
    }

    public static byte[] createType0Header(int chunkStreamId, long timestamp, long messageLength, RtmpMessageType messageType, long messageStreamId) {
        // Twelve bytes: one basic-header byte, three timestamp bytes, three length bytes, one type
        // id and four stream id bytes.
        byte[] header = new byte[12];
        encodeBasicHeader(header, 0, chunkStreamId);
        header[1] = (byte) (timestamp >> 16 & 0xff);
        header[2] = (byte) (timestamp >> 8 & 0xff);
        header[3] = (byte) (timestamp & 0xff);
        header[4] = (byte) (messageLength >> 16 & 0xff);
        header[5] = (byte) (messageLength >> 8 & 0xff);
        header[6] = (byte) (messageLength & 0xff);
        header[7] = (byte) messageType.value;
        // The message stream id is written little-endian.
        header[8] = (byte) (messageStreamId & 0xff);
        header[9] = (byte) (messageStreamId >> 8 & 0xff);
        header[10] = (byte) (messageStreamId >> 16 & 0xff);
        header[11] = (byte) (messageStreamId >> 24 & 0xff);
        return header;
    }
}
