/*
 * Round-trips each engine message through protobuf-java: build, toByteArray, parseFrom, then a
 * comparison of every field. Some messages also have derived accessors, and their results are
 * pinned against known field values. Malformed input is checked two ways. parseFrom must throw
 * InvalidProtocolBufferException for truncated, empty or incomplete bytes. build must throw
 * UninitializedMessageException when a required field is unset. The last test corrupts a string
 * field's bytes to show that such input still parses and serialises back byte for byte.
 */
package com.belrozo.videobox.confapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;
import java.util.Arrays;
import org.junit.Test;

/**
 * The engine's protobuf messages on the protobuf-java runtime: each is written and parsed back,
 * malformed input is refused, and the named accessors read the fields they stand for.
 */
public class ProtobufMessagesTest {

    @Test
    public void audioStateRoundTripsAndReadsAsCallTypeMutedTalking() throws Exception {
        AudioState sent = AudioState.newBuilder()
                .setTimestamp(2).setDuration(40).setActive(true).setVisible(false).build();
        AudioState read = AudioState.parseFrom(sent.toByteArray());
        assertEquals(2, read.getTimestamp());
        assertEquals(40, read.getDuration());
        assertTrue(read.getActive());
        assertFalse(read.getVisible());
        assertEquals(2, read.getAudioType());
        assertTrue(read.isMuted());
        assertFalse(read.isTalking());
        // toBuilder carries every field over, so visible is the only change and isTalking flips
        // with it.
        assertTrue(read.toBuilder().setVisible(true).build().isTalking());
    }

    @Test
    public void shareStateRoundTrips() throws Exception {
        ShareState read = ShareState.parseFrom(
                ShareState.newBuilder().setSharing(true).setPaused(false).build().toByteArray());
        assertTrue(read.getSharing());
        assertFalse(read.getPaused());
    }

    @Test
    public void sessionStatsRoundTripsAndReadsAsNetworkSendingSourceCameras() throws Exception {
        // 1L << 40 needs more than 32 bits, so the byte count must survive as a 64-bit value; the
        // -1 frame rate checks that a negative number survives too.
        SessionStats sent = SessionStats.newBuilder()
                .setOnline(true).setJoined(false).setReconnecting(true)
                .setBytesSent(1L << 40).setBytesReceived(7).setPacketsLost(3)
                .setFrameRate(-1).setBitrate(2).build();
        SessionStats read = SessionStats.parseFrom(sent.toByteArray());
        assertTrue(read.getOnline());
        assertFalse(read.getJoined());
        assertTrue(read.getReconnecting());
        assertEquals(1L << 40, read.getBytesSent());
        assertEquals(7, read.getBytesReceived());
        assertEquals(3, read.getPacketsLost());
        assertEquals(-1, read.getFrameRate());
        assertEquals(2, read.getBitrate());
        // The derived accessors match fields set above: network level equals the frame rate -1,
        // isSending matches joined false, isSource matches reconnecting true and the camera count
        // matches the bitrate 2.
        assertEquals(-1, read.getNetworkLevel());
        assertFalse(read.isSending());
        assertTrue(read.isSource());
        assertEquals(2, read.getFeccCameraCount());
    }

    @Test
    public void queryMessageRoundTrips() throws Exception {
        // The title carries a non-ASCII dash, so the string passes through multi-byte UTF-8 and
        // back.
        QueryMessage sent = QueryMessage.newBuilder()
                .setTitle("Class 5 – maths").setStartTime(1000).setEndTime(4600)
                .setUrl("http://127.0.0.1/q").setDescription("weekly").setDuration(3600)
                .setNote("").setEnabled(true).build();
        QueryMessage read = QueryMessage.parseFrom(sent.toByteArray());
        assertEquals("Class 5 – maths", read.getTitle());
        assertEquals(1000, read.getStartTime());
        assertEquals(4600, read.getEndTime());
        assertEquals("http://127.0.0.1/q", read.getUrl());
        assertEquals("weekly", read.getDescription());
        assertEquals(3600, read.getDuration());
        assertEquals("", read.getNote());
        assertTrue(read.getEnabled());
    }

    @Test
    public void statsMessageRoundTrips() throws Exception {
        StatsMessage read = StatsMessage.parseFrom(StatsMessage.newBuilder()
                .setLabel("audio").setStartTime(5).setEndTime(9).setUrl("u").setDuration(4)
                .build().toByteArray());
        assertEquals("audio", read.getLabel());
        assertEquals(5, read.getStartTime());
        assertEquals(9, read.getEndTime());
        assertEquals("u", read.getUrl());
        assertEquals(4, read.getDuration());
    }

    @Test
    public void truncatedOrIncompleteInputIsRefused() throws Exception {
        byte[] audio = AudioState.newBuilder()
                .setTimestamp(0).setDuration(1).setActive(false).setVisible(true).build().toByteArray();
        // Dropping the last byte cuts the final field short, and the parser reports that as
        // malformed.
        assertRefused(() -> AudioState.parseFrom(Arrays.copyOf(audio, audio.length - 1)));
        // Empty input leaves every field unset, so the required-field check refuses it.
        assertRefused(() -> AudioState.parseFrom(new byte[0]));
        // buildPartial skips the required-field check, so bytes with a single field set can be
        // produced, and parseFrom must reject them.
        assertRefused(() -> SessionStats.parseFrom(
                SessionStats.newBuilder().setOnline(true).buildPartial().toByteArray()));
        byte[] query = QueryMessage.newBuilder().setTitle("t").setStartTime(1).setEndTime(2)
                .setUrl("u").setDescription("d").setDuration(1).setNote("n").setEnabled(false)
                .build().toByteArray();
        assertRefused(() -> QueryMessage.parseFrom(Arrays.copyOf(query, query.length - 1)));
        assertRefused(() -> StatsMessage.parseFrom(
                StatsMessage.newBuilder().setLabel("l").buildPartial().toByteArray()));
        try {
            // Setting only sharing leaves a required field unset, so build throws instead of
            // returning a message.
            ShareState.newBuilder().setSharing(true).build();
            fail("build() must refuse a missing required field");
        } catch (UninitializedMessageException expected) {
            // the unchecked form that build() reports
        }
    }

    @Test
    public void invalidUtf8StringIsDecodedButKeptAsItsBytes() throws Exception {
        byte[] data = StatsMessage.newBuilder().setLabel("xx").setStartTime(1).setEndTime(2)
                .setUrl("u").setDuration(1).build().toByteArray();
        // Field 1 comes first: tag 10, length 2, then the two bytes of the label.
        data[2] = (byte) 0xC3;
        data[3] = (byte) 0x28;
        // Parsing accepts the altered bytes rather than refusing them.
        StatsMessage read = StatsMessage.parseFrom(data);
        // The invalid sequence decodes with a replacement character.
        assertEquals("\uFFFD(", read.getLabel());
        // Not valid UTF-8, so the decoded string is not cached and the original bytes go out again.
        assertArrayEquals(data, read.toByteArray());
    }

    /**
     * Lets assertRefused take a lambda that throws checked exceptions, which a Runnable cannot.
     */
    private interface Parse {
        Object run() throws Exception;
    }

    /**
     * Passes only on InvalidProtocolBufferException; a normal return fails, and any other
     * exception propagates out of the test.
     */
    private static void assertRefused(Parse parse) throws Exception {
        try {
            parse.run();
            fail("malformed input was accepted");
        } catch (InvalidProtocolBufferException expected) {
            // refused as the runtime reports it
        }
    }
}
