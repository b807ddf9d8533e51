/*
 * Tests MsgHandler's request path in two ways. Through GameServer, a push queued for the session
 * rides behind the answer to the next request and lands in MsgHandler.received. Against a socket
 * that accepts but never replies, waitForRequest gives up with false. tearDown stops the server
 * and clears the sid.
 */
package com.hz.main;

import static org.junit.Assert.*;

import com.belteria.common.AccountInfo;
import com.hz.net.Message;
import com.hz.stub.GameServer;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.belteria.android.MidpRunner;

@RunWith(MidpRunner.class)
public class MsgHandlerTest {

	@After
	public void tearDown() {
		GameServer.stop();
		AccountInfo.instance().setSid(null);
	}

	@Test
	public void framingPutsPushesBehindTheAnswer() throws Exception {
		// through the stand-in: the answer comes back, a queued push rides behind it to the loop queue
		GameServer.start();
		// Dispatches anything left in the receive queue so the size of 1 checked later counts only
		// this test's push.
		MsgHandler.processReceive();
		Message login = new Message(MsgHandler.MSG_LOGIN);
		login.putString("甲");
		login.putString("pw");
		Message a = MsgHandler.post(login.toBytes(), 5000, false, null);
		assertEquals(0, a.getByte());
		String sid = a.getString();
		AccountInfo.instance().setSid(sid);
		Message push = new Message(6);
		push.putLong(-7L);
		// The push is queued for this session before the request so it can travel behind that
		// request's answer.
		GameServer.push(sid, push);
		Message req = new Message(MsgHandler.MSG_ANI_RES_LIST);
		req.putInt(99);
		a = MsgHandler.post(req.toBytes(), 5000, false, null);
		assertEquals(MsgHandler.MSG_ANI_RES_LIST, a.getId());
		assertEquals(0, a.getByte());
		assertEquals(1, MsgHandler.received.size());
		Message p = (Message) MsgHandler.received.elementAt(0);
		assertEquals(6, p.getId());
		assertEquals(-7L, p.getLong());
	}

	@Test
	public void requestWithoutAnswerEndsTheWaitWithFalse() throws Exception {
		ServerSocket mute = new ServerSocket(0);
		// Port 0 takes any free port; the game.server property sends the request there.
		System.setProperty("game.server", "http://127.0.0.1:" + mute.getLocalPort() + "/");
		Thread t = new Thread() {
			public void run() {
				try {
					// Accepts one connection and holds it for 10 s without a reply.
					Socket s = mute.accept();
					Thread.sleep(10000);
					s.close();
				} catch (Exception e) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
		long start = System.currentTimeMillis();
		assertFalse(MsgHandler.waitForRequest(new Message(MsgHandler.MSG_ANI_RES_LIST), 1, 2));
		// The false must come well inside the 10 s hold, proving the wait ended by its own limit.
		assertTrue(System.currentTimeMillis() - start < 5000);
		mute.close();
	}
}
