/*
 * Shows a number input form and returns the entered value when it is from 1 to 99, or 0 if a form
 * is already open, the input is cancelled, or the value is invalid.
 */
package com.hz.core;

import com.hz.main.GameForm;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

public class UseByOneKey {

	public static int creatInputNumUI() {
		if (GameForm.currentForm != null) {
			return 0; // 只有一个UI 有用户在操作 有新的请求就立即返回 其他的操作命令忽略
		}
		GameForm form = GameForm.createUseByOneKayForm();
		// Blocks until the form returns; a null reply counts as cancelled.
		Message click = GameForm.waitForGameForm(form);
		if (click == null) {
			return 0;
		}
		String str = click.getString();
		try {
			int num = Integer.parseInt(str);
			if (num <= 99 && num > 0) {
				return num;
			} else {
				UIHandler.alertMessage("只能输入1-99的数字");
			}
		} catch (Exception e) {
			UIHandler.alertMessage("只能输入1-99的数字");
		}
		return 0;
	}
}
