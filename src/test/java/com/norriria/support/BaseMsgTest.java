/*
 * Tests the socket message client against a stub server that is started before each test on the
 * port from the msg resource bundle and stopped after it. Checks cover the round trip with its
 * result code, count and signature, refusal of a tampered message, a stopped server, a reply ended
 * by closing, and serial uniqueness.
 */
package com.norriria.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.norriria.support.util.MsgUtil;

import stubs.msg.MsgServer;

/** C2: signed socket transactions with the replacement server on the msg.properties host/port. */
@RunWith(RobolectricTestRunner.class)
public class BaseMsgTest {
	private MsgServer server;

	@Before
	public void startServer() throws Exception {
		// A missing port key or a non-numeric value fails setup before any test runs.
		server = MsgServer.start(Integer.parseInt(ResourceBundle.getBundle("msg").getString("port")));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aRequestAndItsSignedAnswer() {
		// The trailing empty field must survive the round trip, which is why the count is 4, not
		// 3.
		List<String> body = Arrays.asList("C0001", "张三", "100.00", "");
		// The same checks run for the single request path and for the batch path.
		for (boolean batch : new boolean[] { false, true }) {
			BaseMsg msg = new BaseMsg();
			msg.setType("1001");
			List<String> reply = batch ? msg.executeBactchRequest(body) : msg.executeRequest(body);
			assertEquals(body, reply);
			assertEquals("0000", msg.getResult_no());
			assertEquals(4, msg.getResult_count());
			assertTrue(msg.isSignaTure(msg.getDigitally_signed(), msg.getSerial_no(), reply));
		}
	}

	@Test
	public void aChangedBodyIsRefusedAndAStoppedServerIsACommunicationError() {
		BaseMsg msg = new BaseMsg();
		String signed = msg.assemblyMessage(Arrays.asList("C0001", "100.00"));
		// The message is signed first and one amount is changed afterwards, so the signature no
		// longer matches and the server answers 9992 with an empty body.
		List<String> reply = msg.resolveMessage(msg.connect("127.0.0.1", server.getPort(), signed.replace("100.00", "999.00")));
		assertEquals("9992", msg.getResult_no());
		assertTrue(reply.isEmpty());
		// With the server stopped the connection fails, which the client reports as 9991.
		server.stop();
		msg.executeRequest(Arrays.asList("C0001"));
		assertEquals("9991", msg.getResult_no());
	}

	@Test
	public void aReplyEndedByClosingIsRead() throws Exception {
		// Port 0 lets the system pick a free loopback port, and a backlog of 1 is enough for the
		// single client.
		final ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try (Socket s = peer.accept()) {
					s.getInputStream().read(new byte[64]);
					// The peer writes the reply with no terminator and then closes, so connect
					// must return everything read up to end of stream.
					s.getOutputStream().write("{||||1001|1|1||111111|0000|ok|1}{C0001}".getBytes("UTF-8"));
				} catch (IOException e) {
					// the test's assert tells
				}
			}
		}.start();
		assertEquals("{||||1001|1|1||111111|0000|ok|1}{C0001}", new BaseMsg().connect("127.0.0.1", peer.getLocalPort(), "x{T}"));
		peer.close();
	}

	@Test
	public void serialsDoNotRepeat() {
		Set<String> serials = new HashSet<String>();
		// 3000 serials in a row; each must be new to the set.
		for (int i = 0; i < 3000; i++) {
			assertTrue(serials.add(MsgUtil.createSerial()));
		}
	}
}
