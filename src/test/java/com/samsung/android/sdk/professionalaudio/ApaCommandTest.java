/*
 * Checks the JSON that the audio commands build and parse. A connect command lists its name object
 * first and then one object for each input and output pair. A get-ports reply becomes a list of
 * ports with a direction and a type. A reply whose result is 0, or that is not valid JSON, gives
 * no ports or a false result.
 */
package com.samsung.android.sdk.professionalaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApaCommandTest {
    @Test
    public void connectCommandPutsTheNameFirstThenEachPair() {
        // put returns the command, so pairs can be chained, and the pairs keep their order in the
        // output.
        String json = new ApaConnectCommand().put("in1", "out1").put("in2", "out2").toJsonString();
        assertEquals("[{\"command\":\"connect\"},{\"input\":\"in1\",\"output\":\"out1\"},"
                + "{\"input\":\"in2\",\"output\":\"out2\"}]", json);
    }

    @Test
    public void getPortsResultParsesInputOutputAndMidiPorts() {
        // The first array element carries the result flag, and each later element is one port: the
        // key input or output sets its direction, and type midi or audio sets isMidiPort.
        ApaCommandResult result = new ApaGetPortsCommand().newResult("[{\"result\":1},"
                + "{\"input\":\"mic\",\"type\":\"audio\"},{\"output\":\"synth\",\"type\":\"midi\"}]");
        assertTrue(result.result());
        List<ApaGetPortsCommandResult.OnePort> ports = ((ApaGetPortsCommandResult) result).getPorts();
        assertEquals(2, ports.size());
        assertTrue(ports.get(0).isInputPort());
        assertFalse(ports.get(0).isMidiPort());
        assertFalse(ports.get(1).isInputPort());
        assertTrue(ports.get(1).isMidiPort());
        assertEquals("synth", ports.get(1).getPort());
    }

    @Test
    public void aFailedOrMalformedReplyIsNoResult() {
        // A result of 0 leaves getPorts null rather than empty, and a truncated array makes
        // result() false without throwing.
        assertNull(new ApaGetPortsCommandResult("[{\"result\":0}]").getPorts());
        assertFalse(new ApaCommandResult("[{").result());
    }
}
