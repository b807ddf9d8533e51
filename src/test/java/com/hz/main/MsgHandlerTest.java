package com.hz.main;

import static org.junit.Assert.*;

import com.belteria.common.AccountInfo;
import com.hz.net.Message;
import com.hz.stub.GameServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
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
		Message ans = new Message(5);
		ans.putString("答");
		ans.putBytes(new byte[] { 1, 2 });
		Message push = new Message(6);
		push.putLong(-7L);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Message.write(new DataOutputStream(bos), ans);
		Message.write(new DataOutputStream(bos), push);
		Vector v = Message.readAll(bos.toByteArray());
		assertEquals(2, v.size());
		Message a = (Message) v.elementAt(0);
		assertEquals(5, a.getId());
		assertEquals("答", a.getString());
		assertArrayEquals(new byte[] { 1, 2 }, a.getBytes());
		assertEquals(-7L, ((Message) v.elementAt(1)).getLong());

		// through the stand-in: a queued push rides behind the answer, the wait gets the answer
		GameServer.start();
		Message login = new Message(MsgHandler.MSG_LOGIN);
		login.putString("甲");
		login.putString("pw");
		assertTrue(MsgHandler.waitForRequest(login));
		assertEquals(0, MsgHandler.getReceiveMsg().getByte());
		String sid = MsgHandler.getReceiveMsg().getString();
		AccountInfo.instance().setSid(sid);
		GameServer.push(sid, push);
		Message req = new Message(MsgHandler.MSG_ANI_RES_LIST);
		req.putInt(99);
		assertTrue(MsgHandler.waitForRequest(req));
		assertEquals(MsgHandler.MSG_ANI_RES_LIST, MsgHandler.getReceiveMsg().getId());
		assertEquals(0, MsgHandler.getReceiveMsg().getByte());
	}

	@Test
	public void requestWithoutAnswerEndsTheWaitWithFalse() throws Exception {
		ServerSocket mute = new ServerSocket(0);
		System.setProperty("game.server", "http://127.0.0.1:" + mute.getLocalPort() + "/");
		Thread t = new Thread() {
			public void run() {
				try {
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
		assertTrue(System.currentTimeMillis() - start < 5000);
		mute.close();
	}
}
