/*
 * Stand-in for the game server's login and role side (with GameServer, which calls it for the ids
 * 29000-29999): token logins from the Tencent sign-in (checked with its stand-in, as the real
 * server asks Tencent).
 */
package com.hz.stub;

import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.tencent.login.TencentLogin;

class LoginServer {

	static Message answer(Message req, String sid) {
		Message a = new Message(req.getId());
		switch (req.getId()) {
		case MsgHandler.MSG_TOKEN_LOGIN: {
			String user = req.getString();
			if (!TencentLogin.checkToken(user, req.getString())) {
				a.putByte((byte) -1);
				a.putString("QQ登录已失效，请重新登录");
				break;
			}
			// a Tencent user's account: a new one on its first login
			GameServer.login(a, "@" + user);
			break;
		}
		default:
			return null;
		}
		return a;
	}
}
